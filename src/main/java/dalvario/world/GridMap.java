/*
 * GridMap stitches a rectangular grid of equally sized SingleMap cells into one large map and
 * forwards most calls to the cell that holds the given world coordinate. Each forwarding method
 * first calls getMap, which finds the cell and leaves it and the local coordinates in shared
 * scratch fields that the next line reads. Moves between cells use a second set of scratch fields
 * filled by copyMap, so the destination and the source can both be held at once. Rectangle queries
 * split the rectangle across up to four neighbouring cells and merge the results. Cell sizes must
 * be powers of two, so lookups use shifts and masks.
 */
package dalvario.world;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import dalvario.misc.ConcatEnumeration;
import dalvario.misc.Dbg;
import dalvario.misc.IniFile;

class GridMap extends Map {

  /**
   * Shift and mask values are derived in the constructor from the power-of-two cell sizes, e.g.
   * cellWidth 64 gives cellShiftX 6 and cellMaskX 63.
   */
  private int gridWidth, gridHeight, cellWidth, cellHeight, cellShiftX, cellShiftY,
    cellMaskX, cellMaskY;
  /**
   * Indexed as maps[cellY][cellX]; a null slot is a hole that every lookup treats as outside the
   * map.
   */
  private SingleMap maps[][];

  public Vector getItems (int x, int y) {
    if (!getMap(x, y)) return null;
    return theMap.getItems(theX, theY);
  }
  public boolean noItem (int x, int y) {
    if (!getMap(x, y)) return true;
    return theMap.noItem(theX, theY);
  }
  /**
   * Unlike the read methods, this forwards world coordinates and this grid rather than the local
   * theX/theY.
   */
  public void dropItem (int x, int y, int z, Item i, boolean stack) {
    if (!getMap(x, y)) return;
    theMap.dropItem(this, x, y, z, i, stack);
  }
  public Item getTopItem (int x, int y, int fromZ, int toZ, boolean fixedSpecial,
    boolean usableOnly)
  {
    if (!getMap(x, y)) return null;
    return theMap.getTopItem(theX, theY, fromZ, toZ, fixedSpecial, usableOnly);
  }
  public void removeItem (int x, int y, Item item, boolean fixedSpecial) throws WorldError {
    if (!getMap(x, y)) return;
    theMap.removeItem(this, x, y, item, fixedSpecial);
  }
  public void removeAllItems (int x, int y, boolean fixedSpecial) throws WorldError {
    if (!getMap(x, y)) return;
    theMap.removeAllItems(this, x, y, fixedSpecial);
  }
  public Vector getTriggers (int x, int y) {
    if (!getMap(x, y)) return null;
    return theMap.getTriggers(theX, theY);
  }
  public boolean existsBlockingItem (int x, int y, int z) {
    if (!getMap(x, y)) return false;
    return theMap.existsBlockingItem(theX, theY, z);
  }
  public int canMoveTo (Being b, int fromZ, int toX, int toY) {
    // Integer.MAX_VALUE means blocked, so a target outside any loaded cell cannot be entered.
    if (!getMap(toX, toY)) return Integer.MAX_VALUE;
    return theMap.canMoveTo(b, fromZ, toX, toY);
  }
  public void addBeing (Being b, int x, int y, int z) {
    if (!getMap(x, y)) return;
    theMap.addBeing(b, x, y, z);
  }
  public void removeBeing (Being b) {
    if (!getMap(b.x, b.y)) return;
    theMap.removeBeing(b);
  }
  public boolean contains (int x, int y) {
    if (!getMap(x, y)) return false;
    return theMap.contains(theX, theY);
  }
  public boolean isVisible (int x1, int y1, int x2, int y2, int z) {
    return true;
  }
  public int getNextHeight (int x, int y, int z, Being b) {
    if (!getMap(x, y)) return Integer.MAX_VALUE;
    return theMap.getNextHeight(theX, theY, z, b);
  }
  public boolean existBeing (int x, int y) {
	if (!getMap(x, y)) return false;
	return theMap.existBeing(theX, theY);
  }
  /**
   * The destination cell is looked up first and parked in theMap2, then theMap is reloaded with
   * the being's current cell. A move inside one cell is left to that cell; otherwise the being is
   * removed from the source and added to the destination at the height the destination reports,
   * and a blocked target returns false before anything is removed.
   */
  public boolean moveTo (Being b, int x, int y, boolean force) {
    if (!getMap(x, y)) return false;
    copyMap();
    if (!getMap(b.x, b.y)) return false;
    if (theMap.equals(theMap2)) return theMap2.moveTo(b, x, y, force);
    int z = theMap2.canMoveTo(b, b.z, x, y);
    if (z == Integer.MAX_VALUE) return false;
    theMap.removeBeing(b);
    theMap2.addBeing(b, x, y, z);
    return true;
  }
  public void moveTo (Being b, int x, int y, int z, boolean force) {
    if (!getMap(x, y)) return;
    copyMap();
    if (!getMap(b.x, b.y)) return;
    if (theMap.equals(theMap2)) theMap2.moveTo(b, x, y, z, force);
    else {
      theMap.removeBeing(b);
      theMap2.addBeing(b, x, y, z);
    }
  }
  public Vector getBeings (int x, int y, int w, int h, Being ignore) {

    // Width and height must stay below one cell, so the rectangle reaches at most one cell further
    // right and one further down.
    if (w>=cellWidth || h>=cellHeight) throw new WorldParanoia("w/h "+w+"/"+h+" too large for "+this);

    // True when the left and right edges fall in different cells, e.g. with cellShiftX 6, x=60 and
    // w=10 give cells 0 and 1.
    boolean hasRight = (x>>cellShiftX)!=((x+w)>>cellShiftX);
    boolean hasBottom = (y>>cellShiftY)!=((y+h)>>cellShiftY);
    Vector v = null;

    if (getMap(x, y)) v = append(v, theMap.getBeings(theX, theY, w, h, ignore));
    // After getMap(x+w, y), theX is the right edge's local position, so theX-w is the rectangle's
    // left edge in that cell's coordinates and may be negative. With the numbers above, theX is 6
    // and the query starts at -4.
    if (hasRight && getMap(x+w, y)) v = append(v, theMap.getBeings(theX-w, theY, w, h, ignore));
    if (hasBottom && getMap(x, y+h)) v = append(v, theMap.getBeings(theX, theY-h, w, h, ignore));
    if (hasRight && hasBottom && getMap(x+w, y+h))
      v = append(v, theMap.getBeings(theX-w, theY-h, w, h, ignore));

    return v;
  }
  public void save (boolean inGame) throws IOException, WorldIOError {
    for (int y=0; y<gridHeight; y++)
      for (int x=0; x<gridWidth; x++)
        if (maps[y][x]!=null) maps[y][x].save(inGame);
  }
  public boolean saveClient (DataOutputStream dos, int x, int y, int w, int h) throws IOException {

    if (w>=cellWidth || h>=cellHeight) throw new WorldParanoia("w/h "+w+"/"+h+" too large for "+this);

    boolean hasRight = (x>>cellShiftX)!=((x+w)>>cellShiftX);
    boolean hasBottom = (y>>cellShiftY)!=((y+h)>>cellShiftY);
    boolean ret=false;

    // Each cell's result is ORed in, so ret is true if any touched cell reported true.
    if (getMap(x, y)) ret |= theMap.saveClient(dos, theX, theY, x, y, w, h);
    if (hasRight && getMap(x+w, y)) ret |= theMap.saveClient(dos, theX-w, theY, x, y, w, h);
    if (hasBottom && getMap(x, y+h)) ret |= theMap.saveClient(dos, theX, theY-h, x, y, w, h);
    if (hasRight && hasBottom && getMap(x+w, y+h))
      ret |= theMap.saveClient(dos, theX-w, theY-h, x, y, w, h);

    // When no corner cell reported anything, the cell holding the rectangle's centre is tried once
    // more, with the origin shifted by half the size.
    if (!ret && getMap(x+w/2, y+h/2)) {
      Dbg.errln("GridMap.saveClient: should not get here... x,y,w,h="+x+","+y+","+w+","+h);
      ret |= theMap.saveClient(dos, theX-w/2, theY-h/2, x, y, w, h);
    }

    // A false flag is written after all cell output, whatever the cells returned.
    dos.writeBoolean(false);
    return ret;
  }
  public void loadMonsters (ServerI server, World world) throws IOException, WorldError,
    WorldIOError
  {
    for (int y=0; y<gridHeight; y++)
      for (int x=0; x<gridWidth; x++)
        if (maps[y][x]!=null) maps[y][x].loadMonsters(server, world, this);
  }
  /**
   * Enumerates the beings of every present cell in row-major order through one concatenated
   * enumeration.
   */
  protected Enumeration allBeings () {
    ConcatEnumeration c = new ConcatEnumeration();
    for (int y=0; y<gridHeight; y++)
      for (int x=0; x<gridWidth; x++) {
        Map m = maps[y][x];
        if (m!=null) c.add(m.allBeings());
      }
    return c;
  }
  /**
   * Equals gridWidth*cellWidth, counting empty slots too.
   */
  public int getWidth () { return gridWidth<<cellShiftX; }
  public int getHeight () { return gridHeight<<cellShiftY; }
  public String toString () { return "GridMap ["+getName()+"]"; }
  
  /**
   * Scratch state written by getMap and read right after it by the caller; each call to getMap
   * overwrites it.
   */
  private SingleMap theMap;
  private int theX, theY, theTopX, theTopY;
  /**
   * Returns false for negative coordinates (the arithmetic shift gives a negative cell), for cells
   * past the grid and for empty slots. For example, with 64-wide cells x=130 gives cellX 2, theX 2
   * and theTopX 128.
   */
  private boolean getMap (int x, int y) {
    int cellX = x>>cellShiftX, cellY = y>>cellShiftY;
    if (cellX<0 || cellX>=gridWidth || cellY<0 || cellY>=gridHeight) return false;
    theMap = maps[cellY][cellX];
    if (theMap==null) return false;
    theX = x & cellMaskX;
    theY = y & cellMaskY;
    theTopX = cellX<<cellShiftX;
    theTopY = cellY<<cellShiftY;
    return true;
  }

  private SingleMap theMap2;
  private int theX2, theY2, theTopX2, theTopY2;
  /**
   * Saves the current lookup so a following getMap call cannot overwrite it; moveTo relies on this
   * to keep the destination.
   */
  private void copyMap () {
    theMap2 = theMap;
    theX2 = theX;
    theY2 = theY;
    theTopX2 = theTopX;
    theTopY2 = theTopY;
  }

  /**
   * Either argument may be null; when both are non-null the second is added into the first, which
   * is then returned.
   */
  private Vector append (Vector a, Vector b) {
    if (a==null) return b;
    if (b==null) return a;
    a.addAll(b);
    return a;
  }
  public GridMap (IniFile ini, String name, ItemFactory fac, ActorManager actMan,
    String mapsDir) throws WorldIOError, IOException
  {
    super(name, ini.getBool(name, "surface", false), actMan);

    gridWidth = ini.getInt(name, "grid.width");
    gridHeight = ini.getInt(name, "grid.height");
    cellWidth = ini.getInt(name, "cell.width");
    cellHeight = ini.getInt(name, "cell.height");

    // Halving until 1 counts the bits, e.g. 48 ends with shift 5. The check below then rejects it
    // because 1<<5 is 32.
    int cellw = cellWidth, cellh = cellHeight;

    cellShiftX = 0;
    while (cellw!=1) {
      cellShiftX ++;
      cellw >>= 1;
    }
    cellShiftY = 0;
    while (cellh!=1) {
      cellShiftY ++;
      cellh >>= 1;
    }

    if ((1<<cellShiftX)!=cellWidth || (1<<cellShiftY)!=cellHeight)
      throw new WorldParanoia("GridMap '"+name+"': invalid cell size (must be 2^x): "+cellWidth+","+cellHeight);
    cellMaskX = cellWidth - 1;
    cellMaskY = cellHeight - 1;

    maps = new SingleMap[gridHeight][gridWidth];
    int cnt = ini.getInt(name, "childs");
    for (int t=0; t<cnt; t++) {
      String file = mapsDir+"/"+ini.getString(name, "child["+t+"].file");
      Dbg.infoln("Loading child map from "+file+"...");
      int x = ini.getInt(name, "child["+t+"].x");
      int y = ini.getInt(name, "child["+t+"].y");
      // An optional ref registers this grid under a name at the child's top-left world position.
      String ref = ini.getString(name, "child["+t+"].ref", null);
      if (ref!=null) MapReferenceManager.inst().addRef(ref, this,
        x<<cellShiftX, y<<cellShiftY);
      // Two children may not share a slot; the check comes after the ref has been registered.
      if (maps[y][x]!=null) throw new WorldParanoia("Map slot "+x+","+y+" already taken "+
        "by "+maps[y][x]+" - cannot be used by map nr "+t);
      // Each child gets its world origin, cellWidth*x by cellHeight*y, and must be exactly one
      // cell in size.
      SingleMap m = new SingleMap(file, name+"["+y+"]["+x+"]", fac, actMan, null, isSurface(), this,
        cellWidth*x, cellHeight*y);
      if (m.getWidth()!=cellWidth || m.getHeight()!=cellHeight)
        throw new WorldParanoia("Map "+m+" doesn't have the correct size ("+cellWidth+","+cellHeight+")");
      maps[y][x] = m;
    }
  }
}
