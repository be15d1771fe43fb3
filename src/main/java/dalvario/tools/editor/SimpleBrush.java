/*
 * Paints either a tile with the given id or, when item is set, an item of the type with that id.
 * It also acts as a Filler by handing rectangle fills to a SimpleFill.
 */
package dalvario.tools.editor;

import dalvario.client.display.CellImage;
import dalvario.misc.Dbg;
import dalvario.world.ItemInfo;
import dalvario.world.ItemType;

class SimpleBrush extends Brush implements Filler {
	private CellImage img;
	protected boolean item;
	protected int id;
	
	private BrushOptions options;
	
	public void fill(Editor editor, int x1, int y1, int x2, int y2) {
		SimpleFill brush=new SimpleFill(this);
		brush.fill(editor, x1, y1, x2, y2);
	}
	
	protected CellImage getImg() {
		return img;
	}
	
	/**
	 * In item mode, takes the type's default info, applies the current values from BrushOptions to
	 * it, and places a new EditorItem.
	 */
	protected void paint(Editor editor, int mapx, int mapy) {
		if(!item) {
			editor.paintTile(mapx, mapy, id);
		} else {
			BrushController brushes=BrushController.inst();
			brushes.getOptions();
			
			ItemType type=ItemType.getType(id);
			ItemInfo info=type.getDefaultInfo();
			Object[] o=options.getOptions();
			info.setOptions(o);
			options.updateOptions(o);
			EditorItem i=new EditorItem(type, info);

			editor.paintItem(mapx, mapy, i);
		}
	}

	boolean paintDuringDrag() { return true; }
	/**
	 * Only tile brushes expose their id as a tile id.
	 */
	boolean canGetTileId() { return !item; }
	int getTileId() { return id; }
	
	protected String getDescr() {
		// Shows the id in hex, e.g. id 255 gives "name (0xff)".
		return img.name+" (0x"+Integer.toString(id, 16)+")";
	}
	protected String getDescr2() {
		return img.descr;
	}
	/**
	 * Tile brushes return null, meaning they have no options.
	 */
	protected String[][] getOptions() {
		Dbg.dbgln("getOptions");
		if(item) {
			ItemType type=ItemType.getType(id);
			ItemInfo info=type.getDefaultInfo();
			Dbg.dbgln(type);
			Dbg.dbgln(info);
			return info.describeOptions();
		} else {
			return null;
		}
	}
	
	protected SimpleBrush(CellImage img, boolean item, int id, BrushOptions options) {
		this.img=img;
		this.item=item;
		this.id=id;
		this.options=options;
	}
}
