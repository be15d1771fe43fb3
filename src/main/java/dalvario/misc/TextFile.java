/*
 * Reads lines from a file or stream and enumerates them lazily, cutting each at the first '#',
 * stripping leading spaces and tabs and skipping lines left empty. Every enumeration shares the
 * instance's reader and current field: hasMoreElements fetches into current, and nextElement
 * returns and clears it.
 */
package dalvario.misc;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class TextFile {
  private DataInputStream dis;
  private String current;

  /** Enumerate the non-empty lines, with '#' comments and leading blanks removed. **/
  public Enumeration content() {
    return new Enumeration() {
      public boolean hasMoreElements() {
        fetch();
        return current!=null;
      }
      public Object nextElement() {
        fetch();
        if (current==null) throw new NoSuchElementException();
        String s=current;
        // Clearing makes the next fetch read a new line instead of returning this one again.
        current=null;
        return s;
      }
      private void fetch() throws NoSuchElementException {
        if (current==null && dis!=null) {
          try {
            boolean redo=true;
            while (redo) {
              redo=false;
              current = dis.readLine();
              if (current!=null) {
                int i = current.indexOf('#');
                if (i>=0) current=current.substring(0,i);
                while (current.length()>0 && (current.charAt(0)==' ' || current.charAt(0)=='\t')) current=current.substring(1);
                // Example: '  # note' trims to empty and is skipped; trailing blanks stay.
                if (current.length()==0) redo=true;
              }
            }
          } catch (IOException e) {
            // Enumeration methods cannot throw IOException, so read errors surface as
            // NoSuchElementException.
            throw new NoSuchElementException(e.toString());
          }
        }
      }
    };
  }

  public TextFile(String fileName) throws IOException {
    java.io.FileInputStream fis = new FileInputStream(fileName);
    dis = new DataInputStream(fis);
  }

  public TextFile(InputStream is) throws IOException {
    dis = new DataInputStream(is);
  }
}
