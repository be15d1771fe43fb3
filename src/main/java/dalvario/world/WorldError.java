/*
 * A checked exception for world errors, carrying only a message; its protected constructor limits
 * creation to this package and subclasses.
 */
package dalvario.world;

public class WorldError extends Exception {
  protected WorldError(String s) {
    super(s);
  }
}
