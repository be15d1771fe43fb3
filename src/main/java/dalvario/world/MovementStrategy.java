package dalvario.world;

/**
 * Moving patterns for monsters.
 */
abstract class MovementStrategy {
    protected int destx, desty; // destination
    /**
     * force is stored for subclasses; nextTo lets arrival count when adjacent.
     */
    protected boolean nextTo, force;// nextTo: aim *next* to the destx,desty

    /**
     * Retarget destination to coords x, y and head towards it.
     */
    public void retarget(int destx, int desty) {
	this.destx = destx;
	this.desty = desty;
    }

    /**
     * Check if we've arrived at our destination. Notice my being
     */
    public boolean checkFinished(Map map, Being being) {
	// Arrival on the exact spot or, with nextTo, next to it notifies the being once per call that
	// finds it done.
	if (being.x == destx && being.y == desty ||
	    nextTo && Map.isNextTo(destx, desty, being.x, being.y)) {
	    being.goalFinished();

	    return true;
	}

	return false;
    }

    /**
     * Every strategy has to have a step procedure.
     */
    abstract public boolean step(Map map, Being being) throws WorldError;

    protected MovementStrategy(int destx, int desty, boolean nextTo, boolean force) {
	this.destx  = destx;
	this.desty  = desty;
	this.nextTo = nextTo;
	this.force  = force;
    }
}
