/*
 * IIImgToggle holds an open/closed flag for an item that toggle flips and save writes; load does
 * not restore it, so a loaded item keeps the default closed state.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IIImgToggle extends ItemInfo {

  public String[][] describeOptions () {
    String o[][] = {
      // no parameters
    };
    return o;
  }
  public void setOptions (Object o[]) {
    // no parameters
  }
  protected boolean closed = true;

  protected void defaults () {
    super.defaults();
    closed = true;
  }
  protected void load (DataInputStream dis, Item item) throws IOException, WorldIOError {
    theItem = item;
    int cnt = dis.readInt();
    // the stored state is read but not applied
    dis.readBoolean();
    if (cnt!=1) throw new WorldIOError("Too many fields: "+cnt);
  }
  protected void save (DataOutputStream dos) throws IOException {
    dos.writeInt(1);
    dos.writeBoolean(closed);
  }
  protected boolean toggle () {
    closed = !closed;
    // Returns the new state, true meaning closed.
    return closed;
  }
  public String toString () { return "IIImgToggle ["+closed+"]"; }

  IIImgToggle () { }
}
