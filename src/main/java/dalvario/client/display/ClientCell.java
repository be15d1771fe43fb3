/*
 * Holds one map cell's tiles, stored as image and height pairs, together with its items and
 * beings, and turns them into a height-ordered draw list. Data arrives through init or load from
 * the server stream, or through the constructors. Every mutator sets dirty, and paint and
 * getBounds then rebuild the list and the bounding rectangles lazily in calcOrder. The draw list
 * is three parallel arrays, drawImg, drawHeight and drawFrameOffset, of which the first
 * drawImgUsed entries are valid. getRoofHeight caches its last answer per queried z.
 */
package dalvario.client.display;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import dalvario.misc.Dbg;

/**
 * ClientCell is one cell in the map, containing tiles, items and beings.
 *
 */
public class ClientCell {
    /**
     * Width of an (the same for all) iso cellImage in pixels .
     */
    public static final int isoWidth = 64;
	/**
	 * Height of an (the same for all) iso cellImage in pixels .
	 */
    public static final int isoHeight = 32;
    /**
     * Cache for getRoofHeight: the last z it was asked about and the result it returned.
     */
    private int roofLastZ = Integer.MAX_VALUE;
    private int roofLastVal = Integer.MAX_VALUE;
    /**
     * When true, calcOrder must rebuild the draw list and bounds before the next paint or
     * getBounds call.
     */
    private boolean dirty = true;
    private int drawImgUsed = 0; // for ordered draw
    private CellImage[] drawImg = null; // same index as image
    private int[] drawHeight = null; // same index as image
    /**
     * Per-entry offset passed to drawIso and addBounds: 0 for tiles, the item id for items, the
     * being id for cursor and body, and the start frame for effects.
     */
    private int[] drawFrameOffset = null;
    // data
    private CellImage[] imgs = null;
    private int[] heights = null;
    private Vector items = null;
    private Vector beings = null;
    private int flags = 0;
    /**
     * boundingRect holds this build's bounds, lastBoundingRect the previous build's, and
     * curBoundingRect their union, which getBounds returns.
     */
    private Rectangle boundingRect = new Rectangle();
    private Rectangle lastBoundingRect = new Rectangle();
    private Rectangle curBoundingRect = new Rectangle();

    /*
    if this is a new instance:
    - clear()
    - load()
    and for update only load() needed.
    */
    protected void init(DataInputStream dis, int x, int y, LightManager lightManager) throws Exception {
        // clear() resets beings too, whereas a bare load() keeps the beings already in the cell.
        dirty = true;
        clear();
        load(dis, x, y, lightManager);
    }

    protected void load(DataInputStream dis, int x, int y, LightManager lightManager) throws Exception {
        int theId;
        int nr;
        int t;
        dirty = true;
        // Bitmask of sections present in the stream: 0x1 flags, 0x2 items, 0x4 tiles, 0x8 an
        // explicit tile count. Each absent section resets its field.
        int used = dis.readByte();
        if ((used & 0x1) != 0) {
            flags = dis.readInt();
        } else {
            flags = 0;
        }
        if ((used & 0x2) != 0) {
            // One int precedes the item count and is read only to advance the stream.
            dis.readInt(); // skipped
            nr = dis.readInt(); // number of items
            if (nr < 0) {
                throw new IOException("invalid item count " + nr);
            }
            if (items == null) {
                items = new Vector();
            } else {
                // Reuses the existing vector by emptying it.
                items.setSize(0);
            }
            for (t = 0; t < nr; t++) {
                // Any entry for which ItemManager returns null is dropped, so items.size() can end
                // up smaller than nr.
                ClientItemImpl item = (ClientItemImpl) ItemManager.inst().addItem(x, y, dis, false);
                if (item != null) {
                    items.addElement(item);
                }
            }
        } else {
            items = null;
        }
        int cnt = 0;
        if ((used & 0x4) == 0) {
            // no tiles in this cell
        } else {
            // With bit 0x4 set but 0x8 clear, exactly one tile id follows, and no count is read.
            if ((used & 0x8) == 0) {
                // only one tile in this cell
                cnt = 1;
            } else {
                // read all the tiles in this cell
                cnt = dis.readInt();
                if (cnt < 0) {
                    throw new IOException("invalid tile count " + cnt);
                }
            }
        }
        if (cnt >= 1) {
            // The arrays are reused only when their length already matches cnt.
            if ((imgs == null) || (imgs.length != cnt)) {
                imgs = new CellImage[cnt];
            }
            if ((heights == null) || (heights.length != cnt)) {
                heights = new int[cnt];
            }
            for (t = 0; t < cnt; t++) {
                // low 16 bits: image id, high bits: height
                theId = dis.readInt();
                // For example, 0x00030012 gives image id 0x12 at height 3; the shift is
                // arithmetic, so negative heights keep their sign.
                imgs[t] = CellImages.inst().getImg(theId & 0xffff);
                // Ids that CellImages cannot resolve fall back to image id 0xffff.
                if (imgs[t] == null) {
                    imgs[t] = CellImages.inst().getImg(0xffff);
                }
                heights[t] = theId >> 16;
            }
        } else {
            imgs = null;
            heights = null;
        }
    }

    /**
     * Returns true if the information in this cell is not up-to-date,
     * i.e. if the layout of the ordered draw doesn't match the information
     * on the contained items.
     * @return true if not up-to-date
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Drawing returns at the first entry whose height reaches roofLevel, skipping that entry and
     * every entry after it in the draw order.
     */
    protected void paint(NGraphics ng, int pixx, int pixy, int lightLevel, int roofLevel, Component comp, Rectangle clip) {
        if (dirty) {
            calcOrder();
        }
        if (drawImgUsed == 0) {
            return;
        }
        for (int t = 0; t < drawImgUsed; t++) {
            CellImage i = drawImg[t];
            if (i != null) {
                int h = drawHeight[t];
                if (h >= roofLevel) {
                    return; // above roof level
                }
                int o = drawFrameOffset[t];
                i.drawIso(ng, pixx, pixy, lightLevel, h, o, true, clip);
            }
        }
    }

    /**
     * Sweeps heights upward starting at 0. Each pass emits, at or below the current height, first
     * flat tiles (height3d 0), then items, then beings, then any remaining tiles, and then jumps
     * to the smallest next tile, item or being height. Tiles, items and beings are consumed in
     * their stored order. For example, with tiles at {0, 0, 5} where the second has height3d, an
     * item at z 0 and a being at z 2, the output is tile0, item, tile1, then the being's entries,
     * then tile2.
     */
    private void calcOrder() {
        dirty = false;
        // Each being takes the cursor, the body and one back and one front slot per effect.
        int cnt = ((imgs == null) ? 0 : imgs.length) + ((items == null) ? 0 : items.size())
                  + ((beings == null) ? 0 : (2 + 2 * ClientBeing.maxEffects) * beings.size());
        int cur = 0;
        if ((drawImg == null) || (drawImg.length < cnt)) {
            drawImg = new CellImage[cnt];
            drawHeight = new int[cnt];
            drawFrameOffset = new int[cnt];
        }
        int tile = 0;
        int tileCount = (imgs == null) ? 0 : imgs.length;
        int height = 0;
        int itemCnt = items != null ? items.size() : 0;
        int itemIdx = 0;
        ClientItem item = itemIdx < itemCnt ? (ClientItem) items.elementAt(itemIdx++) : null;
        int beingCnt = beings != null ? beings.size() : 0;
        int beingIdx = 0;
        ClientBeing being = beingIdx < beingCnt ? (ClientBeing) beings.elementAt(beingIdx++) : null;
        // --- do the ordering
        while (height < Integer.MAX_VALUE &&
               (tile < tileCount || being != null || item != null)) {
            while ((tile < tileCount) && (heights[tile] <= height) && (imgs[tile].height3d == 0)) {
                drawImg[cur] = imgs[tile];
                drawHeight[cur] = heights[tile];
                drawFrameOffset[cur] = 0;
                cur++;
                tile++;
            }
            while ((item != null) && (item.getZ() <= height)) {
                drawImg[cur] = item.getImgFloor();
                drawHeight[cur] = item.getZ();
                drawFrameOffset[cur] = item.getId();
                cur++;
                item = itemIdx < itemCnt ? (ClientItem) items.elementAt(itemIdx++) : null;
            }
            // Each being emits its cursor, then its live back effects, then its body, then its
            // front effects, all at the being's z.
            while ((being != null) && (being.getZ() <= height)) {
                drawImg[cur] = being.getCursor();
                int bz = being.getZ();
                drawHeight[cur] = bz;
                int bi = being.getId();
                drawFrameOffset[cur] = bi;
                cur++;
                // insert "below" effects
                for (int t = 0; t < being.effectStart.length; t++) {
                    int start = being.effectStart[t];
                    if (start > 0) {
                        // An effect lasts while the elapsed frames stay within the back image's
                        // frame count; with start 100 and count 8 it is drawn through frame 108
                        // and cleared at 109.
                        if (being.effectFrameCount[t] < (CellImages.inst().curFrame - start)) {
                            being.effectStart[t] = 0; // timeout
                        } else {
                            // Keeping the cell dirty makes the next paint rebuild the list, which
                            // advances and eventually expires the animation.
                            dirty = true; // to run animation
                            drawImg[cur] = being.effectBack[t];
                            drawHeight[cur] = bz;
                            drawFrameOffset[cur] = start;
                            cur++;
                        }
                    }
                }
                drawImg[cur] = being.getImg();
                drawHeight[cur] = bz;
                drawFrameOffset[cur] = bi;
                cur++;
                // insert front effects
                for (int t = 0; t < being.effectStart.length; t++) {
                    int start = being.effectStart[t];
                    if (start > 0) {
                        drawImg[cur] = being.effectFront[t];
                        drawHeight[cur] = bz;
                        drawFrameOffset[cur] = start;
                        cur++;
                    }
                }
                being = beingIdx < beingCnt ? (ClientBeing) beings.elementAt(beingIdx++) : null;
            }
            while ((tile < tileCount) && (heights[tile] <= height)) {
                drawImg[cur] = imgs[tile];
                drawHeight[cur] = heights[tile];
                drawFrameOffset[cur] = 0;
                cur++;
                tile++;
            }
            // Reaching Integer.MAX_VALUE here means tiles, items and beings are all consumed,
            // which ends the outer loop.
            height = Integer.MAX_VALUE;
            if (tile < tileCount) {
                height = heights[tile];
            }
            if ((item != null) && (item.getZ() <= height)) {
                height = item.getZ();
            }
            if ((being != null) && (being.getZ() <= height)) {
                height = being.getZ();
            }
        }
        drawImgUsed = cur;
        // --- calculate bounding rect
        lastBoundingRect.x = boundingRect.x;
        lastBoundingRect.y = boundingRect.y;
        lastBoundingRect.width = boundingRect.width;
        lastBoundingRect.height = boundingRect.height;
        if (drawImgUsed != 0) {
            // The rect is reset and then grown by each drawable entry; an empty list keeps the old
            // x and y but gets zero size.
            boundingRect.x = boundingRect.y = boundingRect.width = boundingRect.height = 0;
            for (int t = 0; t < drawImgUsed; t++) {
                CellImage i = drawImg[t];
                if (i != null) {
                    i.addBounds(boundingRect, drawHeight[t], drawFrameOffset[t]);
                }
            }
        } else {
            boundingRect.width = 0;
            boundingRect.height = 0;
        }
        curBoundingRect.x = boundingRect.x;
        curBoundingRect.y = boundingRect.y;
        curBoundingRect.width = boundingRect.width;
        curBoundingRect.height = boundingRect.height;
        // The union with the previous bounds lets the area the old contents covered be included in
        // what getBounds reports.
        if (lastBoundingRect.width > 0 && lastBoundingRect.height > 0) {
            curBoundingRect.add(lastBoundingRect);
        }
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Returns the RGB of the highest-index tile that has a color, or 0 when there is none or no
     * tiles.
     */
    public int getOverviewColor() {
        if (imgs != null) {
            for (int t = imgs.length - 1; t >= 0; t--) {
                if (imgs[t].col != null) {
                    return imgs[t].col.getRGB();
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    public String infoString() {
        String beingStr;
        beingStr = "not available in Editor";
        String itemStr = "";
        String tileStr = "";
        if (items == null) {
            itemStr = "none";
        } else {
            // Shows a copy without its last item.
            Vector v = (Vector) items.clone();
            if (v.size() > 0) {
                v.removeElementAt(v.size() - 1);
            }
            itemStr = "" + v;
        }
        if (imgs != null) {
            for (int t = 0; t < imgs.length; t++) {
                tileStr = tileStr + imgs[t] + " ";
            }
        } else {
            tileStr = "none";
        }
        StringBuffer s = new StringBuffer();
        s.append("   tiles:  ").append(tileStr).append("\n");
        s.append("   items:  ").append(itemStr).append("\n");
        s.append("   beings: ").append(beingStr).append("\n");
        return s.toString();
    }

    /**
     * Prefers the last being's name, then the last item's description with an article, then the
     * last tile's name.
     */
    protected String getLookAtString() {
        if (beings != null && beings.size() > 0) {
            return ((ClientBeing) beings.lastElement()).getName();
        } else if (items != null && items.size() > 0) {
            return ((ClientItem) items.lastElement()).description(true);
        } else if ((imgs != null) && imgs.length > 0) {
            return imgs[imgs.length - 1].name;
        } else {
            return "nothing";
        }
    }

    /**
     * Throws if the cell has no beings or b is not among them.
     */
    protected void removeBeing(ClientBeing b) {
        dirty = true;
        if (beings == null) {
            throw new RuntimeException("beings is null");
        }
        if (!beings.removeElement(b)) {
            throw new RuntimeException(b + " not here");
        }
    }

    /**
     * Throws if b is already present, so a being appears at most once per cell.
     */
    protected void insertBeing(ClientBeing b) {
        dirty = true;
        if (beings == null) {
            beings = new Vector();
        }
        if (beings.indexOf(b) >= 0) {
            throw new RuntimeException(b + " already here");
        }
        beings.addElement(b);
    }

    /**
     * Searches the items linearly for the first one with the given run id and removes it; when
     * none matches, the miss is logged and nothing is removed.
     */
    protected ClientItemImpl removeItem(int runId) {
        dirty = true;
        if (items == null) {
            throw new RuntimeException("items is null");
        }
        int index = 0;
        ClientItemImpl i = null;
        for (int t = 0, s = items.size(); t < s; t++, index++) {
            i = (ClientItemImpl) items.elementAt(t);
            if (i.getId() == runId) {
                break;
            }
        }
        if (index >= items.size()) {
            Dbg.XXX("ERROR: RunId " + runId + " not found in removeItem");
        } else {
            items.removeElementAt(index);
        }
        return i;
    }

    protected void addItem(ClientItem item) {
        dirty = true;
        if (items == null) {
            items = new Vector();
        }
        items.addElement(item);
    }

    protected void clear() {
        dirty = true;
        items = null;
        beings = null;
        imgs = null;
        heights = null;
    }

    /**
     * Returns the height of the first tile, in array order, that lies above z and has flag 32;
     * Integer.MAX_VALUE means that none qualifies. The result is cached for repeated queries with
     * the same z.
     */
    protected int getRoofHeight(int z) {
        if (z == roofLastZ) {
            return roofLastVal;
        }
        if (heights == null || heights.length == 0) {
            return Integer.MAX_VALUE;
        }
        int val = Integer.MAX_VALUE;
        int t;
        for (t = 0; t < heights.length; t++) {
            if (heights[t] > z) {
                if ((imgs[t].flags & 32) != 0) { // check for "roof"-flag
                    val = heights[t];
                    break;
                }
            }
        }
        roofLastZ = z;
        roofLastVal = val;
        return val; // roofHeight
    }

    protected void setDirty() {
        dirty = true;
    }

    protected ClientItemImpl getTopItem() {
        if (items == null || items.size() == 0) {
            return null;
        }
        return (ClientItemImpl)items.lastElement();
    }

    Rectangle getBounds() {
        if (dirty) {
            calcOrder();
        }
        return curBoundingRect;
    }

    /**
     * Starts with empty tile arrays, not null ones.
     */
    public ClientCell() {
        imgs = new CellImage[0];
        heights = new int[0];
    }

    /**
     * A positive visibleLevels keeps only the first visibleLevels tiles, while 0 or less keeps
     * them all; ids are split like those in load, and unresolved ones fall back to 0xffff.
     */
    public ClientCell(int[] tiles, Vector items, int visibleLevels) throws InterruptedException {
        clear();
        this.items = items;
        if (tiles != null) {
            int num = tiles.length;
            if ((visibleLevels > 0) && (num > visibleLevels)) {
                num = visibleLevels;
            }
            imgs = new CellImage[num];
            heights = new int[num];
            for (int t = 0; t < num; t++) {
                int theId = tiles[t] & 0xffff;
                imgs[t] = CellImages.inst().getImg(theId);
                heights[t] = tiles[t] >> 16;
            }
            for (int t = 0; t < num; t++) {
                if (imgs[t] == null) {
                    imgs[t] = CellImages.inst().getImg(0xffff);
                }
            }
        } else {
            imgs = null;
            heights = null;
        }
    }

    public ClientCell(DataInputStream dis, int x, int y, LightManager lightManager) throws Exception {
        init(dis, x, y, lightManager);
    }
}
