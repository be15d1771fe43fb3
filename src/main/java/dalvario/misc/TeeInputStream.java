/*
 * Input stream that copies each byte it reads into an output stream. A counter of copied bytes
 * triggers a flush of the copy once it passes 10000.
 */
package dalvario.misc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TeeInputStream extends InputStream {
  private InputStream dis;
  private OutputStream dos;
  private int written=0;
  
  public int read() throws IOException {
    int data=dis.read();
    if (data>=0) {
      // Single-byte reads raise the counter but never call checkFlush, so only a bulk read can
      // flush.
      written++;
      dos.write(data);
    }
    return data;
  }
  
  public int read(byte[] b,int off,int len) throws IOException {
    int count=dis.read(b,off,len);
    if (count>0) {
      dos.write(b,off,count);
      written+=count;
      checkFlush();
    }
    return count;
  }
  
  public int available() throws IOException {
    return dis.available();
  }
  
  private void checkFlush() {
    if (written>10000) {
      try {
        dos.flush();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The counter resets even if flush threw, so the next attempt waits for another 10000 bytes.
      written=0;
    }
  }
  
  public TeeInputStream(InputStream dis,OutputStream dos) {
    this.dis=dis;
    this.dos=dos;
  }
}
