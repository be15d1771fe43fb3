package dalvario.client.client2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import dalvario.client.comm.ServerConn;
import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.ClientItemImpl;
import dalvario.client.display.InventoryDisplayI;
import dalvario.client.display.NGraphics;
import dalvario.misc.GraphicsIds;

/**
 * JPanel, welche die Inventory darstellt und alle Drag- und Drop Events verwaltet.
 * Bei Drag wird ein DDItem Objekt mit dem Bild des Items erzeugt, welches das Item
 * beim Ziehen visualisiert. Bei Drop wird dann der Server aktiv und macht
 * entsprechende Aenderungen an den Mapdaten
 */

public class Inventory extends JPanel implements InventoryDisplayI, DragManager.DragSource, DragManager.DragTarget {
    /**
     * items holds the twelve slots and matches Geometry.inv_locSlot by index. buffer is built
     * lazily on the first paint.
     */
    private Image                   backImg;
    private Image                   buffer;
    private ClientItemImpl[]        items = new ClientItemImpl[12];
    private ServerConn              conn;
    private FightDisplay            fightDisplay = null;
    private GameFrame               gameFrame = null;

    public void init(FightDisplay f, GameFrame gameFrame)
    {
        fightDisplay = f;
        this.gameFrame = gameFrame;
    }

    protected void setGameFrame(final GameFrame gameFrame) {
        // Each call adds another listener, so calling it twice makes the pack button fire
        // equipMode twice.
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (Geometry.inv_btnPackR.contains(e.getX(), e.getY()))
                    gameFrame.equipMode();
            }
        });
    }

    void init(ServerConn conn) {
        this.conn = conn;
    }

    /**
     * Methode wird von aussen aufgerufen, um die Items zu setzen.
     */
    public void setEquipment(int nr, ClientItemImpl item) {
       // nr must be 0 to 11. The fight display is updated first, and the buffer is redrawn only
       // once it exists.
       if(fightDisplay != null)
            fightDisplay.setEquipment(nr, item);
       items[nr] = item;
        if (buffer != null) {
            paintBuffer();
            repaint();
        }
    }

    /**
     * Liefert das Item, das im Slot nr des Inventory liegt.
     */
    public ClientItemImpl getEquipment(int nr) {
        return items[nr];
    }

    public Dimension getPreferredSize() {
        // The component size is the background image size. Geometry.inv_rect1 and inv_rect2 are in
        // the same coordinates.
        return new Dimension(backImg.getWidth(null), backImg.getHeight(null));
    }

    public boolean isOpaque() { return false; }


    /**
     * paintComponent ruft nur das buffer Image auf und zeichnet jede Visualisierung
     * der Items.
     */
    public void paintComponent(Graphics g) {
        if (buffer == null) {
            buffer = createImage(backImg.getWidth(null), backImg.getHeight(null));
            paintBuffer();
        }
        if (buffer != null) {
            // Only the two regions inv_rect1 and inv_rect2 are copied from the buffer. The rest
            // stays transparent because isOpaque is false.
            g.drawImage(buffer,
            Geometry.inv_rect1.x, Geometry.inv_rect1.y, Geometry.inv_rect1.width+Geometry.inv_rect1.x, Geometry.inv_rect1.height+Geometry.inv_rect1.y,
            Geometry.inv_rect1.x, Geometry.inv_rect1.y, Geometry.inv_rect1.width+Geometry.inv_rect1.x, Geometry.inv_rect1.height+Geometry.inv_rect1.y, null);
            g.drawImage(buffer,
            Geometry.inv_rect2.x, Geometry.inv_rect2.y, Geometry.inv_rect2.width+Geometry.inv_rect2.x, Geometry.inv_rect2.height+Geometry.inv_rect2.y,
            Geometry.inv_rect2.x, Geometry.inv_rect2.y, Geometry.inv_rect2.width+Geometry.inv_rect2.x, Geometry.inv_rect2.height+Geometry.inv_rect2.y, null);
        }
    }

    /**
     *  paintBuffer zeichnet das back image und trägt dann die vorhanden items ein
     */
    private void paintBuffer() {
        Graphics g = buffer.getGraphics();
        NGraphics ng = NGraphics.getGraphics(g);
        g.drawImage(backImg, 0, 0, this);
        for (int t = 0; t < items.length; t++) {
            ClientItemImpl i = items[t];
            if (i == null) continue;
            CellImage img = i.getImgFloor();
            if (img == null) continue;
            Rectangle r = Geometry.inv_locSlot[t];
            // The item is centred in its slot. For a 32x32 slot at (10,20) and a 20x20 image it is
            // drawn at (16,26).
            img.draw(ng, r.x+r.width/2-img.width/2, r.y+r.height/2-img.height/2);
        }
    }

    /**
     * Methode für das Drag and Drop muss synchronized sein.
     * Wenn der Drag über Inventory liegt und das Item findet, dann wird ein neues Objekt
     * von DragInfo erzeugt, namens data und cursor hinterlegt.
     */
    public synchronized DragInfo beginDrag(int x, int y) {
        int over = getIndexFor(x, y);
        //Nimm neues zeigerobjekt, kopiere cursor von diesem und setze data auf das cursor objekt
        if (over >= 0 && items[over] != null) {
            CellImage img = items[over].getImgInv();
            return new DragInfo(new DDItem(items[over]), img);
        }
        return null;
    }

    public synchronized void endDrag(boolean dropped) {
    }

    public synchronized Component getDragComponent() {
        return this;
    }

    /**
     * canAccept schaut nach, ob der Drag ein DDMapItem oder ein DDItem enthält, und
     * ermittelt dann den Slot unter den coords.
     * @return true fuer ein DDMapItem ausserhalb der Slots, sonst nur, wenn das Item
     * im Slot ein Container ist
     */
    public synchronized boolean canAccept(DragData o, int x, int y) {
        // A DDMapItem dropped outside any occupied slot goes into the inventory. Inside a slot,
        // either kind is accepted only on a container item.
        if (!(o instanceof DDMapItem) && !(o instanceof DDItem))
            return false;
        int i = getIndexFor(x, y);
        if (i < 0)
            return ((o instanceof DDMapItem));
        ClientItemImpl item = items[i];
        if (item == null) return false;
        return item.isContainer();
    }


    public synchronized void drop(DragData o, int x, int y) {
        int i = getIndexFor(x, y);
        try {
            if (o instanceof DDMapItem) {
                DDMapItem p = (DDMapItem)o;
                // Dropping a map item always uses its map position and ignores the slot under the
                // pointer.
                conn.takeEquipment(p.x, p.y, p.item.getId(), 0);
            }
            else if (o instanceof DDItem && i >= 0) {
                ClientItemImpl item = ((DDItem)o).item;
                int t;
                // The item is found by identity. If it is no longer in the inventory, nothing is
                // sent.
                for (t = 0; t < items.length && item != items[t]; t++) ;
                if (t >= items.length) return;
                conn.moveEquipment(t, i, false);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Only occupied slots count, so an empty slot returns -1, just like a miss.
     */
    private int getIndexFor(int x, int y) {
        for (int t = 0; t < Geometry.inv_locSlot.length; t++) {
            if (items[t] != null && Geometry.inv_locSlot[t].contains(x, y)) return t;
        }
        return -1;
    }

    final synchronized void useItemAt(int x, int y) {
        int idx = getIndexFor(x, y);
        if (idx < 0) return;
        ClientItemImpl item = items[idx];
        if (item == null) return;
        if (item.isContainer())
            gameFrame.showContainer(item);
        else try {
            conn.useItem(item.getId());
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    public Inventory() {
        // super(false) turns off Swing double buffering. The component keeps its own buffer image.
        super(false);
        backImg = CellImages.inst().getImg(GraphicsIds.GUI_INV_SLOTS).createImg();
        // The background image is forced to load fully here, so getPreferredSize sees real width
        // and height values.
        CellImages.loadImg(backImg);
       DragManager.inst().registerSource(this);
        DragManager.inst().registerTarget(this);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                useItemAt(e.getX(), e.getY());
            }
        });
    }
}
