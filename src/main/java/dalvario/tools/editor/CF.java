/*
 * Action that paints one cell, fills a released rectangle, and may supply a tile id.
 */
package dalvario.tools.editor;

interface CF
{
	void released (Editor e, int x1, int y1, int x2, int y2);
	void paint (Editor e, int x, int y);
	boolean canGetTileId ();
	int getTileId ();
}
