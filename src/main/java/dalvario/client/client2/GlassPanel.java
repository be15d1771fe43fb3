/*
 * Draws a transparent overlay with the image of a dragged item centered on the mouse, plus a cross
 * image while no target would accept the drop. GlassPanelEventListener drives it: display() when a
 * drag begins, setLoc() on each move, and undisplay() when the drag ends. Display updates stay
 * suppressed from display() until undisplay().
 */
package dalvario.client.client2;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

import javax.swing.JComponent;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.Display;
import dalvario.misc.GraphicsIds;

/**
 * Dies Klasse zeichnet das Item auf die GlassPanel, welche ueber alle Komponenten
 * gelegt wird.
 */
class GlassPanel extends JComponent {
    private Display                 display;
    private int                     xx = 0;
    private int                     yy = 0;
    /**
     * The repaint box covers both the item image and the cross, so that one repaint region clears
     * whichever is larger.
     */
    private int                     maxw = 0;
    private int                     maxh = 0;
    private Image                   img;
    private int                     w = 0;
    private int                     h = 0;
    private boolean                 cross = false;
    private Image                   noDropImg;
    private int                     noDropImgW;
    private int                     noDropImgH;

    /**
     * Returning false lets the components underneath show wherever nothing is drawn.
     */
    public boolean isOpaque() {
        return false;
    }

    public void paintComponent(Graphics g) {
        try {
            if (img == null) return;
            // The image is centered on the pointer; a 32x32 image at (100,50) is drawn from
            // (84,34).
            g.drawImage(img, xx-w/2, yy-h/2, null);
            if (cross) g.drawImage(noDropImg, xx-noDropImgW/2, yy-noDropImgH/2, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setLoc(int x, int y, boolean cross) {
        // The old area is repainted before the move so the earlier image is erased, and the new
        // area after it.
        repaint(xx - maxw/2, yy - maxh/2, maxw, maxh);
        xx = x;
        yy = y;
        this.cross = cross;
        repaint(xx - maxw/2, yy - maxh/2, maxw, maxh);
    }

    /**
     * No repaint happens here; the image first appears when setLoc repaints its area.
     */
    protected void display(CellImage img, int x, int y) {
        display.suppressUpdates(true);
        this.img = img.createImg();
        w = img.width;
        h = img.height;
        this.xx = x;
        this.yy = y;
        maxw = Math.max(w, noDropImgW);
        maxh = Math.max(h, noDropImgH);
    }

    protected void undisplay() {
        display.suppressUpdates(false);
        img = null;
        repaint(xx - maxw/2, yy - maxh/2, maxw, maxh);
        // The position is parked far off-screen until the next display().
        this.xx = -2000;
        this.yy = -2000;
    }

    protected GlassPanel(Display display, Container contentPane, Container menuPane, Vector sources, Vector targets) {
        this.display = display;
        GlassPanelEventListener l = new GlassPanelEventListener(this, contentPane, menuPane, sources, targets);
        addMouseMotionListener(l);
        addMouseListener(l);
        noDropImg = CellImages.inst().getImg(GraphicsIds.GUI_DND_CROSS).createImg();
        noDropImgW = noDropImg.getWidth(null);
        noDropImgH = noDropImg.getHeight(null);
    }
};
