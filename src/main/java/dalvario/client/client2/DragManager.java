/*
 * Single shared registry of drag sources and drag targets, each exposing the AWT component it
 * belongs to. A source starts a drag from a point and is later told whether it succeeded; a target
 * is asked whether it accepts a payload at a point and then receives the drop. init hands the same
 * source and target lists to a GlassPanel that becomes the frame's visible glass pane.
 */
package dalvario.client.client2;

import java.util.Vector;

import dalvario.client.display.Display;

class DragManager {

  interface DragBase {
    java.awt.Component getDragComponent();
  }
  interface DragSource extends DragBase {
    DragInfo beginDrag(int x,int y);
    void endDrag(boolean success);
  }
  interface DragTarget extends DragBase {
    boolean canAccept(DragData data,int x,int y);
    void drop(DragData data,int x,int y);
  }
  
  /**
   * Created eagerly when the class loads, so inst never returns null.
   */
  private static DragManager instance=new DragManager();
  
  public static DragManager inst() { return instance; }
  
  private Vector sources=new Vector(),
                 targets=new Vector();
  
  public void init(javax.swing.JFrame frame, Display display) {
    java.awt.Component glassComp=
      new GlassPanel(display,frame.getContentPane(),frame.getJMenuBar(),
                     sources,targets);
    frame.setGlassPane(glassComp);
    glassComp.show();
  }
  
  public void registerSource(DragSource source) {
    sources.addElement(source);
  }
  
  public void registerTarget(DragTarget target) {
    targets.addElement(target);
  }
  
  DragManager() {}
}
