/*
 * Handles mouse events on the glass pane and turns drags into drag-and-drop between the registered
 * sources and targets. Other events go to the component under the pointer. A drag starts once the
 * pointer has moved at least 5 pixels on either axis from the press point over a source that
 * returns a DragInfo. From then on, the glass pane follows the mouse and shows the cross where no
 * target accepts. Release drops onto an accepting target or aborts, and the source hears
 * endDrag(true) or endDrag(false). Points are converted from glass-pane coordinates into each
 * component's local coordinates before every call.
 */
package dalvario.client.client2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Dies Klasse ist zustaendig fuer die Verarbeitung der Mouse Events und leitet
 * diese, wenn kein Drag vorliegt, an die darunterliegenden Komponenten weiter.
 */
class GlassPanelEventListener implements MouseMotionListener, MouseListener {
    private GlassPanel              glassPane;
    private Container               contentPane;
    private Container               menuBar;
    private Vector                  targets = new Vector();
    private Vector                  sources = new Vector();
    /**
     * source, dragInfo and dragging are set together in beginDrag and cleared together in drop or
     * abort.
     */
    private DragInfo                dragInfo = null;
    private DragManager.DragSource  source = null;
    private boolean                 dragging = false;
    /**
     * The press point in glass-pane coordinates; the drag threshold is measured from it.
     */
    private int                     dragStartX;
    private int                     dragStartY;

    public void mouseClicked(MouseEvent e) {
        // A click ends any active drag without a drop, and the click is then passed on.
        if (dragging) abort();
        redispatch(e);
    }

    public void mousePressed(MouseEvent e) {
        dragStartX = e.getX();
        dragStartY = e.getY();
        redispatch(e);
    }

    public void mouseDragged(MouseEvent e) {
        // The threshold test comes first, so small moves only redispatch. With a press at (10,10),
        // a drag to (14,13) is passed on, while (15,13) tries beginDrag. An active drag skips
        // beginDrag, and its drag events are still redispatched.
        if ((Math.abs(e.getX() - dragStartX) < 5 && Math.abs(e.getY() - dragStartY) < 5)
        || dragging
        ||  !beginDrag(e.getPoint())) redispatch(e);
        // The cross flag is true when no target under the pointer accepts the dragged data.
        if (dragging) glassPane.setLoc(e.getX(), e.getY(), getDropTarget(e.getPoint()) == null);
    }

    public void mouseReleased(MouseEvent e) {
        if (dragging)
            drop(e.getPoint());
        else
            redispatch(e);
    }

    public void mouseMoved(MouseEvent e) {  }
    public void mouseEntered(MouseEvent e) {  }
    public void mouseExited(MouseEvent e) {  }

    /**
     * Asks the first showing source under p for a DragInfo, which carries both the data for
     * targets and the cursor image. A null result means there is nothing to drag there, and the
     * caller passes the event on.
     */
    private boolean beginDrag(Point p) {
        if (dragging) abort();
        source = (DragManager.DragSource)findComponent(p, sources);
        if (source != null) {
            Component c = source.getDragComponent();
            Point src = SwingUtilities.convertPoint(glassPane, p, c);
            dragInfo = source.beginDrag(src.x, src.y);
            if (dragInfo != null) {
                dragging = true;
                glassPane.display(dragInfo.cursor, p.x, p.y);
                return true;
            }
        }
        return false;
    }

    private void drop(Point p) {
        try {
            // The state is checked first. After an exception the error is printed, and dragging is
            // reset at the end on every path.
            if (!dragging) return;
            DragManager.DragTarget target = getDropTarget(p);
            if (target == null)
                abort();
            else {
                Point p2 = SwingUtilities.convertPoint(glassPane, p, target.getDragComponent());
                target.drop(dragInfo.data, p2.x, p2.y);
                // The order is target.drop first, then source.endDrag(true), then clearing the
                // state and hiding the image.
                source.endDrag(true);
                source = null;
                dragInfo = null;
                glassPane.undisplay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dragging = false;
    }

    private DragManager.DragTarget getDropTarget(Point p) {
        // Only the first showing target under p is asked; if it refuses, overlapping targets
        // behind it are not tried.
        DragManager.DragTarget target = (DragManager.DragTarget)findComponent(p, targets);
         if (target != null) {
            Point p2 = SwingUtilities.convertPoint(glassPane, p, target.getDragComponent());
            if (target.canAccept(dragInfo.data, p2.x, p2.y))
                 return target;
        }
        return null;
    }

    private void abort() {
        source.endDrag(false);
        dragging = false;
        source = null;
        dragInfo = null;
        glassPane.undisplay();
    }

    /**
     * Hit test in registration order. A component counts only if it is showing, and its right and
     * bottom edges are excluded; a 100x50 component takes local (99,49) but not (100,49).
     */
    private DragManager.DragBase findComponent(Point p, Vector comps) {
        int s = comps.size();
        for (int t = 0; t < s; t++) {
            DragManager.DragBase o = (DragManager.DragBase)comps.elementAt(t);
            Component c = o.getDragComponent();
            if (!c.isShowing()) continue;
            Point p2 = SwingUtilities.convertPoint(glassPane, p, c);
            Dimension d = c.getSize();
            if (p2.x < 0 || p2.y < 0 || p2.x >= d.width || p2.y >= d.height) continue;
            return o;
        }
        return null;
    }

    private void redispatch(MouseEvent e) {
        boolean        inMenuBar = false;
        // get the event's location in the glass pane's coordinate system
        Point          glassPanePoint = e.getPoint();

        // find the deepest component in the ContentPane at the
        //  specified location
        Component           component = null;
        Container           container = contentPane;
        Point               containerPoint = SwingUtilities.convertPoint(glassPane, glassPanePoint, contentPane);
        int                 eventID = e.getID();

        // A negative y lies above the content pane, and that area is handled as the menu bar.
        if (containerPoint.y < 0) {  //we're not in the content pane
            inMenuBar = true;
            container = menuBar;
            containerPoint = SwingUtilities.convertPoint(glassPane,glassPanePoint, menuBar);
        }

        // Relocate point and get component
        component = SwingUtilities.getDeepestComponentAt(container, containerPoint.x, containerPoint.y);
        // The target is rebuilt with coordinates local to the deepest component. If no component
        // lies at the point, the event is not passed on.
        if (component == null) return;
        Point componentPoint = SwingUtilities.convertPoint(glassPane, glassPanePoint, component);
        // The copy keeps the event id, time, modifiers, click count and popup flag, but carries
        // the deepest component's local coordinates.
        component.dispatchEvent(new MouseEvent(component, eventID,
            e.getWhen(), e.getModifiers(),
            componentPoint.x, componentPoint.y,
            e.getClickCount(), e.isPopupTrigger()));
    }

    /**
     * The given vectors are kept, not copied, so later additions to them are seen on the next
     * lookup.
     */
    protected GlassPanelEventListener(GlassPanel glassPane, Container contentPane, Container menuBar, Vector sources, Vector targets) {
        this.glassPane = glassPane; this.contentPane = contentPane; this.menuBar = menuBar;
        this.sources = sources;
        this.targets = targets;
    }
}
