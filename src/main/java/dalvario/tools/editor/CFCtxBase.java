/*
 * Fills a released rectangle, or one painted cell, with ids[0] after removing the listed ids
 * there, then calls the subclass drawContext on every cell of the one-cell ring around it.
 */
package dalvario.tools.editor;

abstract class CFCtxBase extends CFBase
{
	public void released (Editor e, int x1, int y1, int x2, int y2)
	{
		draw (e, x1, y1, x2 - x1 + 1, y2 - y1 + 1);
	}
	
	public void paint (Editor e, int mapx, int mapy)
	{
		draw (e, mapx, mapy, 1, 1);
		e.redrawDisplay();
	}
	
	private void draw (Editor e, int mapx, int mapy, int width, int height)
	{
		int x, y;
		DirectMap map = e.map;
		
		map.beginManyUndos();
		
		for (y = 0; y < height; y++)
			for (x = 0; x < width; x++)
			{
				map.removeTilesAt (ids, 0, mapx + x, mapy + y);
				e.paintTile (mapx + x, mapy + y, ids[0]);
			}
		
		// For a 3x1 area at (2,3), this visits x 1 to 5 on rows 2 and 4, and the next loop visits
		// columns 1 and 5, so each corner is visited twice.
		for (x = -1; x <= width; x++)
		{
			drawContext (e, map, mapx + x, mapy - 1);
			drawContext (e, map, mapx + x, mapy + height);
		}
		
		for (y = -1; y <= height; y++)
		{
			drawContext (e, map, mapx - 1, mapy + y);
			drawContext (e, map, mapx + width, mapy + y);
		}
		
		map.endManyUndos();
	}
	
	protected abstract void drawContext (Editor e, DirectMap map, int x, int y);
}
