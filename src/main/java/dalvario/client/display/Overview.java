/*
 * Draws a scrollable minimap in a Swing panel. Map pixels are stored in a grid of 128x128 tiles,
 * and a tile is allocated only when something is first drawn into it. initMap must run before
 * clear; it sizes the grid from the map size, and clear hands up to sixteen discarded tiles to a
 * static pool shared by all instances. setCells writes a pixel block into the tiles it overlaps.
 * paintComponent draws the tiles shifted by an offset that calcOffset recomputes to center the
 * viewport rectangle from setRect, clamped to the map. In managed mode the offset is zero and the
 * preferred size is the whole map; otherwise each side is capped at 100 pixels. Mouse clicks and
 * drags are reported in map coordinates by adding the offset back.
 */
package dalvario.client.display;

import Acme.Crypto.ShaHash;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;
import java.util.Stack;

import javax.swing.JPanel;

import dalvario.misc.Dbg;

public class Overview extends JPanel {

    /**
     * Filled by initColors on the first getColor call and shared by all instances.
     */
    private static Hashtable colors=null;

    private static final int tileWidth=128;
    private static final int tileHeight=128;
    private static final int maxKeptTiles=16;
    /**
     * Spare tiles kept across maps and instances; clear stops adding once it holds maxKeptTiles.
     */
    private static Stack unusedTiles=new Stack();

    private boolean initialized=false;

    /**
     * Returned by both getPreferredSize and getMaximumSize; setManaged recomputes it and shutDown
     * sets it to null.
     */
    private Dimension stdSize=new Dimension(100, 100);

    /**
     * Viewport rectangle in map coordinates, outlined by paintComponent and centered by
     * calcOffset.
     */
    private int rectx=0;
    private int recty=0;
    private int rectheight=0;
    private int rectwidth=0;
    private Dimension curSize=new Dimension(0, 0);

    private int mapWidth=0;
    private int mapHeight=0;

    /**
     * Map coordinate shown at the panel's top-left pixel; mouse handlers and repaint areas convert
     * with it.
     */
    int offx=0;
    int offy=0;

    private String mapName=null;

    private boolean managed=false;

    private BufferedImage[][] imgs=null;
    private Graphics[][] imgGraphics=null;


    public synchronized void setManaged(boolean managed) {
        this.managed=managed;
        if (!managed) {
            // Each side is capped at 100 pixels; a 300x60 map gives 100x60.
            stdSize=new Dimension(mapWidth>100?100:mapWidth, mapHeight>100?100:mapHeight);
        }
        else {
            stdSize=new Dimension(mapWidth, mapHeight);
        }
        calcOffset();
    }

    public synchronized void initMap(int mapWidth, int mapHeight, String mapName) {
        // Clearing an already initialized overview first sends its old tiles to the pool before
        // the grid is resized.
        if (initialized) {
            save();
            clear();
        }

        // kept tiles are reused by assertTileAvailable

        this.mapWidth=mapWidth;
        this.mapHeight=mapHeight;
        this.mapName=mapName;
        calcOffset();
        // Recomputes stdSize from the new map size and calls calcOffset again.
        setManaged(managed);

        // Tile counts round up: a 300-pixel width gives 300/128=2, and 256<300 bumps it to 3
        // columns.
        int tw=mapWidth/tileWidth;
        if (tw*tileWidth<mapWidth) tw++;
        int th=mapHeight/tileHeight;
        if (th*tileHeight<mapHeight) th++;
        // Arrays are reused when the dimensions match; after clear all their entries are null
        // anyway.
        if (imgs==null || imgs.length!=th || imgs[0].length!=tw) {
            imgs=new BufferedImage[th][tw];
            imgGraphics=new Graphics[th][tw];
        }

        Dbg.dbgln("Overview size "+mapWidth+","+mapHeight);
        Dbg.dbgln("Tiles size "+imgs[0].length+","+imgs.length);

        initialized=true;
        load();
    }

    /**
     * Each SHA byte is shifted from -128..127 to 0..255 and written in base 36, giving one or two
     * characters: -128 becomes 0 and gives "0", 127 becomes 255 and gives "73". The name ends in
     * ".ovr".
     */
    private String createFileName(String s) {
        ShaHash sha=new ShaHash();
        sha.addASCII(s);
        byte hash[]=sha.get();
        StringBuffer rc=new StringBuffer();
        for (int t=0; t<hash.length; t++) {
            rc.append(Integer.toString(hash[t]+128, 36));
        }
        rc.append(".ovr");
        return rc.toString();
    }

    private void save() {
    }

    private void load() {
    }

    public synchronized void clear() {
        if (!initialized) throw new RuntimeException("Overview.initMap() must be called before Overview.clear()");

        if (imgs==null) return;
        // Tiles beyond the pool's cap are dropped; their Graphics entries are nulled alongside.
        for (int y=0; y<imgs.length; y++) {
            for (int x=0; x<imgs[y].length; x++) {
                if (imgs[y][x]!=null) {
                    if (unusedTiles.size()<maxKeptTiles)
                        unusedTiles.push(imgs[y][x]);
                    imgs[y][x]=null;
                    imgGraphics[y][x]=null;
                }
            }
        }
    }

    public synchronized void shutDown() {
        if (initialized) save();

        // Afterwards imgs is null, so setCells returns at once and paintComponent fills the panel
        // black until initMap runs again.
        stdSize=null;
        imgs=null;
        imgGraphics=null;
        curSize=null;
        initialized=false;
    }


    public synchronized void setCellColor(int rgb, int x, int y) {
        int pixels[]=new int[1];
        pixels[0]=rgb;
        // Wraps a single RGB value as a 1x1 block.
        setCells(x, y, 1, 1, pixels);
    }


    public synchronized void setCells(int x, int y, int w, int h, int[] pixels) {
        if (w<1 || h<1) throw new RuntimeException("width and height must be >0");
        if (imgs==null) return;

        // pixels is read row by row with scan width w from index 0, so it needs at least w*h
        // entries.
        Image img=createImage(new MemoryImageSource(w, h, pixels, 0, w));
        CellImages.loadImg(img);

        // Example x=200, y=130, w=h=10: tileY=1, theY=2, tileH=1, tileX=1, theX=72, so tile (1,1)
        // gets the block at (72,2). The next column, tile (2,1), gets it at (-56,2) and clips it.
        // Tiles outside the grid are skipped.
        int tileY=y/tileHeight;
        int theY=y-tileY*tileHeight;
        int tileH=h/tileHeight+1;

        for (int ty=0; ty<=tileH; ty++) {
            int tileX=x/tileWidth;
            int theX=x-tileX*tileWidth;
            int tileW=w/tileWidth+1;

            for (int tx=0; tx<=tileW; tx++) {
                if (assertTileAvailable(tileX, tileY)) {
                    imgGraphics[tileY][tileX].drawImage(img, theX, theY, null);
                }
                theX-=tileWidth;
                tileX++;
            }

            theY-=tileHeight;
            tileY++;
        }

        // Converts the touched map area to panel coordinates by subtracting the offset.
        repaint(x-offx, y-offy, w, h);
    }


    public boolean isOpaque() {
        return true;
    }

    public synchronized void paintComponent(Graphics g) {
        Dimension s=getSize();

        g.setColor(getBackground());
        // Clears a fixed area large enough for any usual panel size before the tiles are drawn.
        g.fillRect(0, 0, 10000, 10000);

        if (imgs==null) {
            g.setColor(Color.black);
            g.fillRect(0, 0, s.width, s.height);
        }
        else {
            // The panel was resized since the last offset calculation.
            if (!curSize.equals(s))
                calcOffset();

            if (!managed) {
                Graphics g2=g.create();
                g2.setClip(0, 0, curSize.width, curSize.height);
                // Visible tile range, for example offx=200 and a width of 100: fromx=1 and
                // tox=300/128+1=3, clamped to the last column index.
                int fromx=offx/tileWidth;
                if (fromx < 0) fromx=0;
                int tox=(curSize.width+offx)/tileWidth+1;
                if (tox>=imgs[0].length) tox=imgs[0].length-1;
                int fromy=offy/tileHeight;
                if (fromy < 0) fromy=0;
                int toy=(curSize.height+offy)/tileHeight+1;
                if (toy>=imgs.length) toy=imgs.length-1;

                for (int y=fromy; y<=toy; y++)
                    for (int x=fromx; x<=tox; x++)
                        if (imgs[y][x]!=null)
                            g.drawImage(imgs[y][x], x*tileWidth-offx, y*tileHeight-offy, null);
            }
            else {
                // With both offsets zero, every allocated tile is drawn at its absolute map
                // position.
                for (int y=0; y<imgs.length; y++)
                    for (int x=0; x<imgs[0].length; x++)
                        if (imgs[y][x]!=null) {
                            g.drawImage(imgs[y][x], x*tileWidth, y*tileHeight, null);
                        }
            }

            // Two nested outlines around the viewport, white and then black one pixel up and left,
            // in panel coordinates.
            g.setColor(Color.white);
            g.drawRect(rectx-offx-1, recty-offy-1, rectwidth+2, rectheight+2);
            g.setColor(Color.black);
            g.drawRect(rectx-offx-2, recty-offy-2, rectwidth+2, rectheight+2);
        }

        g.setColor(Color.darkGray);
        g.drawRect(0, 0, s.width-1, s.height-1);

    }

    public void update(Graphics g) {
        // Calls paint without clearing first; paintComponent fills the background itself.
        paint(g);
    }



    public synchronized Dimension getPreferredSize() {
        return stdSize;
    }

    public synchronized Dimension getMaximumSize() {
        return stdSize;
    }

    public synchronized void setRect(int x, int y, int width, int height) {
        rectx=x;
        recty=y;
        rectwidth=width;
        rectheight=height;
        calcOffset();
        repaint();
    }

    private void calcOffset() {
        curSize=getSize();
        if (!managed) {
            // Example with a map width of 500, a panel width of 100 and a rect at x=450, width 40:
            // offx=450+20-50=420, and 520>=500 clamps it to 399. A map narrower than the panel
            // ends at 0.
            offx=rectx+rectwidth/2-curSize.width/2;
            if (offx+curSize.width>=mapWidth)
                offx=mapWidth-curSize.width-1;
            if (offx<0) offx=0;

            offy=recty+rectheight/2-curSize.height/2;
            if (offy+curSize.height>=mapHeight)
                offy=mapHeight-curSize.height-1;
            if (offy<0) offy=0;
        }
        else {
            offx=0;
            offy=0;
        }
    }

    private boolean assertTileAvailable(int tileX, int tileY) {
        if (imgs==null)
            return false;
        // Coordinates outside the grid return false so callers skip them.
        if (tileX<0 || tileY<0 || tileY>=imgs.length || tileX>=imgs[0].length)
            return false;

        if (imgs[tileY][tileX]==null) {
            BufferedImage i=null;
            if (unusedTiles.size()>0) {
                Dbg.dbgln("Overview tile popped");
                i=(BufferedImage)unusedTiles.pop();
            }
            else {
                Dbg.dbgln("Overview tile created");
                i=new BufferedImage(tileWidth, tileHeight, BufferedImage.TYPE_USHORT_565_RGB);
            }
            imgs[tileY][tileX]=i;
            imgGraphics[tileY][tileX]=i.getGraphics();
            imgGraphics[tileY][tileX].setColor(Color.black);
            // Pooled tiles still hold old pixels, so both new and reused tiles start black.
            imgGraphics[tileY][tileX].fillRect(0, 0, tileWidth, tileHeight);
        }
        return true;
    }


    protected static Color getColor(char colStr) {
        if (colors==null) initColors();
        // Letters not in the table return null.
        return (Color)colors.get(""+colStr);
    }

    private static void initColors() {
        Color darkGreen=new Color(0, 128, 0);
        Color darkDarkGreen=new Color(0, 80, 0);
        Color brown=new Color(128, 0, 0);

        colors=new Hashtable();
        colors.put("b", Color.black);
        colors.put("u", Color.blue);
        colors.put("c", Color.cyan);
        colors.put("d", Color.darkGray);
        colors.put("g", Color.gray);
        colors.put("e", Color.green);
        colors.put("G", darkGreen);
        colors.put("l", Color.lightGray);
        colors.put("m", Color.magenta);
        colors.put("o", Color.orange);
        colors.put("p", Color.pink);
        colors.put("r", Color.red);
        colors.put("w", Color.white);
        colors.put("y", Color.yellow);
        colors.put("B", brown);
        colors.put("a", darkDarkGreen);
    }

    Overview(final DisplayMouse mouse) {
        // false turns off JPanel double buffering; a null mouse adds no listeners.
        super(false);
        if (mouse != null) {
            addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        mouse.clickedOverview(e.getX()+offx, e.getY()+offy);
                    }
                });
            addMouseMotionListener(new MouseMotionAdapter() {
                    public void mouseDragged(MouseEvent e) {
                        mouse.clickedOverview(e.getX()+offx, e.getY()+offy);
                    }
                });
        }
        setBackground(Color.black);
    }

}
