/*
 * Fills a rectangle with the id of its SimpleBrush when the drag is released.
 */
package dalvario.tools.editor;

import dalvario.client.display.CellImage;

class SimpleFill extends Fill {
	SimpleBrush b;
	
	CellImage getImg() { return b.getImg(); }
	void released(Editor editor, int x1, int y1, int x2, int y2) {
		super.released(editor, x1, y1, x2, y2);
		// All cell writes are bracketed as one undo group, with one redraw afterwards. Bounds are
		// inclusive: x1=2, x2=4 paints three columns.
		editor.map.beginManyUndos();
		for(int y=y1; y<=y2; y++)
		  for(int x=x1; x<=x2; x++)
			editor.paintTile(x, y, b.id, false);
		editor.map.endManyUndos();
		editor.redrawDisplay();
	}
	boolean canGetTileId() { return b.canGetTileId(); }
	int getTileId() { return b.getTileId(); }
	String getDescr() {
		return "Fill "+b.getDescr();
	}
	
	SimpleFill(SimpleBrush b) { this.b=b; }
}
