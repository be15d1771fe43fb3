/*
 * Holds the client's copy of the map, split into 64×64-cell pieces, together with per-cell light
 * counts and the placement of beings and items in cells. Only ten pieces exist at once: assert_
 * allocates a piece when a cell in it is loaded or requested with noNull, and once ten are in use
 * it recycles the oldest in round-robin order. init must run before any cell access, and again
 * after shutDown; loadMap then fills pieces from the stream and forwards their overview colours. A
 * light source adds 1 to every cell within radius 3 when it is registered and subtracts 1 when it
 * is removed, so its position must stay the same in between.
 */
package dalvario.client.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.DataInputStream;
import java.util.Hashtable;

import dalvario.misc.Dbg;
import dalvario.world.MaskData;

/**
 * Caches the map in pieces. A piece is allocated when a cell inside it
 * is needed; once all slots are in use, the oldest piece is reused.
 */
public class MapCache implements MapProvider,LightManager  {
    /**
     * Piece size in cells; map cell (x,y) lives in piece (x/64, y/64).
     */
    private static final int pieceWidth=64,pieceHeight=64;
    
    private boolean initialised=false;
    private int width=0,height=0; // measured in map coordinates
    private Dimension dimension=new Dimension();
    
    private MapPiece[][] pieces=null;
    /**
     * Ring of grid positions of the allocated pieces; activePtr marks the slot to fill or recycle
     * next.
     */
    private Point[] active=new Point[10]; // active pieces
    private int activePtr=0; // pointer in active[]
    /**
     * Registered sources, keyed by themselves so each is counted at most once.
     */
    private Hashtable lightSources=new Hashtable(); 

    // number of light sources reaching each map cell
    protected int[][] lightLevels;
    private int baseLightning=4;

    public synchronized void init(int mapWidth,int mapHeight,int baseLightning,Overview overview,String mapName) {
        width=mapWidth;
        height=mapHeight;
        dimension.width=width;
        dimension.height=height;
        this.baseLightning=baseLightning;
        overview.initMap(width,height,mapName);
        
        // The piece grid is sized again whenever the map size changes, and the ring of active
        // pieces starts over with it.
        if (pieces==null || pieces.length!=height/pieceHeight+1 || pieces[0].length!=width/pieceWidth+1) {
            // Example: a 100×130 map gives 130/64+1 = 3 rows and 100/64+1 = 2 columns; a 128-wide
            // map gives 3 columns, and the last one is never used.
            pieces=new MapPiece[height/pieceHeight+1][width/pieceWidth+1];
            active=new Point[10];
            activePtr=0;
        }
        
        // Light counts and registered sources are reset only when the map size changes; with the
        // same size, the counts from the previous map carry over.
        if (lightLevels==null || lightLevels.length!=height || lightLevels[0].length!=width) {
            lightLevels=new int[height][width];
            lightSources.clear();
            for (int y=0;y<height;y++) {
                for (int x=0;x<width;x++)
                    lightLevels[y][x]=0;
            }
        }
        initialised=true;
    }

    public synchronized void mapPiece(DataInputStream dis,Overview overview) throws Exception {
        loadMap(dis,overview);
    }

    /**
     * After this, init must run again; it builds the pieces and the ring of active pieces anew.
     */
    public void shutDown() {
        initialised=false;
        pieces=null;
        lightLevels=null;
        active=null;
    }

    public ClientCell getCell(int x,int y) {
        return getCell(x,y,false);
    }
    
    /**
     * Returns null for cells that are out of range or not loaded, unless noNull is set. With
     * noNull, out-of-range coordinates throw, a missing piece is allocated (possibly evicting the
     * oldest one), and a missing cell is created empty.
     */
    public synchronized ClientCell getCell(int x,int y,boolean noNull) {
        if (!initialised)
            throw new RuntimeException("MapCache not initialised");
        if (x<0 || y<0 || x>=width || y>=height) {
            if (noNull)
                throw new RuntimeException("noNull specified, but coordinates "+x+","+y+" out of range");
            return null;
        }
        int piecex=x/pieceWidth;
        int piecey=y/pieceHeight;
        if (noNull)
            assert_(piecex,piecey);
        MapPiece p=pieces[piecey][piecex];
        if (p==null) {
            if (noNull)
                throw new RuntimeException("Paranoia");
            return null;
        }
        return p.getCell(x,y,noNull);
    }

    public Dimension getSize() {
        if (!initialised)
            throw new RuntimeException("MapCache not initialised");
        return dimension;
    }
    
    /**
     * An unknown runId throws; a being outside the loaded pieces gets the mask without its cell
     * being marked dirty.
     */
    public synchronized void setMaskData(Beings beings,int runId,MaskData data) {
        ClientBeing b=beings.get(runId);
        if (b==null)
            throw new RuntimeException("Runid "+runId+" not found");
        b.setMask(data);
        ClientCell c=getCell(b.getX(),b.getY());
        if (c!=null)
            c.setDirty();
    }
    
    public synchronized void setBeingTextColor(Beings beings,int runId,int rgb) {
        ClientBeing b=beings.get(runId);
        if (b==null)
            throw new RuntimeException("Runid "+runId+" not found");
        b.setTextColor(new Color(rgb));
        ClientCell c=getCell(b.getX(),b.getY());
        if (c!=null)
            c.setDirty();
    }
    
    /**
     * Removal happens at the old position and insertion at the new one, so the being's light is
     * taken off the old cells and added around the new ones. insertBeing uses noNull, so the
     * destination piece is allocated if needed. Always returns true.
     */
    public synchronized boolean setOtherPosition(Display display,Beings beings,int runId,int x,int y,int z,int orientation) {
        ClientBeing b=beings.get(runId);
        if (b==null)
            throw new RuntimeException("Runid "+runId+" not found");
        removeBeing(b);
        b.moveTo(x,y,z,orientation);
        insertBeing(b);
        return true;
    }

    /**
     * Unlike the other being updates, an unknown runId is ignored here, but a being whose cell is
     * not loaded throws.
     */
    public synchronized void addBeingEffect(Beings beings,int runId,int frontId,int backId) {
        ClientBeing b=beings.get(runId);
        if (b==null)
            return;
        b.addEffect(CellImages.inst().getImg(frontId),CellImages.inst().getImg(backId));
        ClientCell c=getCell(b.getX(),b.getY());
        if (c==null)
            throw new RuntimeException("Inserting being into null cell");
        c.setDirty();
    }

    /**
     * A duplicate id throws before anything is changed; the being is placed in its cell before it
     * is added to beings.
     */
    public synchronized void newBeing(Display display,Beings beings,DataInputStream dis) throws Exception {
        if (!initialised)
            throw new RuntimeException("MapCache not initialised");
        ClientBeing b=new ClientBeing(dis);
        if (beings.containsKey(b.getId()))
            throw new RuntimeException("PARANOIA: key "+b.getId()+" exists");
        insertBeing(b);
        beings.put(b);
    }
    
    public synchronized void removeBeing(Beings beings,int runId) {
        if (!initialised)
            throw new RuntimeException("MapCache not initialised");
        ClientBeing b=beings.get(runId);
        if (b==null)
            throw new RuntimeException("key "+runId+" doesn't exist");
        beings.remove(b.getId());
        removeBeing(b);
    }
    
    /**
     * noNull forces the being's piece and cell to exist, so insertion never lands in a missing
     * cell; coordinates outside the map throw instead.
     */
    public void insertBeing(ClientBeing b) {
        if (!initialised)
            throw new RuntimeException("MapCache not initialised");
        ClientCell c=getCell(b.getX(),b.getY(),true);
        if (c==null)
            throw new RuntimeException("Paranoia");
        c.insertBeing(b);
        if (b.lightIsActive())
            addLightSource(b);
        
    }
    
    /**
     * Tolerates a cell that is not loaded, but the light is still removed, keeping lightLevels
     * balanced with insertBeing.
     */
    public void removeBeing(ClientBeing b) {
        if (!initialised)
            throw new RuntimeException("MapCache not initialised");
        ClientCell c=getCell(b.getX(),b.getY());
        if (c!=null)
            c.removeBeing(b);
        if (b.lightIsActive())
            removeLightSource(b);
    }

    /**
     * Because removal comes before the change and addition after it, each side checks
     * lightIsActive under the range in force at that moment.
     */
    public void setLightRange(Beings beings,int runId,int newRange) {
        ClientBeing b=beings.get(runId);
        if (b==null)
            throw new RuntimeException("Runid "+runId+" not found");
        removeLightSource(b);
        b.setLightRange(newRange);
        addLightSource(b);
    }
    
    /**
     * Only active sources are counted, and adding a source that is already registered changes
     * nothing.
     */
    public void addLightSource(LightSource l) {
        if (l==null || !l.lightIsActive())
            return;
        if (!lightSources.containsKey(l)) {
            lightSources.put(l,l);
            addLightLevel(l.getX(),l.getY(),1);
        }
    }

    public void removeLightSource(LightSource l) {
        if (l==null || !l.lightIsActive())
            return;
        if (lightSources.containsKey(l)) {
            lightSources.remove(l);
            addLightLevel(l.getX(),l.getY(),-1);
        }
    }

    // adds diff to all cells within radius 3 around the light
    private void addLightLevel(int lightX,int lightY,int diff) {
        // The disc holds every offset with x²+y² ≤ 9: 7 cells in the centre column, 5 in each
        // column at x=±1 and x=±2, and 1 at x=±3, 29 in all, fewer where the map edge clips it.
        // For example, offset (2,2) is lit (8) but (2,3) is not (13).
        for (int x=-3;x<=3;x++) {
            int lx=lightX+x;
            if (lx<0 || lx>=width)
                continue;
            int xsqr=x*x;
            for (int y=-3;y<=3;y++) {
                int ly=lightY+y;
                if (ly<0 || ly>=height)
                    continue;
                if (xsqr+y*y>9)
                    continue;
                lightLevels[ly][lx]+=diff;
            }
        }
    }

    public synchronized void addItem(int x,int y,ClientItemImpl item) throws Exception {
        ClientCell c=getCell(x,y);
        c.addItem(item);
    }

    public synchronized void removeItem(int x,int y,int runId) {
        ClientCell c=getCell(x,y);
        c.removeItem(runId);
    }

    /** Get a piece, that contains -- doesn't matter if loaded or not -- the given cell.
     * Allocate it, if unavailable
     * Side effect: update active */
    private void assert_(int piecex,int piecey) {
        // Example: once ten pieces exist and activePtr has wrapped to 0, a request for an eleventh
        // takes the MapPiece at active[0], clears its cells, moves it to the new grid position and
        // updates that Point in place. The old grid slot becomes null, so its cells read as null
        // again.
        if (pieces[piecey][piecex]==null) {
            // not found, thus,
            // find a piece to discard in active
            // replace the oldest piece with the new one
            Point p=active[activePtr];
            if (p!=null) {
                Dbg.dbgln("MapCache: replacing piece "+p.x+"/"+p.y+" by "+piecex+"/"+piecey);
                MapPiece piece=pieces[p.y][p.x];
                pieces[p.y][p.x]=null;
                piece.clear(piecex*pieceWidth,piecey*pieceHeight);
                pieces[piecey][piecex]=piece;
                p.x=piecex;
                p.y=piecey;
            }
            else {
                Dbg.dbgln("MapCache: new piece "+piecex+"/"+piecey);
                pieces[piecey][piecex]=new MapPiece(piecex*pieceWidth,piecey*pieceHeight,pieceWidth,pieceHeight);
                active[activePtr]=new Point(piecex,piecey);
            }
            // Advances the ring only when a piece was placed, wrapping after the last slot.
            activePtr++;
            if (activePtr>=active.length)
                activePtr=0;
        }
    }
    
    private void loadMap(DataInputStream dis,Overview overview) throws Exception {
        // Each record starts with true and the stream ends with false. A record is four ints
        // (startx, starty, w, h) followed by w×h cells in row-major order, each cell read by the
        // piece that holds it.
        while (dis.readBoolean()) {
            int startx=dis.readInt();
            int starty=dis.readInt();
            int w=dis.readInt();
            int h=dis.readInt();
            if (w<1 || h<1)
                throw new RuntimeException("width and height must be >0");
            // Written as w > width-startx rather than startx+w > width, so a huge w cannot
            // overflow the sum and slip past the check.
            if (startx<0 || starty<0 || w>width-startx || h>height-starty)
                throw new RuntimeException("map piece "+startx+","+starty+" "+w+"x"+h+" outside map "+width+"x"+height);
            // end pixels coordinates ( one after right&down )
            int endx=startx+w;
            int endy=starty+h;
            // make array for overview piece and fill it with data from pieces, loading them as needed
            int[] pixels=new int[w*h];
            for (int y=starty;y<endy;y++) {
                for (int x=startx;x<endx;x++) {
                    int piecex=x/pieceWidth;
                    int piecey=y/pieceHeight;
                    assert_(piecex,piecey);
                    // Row-major index into the overview block: with startx=10, starty=5 and w=4,
                    // cell (12,6) lands at 4·1+2 = 6.
                    pixels[w*(y-starty)+(x-startx)]=pieces[piecey][piecex].loadCell(dis,x,y,this);
                }
            }
            overview.setCells(startx,starty,w,h,pixels);
        }
    }
    
    public int getBaseLightning() {
        return baseLightning;
    }
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
}
