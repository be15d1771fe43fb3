/*
 * Keeps a client-wide registry of items by id, including items nested inside containers, and
 * mirrors item changes into the map display and the equipment slots. A single instance is created
 * by init and fetched through inst. setDisplay must then be called once before addItem or
 * removeItem, because both use the display. Every public operation is synchronized on the
 * instance, and each one adds or removes an item together with its whole content tree through
 * addRecurs and removeRecurs.
 */
package dalvario.client.display;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

import dalvario.client.comm.ItemManagerI;
import dalvario.misc.Dbg;
import dalvario.misc.IntHashtable;

/** The ItemManager's job is three-fold:
 * <ol>
 * <li>Keep track of all items on the client side inside a hashtable, because items can be contained in other items 
 * and thus reside outside the map structure.
 * <li>Keep track of the items equipped by the player. This is forwarded to the inventory display
 * <li>Do the gui-ops resulting from item-add and -remove
 * </ol>
 */
public class ItemManager implements ItemManagerI {
    private static ItemManager instance=null;
    
    private IntHashtable items=new IntHashtable(); // <Integer(id), Item>
    
    private InventoryDisplayI inventoryDisplay;
    private Display display=null;
    
    /**
     * Throws if init has not run yet.
     */
    static public ItemManager inst() {
        if (instance==null)
            throw new RuntimeException("ItemManager not initialised");
        return instance;
    }
    /**
     * Calling this again replaces the instance, dropping all registered items.
     */
    static public void init(InventoryDisplayI inventoryDisplay) {
        instance=new ItemManager(inventoryDisplay);
    }
    /** has to be called exactly once to set the display used for the gui ops */
    public void setDisplay(Display display) {
        if (this.display!=null)
            throw new RuntimeException("called twice");
        this.display=display;
    }
    
    public synchronized Object addItem(int x,int y,DataInputStream dis,boolean addToDisplay) throws Exception {
        ClientItemImpl item=new ClientItemImpl(dis,x,y);
        // A nameless item is dropped: nothing is registered or shown, and null is returned.
        if (item.getName()==null)
            return null;
        addRecurs(item);
        // The light source and bound rectangle are added even when the item is not placed on the
        // display.
        if (addToDisplay)
            display.addItem(x,y,item);
        display.addLightSource(item);
        item.addBoundRect();
        return item;
    }

    /**
     * Unknown ids are ignored; otherwise the item leaves the bound rects, then the lights, then
     * the registry, and last the display cell.
     */
    public synchronized void removeItem(int x,int y,int runId) {
        ClientItemImpl item=(ClientItemImpl)items.get(runId);
        if (item!=null) {
            item.removeBoundRect();
            display.removeLightSource(item);
            removeRecurs(runId);
            display.removeItem(x,y,runId);
        }
    }

    /**
     * A non-null stream puts a freshly read item into slot nr; a null stream empties the slot and
     * unregisters the item that was there, along with its contents.
     */
    public synchronized void setEquipment(int nr,DataInputStream dis,int size) throws IOException {
        if (dis!=null) {
            ClientItemImpl item=new ClientItemImpl(dis,-1,-1);
            if (item.getName()==null)
                throw new RuntimeException("No NULL item applicable here");
            addRecurs(item);
            inventoryDisplay.setEquipment(nr,item);
        }
        else {
            ClientItemImpl item=inventoryDisplay.getEquipment(nr);
            if (item!=null) {
                removeRecurs(item);
                inventoryDisplay.setEquipment(nr,null);
            }
        }
    }
    
    public synchronized void containerItemAdd(int contId,DataInputStream dis) throws IOException {
        ClientItemImpl cont=(ClientItemImpl)items.get(contId);
        // The item is read before the container check, so the stream always moves past it even
        // when the item is then discarded.
        ClientItemImpl item=new ClientItemImpl(dis,-1,-1);
        if (cont==null) {
            // unknown container: the item is read but ignored
            return;
        }
        addRecurs(item);
        cont.add(item);
        item.setParent(cont);
    }
    
    public synchronized void containerItemRemove(int contId,int itemId) {
        ClientItemImpl cont=(ClientItemImpl)items.get(contId);
        ClientItemImpl item=(ClientItemImpl)items.get(itemId);
        // If either id is unknown, nothing changes.
        if (cont==null || item==null) {
            return;
        }
        cont.remove(item);
        item.setParent(null);
        removeRecurs(item);
    }

    private void addRecurs(ClientItemImpl item) {
        // Duplicate ids are only reported for items that are not on the map; put replaces the
        // older entry either way, and then every nested item is registered the same way.
        if (!item.isOnMap() && items.containsKey(item.getId()))
            Dbg.warnln("ItemManager warning: Item "+item+" already contained");
        items.put(item.getId(),item);
        if (item.isContainer()) {
            Enumeration e=item.getContent();
            if (e!=null) {
                while (e.hasMoreElements()) {
                    ClientItemImpl i=(ClientItemImpl)e.nextElement();
                    addRecurs(i);
                }
            }
        }
    }

    /**
     * Looks the id up and delegates; an unknown id only logs a warning.
     */
    private void removeRecurs(int runId) {
        ClientItemImpl item=(ClientItemImpl)items.get(runId);
        if (item==null) {
            Dbg.warnln("ItemManager warning: Item "+runId+" not contained");
            return;
        }
        removeRecurs(item);
    }
    
    private void removeRecurs(ClientItemImpl item) {
        // A missing id is logged but still processed, so the item's contents are removed even if
        // the item itself was not registered.
        if (!items.containsKey(item.getId()))
            Dbg.warnln("ItemManager warning: Item "+item+" not found");
        items.remove(item.getId());
        if (item.isContainer()) {
            Enumeration e=item.getContent();
            if (e!=null) {
                while (e.hasMoreElements()) {
                    ClientItemImpl i=(ClientItemImpl)e.nextElement();
                    removeRecurs(i);
                }
            }
        }
    }
    
    private ItemManager(InventoryDisplayI inventoryDisplay) {
        this.inventoryDisplay=inventoryDisplay;
    }
}
