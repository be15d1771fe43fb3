/*
 * A checked exception for world input and output failures, carrying only a message; it is created
 * within this package.
 */
package dalvario.world;

public class WorldIOError extends Exception {
  protected WorldIOError(String s) {
    super(s);
  }
}
