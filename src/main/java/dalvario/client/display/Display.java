/*
 * Renders a scrolling isometric tile map into an off-screen buffer, then copies that buffer to the
 * panel in paint, drawing effects, weather and debug text on top. Server updates arrive through
 * the comm interface methods, which mostly forward to the current MapCache. redraw then runs
 * drawEverything, which shifts the buffer by how far map origin (0,0) moved in pixels and repaints
 * cells only inside changed rectangles. It also tunes the connection's skip value from frame
 * timings. Mouse and key events become map coordinates through findBoundRect or pix2map and go to
 * the DisplayMouse. Locks are taken in the order buffer, this, map.
 */
package dalvario.client.display;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import dalvario.client.comm.DisplayDataI;
import dalvario.client.comm.DisplayI;
import dalvario.client.comm.MapInitI;
import dalvario.client.comm.ServerConn;
import dalvario.client.display.jni.Native;
import dalvario.misc.Dbg;
import dalvario.misc.GraphicsIds;
import dalvario.misc.Heap;
import dalvario.misc.RemoveSingleBeforeDoubleClicks;
import dalvario.world.MaskData;

/**
 * Implements the comm interfaces, so map, being and message updates arrive as direct calls on the
 * panel. Motion and key events reach this object directly, while clicks first pass through a
 * RemoveSingleBeforeDoubleClicks wrapper.
 */
public class Display
    extends JPanel
    implements MouseListener, MouseMotionListener, KeyListener,
    MapInitI, DisplayI, DisplayDataI // the interfaces from comm
{
    // ==================================================
    // mouse/keys

    private int[] mouseClickedInt = new int[2];
    /**
     * Scratch arrays of length two, reused for each pixel/map conversion so that events and draws
     * do not allocate; each holds {x, y} after pix2map or map2pix fills it.
     */
    private int[] mouseDraggedInt = new int[2];
    private int[] mouseReleasedInt = new int[2];
    private final int[] findBoundRectI = new int[2];

    /**
     * Receives the pixel position of map (0,0) in drawEverything, which compares it with
     * lastZeroX/lastZeroY to find the scroll delta.
     */
    private int[] _drawEverythingPixxy = new int[2];

    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    public void keyTyped(KeyEvent e) {}

    // ==================================================
    // text draw temp variables

    private Hashtable drawTextHash = new Hashtable();
    /**
     * Groups pending texts by map Point in drawText; it is cleared at the start of each call and
     * only touched under the textHeap lock.
     */
    private int[] drawTextInt = new int[2];

    // ==================================================
    // cell draw temp variables

    private int[] drawCellsI = new int[2];

    // ==================================================
    // display size

    private int pageWidth = 17;
    /**
     * Page size in map cells (17 x 17). setCenterOffset subtracts half of it, 17/2 = 8, to put a
     * point in the middle, and the overview rectangle uses the same size.
     */
    private int pageHeight = 17;

    /**
     * Buffer and panel size in pixels; setBuffSize changes these together with the derived halves
     * and rectangles below.
     */
    private int prefWidth = 492;
    private int prefHeight = 492;

    /**
     * prefWidth_2 is the horizontal pixel of the display origin: map2pix puts the cell at (offx,
     * offy) at x = prefWidth_2, y = 0.
     */
    private int prefWidth_2 = prefWidth / 2;
    private int prefHeight_2 = prefHeight / 2;

    private Dimension prefSizeDim = new Dimension(prefWidth, prefHeight);
    /**
     * Clip bound for addChangedArea, so queued rectangles never leave the buffer.
     */
    private Rectangle prefRect = new Rectangle(0, 0, prefWidth, prefHeight);

    // ==================================================
    // offset

    private int offx = 0;
    /**
     * Map coordinates of the cell drawn at pixel (prefWidth_2, 0); pix2map adds them and map2pix
     * subtracts them.
     */
    private int offy = 0;

    /**
     * playerX stays -1 until setPlayerPosition runs, and _drawCells checks for that before looking
     * up a roof height.
     */
    protected int playerX=-1;
    protected int playerY=-1;
    /**
     * playerZ shifts pixel y when adjustPlayerZ is set: map2pix subtracts it and pix2map adds it
     * back.
     */
    protected int playerZ=0;

    // ==================================================
    // main buffer

    class Buffer
    {
        /**
         * Holds the off-screen surface. It stays null until init succeeds, so isInitialized is the
         * test callers need before getGraphics or getImage.
         */
        private NGraphics nGraphics = null;

        /**
         * Builds a surface of the current prefWidth x prefHeight, a native one when Native reports
         * native support. It returns quietly without a map or when the new surface is not ok,
         * leaving the buffer uninitialised so paint tries again later. On success it draws the
         * whole map once.
         */
        private void init()
        {
            // A Buffer is never reinitialised; setBuffSize swaps in a new Buffer object instead.
            if (nGraphics!=null)
                throw new RuntimeException("already initialised");
            if (map==null)
                return;

            if (Native.inst().isNative())
                nGraphics = NGraphics.createNative(prefWidth, prefHeight);
            else
                nGraphics = NGraphics.createNNative(prefWidth, prefHeight, Display.this);

            if (!nGraphics.isOk())
            {
                nGraphics = null;
                return;
            }

            // drawEverything needs both a map and a surface, which is why both checks come first.
            drawEverything();
        }

        private boolean isInitialized()
        {
            return nGraphics!=null;
        }

        private Graphics getGraphics()
        {
            if (nGraphics==null)
                throw new RuntimeException("Buffer not initialised");
            return nGraphics.graphics;
        }

        private Image getImage()
        {
            if (nGraphics==null)
                throw new RuntimeException("Buffer not initialised");
            return nGraphics.image;
        }
    }

    // ==================================================
    // main map

    private Hashtable maps = new Hashtable();
    /**
     * The MapProvider being drawn. It is null before initMap or EditorHelpers.init and after
     * shutDown, and most event handlers return early while it is null. Most calls below cast it to
     * MapCache.
     */
    private MapProvider map = null;

    /**
     * Replaced by setBuffSize and set to null by shutDown; redraw checks for null, and paint and
     * redraw synchronise on whichever object is current.
     */
    private Buffer buffer = new Buffer();

    private DisplayMouse mouse = null;

    /**
     * True while the Control key is held; keyPressed then scrolls 10 cells per arrow press instead
     * of 1.
     */
    private boolean control = false;

    private boolean showGrid = false;

    private Overview overview;

    /**
     * Null unless the constructor was asked for a draw thread; newDataArrived relies on it.
     */
    private Updater updater = null;

    public boolean intermediateUpdates = false; // do intermediate updates
    // after receiving an complete tick? this is local

    public synchronized void setBuffSize(int newW, int newH)
    {
        // Only stores the new size and swaps in an uninitialised Buffer. The next paint builds a
        // surface of the new size and redraws everything.
        prefWidth = newW;
        prefHeight = newH;
        prefWidth_2 = prefWidth / 2;
        prefHeight_2 = prefHeight / 2;
        prefSizeDim = new Dimension(prefWidth, prefHeight);
        prefRect = new Rectangle(0, 0, prefWidth, prefHeight);
        buffer = new Buffer();
    }

    public Component getOverview()
    {
        return overview;
    }

    /**
     * While true, redraw neither draws nor repaints.
     */
    private boolean suppress = false;

    public boolean drawDebugText = true;

    // ==================================================
    // voodoo extra stuff

    private int lastZeroX = 0;
    /**
     * Pixel position of map (0,0) at the last drawEverything; its difference to the new position
     * is how far the buffer has to move.
     */
    private int lastZeroY = 0;

    /**
     * Pixel rectangles of the buffer whose cells must be repainted. calculateChangedAreas and
     * addChangedArea fill it, and drawCells consumes and empties it.
     */
    private Vector changedAreas = new Vector();

    private boolean doDrawText = true;
    private boolean doShowMessages = false;
    /**
     * Pending texts ordered by their until value, guarded by its own monitor, which showText and
     * drawText share.
     */
    private Heap textHeap = new Heap();

    // ==================================================
    // drag

    private boolean dragging = false;
    /**
     * dragging is set by a press and cleared by a release. realDrag becomes true only if
     * mouseDragged ran in between, and only then does a release report a drag.
     */
    private boolean realDrag = false;
    /**
     * Map cell where the press started, taken from a bound rect or from pix2map.
     */
    private int[] dragStart = new int[2];
    private ServerConn conn = null;

    private Vector rays = new Vector();

    /**
     * Timestamp of the previous drawEverything, used for the overall frame time in the debug text
     * and for the skip adjustment.
     */
    private long lastTickTime = System.currentTimeMillis();
    /**
     * Replaced by whatever weather.draw returns on each paint, and reset to null by initMap.
     */
    private Weather weather = null;

    protected Beings beings;

    /**
     * Once set, every draw pass shows only this message and all mouse and key handlers return
     * early.
     */
    private String severeMsg = null;

    // ==================================================
    // editor...

    private EditorHelpers editorHelpers = null;

    /**
     * Polygon in buffer pixels, drawn in XOR over the map when set through
     * EditorHelpers.setOverlayPoly.
     */
    private int[] polyX = null;
    private int[] polyY = null;

    /**
     * Lets an editor drive the display without the server path: it installs any MapProvider
     * directly, toggles the grid, scrolls and sets the overlay polygon.
     */
    public class EditorHelpers
    {
        /**
         * Uses the given map without registering it in maps, resets the offset to the top-left and
         * redraws everything.
         */
        public void init(MapProvider map)
        {
            Display.this.map = map;
            Dimension d = map.getSize();
            overview.initMap(d.width, d.height,
                null);
            overview.setRect(
                0, 0, Display.this.pageWidth, Display.this.pageHeight);

            offx = 0;
            offy = 0;

            redraw(true);
        }

        public void setShowGrid(boolean showGrid)
        {
            Display.this.showGrid = showGrid;
            redraw(true);
        }

        public Dimension getOffset()
        {
            return new Dimension(Display.this.offx, Display.this.offy);
        }

        /**
         * Changes the offset and the overview rectangle, but no redraw happens here.
         */
        public void moveOffset(int relx, int rely)
        {
            offx += relx;
            offy += rely;
            overview.setRect(
                offx, offy, Display.this.pageWidth, Display.this.pageHeight);
        }

        /**
         * Only stores the arrays; they are drawn on the next drawEverything, and a null polyX
         * turns the overlay off.
         */
        public void setOverlayPoly(int[] polyX, int[] polyY)
        {
            Display.this.polyX = polyX;
            Display.this.polyY = polyY;
        }
    }

    // ==================================================
    // effects

    private DisplayEffects effects = new DisplayEffects();

    /**
     * When true, _drawCells writes the name above each being that is not a monster.
     */
    public boolean displayPlayerNames = true;

    // ==================================================

    public Beings getBeings()
    {
        return beings;
    }

    public int getOffX()
    {
        return offx;
    }

    public int getOffY()
    {
        return offy;
    }

    public Dimension getPreferredSize()
    {
        return prefSizeDim;
    }

    public Dimension getMinimumSize()
    {
        return prefSizeDim;
    }


    public boolean isOpaque()
    {
        return(true);
    }

    /**
     * Shared by both constructors. The mouse target is required, and clicks go through
     * RemoveSingleBeforeDoubleClicks while motion and keys reach this object directly.
     */
    private void init(
        DisplayMouse mouse, boolean drawThread, BeingsNotifyI beingsNotify,
        int intermediateInterval)
        throws InterruptedException
    {
        this.mouse = mouse;
        setFont(new Font("Helvetica", Font.BOLD, 14));
        beings = new Beings(beingsNotify);

        // Checked after Beings is created but before Overview, which is built from the mouse.
        if (mouse==null)
            throw new RuntimeException("Display(): mouse==null");
        overview = new Overview(mouse);

        addMouseListener(new RemoveSingleBeforeDoubleClicks(this));
        addMouseMotionListener(this);
        addKeyListener(this);
        // Without drawThread no Updater exists, and newDataArrived cannot be used.
        if (drawThread)
            updater = new Updater(this, intermediateInterval);
    }

    public void init(ServerConn conn)
    {
        this.conn = conn;
    }

    /**
     * Tears down in a fixed order and nulls the references. The first line treats map as a
     * MapCache, so this needs a map that came from initMap.
     */
    public void shutDown()
    {
        ((MapCache)map).shutDown();
        map = null;
        buffer = null;
        mouse = null;
        overview.shutDown();
        overview = null;
        textHeap = null;
        if (updater!=null) updater.shutDown();
        updater = null;
        beings = null;
        editorHelpers = null;
    }

    public void suppressUpdates(boolean suppress)
    {
        this.suppress = suppress;
    }

    /**
     * Copies the buffer, then draws effects, weather and debug timing straight onto g, so those
     * layers change on every paint without touching the buffer. The buffer is built here on first
     * use; if that fails, nothing is drawn.
     */
    public void paint(Graphics g)
    {
        if (g==null) return;
        // Locking the buffer keeps a concurrent redraw from writing into the image while it is
        // copied.
        synchronized (buffer)
        {
            if (!buffer.isInitialized()) buffer.init();
            if (buffer.isInitialized())
            {
                // draw weather/effects only with paint()
                long start = System.currentTimeMillis();

                g.drawImage(buffer.getImage(), 0, 0, null);

                effects.draw(this, g);

                // The result of draw replaces the current weather, so draw decides which object,
                // or null, is kept for the next paint.
                if (weather != null) weather = weather.draw(g);

                if (drawDebugText)
                {
                    TextDisplay.drawString(
                        g, "paint: " + (System.currentTimeMillis()-start),
                        4, prefHeight - 4 - 40, Color.white, Color.black);
                }
            }
        }
    }

    public void update(Graphics g)
    {
        paint(g);
    }

    // dataChanged helps to avoid unneccessary updates
    public void redraw(boolean dataChanged)
    {
        // With dataChanged false this only repaints the panel from the existing buffer; true also
        // redraws the buffer when it exists. Lock order is buffer, then this and map inside
        // drawEverything.
        if (!suppress && buffer!=null)
        {
            synchronized (buffer)
            {
                if (buffer.isInitialized() && dataChanged)
                    drawEverything();
            }
            this.repaint();
        }
    }

    /**
     * Forwards to updater.updateNow; updater is null when the display was built without a draw
     * thread.
     */
    public void newDataArrived()
    {
        updater.updateNow();
    }

    // ==================================================
    // MapInitI

    public void setPlayerPosition(int x, int y, int z, int _orient)
    {
        setCenterOffset(x, y);
        playerX = x;
        playerY = y;
        playerZ = z;
    }

    /**
     * Puts (mapx, mapy) in the middle of the page: with a 17-cell page and the player at (20, 30),
     * offx = 12 and offy = 22. An unchanged offset returns before the overview is touched.
     */
    public void setCenterOffset(int mapx, int mapy)
    {
        int noffx, noffy;
        synchronized(this)
        {
            noffx = mapx - pageWidth/2;
            noffy = mapy - pageHeight/2;
            if (offx==noffx && offy==noffy) return;

            offx = noffx;
            offy = noffy;
        }
        overview.setRect(offx, offy, pageWidth, pageHeight);
        // this doesn't repaint the map if anything has changed
    }

    public void addAttack(int attacker, int target)
    {
        effects.addAttack(attacker, target);
    }

    public void setMoveTarget(int x, int y)
    {
        effects.setMoveTarget(x, y);
    }

    // ==================================================
    // beings

    public void addBeingEffect(int runId, int frontImgId, int backImgId)
    {
        ((MapCache)map).addBeingEffect(
            beings, runId, frontImgId, backImgId);
    }

    public void setOtherPosition(
        int runId, int x, int y, int z, int orientation)
    {
        ((MapCache)map).setOtherPosition(
            this, beings, runId, x, y, z, orientation);
    }

    public void setLightRange(int runId, int newRange)
    {
        ((MapCache)map).setLightRange(beings, runId, newRange);
    }

    public void setMaskData(int runId, MaskData data)
    {
        ((MapCache)map).setMaskData(beings, runId, data);
    }

    public void setBeingTextColor(int runId, int rgb)
    {
        ((MapCache)map).setBeingTextColor(beings, runId, rgb);
    }

    /**
     * Marks the old and new target's cells dirty so calculateChangedAreas repaints both on the
     * next drawEverything. Cells the cache returns as null are skipped.
     */
    public void setCurrentTarget(ClientBeing b)
    {
        if (ClientBeing.currentTarget != null)
        {
            ClientCell c = ((MapCache)map).getCell(
                ClientBeing.currentTarget.getX(),
                ClientBeing.currentTarget.getY());
            if (c!=null) c.setDirty();
        }
        ClientBeing.setCurrentTarget(b);
        if (ClientBeing.currentTarget != null)
        {
            ClientCell c = ((MapCache)map).getCell(
                ClientBeing.currentTarget.getX(),
                ClientBeing.currentTarget.getY());
            if (c!=null) c.setDirty();
        }
    }

    // ==================================================
    // MapInitI & DisplayDataI

    public void initMap(
        String mapName, int mapWidth, int mapHeight, int baseLightning)
    {
        // MapCache objects are kept per map name, so returning to a map reuses and reinitialises
        // its old cache. Offset, weather and pending texts are reset for the new map.
        synchronized(this)
        {
            MapCache m = (MapCache)maps.get(mapName);
            if (m==null)
            {
                m = new MapCache();
                maps.put(mapName, m);
            }
            map = m;

            m.init(
                mapWidth, mapHeight, baseLightning, overview, mapName);

            offx = 0;
            offy = 0;
        }
        overview.setRect(0, 0, pageWidth, pageHeight);
        weather = null;
        textHeap.clear();
    }

    public void mapPiece(DataInputStream dis, int _size) throws Exception
    {
        ((MapCache)map).mapPiece(dis, this.overview);
    }

    public void newBeing(DataInputStream dis, int _size) throws Exception
    {
        ((MapCache)map).newBeing(this, beings, dis);
    }

    public void removeBeing(int runId)
    {
        ((MapCache)map).removeBeing(beings, runId);
    }

    public ClientItemImpl getTopItem(int x, int y)
    {
        ClientCell cell;
        cell = ((MapCache)map).getCell(x, y);

        if (cell == null) return null; else return cell.getTopItem();
    }

    public void addItem(int x, int y, ClientItemImpl item) throws Exception
    {
        ((MapCache)map).addItem(x, y, item);
    }

    public void removeItem(int x, int y, int runId)
    {
        ((MapCache)map).removeItem(x, y, runId);
    }

    public void addLightSource(LightSource l)
    {
        ((MapCache)map).addLightSource(l);
    }

    public void removeLightSource(LightSource l)
    {
        ((MapCache)map).removeLightSource(l);
    }

    /**
     * Created lazily and kept, so every caller gets the same helper until shutDown.
     */
    public EditorHelpers getEditorHelpers()
    {
        if (editorHelpers==null) editorHelpers = new EditorHelpers();
        return editorHelpers;
    }
    
    // ==================================================
    // mouse

    // used if clicking on a player or monster (e.g.)
    private BoundRect findBoundRect(
            int pixx, int pixy, boolean ignoreItems)
    {
        // Scans the registered rectangles in list order and returns the first hit, so earlier
        // entries win where rectangles overlap. Each rectangle sits at its cell's pixel position,
        // without playerZ, minus the image centre and a fixed 32/16 offset; edges count as inside.
        Vector v = BoundRectManager.inst().rects;
        int s = v.size();

        for (int t=0; t<s; t++)
        {
            BoundRect b = (BoundRect)v.elementAt(t);
            if (ignoreItems && b.isItem) continue;
            map2pix(b.x, b.y, findBoundRectI, false);

            // Example: if the cell maps to x = 300 and centx = 20, the hit box spans pixels 248 to
            // 248 + width.
            int x = findBoundRectI[0] - b.img.centx - 32;
            if (pixx < x || pixx > x + b.width) continue;

            int y = findBoundRectI[1] - b.img.centy - 16;
            if (pixy < y || pixy > y + b.height) continue;

            return b;
        }
        return null;
    }

    public void mouseClicked(MouseEvent e)
    {
        // Clicks are ignored while there is no map or mouse target, or while a severe message is
        // shown.
        if (map==null || mouse==null || severeMsg != null) return;

        int mapx;
        int mapy;
        // True only when the modifiers equal BUTTON1_MASK exactly; every other combination takes
        // the clickedRight path.
        boolean leftButton = (e.getModifiers() == MouseEvent.BUTTON1_MASK);
        int x = e.getX();
        int y = e.getY();

        BoundRect r = null;
        if (!leftButton || e.getClickCount() != 1)
        {
            // a single click with the left button ignores bound rects
            r = findBoundRect(x, y, false);
        }
        if (r!=null)
        {
            mapx = r.x;
            mapy = r.y;
        }
        else
        {
            // Otherwise the pixel is converted with playerZ applied.
            pix2map(x, y, mouseClickedInt, true);
            mapx = mouseClickedInt[0];
            mapy = mouseClickedInt[1];
        }

        if (leftButton) // left mouse button
            mouse.clickedLeft(mapx, mapy, e.getClickCount() > 1);
        else // right mouse button
            mouse.clickedRight(mapx, mapy, e.getClickCount() > 1);
    }

    public void mouseDragged(MouseEvent e)
    {
        if (map==null || severeMsg != null) return;
        int x = e.getX();
        int y = e.getY();

        // Drag positions snap to a bound rect under the pointer, including item rectangles.
        BoundRect r = findBoundRect(x, y, false);
        if (r!=null)
        {
            mouseDraggedInt[0] = r.x;
            mouseDraggedInt[1] = r.y;
        }
        else
            pix2map(x, y, mouseDraggedInt, true);

        if (mouse!=null)
        {
            mouse.dragged(
                dragStart[0], dragStart[1],
                mouseDraggedInt[0], mouseDraggedInt[1]);
        }
        // Marks the press as a real drag so that mouseReleased reports it.
        realDrag = true;
    }

    public void mousePressed(MouseEvent e)
    {
        if (map==null || severeMsg != null) return;
        requestFocus(); // for scroll with keys
        // A second press while a drag is active is ignored, which keeps the first start point.
        if (dragging) return;
        dragging = true;
        realDrag = false;
        int x = e.getX();
        int y = e.getY();

        // The start cell snaps to a bound rect when the press lands on one, so a drag from a being
        // starts at its cell.
        BoundRect r = findBoundRect(x, y, false);
        if (r!=null)
        {
            dragStart[0] = r.x;
            dragStart[1] = r.y;
        }
        else
            pix2map(x, y, dragStart, true);
    }

    public void mouseReleased(MouseEvent e)
    {
        if (map==null || severeMsg != null) return;
        if (!dragging) return;
        dragging = false;
        // A press and release with no drag in between ends here, leaving the click to
        // mouseClicked.
        if (!realDrag) return;
        realDrag = false;

        try
        {
            int x = e.getX();
            int y = e.getY();
            // Unlike press and drag, the end point ignores bound rects and uses pix2map only.
            pix2map(x, y, mouseReleasedInt, true);

            // Both the raw pixel and the map cells go to the mouse. Exceptions from it are printed
            // here and do not propagate out of the listener.
            mouse.released(
                x, y, dragStart[0], dragStart[1], mouseReleasedInt[0],
                mouseReleasedInt[1]);
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }

    public void mouseMoved(MouseEvent e)
    {}

    public void keyPressed(KeyEvent e)
    {
        if (map==null || severeMsg != null) return;

        int dist = control ? 10 : 1;

        if (mouse!=null)
        {
            switch(e.getKeyCode())
            {
                case KeyEvent.VK_LEFT:
                    mouse.moveDisp(-dist, 0);
                    break;
                case KeyEvent.VK_RIGHT:
                    mouse.moveDisp(dist, 0);
                    break;
                case KeyEvent.VK_UP:
                    mouse.moveDisp(0, -dist);
                    break;
                case KeyEvent.VK_DOWN:
                    mouse.moveDisp(0, dist);
                    break;
            }
        }

        // The Control flag is set after the arrow handling, so it only affects later key presses.
        switch(e.getKeyCode())
        {
            case KeyEvent.VK_CONTROL:
                control = true;
                break;
        }
    }

    public void keyReleased(KeyEvent e)
    {
        switch(e.getKeyCode())
        {
            case KeyEvent.VK_CONTROL:
                control = false;
                break;
        }
    }

    // ==================================================
    // messages

    public void processMsgToPlayer(
        int type, String senderName, String msg, int mapx, int mapy,
        int runIdSender, int rgb, String channel)
    {
        // Returns at once while doShowMessages is false, its initial value. Types 0, 2, 3 and 5
        // reformat the text, 1 keeps it, and any other type throws.
        if (!doShowMessages) return;

        switch(type)
        {
            case 0:
                msg = "Message from " + senderName + ": " + msg;
                break;
            case 1:
                break;
            case 2:
                msg = msg.toUpperCase();
                break;
            case 3:
                msg = "* " + msg + " *";
                break;
            case 5:
                msg = "[" + channel + "] " + msg;
                break;
            default:
                throw new RuntimeException("Paranoia");
        }
        showText(msg, mapx, mapy, runIdSender, rgb);
    }

    public void severeMessage(String str)
    {
        severeMsg = str;
    }

    /**
     * Each text is keyed in textHeap by its until value, and drawText shows it until
     * removeSmallerThan drops it using the current time.
     */
    public void showText(String s, int mapx, int mapy, int runId, int rgb)
    {
        if (!doDrawText) return;

        synchronized(textHeap)
        {
            DispText text = new DispText(s, mapx, mapy, new Color(rgb));
            textHeap.insert(text.until, text);
        }
    }

    /**
     * Type 0 asks the current weather to stop but keeps the object, which paint goes on drawing
     * for as long as its draw returns it. Types 1 and 2 start rain or snow sized to the buffer;
     * other types change nothing.
     */
    public void setWeather(int type)
    {
        switch(type)
        {
            case 0:
                if (weather != null) weather.stop();
                break;
            case 1:
                weather = new Rain(prefWidth, prefHeight);
                break;
            case 2:
                weather = new Snow(prefWidth, prefHeight);
                break;
        }
    }

    /**
     * Uses the provider directly, so it also works for editor maps; a null cell reads as the void.
     */
    public String lookAt(int mapx, int mapy)
    {
        ClientCell c = map.getCell(mapx, mapy);
        if (c == null) return "You see the void.";
        return "You see " + c.getLookAtString() + ".";
    }

    // ==================================================

    // pixx/pixy: absolute coordinate in prefWidth*prefHeight-pixel display
    // mapXY: absolute coordinate in world
    // adjustPlayerZ: consider playerZ

    public synchronized void pix2map(
        int pixx, int pixy, int[] mapXY, boolean adjustPlayerZ)
    {
        // Inverse of map2pix on a grid of 64 x 32 pixel tiles. Example with prefWidth 492, offset
        // (0,0) and no playerZ: pixel (246, 0) gives pixx = 32, mapx = (32 + 0) / 64 = 0 and mapy
        // = (0 - 32) / 64 + 1 = 0 + 1 = 1, since Java division truncates toward zero.
        if (adjustPlayerZ) pixy += playerZ;

        // std: orient: 2 - 1 / 0 - 3
        // you have to vote:
        // isometric: 4 - 5 / 6 - 7
        // or normal: 0 - 1 / 2 - 3
        // i choosed isometric

        pixx -= prefWidth_2;
        pixx += 32;

        int mapx = (pixx + 2 * pixy) / 64;
        int mapy = (2 * pixy - pixx) / 64 + 1;

        mapXY[0] = offx + mapx;
        mapXY[1] = offy + mapy;
    }

    public synchronized void map2pix(
        int mapx, int mapy, int[] pixxy, boolean adjustPlayerZ)
    {
        // coordinate of mapx/mapy relativ to topleft in display
        mapx -= offx;
        mapy -= offy;

        // Each step in mapx moves a cell 32 pixels right and 16 down, each step in mapy 32 left
        // and 16 down. Example with offset (0,0) and prefWidth 492: cell (2, 1) gives x = 246 +
        // 1*64/2 = 278 and y = 3*32/2 = 48.
        int pixx = prefWidth_2 + (mapx - mapy) * 64/2;

        int pixy = (mapx + mapy) * 32/2;
        // Raising playerZ moves everything up by that many pixels.
        if (adjustPlayerZ) pixy -= playerZ;

        pixxy[0] = pixx;
        pixxy[1] = pixy;
    }

    // ==================================================

    private void drawEverything() // single run draw
    {
        // Locks this and then map, so offset and cell data stay fixed for the whole pass. The pass
        // moves the buffer by the scroll delta, repaints changed cells, advances the animation
        // frame, then draws overlays, text and debug output and adjusts the skip. A severe message
        // replaces the whole pass.
        synchronized(this)
        {
            if (map==null) throw new RuntimeException("map is null");
            Graphics g = buffer.getGraphics();
            if (g==null) throw new RuntimeException("g is null");

            synchronized(map)
            {
                if (severeMsg != null)
                {
                    displaySevereMsg(g);
                    return;
                }

                long start = System.currentTimeMillis();
                map2pix(0, 0, _drawEverythingPixxy, true);
                // what pixels map to the leftupper corner?

                int borderX = _drawEverythingPixxy[0] - lastZeroX;
                // Example: when offx grows from 0 to 1, map (0,0) moves from (246, 0) to (214,
                // -16), so borderX = -32 and borderY = -16.
                int borderY = _drawEverythingPixxy[1] - lastZeroY;

                // A jump larger than the buffer leaves nothing worth moving; borderX = prefWidth
                // makes calculateChangedAreas mark the whole width as changed.
                if (Math.abs(borderX) > prefWidth || Math.abs(borderY) > prefHeight)
                {
                    // too low probability. just do full reblit,
                    // no optimisation
                    borderX = prefWidth; borderY = 0;
                }

                if (borderX != 0 || borderY != 0)
                {
                    lastZeroX = _drawEverythingPixxy[0];
                    lastZeroY = _drawEverythingPixxy[1];
                    // The move has to happen before drawCells, which repaints the strips that
                    // calculateChangedAreas adds for this delta.
                    buffer.nGraphics.move(borderX, borderY);
                }

                long fillTime = System.currentTimeMillis();
                drawCells(borderX, borderY);

                // Advances the shared animation frame once per pass, after all cells have been
                // drawn with the current one.
                CellImages.inst().nextFrame();
                long drawCellTime = System.currentTimeMillis();

                effects.cloneValues();

                // Overlays are drawn in XOR onto the buffer, so the whole buffer is queued as
                // changed. The next pass repaints every cell before the overlay is drawn again.
                if (polyX!=null)
                {
                    drawPoly(g);
                    addChangedArea(prefRect);
                }

                if (showGrid)
                {
                    drawGrid(g);
                    addChangedArea(prefRect);
                }

                long effectsTime = System.currentTimeMillis();

                if (doDrawText) drawText(g);
                long textTime = System.currentTimeMillis();
                long now = System.currentTimeMillis();
                if (drawDebugText)
                {
                    TextDisplay.drawString(g, "n/j: "
                        + buffer.nGraphics.cntNative + "/"
                        + buffer.nGraphics.cntJava
                        + " mem: " + (Runtime.getRuntime().freeMemory() / 1024),
                        4, prefHeight - 4 - 60, Color.white,
                        Color.black);
                    TextDisplay.drawString(g, "fill: " + (fillTime-start)
                        + " cell: " + (drawCellTime-fillTime)
                        + " effects: " + (effectsTime-drawCellTime)
                        + ((doDrawText) ?
                            (" text: " + (textTime-effectsTime)) : ""),
                        4, prefHeight - 4 - 20, Color.white,
                        Color.black);
                    TextDisplay.drawString(g, "" + (now-start) + "/"
                        + (now - lastTickTime),
                        4, prefHeight - 4, Color.white, Color.black);
                    // The debug text area in the bottom-left corner is queued for the same reason,
                    // so the next pass paints cells over the old numbers.
                    addChangedArea(new Rectangle(4, prefHeight - 84, 150, 84));
                }

                // Keeps a ring of the last 40 pass times, with skipEffective as their running sum.
                // Once 40 samples are in, the average is compared with 110 ms per skip step: skip
                // 0 with an average of 150 rises to 1, and skip 2 with an average of 200 (below
                // 220) drops to 1. The skip stays within 0..20, and a change restarts the count.
                if (skipAutoAdjust)
                {
                    long e = now-start; long o = now-lastTickTime;
                    // so o>e. e: effective, o: overall without skipE's

                    skipEffective += e;
                    // Subtracting the slot before overwriting it keeps the sum equal to the ring's
                    // contents; the slots start at 0.
                    skipEffective -= skipEffectives[skipEffectivePtr];
                    skipEffectives[skipEffectivePtr++] = (int)e;
                    if (skipEffectivePtr >= skipEffectives.length) skipEffectivePtr = 0;
                    skipEffectiveValid++;
                    if (skipEffectiveValid>=skipEffectives.length)
                    {
                        // conn is set by init(ServerConn), and this path needs it once 40 passes
                        // have run with skipAutoAdjust on.
                        int curSkip = conn.getSkip();
                        int real = skipEffective / skipEffectives.length;
                        int adjust = 0;
                        if (
                            curSkip < 20 &&
                            real > (curSkip + 1) * 110)
                            adjust = 1;
                        else if (curSkip > 0 && real < curSkip * 110)
                            adjust = -1;

                        if (adjust != 0)
                        {
                            try {
                                Dbg.dbgln("New skip: " + (curSkip+adjust));
                                conn.setSkip(curSkip + adjust);
                                skipEffectiveValid = 0;
                            } catch (IOException ee) {
                                ee.printStackTrace();
                                throw new RuntimeException(
                                    "Caught IOException");
                            }
                        }
                    }
                }
                else skipEffectiveValid = 0;

                lastTickTime = now;
            }
        }
    }

    /**
     * XOR with black swaps white and black pixels in the filled area; setPaintMode restores normal
     * drawing for later calls on the same Graphics.
     */
    private void drawPoly(Graphics g)
    {
        g.setColor(Color.white);
        g.setXORMode(Color.black);
        g.fillPolygon(polyX, polyY, polyX.length);
        g.setPaintMode();
    }

    /**
     * Steps the start point back by whole tiles until it is at or left of and above the top-left
     * corner. It then draws lines of slope 1/2 and -1/2, 6400 pixels across, one every 64 pixels
     * along the top and one every 32 down the side, so the lines cross at tile corners.
     */
    private void drawGrid(Graphics g)
    {
        g.setColor(Color.white);
        g.setXORMode(Color.black);
        int x, xc, y, yy;
        // draw the whole screen, parts may be copied
        int i[] = new int[2];
        map2pix(offx, offy, i, false);
        x = i[0];
        y = i[1];
        y -= 16;
        while (x > 0) x -= 64;
        while (y > 0) y -= 32;

        xc = x;
        while (xc<prefWidth)
        {
            g.drawLine(xc, y, xc + 3200 * 2, y + 1600 * 2);
            xc += 64;
        }

        yy = y + 32;
        while (yy<prefHeight)
        {
            g.drawLine(x, yy, x + 3200 * 2, yy + 1600 * 2);
            yy += 32;
        }

        xc = x;
        while (xc<prefWidth + 64)
        {
            g.drawLine(xc, y, xc - 3200 * 2, y + 1600 * 2);
            xc += 64;
        }

        while (x<prefWidth) x += 64;
        yy = y + 32;
        while (yy<prefHeight)
        {
            g.drawLine(x, yy, x - 3200 * 2, yy + 1600 * 2);
            yy += 32;
        }

        g.setPaintMode();
    }

    /**
     * Paints over the whole buffer, so nothing of the map stays visible while the message is
     * shown.
     */
    private void displaySevereMsg(Graphics g)
    {
        g.setColor(Color.black);
        g.fillRect(0, 0, prefWidth, prefHeight);

        CellImages.inst().getImg(GraphicsIds.GUI_DEATH).drawCentered(g, 0, 0, prefWidth, prefHeight);
        TextDisplay.drawStringClip(
            g, severeMsg, prefWidth_2, prefHeight_2,
            0, 0, prefWidth, prefHeight, Color.white,
            Color.black, 0, TextDisplay.AL_CENTER);
    }

    /**
     * Merges texts that share a map cell into one block with one line per text, in the heap's
     * enumeration order. Each block is drawn centred at its cell, with playerZ applied, clipped to
     * the buffer. Expired entries are removed only after drawing.
     */
    private void drawText(Graphics g)
    {
        synchronized(textHeap)
        {
            drawTextHash.clear();

            Hashtable fields = drawTextHash;

            DispText text;

            text = null;

            // avoid the text being two often right above each other
            // e.g. 5 dispTexts at the same square: output
            //    1st row:
            //    2nd        2nd
            //    3rd 3rd 3rd 3rd 3rd
            //    4th       4th
            //    5th row:
            // than second and third row are temporarily so near to
            // each others, it looks irritating.

            Enumeration e = textHeap.elements();
            while (e.hasMoreElements())
            {
                text = (DispText)(e.nextElement());
                Point p = new Point(text.mapx, text.mapy);
                // Point compares by coordinates, so two texts at (5, 7) land in the same entry.
                Object[] o = (Object[])fields.get(p);
                if (o==null)
                {
                    o = new Object[2];
                    o[0] = p;
                    o[1] = new StringBuffer(text.s);
                    fields.put(p, o);
                }
                else
                {
                    StringBuffer b = (StringBuffer)o[1];
                    b.append("\n");
                    b.append(text.s);
                }
            }

            Enumeration e1 = fields.elements();
            while (e1.hasMoreElements())
            {
                Object[] o = (Object[])e1.nextElement();
                Point p = (Point)o[0];
                map2pix(p.x, p.y, drawTextInt, true);
                TextDisplay.drawStringClip(g, o[1].toString(),
                    drawTextInt[0], drawTextInt[1], 0, 0, prefWidth, prefHeight,
                    Color.yellow, Color.black, 4, TextDisplay.AL_CENTER);
                }

            long time = System.currentTimeMillis();
            textHeap.removeSmallerThan(time);
        }
    }

    /**
     * Repaints cells in each changed rectangle separately, with that rectangle as the clip, then
     * empties the list. Rectangles added after this call, such as overlays, wait for the next
     * pass.
     */
    private void drawCells(int borderX, int borderY)
    {
        calculateChangedAreas(borderX, borderY);
        int s = changedAreas.size();
        for (int t = 0; t < s; t++)
        {
            _drawCells((Rectangle)changedAreas.get(t));
        }
        changedAreas.setSize(0);
    }

    /**
     * Walks the visible grid row by row and paints every cell whose bounds meet the clip, with a
     * light level from base lighting, weather and per-cell values clamped to 0..4. All beings are
     * then drawn on top. Exceptions are printed, and the clip is still reset.
     */
    private void _drawCells(Rectangle clip)
    {
        Graphics g = buffer.nGraphics.graphics;
        g.setClip(clip);
        // The native and Java draw counters restart with each clip, so the debug line shows the
        // counts for the last rectangle only.
        buffer.nGraphics.cntJava = buffer.nGraphics.cntNative = 0;

        int lightLevel = map.getBaseLightning();
        // Weather shifts the base level; for example, base 3 with an adjustment of +2 gives 5,
        // which is clamped to 4.
        if (weather != null)
        {
            int l = weather.getLightAdjust();
            if (l != 0)
            {
                lightLevel += l;
                if (lightLevel < 0)
                    lightLevel = 0;
                else if (lightLevel>4)
                    lightLevel = 4;
            }
        }

        try
        {
            int pixx, pixy; // current pixel coordinate
            int mapx, mapy; // guess a coordinate in the map

            int tmpx; // used to paint lines (to the left)
            int tmpmapx, tmpmapy; // mapcoordinates for tmpx

            int maxTmpX, maxPixY;
            int roofHeight = Integer.MAX_VALUE;

            // Until a player position is known the roof height stays Integer.MAX_VALUE; otherwise
            // it comes from the cell at (playerX + 1, playerY + 1) for the player's height.
            if (playerX >= 0)
            {
                ClientCell r = map.getCell(
                    playerX + 1, playerY + 1);
                if (r != null) roofHeight = r.getRoofHeight(playerZ);
            }

            pixx = prefWidth_2;

            pixy = 0;
            mapx = 0;
            mapy = 0;

            // Finds the first column left of the screen. With prefWidth_2 = 246 the loop runs four
            // times and ends at pixel -10 and relative cell (-4, 4), which map2pix also puts at x
            // = -10, y = 0.
            while (pixx>0)
            {
                pixx -= 2 * 32;
                mapx -= 1;
                mapy += 1;
            }

            boolean odd = false;

            // Rows continue 160 pixels below the buffer, so cells placed below the bottom edge are
            // still tested against the clip, since their bounds may reach into it.
            maxPixY = prefHeight + 10 * 16;

            while (pixy <= maxPixY)
            {
                // first all moving right
                tmpx = pixx;
                tmpmapx = mapx;
                tmpmapy = mapy;

                ClientCell c;

                maxTmpX = prefWidth + 32;

                // Moving one tile right on screen is +1 in x and -1 in y on the map.
                while (tmpx <= maxTmpX)
                {
                    c = map.getCell(tmpmapx + offx, tmpmapy + offy);
                    if (c!=null)
                    {
                        // Cloned before shifting, so the rectangle getBounds returned is left as
                        // it was.
                        Rectangle bounds = (Rectangle)c.getBounds().clone();
                        // needed because bounds are relative
                        // and might be smaller than draw clip
                        bounds.x += tmpx;
                        bounds.y += pixy;

                        if (clip.intersects(bounds))
                        {
                            // Providers other than MapCache have no light table and draw at full
                            // level 4; MapCache adds its per-cell value, clamped to 0..4.
                            int l = 4; // non-ground
                            if (map instanceof MapCache)
                            {
                                l = lightLevel
                                    + ((MapCache)map).lightLevels[tmpmapy
                                    + offy][tmpmapx + offx];
                                if (l < 0) l = 0; else if (l > 4) l = 4;
                            }

                            c.paint(
                                buffer.nGraphics, tmpx, pixy, l, roofHeight,
                                this, clip);
                        }
                    }
                    tmpx += 2 * 32;
                    tmpmapx++;
                    tmpmapy--;
                }

                // Rows alternate between half-tile offsets. Odd rows move 32 pixels right with
                // mapx + 1, even rows 32 left with mapy + 1, each 16 pixels down, which traces the
                // layout of map2pix.
                odd = !odd;
                pixy += 16;
                if (odd)
                {
                    pixx += 2 * 16;
                    mapx++;
                }
                else
                {
                    pixx -= 2 * 16;
                    mapy++;
                }
            }

            // Beings are drawn after all cells of this clip, so they appear on top. Their names
            // sit the image height above the position, without playerZ.
            Enumeration e = beings.elements();

            while (e.hasMoreElements())
            {
                ClientBeing b = (ClientBeing)(e.nextElement());
                map2pix(b.getX(), b.getY(), drawCellsI, false);
                CellImage c = b.getTransCursor();
                c.drawIso(
                    buffer.nGraphics, drawCellsI[0], drawCellsI[1], 4,
                    b.getZ(), 0, true, clip);
                if (displayPlayerNames && !b.isMonster)
                    TextDisplay.drawString(
                        g, b.getName(),
                        drawCellsI[0], drawCellsI[1] - b.getImg().height,
                        b.getTextColor(), Color.black, TextDisplay.AL_CENTER, TextDisplay.AL_TOP);
            }
        }
        catch (Exception e)
        {
            Dbg.XXX("COMPLETELY UNEXPECTED EXCEPTION");
            e.printStackTrace();
        }
        g.setClip(null);
    }

    /**
     * Reused for dirty cells. addChangedArea stores the intersection, which is a new Rectangle, so
     * this object itself never ends up in changedAreas.
     */
    Rectangle _calculateChangedAreasR = new Rectangle();

    /**
     * First queues the strip exposed by the buffer move: a positive borderX marks a strip that
     * wide at the left and a negative one at the right, and borderY likewise at the top or bottom.
     * Then it walks the same grid as _drawCells and queues the screen bounds of every dirty cell.
     * Example: borderX = -32 and borderY = -16 queue (460, 0, 32, 492) and (0, 476, 492, 16).
     */
    private void calculateChangedAreas(int borderX, int borderY)
    {
        if (borderX > 0)
            addChangedArea(
                new Rectangle(0, 0, borderX, prefHeight));
        else if (borderX < 0)
            addChangedArea(
                new Rectangle(
                    prefWidth + borderX, 0, -borderX, prefHeight));

        if (borderY > 0)
            addChangedArea(
                new Rectangle(0, 0, prefWidth, borderY));
        else if (borderY < 0)
            addChangedArea(
                new Rectangle(
                    0, prefHeight + borderY, prefWidth, -borderY));

        int pixx, pixy; // current pixel coordinate
        int mapx, mapy; // guess a coordinate in the map

        int tmpx; // used to paint lines (to the left)
        int tmpmapx, tmpmapy; // mapcoordinates for tmpx

        int maxTmpX, maxPixY;

        pixx = prefWidth_2;
        pixy = 0;

        mapx = 0;
        mapy = 0;

        while (pixx>0)
        {
            pixx -= 2*32;
            mapx -= 1;
            mapy += 1;
        }

        boolean odd = false;

        maxPixY = prefHeight + 10*16;

        while (pixy <= maxPixY)
        {
            // first all moving right
            tmpx = pixx;
            tmpmapx = mapx;
            tmpmapy = mapy;

            ClientCell c;

            maxTmpX = prefWidth + 32;
            while (tmpx <= maxTmpX)
            {
                c = map.getCell(tmpmapx + offx, tmpmapy + offy);
                if (c != null && c.isDirty())
                {
                    // cell bounds are relative, make them absolute
                    Rectangle r = c.getBounds();
                    _calculateChangedAreasR.x = r.x + tmpx;
                    _calculateChangedAreasR.y = r.y + pixy;
                    _calculateChangedAreasR.width = r.width;
                    _calculateChangedAreasR.height = r.height;
                    addChangedArea(_calculateChangedAreasR);
                }
                tmpx += 2*32;
                tmpmapx++;
                tmpmapy--;
            }

            odd = !odd;
            pixy += 16;
            if (odd) {pixx += 2 * 16; mapx++;}
            else { pixx -= 2 * 16; mapy++; }
        }
    }

    /**
     * Clips to the buffer and drops empty results, then merges into the first stored rectangle
     * whose union is smaller than 1.5 times both areas together; otherwise it appends. Example: a
     * 10x10 at (0,0) with a stored 10x10 at (10,0) gives a 20x10 union, 200 < 300, so they merge.
     * With a stored rectangle at (100,100) the union is 110x110 = 12100, so it is appended. At
     * most one merge happens per call, so stored rectangles may still overlap.
     */
    private void addChangedArea (Rectangle r)
    {
        r = r.intersection(prefRect);
        if (r.width<=0 || r.height<=0) return;

        int s = changedAreas.size();
        boolean done = false;

        // try to merge bounding boxes
        for (int t = 0; t < s && !done; t++)
        {
            Rectangle rect = (Rectangle)(changedAreas.get(t));
            int spaceR = r.width * r.height;
            int spaceRect = rect.width * rect.height;

            Rectangle newR = (Rectangle)(rect.clone());
            newR.add(r);
            int spaceNew = newR.width * newR.height;
            if (spaceNew < (spaceR + spaceRect) * 1.5)
            {
                rect.add(r);
                done = true; // just do one merge
            }
        }

        // otherwise add bounding box as is
        if (!done) changedAreas.add(r);
    }

    /**
     * State of the frame-time ring used in drawEverything: the running sum, 40 samples, the write
     * position and the number of samples since the last reset.
     */
    private int skipEffective = 0;
    private int[] skipEffectives = new int[40];
    private int skipEffectivePtr = 0;
    private int skipEffectiveValid = 0;
    /**
     * Public switch; while it is false, drawEverything resets the sample count and never calls
     * conn.
     */
    public boolean skipAutoAdjust = true;

    // ==================================================

    public Display(
        DisplayMouse mouse, boolean drawThread, BeingsNotifyI beingsNotify,
        int intermediateInterval)
        throws InterruptedException
    {
        super(false); // double buffer disabled
        init(mouse, drawThread, beingsNotify, intermediateInterval);
    }

    public Display(
        DisplayMouse mouse, boolean drawThread, BeingsNotifyI beingsNotify)
        throws InterruptedException
    {
        super(false); // double buffer disabled
        init(mouse, drawThread, beingsNotify, 50);
    }
}
