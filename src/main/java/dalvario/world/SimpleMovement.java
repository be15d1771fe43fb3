package dalvario.world;

/**
 * Just walks toward the destination, regardless whether there's
 * something inbetween.
 *
 */
abstract class SimpleMovement extends MovementStrategy {
  public boolean step(Map map, Being being) throws WorldError {
    int dx = destx - being.x, dy = desty - being.y;
    int adx = dx < 0 ? -dx : dx, ady = dy < 0 ? -dy : dy;
    dx = sgn(dx);
    dy = sgn(dy);
    // Tries the axis with the larger distance first, falling back to the other axis only if it
    // still has distance left; ties try y first.
    if (adx > ady) {
      if (being.moveDiff(dx, 0, force)) {
        // along longer axis
        return true;
      } else if (ady > 0 && being.moveDiff(0, dy, force)) {
        // along shorter axis
        return true;
      }
    } else {
      if (being.moveDiff(0, dy, force)) {
        // along longer axis
        return true;
      } else if (adx > 0 && being.moveDiff(dx, 0, force)) {
        // along shorter axis
        return true;
      }
    }
    // Both moves blocked: the step fails and the being stays put.
    return false;
  }

  private int sgn(int x) {
    if (x < 0) return -1;
    if (x > 0) return 1;
    return 0;
  }

  SimpleMovement(int destx, int desty, boolean nextTo, boolean force) {
    super(destx, desty, nextTo, force);
  }

}
