/*
 * Brush that clears cell contents: paint applies each enabled flag in turn, so one brush can clear
 * the item, all items, all tiles and the top tile together.
 */
package dalvario.tools.editor;

/**
 * Brush to erase tiles/items.
 */
class EraseBrush extends Brush
{
	private String descr;
	private boolean item,allItems,allTiles,topTile;

	protected void paint(Editor editor,int x,int y)
	{
		if (item) editor.paintItem(x,y,null);
		if (allItems) editor.eraseItems(x,y);
		if (allTiles) editor.eraseTiles(x,y);
		if (topTile) editor.eraseTopTile(x,y);
	}

	protected String getDescr() { return descr; }
	boolean canGetTileId() { return true; }
	boolean zeroTileIdMeansRemove() { return true; }
	/**
	 * Reports tile id 0, which zeroTileIdMeansRemove marks as a removal.
	 */
	int getTileId() { return 0; }

	protected EraseBrush(String descr,boolean item,boolean allItems,boolean allTiles,boolean topTile)
	{
		this.descr=descr;
		this.item=item;
		this.allTiles=allTiles;
		this.allItems=allItems;
		this.topTile=topTile;
	}
}
