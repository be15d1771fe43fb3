package dalvario.world;

/** A snake. */
class Snake extends Monster {
    /**
     * Only the superclass behaviour takes effect; the saved old coordinates are never used.
     */
    protected void setPosition(int newx, int newy, int newz) {
        int oldx = x;
        int oldy = y;
        int oldz = z;
        super.setPosition(newx, newy, newz);
    }

    /** snakes do not attack each other */
    protected boolean mayAttack(Being other) {
        return !(other instanceof Snake);
    }
}
