/*
 * Shared base for the CF actions: parses tile ids from the remaining tokens into ids, leaves paint
 * as a no-op and reports no tile id.
 */
package dalvario.tools.editor;

import java.util.StringTokenizer;
import java.util.Vector;

abstract class CFBase implements CF
{
	protected int[] ids;
	
	protected void parse (StringTokenizer st)
	{
		Vector v = new Vector();
		while (st.hasMoreTokens())
			v.addElement (Integer.decode (st.nextToken()));
		ids = new int [v.size()];
		for (int t = 0; t < ids.length; t++)
			ids[t] = ((Integer) v.elementAt (t)).intValue();
	}
	
	/**
	 * Reads exactly fields tokens; too few throws NoSuchElementException, and extra ones are left
	 * unread.
	 */
	protected void parse (StringTokenizer st, int fields)
	{
		ids = new int [fields];
		for (int t = 0; t < ids.length; t++)
			ids[t] = Integer.decode (st.nextToken ()).intValue();
	}
	
	public abstract void released (Editor e, int x1, int y1, int x2, int y2);
	
	public void paint (Editor e, int mapx, int mapy)
	{ 
	}
	
	public boolean canGetTileId ()				{ return false; }
	public int getTileId ()						{ throw new RuntimeException ("not implemented"); }
}
