/*
 * Wraps a SingleMap for the map editor: it serves display cells with the editor cursor overlaid,
 * creates EditorItem objects for loaded items, and applies brush, erase, replace, paste and crop
 * edits. A tile is an int whose low 16 bits pick a cell image and whose upper bits hold its
 * vertical position. Per-cell edits call saveUndo first, which snapshots the cell into an Undo
 * before the map changes; beginManyUndos and endManyUndos merge such snapshots into one undo step.
 * Replace, paste and crop write without snapshots, so they first ask to clear the undo history.
 */
package dalvario.tools.editor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.ClientCell;
import dalvario.client.display.MapProvider;
import dalvario.client.display.Overview;
import dalvario.misc.Dbg;
import dalvario.misc.GraphicsIds;
import dalvario.misc.MsgDialog;
import dalvario.misc.ProgressDialog;
import dalvario.misc.ProgressThread;
import dalvario.world.Item;
import dalvario.world.ItemFactory;
import dalvario.world.ItemInfo;
import dalvario.world.ItemType;
import dalvario.world.SingleMap;
import dalvario.world.WorldIOError;

class DirectMap implements MapProvider, ItemFactory {
	SingleMap map;
	
	public Item create(ItemType type,ItemInfo info) {return new EditorItem(type,info);}
	/**
	 * Any failure reading an item is printed and rethrown unchecked, so reading can end with more
	 * than an IOException.
	 */
	public Item create(DataInputStream dis) throws IOException {
		try {return new EditorItem(dis);}
		catch (Exception e){e.printStackTrace();throw new RuntimeException("aborted");}
	}
	
	/**
	 * Cell where getCell overlays the cursor item; setCursor stores any values without bounds
	 * checks.
	 */
	private int cursorX=0,cursorY=0;
	private EditorItem cursor;
	
	/**
	 * Passed unchanged to every ClientCell built by getCell.
	 */
	private int visibleTiles=0;
	private int baseLightning = 4;

	/**
	 * Returns null outside the map or when building the cell throws. At the cursor cell the item
	 * list is cloned before the cursor is appended, so the map's own list never gains the cursor
	 * item.
	 */
	public ClientCell getCell(int x, int y) {
		if (x<0||y<0||x>=map.getWidth()||y>=map.getHeight()) return null;
		try {
			Vector items=map.getItems(x,y);
			if (x==cursorX&&y==cursorY) {
				if (items==null) items=new Vector();
				else items=(Vector)items.clone();
				items.addElement(cursor);
			}
			ClientCell cell=new ClientCell(map.getTiles(x,y),items,visibleTiles);
			return cell;
		}
		catch (Exception e) {e.printStackTrace();return null;}
	}
	
	/**
	 * Works out position and height for a stroke from the BrushController modes, then hands over
	 * to the five-argument draw. Position mode 1 stacks on the last tile: a last tile at position
	 * 5 whose image has height3d 10 gives pos 15. A cell without tiles always gets pos 0.
	 */
	public void draw(int x,int y,int brush) {
		if (brush==0) return;
		if (x<0||y<0||x>=map.getWidth()||y>=map.getHeight()) return;
		int ti[]=map.getTiles(x,y);
		if (ti==null) ti=new int[0];
		
		int pos=0;
		if (ti.length>0) switch (BrushController.inst().posMode) {
			case 2: pos=BrushController.inst().posPos;break;
			case 1: pos=(ti[ti.length-1]>>16)+CellImages.inst().getImg(ti[ti.length-1]&0xffff).height3d;break;
			case 0: pos=(ti[0]>>16);break;
			default: throw new RuntimeException("Invalid BrushController.posMode");
		}
		int height=0;
		switch (BrushController.inst().heightMode) {
			case 1: height=BrushController.inst().posHeight;break;
			case 0: height=CellImages.inst().getImg(brush&0xffff).height3d;break;
			default: throw new RuntimeException("Invalid BrushController.heightMode");
		}
		draw(x,y,brush,pos,height);
	}
	
	/**
	 * Unless insert mode is on, tiles whose span from tpos to tpos+height3d touches or overlaps
	 * pos to pos+height are removed first: with pos 10 and height 5, a tile at 15 with height 3
	 * goes, since 15<=15 and 18>=10.
	 */
	public void draw(int x,int y,int brush,int pos,int height) {
		if (brush==0) return;
		if (x<0||y<0||x>=map.getWidth()||y>=map.getHeight()) return;
		
		saveUndo(x,y);
		int ti[]=map.getTiles(x,y);
		if (ti==null) ti=new int[0];
		
		if (!BrushController.inst().insertMode) {
			// delete old tiles with pos+height intersecting
			int t=0;while (t<ti.length) {
				int tile=ti[t];
				int tpos=tile>>16;tile&=0xffff;
				int theight=CellImages.inst().getImg(tile).height3d;
				if (tpos<=pos+height&&tpos+theight>=pos) {
					int[] tmp=new int[ti.length-1];
					System.arraycopy(ti,0,tmp,0,t);
					System.arraycopy(ti,t+1,tmp,t,ti.length-t-1);
					ti=tmp;
				} else t++;
			}
		}
		
		// This first fill is overwritten by the copies around the insertion index below.
		int newTi[]=new int[ti.length+1];
		System.arraycopy(ti,0,newTi,0,ti.length);
		newTi[ti.length]=brush;
		
		// Mode 2 keeps the list ordered by position, inserting after every tile at or below pos;
		// mode 1 puts the tile on top and mode 0 puts it first.
		int index=0;
		if (ti.length>0) switch (BrushController.inst().posMode) {
			case 2:
				for (index=0;index<ti.length&&ti[index]>>16<=pos;index++);
				break;
			case 1: index=ti.length;break;
			case 0: index=0;break;
			default: throw new RuntimeException("Invalid BrushController.posMode");
		}
		System.arraycopy(ti,0,newTi,0,index);
		newTi[index]=brush|(pos<<16);
		System.arraycopy(ti,index,newTi,index+1,ti.length-index);
		
		CellImage cellImg=CellImages.inst().getImg(brush);
		// An area image also puts dummy tiles on neighbouring cells; the group makes those dummies
		// and this cell one undo step.
		if (cellImg.hasArea()) {beginManyUndos();setAreaTiles(x,y,cellImg,pos,0);map.setTiles(x,y,newTi);endManyUndos();return;}
		map.setTiles(x,y,newTi);
	}

	/**
	 * Covers a large image's area with dummy tiles 0xff00 plus the low four bits of the image's
	 * flags, drawn at the given pos and height. (x,y) is the area's bottom-right corner: a 2x2
	 * area at (5,5) gets dummies at (4,4), (5,4) and (4,5), while (5,5) itself is skipped.
	 */
	final void setAreaTiles(int x,int y,CellImage cellImg,int pos,int height) {
		// A dummy never spreads further, which also keeps draw and setAreaTiles from recursing
		// through dummy images.
		if (cellImg.id>=0xff00&&cellImg.id<=0xff0f) {Dbg.warnln("Area dummy with area found: "+cellImg);return;}
		int pseudoBrush=(cellImg.flags&0xf)+0xff00;
		if (pseudoBrush<0xff00||pseudoBrush>0xff0f) throw new RuntimeException("Area dummy out of range: 0x"+Integer.toString(pseudoBrush,16));
		int areaWidth=cellImg.getAreaWidth();
		int areaHeight=cellImg.getAreaHeight();
		for (int dy=0;dy<areaHeight;dy++) for (int dx=0;dx<areaWidth;dx++) {
			int locx=x+dx-areaWidth+1;
			int locy=y+dy-areaHeight+1;
			if (locx==x&&locy==y) continue;
			draw(locx,locy,pseudoBrush,pos,height);
		}
	}

	
	public void draw(int x,int y,Item i) {
		if (x<0||y<0||x>=map.getWidth()||y>=map.getHeight()) return;
		
		saveUndo(x,y);
		map.addItem(x,y,i);
	}

	public void eraseTopItem(int x,int y)
	{
		saveUndo(x,y);
		Item i=map.getTopItem(x,y,Integer.MIN_VALUE,Integer.MAX_VALUE,false,false);
		try {map.removeItem(x,y,i,false);} catch (Exception e) {e.printStackTrace();}
	}
	
	public void eraseItems(int x, int y) {
		saveUndo(x,y);

		try {
			// Removes the top item until none is left; the one snapshot taken before the loop
			// restores them all in a single undo.
			for(;;) {
				Item i=map.getTopItem(x,y,Integer.MIN_VALUE,Integer.MAX_VALUE,false,false);
				if (i==null) break;
				map.removeItem(x,y,i,false);
			}
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public void eraseTiles(int x, int y) {
		saveUndo(x,y);
		map.eraseTiles(x,y);
	}
	
	/**
	 * Drops the last tile in the list; a single-tile cell is cleared through eraseTiles instead of
	 * getting an empty array. Both paths record a snapshot.
	 */
	public void eraseTopTile(int x, int y) {
		int ids[]=getTilesRO(x,y);
		if (ids!=null) {
			if (ids.length>1) {
				int ids2[]=new int[ids.length-1];
				System.arraycopy(ids,0,ids2,0,ids2.length);
				setTiles(x,y,ids2);
			} else eraseTiles(x,y);
		}
	}

	public Dimension getSize() {return new Dimension(map.getWidth(),map.getHeight());}
	public String getCursorInfo() {return "Tile "+cursorX+"/"+cursorY+":\n"+getCell(cursorX,cursorY).infoString();}
	public void removeInvisibleTiles(Frame frame, int startx, int starty, int width, int height) {
		if (!clearUndo()) return;
		JOptionPane.showMessageDialog(null,"Not implemented!","Not implemented!",JOptionPane.INFORMATION_MESSAGE);
	}
	
	
	public void save(String file, ProgressDialog progress) throws IOException, WorldIOError {map.save(file,progress);}
	/**
	 * Builds overview colours row by row on a background thread, using 0 where getCell returns
	 * null, and stops without touching the overview as soon as setProgress reports false.
	 */
	public void setAllOverview(Frame frame,final Overview overview) {
		new ProgressThread(frame,"Drawing overview","Initializing...",true) {
			public void action() {
				final int width=map.getWidth(),height=map.getHeight();
				int ovv[]=new int[width*height];
				if (!setProgress(0,"")) return;
				int pos=0;for (int y=0;y<height;y++) {
					for (int x=0;x<width;x++) {
						int col=0;
						ClientCell cell=getCell(x,y);
						if (cell!=null) col=cell.getOverviewColor();
						ovv[pos++]=col;
					}
					if (!setProgress(100*y/height)) return;
				}
				if (!setProgress(100,"Drawing...")) return;
				overview.setCells(0,0,width,height,ovv);
			}
		}.go();
	}
		
	/**
	 * Replaces every tile whose image id equals from, keeping its position bits. With no brush or
	 * a zero tile id, matches are removed if the brush allows it and left alone otherwise. The map
	 * is written directly without snapshots, hence the undo clear first.
	 */
	public void replaceTile(Frame editor,final int from,final Brush brush) {
		if (!clearUndo()) return;
		new ProgressThread(editor,"Replacing tiles","Replacing "+Integer.toString(from,16)+" with "+brush+"...",true){
			public void action() {
				int y=0;for ( ;y<map.getHeight();y++) {
					if (!setProgress(100*y/map.getHeight())) return;
					for (int x=0;x<map.getWidth();x++) {
						int ti[]=map.getTiles(x,y);
						if (ti==null) continue;
						int newTiCnt=ti.length;
						boolean repl=false;
						for (int t=0;t<newTiCnt;t++) {
							if ((ti[t]&0xffff)==from) {
								int id=(brush==null)?0:brush.getTileId();
								if (id!=0) {ti[t]=(ti[t]&~0xffff)|id;repl=true;continue;}
								if (brush==null||brush.zeroTileIdMeansRemove()) {
									// The rest shifts left and t-- rechecks the shifted tile: [A,
									// from, B] becomes [A, B, B] with count 2 and is trimmed to
									// [A, B] below.
									System.arraycopy(ti,t+1,ti,t,ti.length-t-1);
									t--;newTiCnt--;
									repl=true;
								}
							}
						}
						if (repl) {
							if (newTiCnt==0) {map.eraseTiles(x,y);continue;}
							if (newTiCnt<ti.length) {int ti2[]=new int[newTiCnt];System.arraycopy(ti,0,ti2,0,newTiCnt);ti=ti2;}
							map.setTiles(x,y,ti);
						}
					}
				}
			}
		}.go();
	}

	/**
	 * Rebuilds all area dummies in two passes: every dummy in the map is erased, then each area
	 * image draws its dummies afresh. Insert mode is required so the redraw keeps tiles the
	 * dummies overlap. Both passes form one undo group.
	 */
	public void updateAreaTiles(Frame editor) {
		if (!BrushController.inst().insertMode) {MsgDialog.showMsg(editor,"Warning","Choose INSERT in the brush dialog first.");return;}
		new ProgressThread(editor,"Updating area dummy tiles","Updating area dummy tiles",true) {
			public void action() {
				beginManyUndos();
				{int y=0;for (;y<map.getHeight();y++) {
					// Cancelling breaks instead of returning, so endManyUndos below still runs and
					// closes the group.
					if (!setProgress(50*y/map.getHeight())) break;
					for (int x=0;x<map.getWidth();x++) {
						int ti[]=map.getTiles(x,y);
						if (ti==null) continue;
						int erased=0;
						for (int t=0;t<ti.length;t++) {
							int tile=ti[t]&0xffff;
							// ti is a copy: each erase shifts the map's later tiles down by one.
							if (tile>=0xff00&&tile<=0xff0f) eraseTile(x,y,t-erased++);
						}
					}
				}}
				{int y=0;for (;y<map.getHeight();y++) {
					if (!setProgress(50+50*y/map.getHeight())) break;
					for (int x=0;x<map.getWidth();x++) {
						int ti[]=map.getTiles(x,y);
						if (ti==null) continue;
						for (int t=0;t<ti.length;t++) {
							int tile=ti[t]&0xffff;
							CellImage i=CellImages.inst().getImg(tile);
							if (i.hasArea()) {int pos=ti[t]>>16;setAreaTiles(x,y,i,pos,0);}
						}
					}
				}}
				endManyUndos();
			}
		}.go();
	}

	/**
	 * Copies the whole of src into this map with its top-left corner at (startx, starty).
	 */
	public void pasteMap(final DirectMap src,int startx,int starty,ProgressDialog progress) throws Exception {
		if (!clearUndo()) return;
		map.pasteMap(src.map,0,0,startx,starty,src.map.getWidth(),src.map.getHeight(),progress);
	}
	
	/**
	 * Keeps the part of src starting at (startx, starty) that fits this map's size, placed at this
	 * map's origin.
	 */
	public void cropMap(final DirectMap src,int startx,int starty,ProgressDialog progress) throws Exception {
		if (!clearUndo()) return;
		map.pasteMap(src.map,startx,starty,0,0,map.getWidth(),map.getHeight(),progress);
	}
	
	public void setCursor(int x, int y) {
		cursorX=x;cursorY=y;
	}
	
	/**
	 * Returns a clone, so callers may change the array without touching the map's tiles; null when
	 * the map returns none.
	 */
	public int[] getTilesRO(int x, int y) {int i[]=map.getTiles(x,y);if (i!=null) return i.clone();return null;}

	public boolean containsTileAt(int tileId,int x,int y) {
		int[] ti=getTilesRO(x,y);
		if (ti==null) return false;
		for (int t=0;t<ti.length;t++) if ((ti[t]&0xffff)==tileId) return true;
		return false;
	}
	public boolean containsTileAt(int[] ids,int x,int y) {
		int[] ti=getTilesRO(x,y);
		if (ti==null) return false;
		for (int t=0;t<ti.length;t++) for (int tt=0;tt<ids.length;tt++) if ((ti[t]&0xffff)==ids[tt]) return true;
		return false;
	}
	/**
	 * Erases tiles matching any of ids from firstIndex on. Each erase shifts the map's later tiles
	 * down, so erased is subtracted from the index in the unchanged copy.
	 */
	public void removeTilesAt(int[] ids,int firstIndex,int x,int y) {
		int[] ti=getTilesRO(x,y);
		if (ti==null) return;
		int erased=0;
		for (int t=0;t<ti.length;t++) for (int tt=firstIndex;tt<ids.length;tt++) if (ids[tt]==(ti[t]&0xffff)) {eraseTile(x,y,t-erased);erased++;}
		return;
	}

	public int getWidth() {return map.getWidth();}
	public int getHeight() {return map.getHeight();}

	public void setVisibleTiles(int t) {visibleTiles=t;}
	
	public void setTileHeight(int x,int y,int nr,int height) {saveUndo(x,y);map.setTileHeight(x,y,nr,height);}	
	
	public void eraseTile(final int x,final int y,final int nr) {
		saveUndo(x,y);
		map.eraseTile(x,y,nr);
	}
	
	public void setTiles(final int x,final int y,final int[] ids) {
		saveUndo(x,y);
		map.setTiles(x,y,ids);
	}
	public boolean contains(int x, int y) {return map.contains(x,y);}
	public Point getCursor() {return new Point(cursorX,cursorY);}
	public int getBaseLightning() {return baseLightning;}
	
	public void setBaseLightning(int level) {baseLightning=level;}
	
	/**
	 * Snapshot of one cell's tiles and items taken at construction; apply restores exactly that
	 * state, clearing the tiles when none were recorded.
	 */
	class Undo {
		private int x,y;
		private int ids[];
		private Vector items;
		private void apply() {
			if (ids!=null) map.setTiles(x,y,ids); else map.eraseTiles(x,y);
			map.eraseItems(x,y);if (items!=null) for (Enumeration e=items.elements();e.hasMoreElements();) map.addItem(x,y,(Item)e.nextElement());
		}
		Undo(int x,int y) {
			this.x=x;this.y=y;
			ids=getTilesRO(x,y);
			items=map.getItems(x,y);if (items!=null) items=(Vector)items.clone();
		}
	}

	/**
	 * undo holds single Undo entries or, for grouped edits, a Vector of them; redo only ever
	 * receives single Undo entries.
	 */
	private Vector undo=new Vector(),redo=new Vector();
	
	/**
	 * Open group that collects snapshots while manyUndoCnt is above zero.
	 */
	private Vector manyUndos=null; 
	private int manyUndoCnt=0;

	/**
	 * A new edit empties redo, since redo entries assume the state before that edit.
	 */
	private void saveUndo(int x,int y) {
		if (undoEnabled) {
			Undo u=new Undo(x,y);
			if (manyUndos!=null) manyUndos.addElement(u);
			else undo.addElement(u);
			redo.setSize(0);
		}
	}
	
	public boolean clearUndo() {return clearUndo(true);}
	/**
	 * Returns false when the user declines, and callers then abort. The dialog appears only when
	 * ask is set and some history exists; with undo disabled nothing is cleared.
	 */
	public boolean clearUndo(boolean ask) {
		if (!undoEnabled) return true;
		if (ask&&(undo.size()>0||redo.size()>0)&&(JOptionPane.showConfirmDialog(null,"This will make any undo impossible. Continue?","Clear undo",JOptionPane.YES_NO_OPTION)!=0)) return false;
		undo.setSize(0);redo.setSize(0);return true;
	}

	/**
	 * A single entry first pushes a snapshot of the cell's current state to redo so it can be
	 * redone; a group clears redo instead and cannot be redone.
	 */
	public void doUndo() {
		if (undo.isEmpty()) return;
		Object o=undo.lastElement();undo.removeElementAt(undo.size()-1);
		if (o instanceof Undo) {Undo u=(Undo)o;redo.addElement(new Undo(u.x,u.y));u.apply();}
		else {
			redo.setSize(0);
			// Group entries are applied last to first; where several entries hold the same
			// cell, the earliest snapshot is applied last and wins.
			Vector v=(Vector)o;if (v==null) return;for (int i=v.size()-1;i>=0;i--) ((Undo)v.elementAt(i)).apply();
		}
	}
	/**
	 * Mirrors single undo: the cell's current state goes onto undo before the stored state is
	 * applied.
	 */
	public void doRedo() {
		if (redo.isEmpty()) return;
		Undo u=(Undo)redo.lastElement();
		undo.addElement(new Undo(u.x,u.y));redo.removeElementAt(redo.size()-1);
		u.apply();
	}
	
	private boolean undoEnabled=true;
	private boolean stopUndo() {if (!clearUndo()) return false;undoEnabled=false;return true;}
	private void continueUndo() {undoEnabled=true;clearUndo(false);}
	
	/**
	 * Groups nest: only the outermost begin creates the collection, and only the matching
	 * outermost end pushes it onto undo as one step, even when empty. An extra end throws.
	 */
	public void beginManyUndos() {if (manyUndoCnt==0) manyUndos=new Vector();manyUndoCnt++;}
	public void endManyUndos() {manyUndoCnt--;if (manyUndoCnt==0) {undo.addElement(manyUndos);manyUndos=null;} else if (manyUndoCnt<0) throw new RuntimeException("manyUndoCnt<0");}

	/**
	 * Both constructors build the cursor item from item type 1 with the GUI cursor image.
	 */
	public DirectMap(int width, int height) throws IOException {
		map=new SingleMap(width,height,"","");
		cursor=new EditorItem(ItemType.getType(1));cursor.setImg(CellImages.inst().getImg(GraphicsIds.GUI_CURSOR));
	}
	public DirectMap(final File file,ProgressDialog progress) throws Exception {
		map=new SingleMap(file.getAbsolutePath(),"",this,null,progress,false,null,0,0);
		cursor=new EditorItem(ItemType.getType(1));cursor.setImg(CellImages.inst().getImg(GraphicsIds.GUI_CURSOR));
	}
}
