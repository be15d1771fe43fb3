/*
 * Collects bytes in memory, then writes them after their int length; load() reads that length and
 * returns a stream over exactly those bytes.
 */
package dalvario.misc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SaveCounter {
  protected ByteArrayOutputStream buf = new ByteArrayOutputStream();

  public DataOutputStream dos() throws IOException {
    return new DataOutputStream(buf);
  }

  public void save(DataOutputStream dos) throws IOException {
    dos.writeInt(buf.size());
    buf.writeTo(dos);
    // Dropping the buffer makes each instance single-use, since a second save() hits null.
    buf=null;
  }
  
  public static DataInputStream load(DataInputStream dis) throws IOException {
    int l = dis.readInt();
    byte[] buf = Tools.readBytes(dis,l);
    return new DataInputStream(new ByteArrayInputStream(buf));
  }
}
