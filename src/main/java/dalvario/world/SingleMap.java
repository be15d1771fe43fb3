/*
 * Holds a rectangular map as a grid of Tile objects indexed [y][x], plus item and being managers
 * that most item and being calls are passed on to. Saving writes one flag byte per cell telling
 * which parts follow: items, a tile, a tile with several elements, or a code pointing back to an
 * equal tile written earlier. The file form is gzip-compressed and framed by a magic int and a
 * header, while the client form leaves out the magic, the full size and the surface flag. Loading
 * reads the same stream back, accepts two older leading magic values, and lets cells with equal
 * tiles share one Tile object. Monsters are kept apart from the map, in an ini file whose path is
 * the map file path with its last four characters replaced by .mon.
 */
package dalvario.world;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import dalvario.misc.Dbg;
import dalvario.misc.IniFile;
import dalvario.misc.IntHashtable;
import dalvario.misc.ProgressDialog;
import dalvario.misc.SaveCounter;
import dalvario.misc.Tools;

/** handles a map */
public class SingleMap extends Map {

    /**
     * Bit flags summed or ORed into the byte written before each cell; save sets ITEMS, TILES,
     * MORETILES, TILEEXISTS and TILEHASH, and load rejects FLAGS except in the oldest format,
     * where it reads the bits with other meanings.
     */
    private final static int USE_FLAGS      = 0x0001; //there are flags
    private final static int USE_ITEMS      = 0x0002; //there are items on the tile
    private final static int USE_TILES      = 0x0004; //there are single tiles on the tile
    private final static int USE_MORETILES  = 0x0008; //there are more than 1 single tile on the tile
    /**
     * Set by a file save when an equal tile was already written, so only its int code follows
     * instead of the tile data.
     */
    private final static int USE_TILEEXISTS = 0x0010; //the tile referenced as an index in a previous tile
    /**
     * Set by a file save on the first occurrence of a tile; the tile data is then followed by the
     * int code that later cells use to refer back to it.
     */
    private final static int USE_TILEHASH   = 0x0020; //this tile will be referenced again

    /**
     * Map size in cells; valid positions are 0..width-1 and 0..height-1, as contains checks, and
     * init sizes the grid from these values.
     */
    private int width;
    private int height;

    /**
     * The .mon path is built by dropping the last four characters of this path, so the path needs
     * a four-character ending.
     */
    private String file;

    /** items on this map */
    private MapItemManager items = null;

    /** beings on this map */
    private MapBeingManager beings = null;

    /** 2D-Tiles matrix */
    private Tile[][] tiles;

    /** get the result as an new int[] with the terrainnumbers from left to the top */
    public int[] getTiles(int x, int y) {
        // Returns null both for a position outside the map and for an empty cell.
        if (!contains(x,y)) return null;
        Tile t = tiles[y][x];
        if (t==null) return null;
        return tiles[y][x].getArray();
    }

    /** set given list of tiles */
    public void setTiles(int x, int y, int[] ids) {
        // Replaces the cell's whole tile; like the other tile setters below, it does not check
        // bounds, so the position must lie inside the map.
        tiles[y][x] = TileMore.create(ids);
    }

    public int getWidth() {return width;}

    public int getHeight() {return height;}

    public void addTile(int x, int y, int tile) {
        // Combines the new tile id with the cell's current tile, which is null for an empty cell.
        tiles[y][x] = TileMore.create(tile, tiles[y][x]);
    }

    public void eraseTile(int x, int y, int nr) {
        Tile t = tiles[y][x];
        // erase returns a new tile, or null once no element is left, which leaves the cell empty.
        if (t != null) tiles[y][x] = t.erase(nr);
    }

    public void eraseTiles(int x, int y) {
        tiles[y][x] = null;
    }

    public void setTileHeight(int x, int y, int nr, int height) {
        // The cell must already hold a tile, since no null check is made here.
        tiles[y][x].setHeight(nr, height);
    }

    public void addItem(int x, int y, Item i) {
        items.drop_abs(this, x, y, 0, i, false); //TODO: z = 0, correct??
    }

    public void eraseItems(int x, int y) {
        items.erase(x, y);
    }

    public Vector getItems(int x, int y) {
        return items.get(x, y);
    }

    public boolean noItem(int x, int y) {
        // Passes true as the last flag, whereas save passes false when it decides whether a cell
        // has items to write.
        return items.empty(x, y, true);
    }

    /** drops an item on the map */
    public void dropItem(int x, int y, int z, Item i, boolean stack) {
        items.drop_abs(this, x, y, z, i, stack);
    }

    /** drops an item on the map, notifying the given map */
    public void dropItem(Map notifyMap, int x, int y, int z, Item i, boolean stack) {
        // The given map, not this one, is handed to the item manager as the map to notify.
        items.drop_abs(notifyMap, x, y, z, i, stack);
    }

    public Item getTopItem(int x, int y, int fromZ, int toZ, boolean fixedSpecial, boolean usableOnly) {
        return items.getTop(x, y, fromZ, toZ, fixedSpecial, usableOnly);
    }

    public void removeItem(int x, int y, Item item, boolean fixedSpecial)
            throws WorldError
    {
        items.remove_abs(this, x, y, item, fixedSpecial);
    }

    public void removeAllItems(int x, int y, boolean fixedSpecial)
            throws WorldError
    {
        items.removeAll_abs(this, x, y, fixedSpecial);
    }

    public void removeItem(Map notifyMap, int x, int y, Item item, boolean fixedSpecial)
            throws WorldError
    {
        items.remove_abs(notifyMap, x, y, item, fixedSpecial);
    }

    public void removeAllItems(Map notifyMap, int x, int y, boolean fixedSpecial)
            throws WorldError
    {
        items.removeAll_abs(notifyMap, x, y, fixedSpecial);
    }

    public Vector getTriggers(int x, int y) {
        return items.triggers(x, y);
    }

    public boolean existsBlockingItem(int x, int y, int z) {
        return items.existsBlockingItem(x, y, z);
    }

    /** can the being move to this point? */
    public int canMoveTo(Being b, int fromZ, int toX, int toY) {
        return beings.canMoveTo(b, fromZ, toX, toY, false);
    }

    /** moves a being somewhere */
    public boolean moveTo(Being b, int x, int y, boolean force) {
        return beings.moveTo(b, x, y, force);
    }

    public void moveTo(Being b, int x, int y, int z, boolean force) {
        beings.moveTo(b, x, y, z, force);
    }

    public Vector getBeings(int x, int y, int w, int h, Being not) {
        return beings.get(x, y, w, h, not);
    }

    public void addBeing(Being b, int x, int y, int z) {
        beings.add(b, x, y, z);
        // A newly added being is told the current weather at once.
        b.noticeWeather(getWeather());
    }

    public void removeBeing(Being b) {
        beings.remove(b);
    }

    /** exist a being on this position? */
    public boolean existBeing(int x, int y) {
        return beings.existBeing(x, y);
    }

    /** saves the map and its monsters */
    public void save(boolean inGame)
        throws IOException, WorldIOError
    {
        // Writes the whole map to the current file with no progress dialog, then writes the
        // monster file.
        save(null, true, inGame);
    }

    /** saves the map to the given file */
    public boolean save(String file, ProgressDialog progress)
        throws IOException, WorldIOError
    {
        // Changes the stored path before writing, so later saves and monster loads use the new
        // path; monsters are not written by this overload.
        this.file = file;
        return save(progress, false, false);
    }

    private boolean save(ProgressDialog progress, boolean monsters, boolean inGame)
        throws IOException, WorldIOError
    {
        // A failed backup stops the save before the old file is opened for writing and truncated.
        if (!Tools.backupFile(file, true))
            throw new WorldIOError("Error backing up "+file);

        // The chain is data, buffer, gzip, file; closing from the outside in pushes buffered bytes
        // into gzip before its trailer is written.
        FileOutputStream fos = new FileOutputStream(file);
        GZIPOutputStream zos = new GZIPOutputStream(fos);
        BufferedOutputStream bos = new BufferedOutputStream(zos);
        DataOutputStream dos = new DataOutputStream(bos);
        // Whole map from 0,0 with the client origin written as 0; not for the client, so the
        // header, end magic and tile codes are written.
        boolean rc = save(dos, 0, 0, 0, 0, width, height, false, progress);
        dos.flush(); dos.close();
        bos.flush(); bos.close();
        zos.flush(); zos.close();
        fos.flush(); fos.close();
        // The monster file is written only after the map file is closed.
        if (monsters) saveMonsters(inGame);
        return rc;
    }

    public boolean save(DataOutputStream dos, int startx, int starty, int w, int h, ProgressDialog progress)
        throws IOException
    {
        // Writes the area in the full file format, with the client origin fields written as 0.
        return save(dos, startx, starty, 0, 0, w, h, false, progress);
    }

    /** sends an area of the map to the client */
    public boolean saveClient(DataOutputStream dos, int startx, int starty, int w, int h)
        throws IOException
    {
        // The client origin equals the map origin; every client block starts with true, and the
        // false written after this block ends the sequence.
        boolean rc = save(dos, startx, starty, startx, starty, w, h, true, null);
        dos.writeBoolean(false);
        return rc;
    }

    public boolean saveClient(DataOutputStream dos,
                              int startx, int starty, int clientStartX, int clientStartY,
                              int w, int h)
        throws IOException
    {
        // Writes no closing false, so a caller can send several blocks, each with its own client
        // origin, and end the sequence itself.
        return save(dos, startx, starty, clientStartX, clientStartY, w, h, true, null);
    }

    /** saves an area */
    private boolean save(DataOutputStream dos,
                         int startx, int starty, int clientStartX, int clientStartY,
                         int w, int h, boolean forClient, ProgressDialog progress)
        throws IOException
    {
        // Clips the area to the map and shifts the client origin by what was cut off at the left
        // or top; e.g. startx -3, w 10, clientStartX 0 on a map 5 wide gives left 0, right 5,
        // clientStartX 3 and w 5.
        int left   = Math.max(0, startx);
        int right  = Math.min(width, startx+w);
        int top    = Math.max(0, starty);
        int bottom = Math.min(height,starty+h);
        clientStartX += (left-startx);
        clientStartY += (top-starty);
        startx = left;
        starty = top;
        w = right - left;
        h = bottom - top;
        // An area wholly outside the map writes nothing and returns false.
        if (w<1 || h<1) return false;

        // File streams start and end with the same magic int; client streams instead begin with
        // true and have no closing marker.
        if (!forClient) dos.writeInt(557495691);
        else dos.writeBoolean(true);

        // Width, height, client x, client y, w, h and the surface flag make seven fields; load
        // reads the surface flag only when this count is above six.
        if (!forClient) dos.writeInt(7); //count of values

        if (!forClient) {
            dos.writeInt(width);
            dos.writeInt(height);
        }
        dos.writeInt(clientStartX);
        dos.writeInt(clientStartY);
        dos.writeInt(w);
        dos.writeInt(h);
        if (!forClient) dos.writeBoolean(isSurface());

        // The tile-to-code table exists only for file saves, so a client stream always carries
        // full tile data.
        Hashtable hash = null;
        if (!forClient) hash = new Hashtable();
        int hashCnt = 0;

        int endx = startx + w;
        int endy = starty + h;
        for (int y = starty; y < endy; y++) {
            if (progress!=null) progress.setProgress(100*y/h);
            for (int x = startx; x < endx; x++) {
                Tile t = tiles[y][x];
                // Element count of the cell's tile, 0 for an empty cell.
                int ti = (t==null)?0:t.getCount();
                //which tiles are used
                int used = (items.empty(x,y,false)?0:USE_ITEMS) +
                           (ti==0?0:USE_TILES) +
                           ((ti>1)?USE_MORETILES:0);
                // Code of an earlier equal tile; it is used only when USE_TILEEXISTS is set.
                int theCode = 0;
                if (!forClient && t!=null) {
                    // The lookup goes by the tile's equals and hashCode, so equal tiles in
                    // different cells share one code; e.g. the first such tile is written in full
                    // with code 0, and each later equal cell writes only the int 0.
                    Integer i = (Integer)hash.get(t);
                    if (i!=null) {
                        used |= USE_TILEEXISTS;
                        theCode = i.intValue();
                    } else {
                        used |= USE_TILEHASH;
                    }
                }
                // The flag byte comes before all cell data so the loader knows which parts follow.
                dos.writeByte(used);

                if ((used & USE_ITEMS)!=0) {
                    // Item data is written through a SaveCounter rather than straight to the
                    // stream; the loader reads it back with SaveCounter.load.
                    SaveCounter cnt = new SaveCounter();
                    items.save(cnt.dos(), x, y, forClient);
                    cnt.save(dos);
                }
                if ((used & USE_TILES)!=0) {
                    // Full tile data is written for a first occurrence in a file save and for
                    // every tile in a client stream.
                    if ((used & USE_TILEEXISTS)==0) {
                        t.save(dos);
                        if ((used & USE_TILEHASH)!=0) {
                            // The code follows the tile data, so the loader can register it before
                            // later cells refer to it; codes count up from 0 in write order.
                            dos.writeInt(hashCnt);
                            hash.put(t, new Integer(hashCnt++));
                        }
                    } else {
                        dos.writeInt(theCode);
                    }
                }
            }
        }
        // Closing magic, which load compares with the opening one.
        if (!forClient) dos.writeInt(557495691);
        return true;
    }

    private void init() {
        // Creates an empty grid and new managers, dropping any earlier tiles, items and beings.
        tiles = new Tile[height][width];
        items = new MapItemManager(this, width, height);
        beings = new MapBeingManager(this, width, height);
    }

    /** loads a map */
    private void loadFile(ItemFactory fac, ActorManager actMan, ProgressDialog progress, Map parentMap)
        throws IOException, WorldIOError
    {
        // Reads the file as gzip first; if the gzip stream cannot be opened, the file is opened
        // again and read as plain data.
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new GZIPInputStream(fis));
        } catch (Exception e) {
            Dbg.warnln("Map is uncompressed.");
            bis = new BufferedInputStream(new FileInputStream(file));
        }
        DataInputStream dis = new DataInputStream(bis);
        load(dis, fac, actMan, progress, parentMap);
        fis.close();
    }

    /** loads the map */
    private void load(DataInputStream dis, ItemFactory fac, ActorManager actMan, ProgressDialog progress, Map parentMap)
        throws WorldIOError, IOException
    {
        // Loads into this map from 0,0, taking its size and contents from the stream.
        load(dis, fac, actMan, progress, 0, 0, false, parentMap);
    }

    /** loads the map, or pastes it at the given position */
    public void load(DataInputStream dis, ItemFactory fac, ActorManager actMan, ProgressDialog progress,
                     int startx, int starty, boolean paste, Map parentMap)
        throws WorldIOError, IOException
    {
        // Three leading magic values are accepted; the two lower ones are older formats that store
        // no field count.
        int magic = dis.readInt();
        if (magic != 557495689 &&
            magic != 557495690 &&
            magic != 557495691)
        {
            throw new WorldIOError("Trying to load a non-map in Map.load() (missing leading magic)");
        }
        if (magic == 557495689) Dbg.warnln("LOADING OLD MAP FORMAT");
        if (magic == 557495690) Dbg.warnln("LOADING 2nd OLD MAP FORMAT");

        // number of header fields
        int cnt = 6;
        // Only the newest format stores the field count; the older ones have a fixed six fields
        // and no surface flag.
        if (magic == 557495691) cnt = dis.readInt();

        int w = dis.readInt();
        int h = dis.readInt();
        // When pasting, the stored full size is read, but the map keeps its own size.
        if (!paste) {width = w; height = h;}
        // client start position is not needed here
        dis.readInt();
        dis.readInt();
        // The area size replaces the full size just read; in a file written by save the two are
        // equal, because the whole map is written.
        w = dis.readInt();
        h = dis.readInt();
        if (cnt>6) dis.readBoolean(); // surface flag, not used here

        // The count is checked only after all header fields have been read.
        if (cnt < 6 || cnt > 7)
            throw new WorldIOError("Wrong number of fields: "+cnt);

        // Cells go to startx, starty and onward, and nothing is clipped, so a pasted area must fit
        // inside the map.
        int endx = startx + w;
        int endy = starty + h;

        // init runs only after width and height come from the header; when pasting it is skipped,
        // so cells outside the area keep their contents.
        if (!paste) init();
        int reuse = 0;
        int count = 0;
        // tileHash lets equal tiles across cells share one object; loadHash maps the codes in the
        // stream to tiles read earlier in this load.
        Hashtable tileHash = new Hashtable();
        IntHashtable loadHash = new IntHashtable();
        for (int y = starty; y < endy; y++) {
            if (progress!=null) progress.setProgress(100*y/h);
            for (int x = startx; x < endx; x++) {
                int used = dis.readByte();
                // The oldest format stores up to three tile ids per cell and gives the flag bits
                // other meanings: FLAGS, ITEMS and TILES mark the ground, level1 and top ids,
                // MORETILES an int that is skipped, and TILEEXISTS item data.
                if (magic == 557495689) {
                    //very old map... mainly for converting old to new format
                    Dbg.warnln("Old map format");
                    int ground = 0;
                    int level1 = 0;
                    int top = 0;
                    if ((used & USE_FLAGS)!=0) {
                        ground = dis.readInt();
                    }
                    if ((used & USE_ITEMS)!=0) {
                        level1 = dis.readInt();
                    }
                    if ((used & USE_TILES)!=0) {
                        top = dis.readInt();
                    }

                    Tile tile = null;
                    // Nonzero ids are combined in the order ground, level1, top; if all three are
                    // zero the cell stays empty.
                    if (ground != 0) tile = TileMore.create(ground, null);
                    if (level1 != 0) tile = TileMore.create(level1, tile);
                    if (top!=0) tile = TileMore.create(top, tile);

                    if (tile==null) {
                        tiles[y][x] = null;
                        reuse++;
                    } else {
                        // If an equal tile was already seen, the cell shares that tile and the one
                        // just built is marked unused.
                        Tile replacement = (Tile)tileHash.get(tile);
                        if (replacement!=null) {
                            tiles[y][x] = replacement;
                            tile.unuse(); //for tracking unused Tiles...
                            reuse++;
                            // Checks the hash lookup; a tile that does not match throws
                            // WorldParanoia.
                            if (!tile.equals(replacement)) {
                                throw new WorldParanoia("Replacement tile doesn't match!");
                            }
                        } else {
                            tiles[y][x] = tile;
                            tileHash.put(tile, tile);
                        }
                    }
                    count++;

                    if ((used & USE_MORETILES)!=0) {
                        dis.readInt(); // unused value of the old format
                    }

                    if ((used & USE_TILEEXISTS)!=0) {
                        items.load(dis, fac, actMan, x, y, parentMap);
                    } else {
                        items.clear(x, y);
                    }
                } else {
                    // Save never writes FLAGS, so a newer-format stream that has it is rejected.
                    if ((used & USE_FLAGS)!=0) {
                        throw new WorldIOError("flags not expected");
                    }
                    if ((used & USE_ITEMS)!=0) {
                        try {
                            // A failure while loading this cell's items is logged, and reading
                            // goes on with the tile part instead of stopping the load.
                            items.load(SaveCounter.load(dis), fac, actMan, x, y, parentMap);
                        } catch(Exception e) {
                            Dbg.warnln("WARNING: COULDN'T LOAD ITEMS AT "+
                                       x+"/"+y+"! ALL ITEMS IGNORED HERE:");
                            e.printStackTrace();
                        }
                    } else {
                        // Cells without items are cleared, which removes old items when pasting
                        // over them.
                        items.clear(x, y);
                    }
                    if ((used & USE_TILES)!=0) {
                        if ((used & USE_TILEEXISTS)==0) {
                            Tile tile = null;
                            // MORETILES chooses the multi-element tile class, matching the count
                            // that save used to set the flag.
                            if ((used & USE_MORETILES)==0) tile = new TileOne(dis);
                            else tile = new TileMore(dis);
                            if ((used & USE_TILEHASH)!=0) {
                                // Registers the code so later cells in this stream can refer back
                                // to this tile.
                                int theCode = dis.readInt();
                                loadHash.put(theCode, tile);
                            }
                            Tile replacement = (Tile)tileHash.get(tile);
                            if (replacement!=null) {
                                tiles[y][x] = replacement;
                                tile.unuse(); //for tracking unused Tiles...
                                reuse++;
                                if (!tile.equals(replacement)) {
                                    throw new WorldParanoia("Replacement tile doesn't match!");
                                }
                            } else {
                                tiles[y][x] = tile;
                                tileHash.put(tile, tile);
                            }
                        } else {
                            int theCode = dis.readInt();
                            // A back-reference must name a code registered earlier in the same
                            // stream, otherwise the load fails.
                            tiles[y][x] = (Tile)loadHash.get(theCode);
                            if (tiles[y][x] == null) {
                                throw new WorldIOError("Hashed value is null...");
                            }
                            reuse++;
                        }
                    } else {
                        // No tile data means an empty cell, which is counted as reused.
                        tiles[y][x] = null;
                        reuse++;
                    }
                    count++;
                }
            }
        }
        // Logs the share of cells that needed no new Tile object; e.g. 1000 cells with 900 reused
        // gives 90%.
        Dbg.infoln("count: "+count+" reuse: "+reuse+" ("+(reuse*100/count)+"%)");
        // The trailing magic must equal the leading one, which catches a stream that was cut short
        // or read out of step.
        if (dis.readInt()!= magic) {
            throw new WorldIOError("Trying to load a non-map in Map.load() (missing trailing magic)");
        }
    }

    /** paste a part from src to this map at given location */
    public void pasteMap(SingleMap src, int srcx, int srcy, int destx, int desty, int width, int height, ProgressDialog progress) {
        // width and height here are the parameters, which hide the fields; tile references are
        // copied, so both maps share the same Tile objects, and the rectangle must lie inside both
        // maps because nothing is clipped.
        for (int y = 0; y<height; y++) {
            for (int x = 0; x<width; x++) {
                tiles[y+desty][x+destx] = src.tiles[y+srcy][x+srcx];
            }
            if (progress!=null) progress.setProgress(y*100/height);
        }
        // Items are pasted after the tiles, over the same rectangle.
        items.pasteItems(src.items, srcx, srcy, destx, desty, width, height);
    }

    /** saves the monsters on the map */
    private void saveMonsters(boolean inGame) throws IOException {
        // Monster file path, e.g. maps/cave.map becomes maps/cave.mon.
        String f = file.substring(0,file.length()-4)+".mon";
        IniFile ini = new IniFile();
        beings.save(ini, inGame);
        ini.save(f);
    }

    /** loads the monsters on the map */
    public void loadMonsters(ServerI server, World world)
        throws IOException, WorldError, WorldIOError
    {
        // Beings are loaded with this map as their parent map.
        loadMonsters(server, world, this);
    }

    /** loads the monsters on the map */
    public void loadMonsters(ServerI server, World world, Map parentMap)
        throws IOException, WorldError, WorldIOError
    {
        try {
            IniFile ini = null;
            try {
                String fn = file.substring(0,file.length()-4)+".mon";
                // If the monster file cannot be opened, the method returns quietly and no monsters
                // are loaded.
                ini = new IniFile(new URL("file:"+fn));
            } catch (Exception e) {
                return;
            }
            beings.load(ini, server, world, parentMap);
        } catch (Exception e) {
            // Any failure while loading beings is logged here and not passed on to the caller.
            Dbg.errln("Exception in loadMonsters for "+this+": "+e);
        }
    }

    /** is this point on the map? */
    public boolean contains(int x, int y) {
        return (x>=0 && y>=0 && x<width && y<height);
    }

    /**
     * Treats every line of sight as clear, whatever the arguments.
     */
    public boolean isVisible(int x1, int y1, int x2, int y2, int z) {return true;}

    /** returns the next height if someone stands on-tile z and tries to go up */
    public int getNextHeight(int x, int y, int z, Being b) {
        Tile t = tiles[y][x];
        // An empty cell gives Integer.MAX_VALUE without asking a tile.
        if (t==null) return Integer.MAX_VALUE;
        return t.getNextHeight(z, b);
    }

    public String toString() {
        return "SingleMap ["+getName()+","+file+","+width+","+height+"]";
    }

    protected Enumeration allBeings() {
        return beings.elements();
    }

    /** creates an map from a file */
    public SingleMap(String file,
                     String name,
                     ItemFactory fac,
                     ActorManager actMan,
                     ProgressDialog progress,
                     boolean isSurface,
                     Map parentMap,
                     int offX, int offY )
        throws IOException, WorldIOError
    {
        super(name, isSurface, actMan);
        // offX and offY are inherited from Map and are set before loading.
        this.offX = offX;
        this.offY = offY;
        this.file = file;
        // A map without a parent is its own parent, and that map is passed on to the item loader.
        if (parentMap == null) parentMap = this;
        // Loading reads width and height from the file, so the grid is created during the load.
        loadFile(fac, actMan, progress,parentMap);
    }

    /** creates an empty map */
    public SingleMap(int width, int height, String file, String name) {
        // An empty map is not a surface map and has no actor manager.
        super(name, false, null);
        this.width = width;
        this.height = height;
        this.file = file;
        // Creates the empty grid and managers for the given size.
        init();
    }
}
