/*
 * Traces the border between two tile sets. Starting from a clicked cell, it visits each connected
 * cell that holds an inner tile and touches an outer tile. At each one it removes this brush's
 * tiles and paints a corner piece where outer tiles wrap around the cell. paint shows a modal
 * progress dialog and runs work on a background thread. work drains a queue filled by tryToPush,
 * whose done table queues each cell at most once. Status holds the dialog's labels and buttons and
 * is updated from the worker through Swing's event thread.
 */
package dalvario.tools.editor;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import dalvario.misc.Dbg;
import dalvario.misc.JCenterDialog;
import dalvario.misc.MsgDialog;
import dalvario.misc.Tools;

class CFEdge extends CFBase {
    
    private Status status;
    /**
     * Reused as the lookup key in tryToPush, so membership tests allocate nothing; only a queued
     * cell gets its own Point.
     */
    private Point tmpP = new Point();
    private boolean finished = false;
    protected int[] inner;
    protected int[] outer;
    
    public void paint(final Editor editor, final int startx, final int starty) {
        JCenterDialog d = new JCenterDialog(editor, "Edge", true);
        d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        status = new Status(this, d, editor);
        d.getContentPane().add(status);
        Tools.setBigBorder(status);
        d.pack();
        // The worker starts before d.show(), which blocks on the modal dialog until the close
        // button disposes it; the button is enabled only after work and the redraw finish.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    work(editor, startx, starty);
                    editor.redrawDisplay();
                    finished = true;
                    status.closeBtn.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.setPriority(Thread.MIN_PRIORITY);
        finished = false;

        t.start();
        d.show();
    }
    
    private void work(Editor editor, int startx, int starty) throws Exception {
        Thread.sleep(250);
        DirectMap map = editor.map;
        Hashtable done = new Hashtable();
        Stack stack = new Stack();

        // tryToPush returns false only for a cell outside the map; a start cell inside the map
        // that is not an inner border cell returns true but queues nothing, so the loop below does
        // no work.
        if (!tryToPush(map, startx, starty, stack, done)) {
            MsgDialog.showMsg(
                    editor, 
                    "Warning",
                    "You must click on the inner" +
                            " edge of the area you want to fill.");
            return;
        }
        
        map.beginManyUndos();
        int count = 0, maxSize = -1;
        while (!stack.isEmpty()) {
            int s = stack.size();
            if (s > maxSize) {
                maxSize = s;
            }
            // remove(0) takes the oldest entry, so the Stack acts as a FIFO queue and the fill
            // runs breadth-first; maxSize records its peak for the log line.
            Point p = (Point)stack.remove(0);
            int x = p.x;
            int y = p.y;
            p = null;
            count++;
            
            final int slt0 = 1;
            final int slt1 = 2;
            final int slt2 = 4;
            final int slt3 = 8;
            final int slt4 = 16;
            final int slt5 = 32;
            final int slt6 = 64;
            final int slt7 = 128;
            
            int dxs[] = {-1, 0, 1, 1, 1, 0,-1,-1};
            int dys[] = {-1,-1,-1, 0, 1, 1, 1, 0};
            int floor = 0;
            for (int idx=0; idx<8; idx++) {
                int curx = x+dxs[idx];
                int cury = y+dys[idx];
                if (map.containsTileAt(outer, curx, cury)) {
                    floor |= 1<<idx;
                }
            }
            // Example: outer tiles at slots 0, 1 and 7 give floor = 0x83; masked with slots 0, 1,
            // 3, 5, 7 (0xAB) it stays 0x83, so tile 0 is chosen. -1 means no corner: brush tiles
            // are still removed, but nothing is painted.
            int theTile = -1;

            // a corner needs its three outer neighbours set and the other edge neighbours clear
            if ((floor & (slt0|slt1|slt3|slt5|slt7)) == (slt0|slt1|slt7)) {
                theTile = 0;
            } else if ((floor & (slt1|slt2|slt3|slt5|slt7)) == (slt1|slt2|slt3)) {
                theTile = 1;
            } else if ((floor & (slt1|slt3|slt4|slt5|slt7)) == (slt3|slt4|slt5)) {
                theTile = 2;
            } else if ((floor & (slt1|slt3|slt5|slt6|slt7)) == (slt5|slt6|slt7)) {
                theTile = 3;
            } 
            
            map.removeTilesAt(ids, 0, x, y);
            if (theTile >= 0) {
                editor.paintTile(x, y, ids[theTile], false);
            }

            // All eight neighbours are offered, and tryToPush drops those that are off the border
            // or already queued.
            for (int dy=-1; dy<=1; dy++) {
                for (int dx=-1; dx<=1; dx++) {
                    if (dx == 0 && dy == 0) {
                        continue;
                    }
                    tryToPush(map, x+dx, y+dy, stack, done);
                }
            }
            // Labels change only every 50 cells, because each set call waits for the event thread.
            if (count % 50 == 0) {
                status.set(status.coordLabel, "Now at: "+x+","+y);
                status.set(status.cntLabel  , "Count: "+count);
            }
            
        }
        map.endManyUndos();
        Dbg.infoln("count: "+count+"  max stack size: "+maxSize);
    }

    /**
     * Queues (x,y) when it lies in the map, is not yet in done, holds an inner tile and has an
     * outer tile among its eight neighbours. The cell is marked done when queued. An inner cell
     * with no outer neighbour is not marked, so it may be tested again later.
     */
    private boolean tryToPush(DirectMap map, int x, int y, Stack stack, Hashtable done) {
        if (!map.contains(x, y)) {
            return false;
        }
        tmpP.x = x;
        tmpP.y = y;
        // java.awt.Point compares and hashes by coordinates, so the reused tmpP finds the stored
        // entry for the same cell.
        if (!done.containsKey(tmpP)) {
            if (map.containsTileAt(inner, x, y)) {
                boolean wholeInner = true;
                for (int ddy=-1; ddy<=1 && wholeInner; ddy++) {
                    for (int ddx=-1; ddx<=1 && wholeInner; ddx++) {
                        if (ddx == 0 && ddy == 0) {
                            continue;
                        }
                        if (map.containsTileAt(outer, x + ddx, y + ddy)) {
                            wholeInner = false;
                        }
                    }
                }
                if (!wholeInner) {
                    Point newP = new Point(x,y);
                    stack.push(newP);
                    done.put(newP, newP);
                }
            }
        }
        return true;
    }
    
    /**
     * All the work happens in paint; a drag release adds nothing.
     */
    public void released(Editor editor, int x1, int y1, int x2, int y2) {
        // do nothing
    }   

    /**
     * Token layout: a count and that many inner ids, a count and that many outer ids, then four
     * corner ids. Per the masks in work, these are 0 top-left, 1 top-right, 2 bottom-right, 3
     * bottom-left. inner and outer keep whatever ids holds after their parse call.
     */
    CFEdge(StringTokenizer st) {
        int num = Integer.decode(st.nextToken()).intValue();
        parse(st, num);
        inner = ids;
        num = Integer.decode(st.nextToken()).intValue();
        parse(st, num);
        outer = ids;
        parse(st, 4);
    }
    
    static class Status extends JPanel {

        private final CFEdge owner;
        JLabel coordLabel;
        JLabel cntLabel;
        JButton closeBtn;
        
        /**
         * Called from the worker thread. invokeAndWait runs setText on the event thread and blocks
         * the worker until it is done; a failure is printed, not thrown.
         */
        void set(final JLabel l, final String t) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        l.setText(t);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        Status(CFEdge edge, final Dialog statusFrame, final Editor editor) {
            owner = edge;
            coordLabel = new JLabel("Now at: xxx,yyy    ");
            cntLabel = new JLabel("Count: xxx");
            closeBtn = new JButton("Close");
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            add(coordLabel); coordLabel.setAlignmentX(2.0F);
            add(Box.createVerticalStrut(10));
            add(cntLabel);   cntLabel.setAlignmentX(2.0F);
            add(Box.createVerticalStrut(10));
            JPanel p = new JPanel();
            p.setLayout(new FlowLayout());
            // Stays disabled until the worker finishes; because of DO_NOTHING_ON_CLOSE, the dialog
            // is disposed through this button.
            closeBtn.setEnabled(false);
            closeBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    statusFrame.dispose();
                }
            });
            p.add(closeBtn);
            JButton b = new JButton("Overview");
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editor.toggleBigOverview();
                }
            });
            p.add(b);
            add(p);
        }

    }
    
}
