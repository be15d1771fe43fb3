/*
 * A package-private contract for reading a Being from a binary stream and writing one to it.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

interface WorldI {
  Being loadBeing(DataInputStream dis) throws Exception;
  void saveBeing(DataOutputStream dos, Being b) throws IOException;
}
