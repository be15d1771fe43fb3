/*
 * Item subclass holding the images the editor display needs, resolved from the item type when
 * constructed; when the info is an IIBeingGen and its monster image exists, that image is used
 * instead.
 */
package dalvario.tools.editor;

import java.io.DataInputStream;
import java.util.Enumeration;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.ClientItem;
import dalvario.world.IIBeingGen;
import dalvario.world.Item;
import dalvario.world.ItemInfo;
import dalvario.world.ItemType;

class EditorItem extends Item implements ClientItem {
	private CellImage imgInv,imgFloor;
	private void initImg() {
		imgInv=CellImages.inst().getImg(type.getImgIdInv());
		imgFloor=CellImages.inst().getImg(type.getImgIdFloor(true));
		if (info!=null&&info instanceof IIBeingGen) {
			int id=((IIBeingGen)info).getMonsterImgId();
			CellImage i=CellImages.inst().getImg(id);
			if (i!=null) {imgInv=i;imgFloor=i;}
		}
	}
	
	/**
	 * Replaces both images at once; DirectMap gives its cursor item the cursor image this way.
	 */
	public void setImg(CellImage img) {imgInv=img;imgFloor=img;}

	// ClientItem implementation:
	public int getId() {return 0;}
	public String getName() {return type.name;}
	public CellImage getImgFloor() {return imgFloor;}
	public CellImage getImgInv() {return imgInv;}
	public String description(boolean article) {return "EditorItem.description: not implemented";}
	public int getCount() {return 1;}
	public int getZ() {return 0;}
	public boolean isContainer() {return false;}
	public Enumeration getContent() {return null;}

	EditorItem(ItemType type) {super(type);initImg();}
	EditorItem(ItemType type,ItemInfo itemInfo) {super(type,itemInfo);initImg();}
	EditorItem(DataInputStream dis) throws Exception {super(dis,null);initImg();}
}
