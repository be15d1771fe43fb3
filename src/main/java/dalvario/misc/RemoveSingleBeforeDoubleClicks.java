package dalvario.misc;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Holds back a single click for up to 200 ms, so a following double click replaces it instead of
 * both reaching the listener.
 */
public class RemoveSingleBeforeDoubleClicks implements MouseListener {
  //=========================================================================
  // PUBLIC STUFF
  //=========================================================================
  public void mouseClicked(MouseEvent e) {
    try {
      // Only hands the event to the worker thread; forwarding happens there, never on this thread.
      synchronized(sema) {
        current = e;
        sema.notifyAll();
      }
    } catch (Exception ee) {
      ee.printStackTrace();
    }
  }

  public void mousePressed(MouseEvent e) {
    // Press, release, enter and exit events pass straight through without delay.
    listener.mousePressed(e);
  }
  public void mouseReleased(MouseEvent e) {
    listener.mouseReleased(e);
  }
  public void mouseEntered(MouseEvent e) {
    listener.mouseEntered(e);
  }
  public void mouseExited(MouseEvent e) {
    listener.mouseExited(e);
  }

  public RemoveSingleBeforeDoubleClicks(final MouseListener listener) {
    this.listener = listener;
    // The worker holds the monitor except while waiting, so mouseClicked can only store current
    // while the worker waits.
    Thread worker = new Thread(new Runnable() {
      public void run() {
        synchronized (sema) {
          while (true) {
            try {
              if (pending==null)
                sema.wait();  // we need an event
              else
                sema.wait(200);  // we have only got one click, wait that long
              if (pending!=null && pending.getClickCount()==1 && current!=null && current.getClickCount()>1) {
                // pending was single click; current is double click or longer
                // -> forget pending and keep current
                process(current); current=null; pending=null;
              } else if (current==null && pending!=null) {
                // there was no second click arriving in 200 ms, pending single was ok
                process(pending); pending=null;
              } else if (pending==null && current!=null && current.getClickCount()==1) {
                // first single click, keep it pending until a possible second click
                pending=current; current=null;
              } else if (current!=null) {
                // current neither double nor pending single -> forward current and reset both
                process(current); current=null;
                if (pending!=null) Dbg.dbgln("RemoveSingleBeforeDoubleClicks: in default case, pending="+pending);
                pending=null;
              } else {
                // neither current nor pending - don't know what to do
                Dbg.dbgln("RemoveSingleBeforeDoubleClicks: don't know what to do, current="+current+" pending="+pending);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    });
    worker.setDaemon(true);
    worker.start();
  }
  
  //=========================================================================
  // PRIVATE STUFF
  //=========================================================================
  private MouseListener listener;
  /**
   * Single click waiting to see whether a double click follows.
   */
  private MouseEvent pending=null;
  /**
   * Latest click handed over by mouseClicked and not yet handled by the worker.
   */
  private MouseEvent current=null;
  private Object sema = new Object();

  /**
   * Delivers on the Swing event thread, so the wrapped listener runs there and not on the worker
   * thread.
   */
  private void process(final MouseEvent e) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          listener.mouseClicked(e);
        } catch (Exception ee) {
          ee.printStackTrace();
        }
      }
    });
  }
}
