package dalvario.misc;

/**
A class for measuring elapsed time.
**/

public class StopWatch {
  /**
   * Timing starts when the object is created, and there is no reset.
   */
  private long start=System.currentTimeMillis();

  public void print(String msg) {
    Dbg.dbgln(""+(System.currentTimeMillis()-start)+" ms ("+msg+")");
  }
}
