package dalvario.client.display;

import java.util.Vector;

/**
 * An object of this class holds a vector of all
 * bound rectangles.
 */
class BoundRectManager {
  
    /**
     * Single shared instance, created on first use without synchronization.
     */
    private static BoundRectManager instance = null;
    
    /** element: BoundRect */
    protected Vector rects = new Vector();
  
    protected static BoundRectManager inst() {
        if (instance == null) {
            instance = new BoundRectManager();
        }
        return instance;
    }
    
    protected void add(BoundRect b) {
        rects.add(b);
    }
    
    /**
     * Removal uses equals on BoundRect, which is not overridden, so only the same object is
     * removed.
     */
    protected void remove(BoundRect b) {
        rects.remove(b);
    }
    
    private BoundRectManager() {
    }
}
