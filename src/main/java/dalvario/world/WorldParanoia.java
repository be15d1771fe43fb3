/*
 * An unchecked exception thrown for inconsistent world data, such as a missing start map or a
 * duplicate NPC.
 */
package dalvario.world;

public class WorldParanoia extends RuntimeException {
  public WorldParanoia(String s) {
    super(s);
  }
}
