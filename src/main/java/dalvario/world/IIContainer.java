/*
 * IIContainer gives an item a list of contained items limited by volume: each item counts
 * singleVolume times its stack count against the container type's capacity. addItem and removeItem
 * keep usedVolume, the items' holder and the holder's notifications in step. load rebuilds the
 * content through addItem with force set. destroy searches the contents recursively.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class IIContainer extends ItemInfo {

  protected void defaults () {
    super.defaults();
  }

  protected Vector content = new Vector();
  /**
   * usedVolume is the sum of singleVolume*count over content; capacity comes from the item type in
   * setItem.
   */
  private int usedVolume=0, capacity=0;

  protected void setItem (Item item) {
    super.setItem(item);
    capacity = item.type.capacity;
  }

  protected void load (DataInputStream dis, Item item) throws IOException, WorldIOError {
    super.load(dis, item);
    int cnt = dis.readInt();
    if (cnt>0) {
      int contentSize = dis.readInt();
      content = new Vector();
      for (int t=0; t<contentSize; t++) {
        // Restored items get this container's holder, and force skips the capacity test so saved
        // contents load even when over capacity.
        Item i = new Item(dis, item.getHolder());
        addItem(i, true);
      }
    }

    if (cnt<0 || cnt>1) throw new WorldIOError("Too many fields: "+cnt);
  }
  protected void save (DataOutputStream dos) throws IOException {
    super.save(dos);
    dos.writeInt(1); // 1 field
    dos.writeInt(content.size());
    for (Enumeration e=content.elements(); e.hasMoreElements(); ) {
      Item i = (Item)e.nextElement();
      i.save(dos);
    }
  }

  // utility functions

  protected boolean canAddItem (Item i) {
    // E.g. capacity 100, used 80, and four items of volume 5 give exactly 100, which is allowed.
    return usedVolume + i.type.singleVolume * i.info.count <= capacity;
  }

  protected void addItem (Item i, boolean force) {
    if (theItem==null || theItem.getHolder()==null)
      throw new WorldParanoia("theItem==null || theItem.holder==null");
    // When the item does not fit and force is false, it is dropped without notice or exception.
    if (force || canAddItem(i)) {
      content.addElement(i);
      i.setHolder(theItem.getHolder());
      usedVolume += i.type.singleVolume * i.info.count;
      theItem.getHolder().noticeAddItemContainer(theItem, i);
    }
  }
  protected void removeItem (Item i) {
    if (theItem==null || theItem.getHolder()==null)
      throw new WorldParanoia("theItem==null || theItem.holder==null");
    // Only direct children can be removed; nested items must be removed through their own
    // container.
    if (!content.removeElement(i))
      throw new WorldParanoia(this+" does not contain "+i+" on the first level");
    i.setHolder(null);
    theItem.getHolder().noticeRemoveItemContainer(theItem, i);
    usedVolume -= i.type.singleVolume * i.info.count;
    if (usedVolume<0) throw new WorldParanoia("used volume < 0");
  }

  public String[][] describeOptions () { return null; }
  public void setOptions (Object o[]) { }
  public String toString () { return "IIContainer [size: "+content.size()+" cont: "+content+"]"; }

  /**
   * Depth first: a direct match is removed and destroyed; otherwise each child is asked to search
   * its own contents.
   */
  public boolean destroy (Item item) throws WorldError {
    for (Enumeration e=content.elements(); e.hasMoreElements(); ) {
      Item i = (Item)e.nextElement();
      if (i==item) {
        removeItem(i);
        i.destroy();
        return true;
      }
      if (i.destroy(item)) return true;
    }
    return false;
  }

  IIContainer () { super(); }
}
