/*
 * Represents an item on the client, read from the server stream, which may be a container whose
 * nested items are read recursively. It tracks map location, where negative coordinates mean off
 * the map, together with floor and inventory images, a stack count and a light range. A BoundRect
 * can be registered while the item has a floor image and is removed again through removeBoundRect.
 * Changes to the contents update the vector first and then tell an optional ContentNotifyI
 * listener.
 */
package dalvario.client.display;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import dalvario.misc.Tools;

/**
 * Client side implementation of an item, possibly a container of other items.
 *
 */
public class ClientItemImpl implements ClientItem, LightSource {
    private int id = 0;
    /**
     * The containing item for nested items, set by the reading constructor; null otherwise.
     */
    private ClientItemImpl parent = null; // bag or null
    private CellImage imgFloor = null;
    private CellImage imgInv = null;
    private String name = null;
    private int count = 1;
    /**
     * -1 means the item is not on the map; isOnMap tests both coordinates.
     */
    private int x = -1;
    private int y = -1;
    private int z = 0;
    /**
     * null means the item is not a container; a non-null vector, even an empty one, makes it one.
     */
    private Vector content = null;
    private int lightRange = 0;
    private ContentNotifyI contentNotify = null;
    private BoundRect boundRect = null;

    /**
     * Does nothing when the item has no floor image, so no rect is registered for it.
     */
    public void addBoundRect() {
        if (imgFloor==null) return;
        boundRect = new BoundRect(true);
        boundRect.setCoordinates(imgFloor, x, y, z);
        BoundRectManager.inst().add(boundRect);
    }

    public void removeBoundRect() {
        if (boundRect==null) return;
        BoundRectManager.inst().remove(boundRect);
        boundRect = null;
    }

    /**
     * A single item gets the article from Tools.getArticle when article is true and that string is
     * non-empty; a stack of 3 named "sword" gives "3 swords".
     */
    public String description(boolean article) {
        if (count < 2) {
            if (article) {
                String a = Tools.getArticle(name);
                if (a.length() > 0) {
                    return a + " " + name;
                }
            }
            return name;
        } else {
            return "" + count + " " + name + "s";
        }
    }

    public String getName() {
        return name;
    }

    public CellImage getImgFloor() {
        return imgFloor;
    }

    public CellImage getImgInv() {
        return imgInv;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public boolean lightIsActive() {
        return lightRange > 0;
    }

    public boolean isOnMap() {
        return x >= 0 && y >= 0;
    }

    public boolean isContainer() {
        return content != null;
    }

    public Enumeration getContent() {
        if (content == null) {
            throw new RuntimeException(this + " is no container");
        }
        return content.elements();
    }

    public void add(ClientItemImpl item) {
        if (content == null) {
            throw new RuntimeException("adding " + item + " to non-container " + this);
        }
        content.addElement(item);
        if (contentNotify != null) {
            contentNotify.add(item);
        }
    }

    /**
     * Throws for a non-container; the listener is told even when the item was not in the contents.
     */
    public void remove(ClientItemImpl item) {
        if (content == null) {
            throw new RuntimeException("removing " + item + " from non-container " + this);
        }
        content.remove(item);
        if (contentNotify != null) {
            contentNotify.remove(item);
        }
    }

    public void setContentNotify(ContentNotifyI contentNotify) {
        this.contentNotify = contentNotify;
    }

    public String toString() {
        return "ClientItemImpl[" + id + ",name='" + name + "',loc=" + x + "/" + y + "/" + z + "," +
               "light=" + lightRange + ",count=" + count + ",content=" + content + "]";
    }

    public ClientItemImpl getParent() {
        return parent;
    }

    public void setParent(ClientItemImpl parent) {
        this.parent = parent;
    }

    /**
     * An empty name line means no item: name becomes null and the other fields keep their
     * defaults. Otherwise the fields are read in a fixed order: id, floor and inventory image ids
     * (zero is rejected), z, then flags. Flag 0x1 reads the light range, 0x4 the count and 0x2 the
     * nested contents, in that order.
     */
    public ClientItemImpl(DataInputStream dis, int x, int y) throws IOException {
        this.x = x;
        this.y = y;
        name = dis.readLine();
        if (name.length() > 0) {
            this.id = dis.readInt();
            int imgIdFloor = dis.readInt();
            int imgIdInv = dis.readInt();
            if (imgIdFloor==0 || imgIdInv==0) {
                throw new RuntimeException("imgIdFloor "+Integer.toString(imgIdFloor,16)+" "+
                                           "imgIdInv "+Integer.toString(imgIdInv,16));
            }
            imgFloor = CellImages.inst().getImg(imgIdFloor);
            imgInv = CellImages.inst().getImg(imgIdInv);
            z = dis.readInt();
            // Any z below -2^30 is stored as 0, as ClientBeing also does.
            if (z < -(1 << 30)) {
                z = 0;
            }
            int flags = dis.readInt();
            if ((flags & 0x1) != 0) {
                lightRange = dis.readInt();
            }
            if ((flags & 0x4) != 0) {
                count = dis.readInt();
            } else {
                count = 1;
            }
            if ((flags & 0x2) != 0) {
                // items
                int contentSize = dis.readInt();
                content = new Vector();
                for (int t = 0; t < contentSize; t++) {
                    // Nested items inherit this item's map x and y and read their own records from
                    // the same stream.
                    ClientItemImpl i = new ClientItemImpl(dis, x, y);
                    i.setParent(this);
                    content.addElement(i);
                }
            } else {
                content = null;
            }
        } else {
            name = null;
        }
    }

    /**
     * Builds an image-only item with id 0, location -1/-1 and no inventory image.
     */
    public ClientItemImpl(CellImage img) {
        imgFloor = img;
        imgInv = null;
    }

    public interface ContentNotifyI {
        public void add(ClientItemImpl item);

        public void remove(ClientItemImpl item);
    }

}
