/*
 * A package-private checked exception carrying a warning message; its constructor is protected.
 */
package dalvario.world;

class WorldWarning extends Exception {
  protected WorldWarning(String s) {
    super(s);
  }
}
