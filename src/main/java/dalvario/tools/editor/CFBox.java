/*
 * On release, draws a bordered rectangle from nine ids: ids[1], ids[3], ids[5] and ids[7] go to
 * the corners clockwise from top-left, ids[2], ids[4], ids[6] and ids[8] to the top, right, bottom
 * and left edges, and ids[0] fills the inside.
 */
package dalvario.tools.editor;

import java.util.StringTokenizer;

class CFBox extends CFBase
{
	public void released (Editor e, int x1, int y1, int x2, int y2)
	{
		e.paintTile (x1, y1, ids[1]);
		e.paintTile (x2, y1, ids[3]);
		e.paintTile (x1, y2, ids[7]);
		e.paintTile (x2, y2, ids[5]);
		for (int x = x1 + 1; x <= x2 - 1; x++)
		{
			e.paintTile (x, y1, ids[2]);
			e.paintTile (x, y2, ids[6]);
		}
		for (int y = y1 + 1; y <= y2 - 1; y++)
		{
			e.paintTile (x1, y, ids[8]);
			e.paintTile (x2, y, ids[4]);
		}
		for (int y = y1 + 1; y <= y2 - 1; y++)
			for (int x = x1 + 1; x <= x2 - 1; x++)
				e.paintTile (x, y, ids[0]);
	}
	
	CFBox (StringTokenizer rest)
	{
		parse (rest, 9);
	}
}
