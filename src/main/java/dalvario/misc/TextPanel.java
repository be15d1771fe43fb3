/*
 * AWT panel that shows text as one label per newline-separated line, padded by two spaces on each
 * side, in a single column.
 */
package dalvario.misc;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextPanel extends Panel {
  public int getCount() {
    return getComponentCount();
  }

  /**
   * Index 0 is the blank top label, so text lines start at 1.
   */
  public Label getLine(int n) {
    return (Label)getComponent(n);
  }

  protected Vector breakText(String s) {
    StringTokenizer st = new StringTokenizer(s,"\n");
    Vector rc = new Vector();
    while (st.hasMoreTokens()) {
      rc.addElement(st.nextToken());
    }
    return rc;
  }

  public TextPanel(String text) {
    Vector lines = breakText(text);
    // Two extra rows, but only the blank top label fills one; the tokenizer has already dropped
    // empty lines.
    setLayout(new GridLayout(lines.size()+2,1));
    add(new Label());
    Enumeration e=lines.elements();
    while (e.hasMoreElements()) {
      String s=(String)e.nextElement();
      add(new Label("  "+s+"  "));
    }
  }
}
