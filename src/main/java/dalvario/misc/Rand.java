/*
 * Static random helpers that share one java.util.Random; ranges are inclusive, and bounds below 2
 * give 0 instead of throwing.
 */
package dalvario.misc;

import java.util.Random;

public class Rand {
  protected static Random rand = new Random();

  public static int nextInt(int bound) {
    if (bound<2)
      return 0;
    return rand.nextInt(bound);
  }

  public static int nextInt(int lower, int upper) {
    // Example: nextInt(3,5) draws nextInt(3) in 0..2 and adds 3, giving 3..5.
    return nextInt(upper-lower+1)+lower;
  }

  public static long nextLong() {
    return rand.nextLong();
  }

  public static double nextDouble() {
    return rand.nextDouble();
  }

  public static double norm() {
    return rand.nextGaussian();
  }
}
