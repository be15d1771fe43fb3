/*
 * Moves a being toward a destination by handing each step to SimpleMovement, and keeps a Bresenham
 * line from the being's position to the destination that is cleared whenever the target changes.
 */
package dalvario.world;

import dalvario.misc.BresenhamStep;

/**
 * Movement towards the destination along a straight line.
 * Stepping is currently delegated to SimpleMovement.
 */
class LineMovement extends SimpleMovement {
    private BresenhamStep line;

    public void retarget(int newx, int newy) {
        // Retargeting to the current destination keeps the existing line; only a new point resets
        // it.
        if (newx!=destx || newy!=desty) {
            super.retarget(newx, newy);
            line = null;
        }
    }


    public boolean step(Map map, Being being) throws WorldError {
        return super.step(map, being);
    }


    private static int abs(int x) { return x<0? -x: x; }

    private void setupLine(Being being) {
        line = new BresenhamStep(being.x, being.y, destx, desty);
        line.step();
    }


    LineMovement(int x, int y, boolean nextTo, boolean force) {
        super(x, y, nextTo, force);
    }
}
