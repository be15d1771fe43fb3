/*
 * Base brush: each hook has an empty, null or false default, so a brush overrides only the mouse
 * events and descriptions it needs.
 */
package dalvario.tools.editor;

import dalvario.client.display.CellImage;
import dalvario.client.display.Display;

abstract class Brush
{
	void paint (Editor e, int mapx, int mapy)
	{
	}
	
	void released (Editor e, int x1, int y1, int x2, int y2)
	{
	}

	void dragged (Editor e, Display disp, int x1, int y1, int x2, int y2)
	{
	}
	
	boolean paintDuringDrag ()	{ return false; }
	
	CellImage getImg ()			{ return null; }
	String getDescr ()			{ return ""; }
	String getDescr2 ()			{ return ""; }
	String[][] getOptions ()	{ return null; }

	boolean canGetTileId ()				{ return false; }
	boolean zeroTileIdMeansRemove ()	{ return false; }
	/**
	 * Call only after canGetTileId returns true, because the default throws.
	 */
	int getTileId ()					{ throw new RuntimeException ("Not implemented"); }
}
