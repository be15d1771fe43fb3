package dalvario.misc;

import java.util.Random;

/** Run a piece of code on a timeout.
 *
 * In this piece of code, .sleep() can be called from time
 * to time, where the executing Thread suspends itself and returns
 * control to caller.
 *
 * Caller calls .exec() with a timeout; if the timeout is reached, an
 * exception will be generated.
 **/

public class Sleep {
  /**
   * Null until the first exec starts it, and set back to null once the Sleepable ends or times
   * out.
   */
  private Thread thread;
  private Sleepable sleepable;
  private int sleepTime=0;
  private Object sema = new Object();
  private Exception rethrowException = null;

  //for testing purposes
  public static void main(String args[]) {
    final Random r = new Random();
    final Sleep s[] = new Sleep[10];
    for (int t=0;t<s.length;t++) {
      final int num = t;
      s[t] = new Sleep(new Sleepable() {
        public void run(Sleep sleep) {
          int cnt=0;
          while (true) {
            System.err.println("thread "+num+": "+(cnt++));
            if (r.nextInt(10)==0) sleep.sleep(50);
          }
        }
      });
    }
    int cur=0;
    while (true) {
      try {
        // A 10 ms slice; a thread that runs past it is replaced by a fresh one.
        s[cur].exec(System.currentTimeMillis()+10);
      } catch (Exception e) {
        System.err.println("thread "+cur+" had timeout!");
        final int num = cur;
        s[cur]=new Sleep(new Sleepable() {
          public void run(Sleep sleep) {
            int cnt=0;
            while (true) {
              System.err.println("thread "+num+": "+(cnt++));
              if (r.nextInt(10)==0) sleep.sleep(50);
            }
          }
        });
      }
      cur=(cur+1)%s.length;
    }
  }

  /** Execute next iteration (or start iterating).
   *
   * Return the sleep time requested by the Sleepable, -1 if it has
   * finished or the wait was interrupted, or throw an exception
   * if the timeout is reached.
   *
   * The timeout is a System.currentTimeMillis() value.
   * Thus e.g. one second timeout is .exec(System.currentTimeMillis()+1000)
   **/
  public int exec(long timeOut) throws Exception,TimeoutException {
    // A finished or timed-out instance cannot be resumed; make a new Sleep.
    if (sleepTime<0) throw new IllegalStateException("sleepTime<0");
    // The lock is held from the start or notify until wait, so the Sleepable cannot report back
    // before exec waits.
    synchronized(sema) {
      if (thread==null) {
        thread = new Thread(new SleepThread());
        thread.start();
      } else {
        sema.notifyAll();
      }
      try {
        sema.wait();  // wait because we have to wait for SleepThread
      } catch (InterruptedException e) {
        System.err.println("Sleepable has been interrupted!");
        e.printStackTrace();
        return -1;
      }
      // The timeout is checked only after the Sleepable yields, so a body that never calls sleep()
      // blocks exec forever.
      if (System.currentTimeMillis()>timeOut) {
        thread.interrupt();
        thread = null;
        sleepable = null;
        // Clearing sema makes any later call on this instance fail.
        sema =  null;
        sleepTime = -1;
        throw new TimeoutException(this);
      }
      // Finished: a negative sleep time comes only from _sleep(-1) after run returns.
      if (sleepTime<0) {
        thread = null;
        sleepable = null;
        sema =  null;
      }
      // An exception thrown by the Sleepable comes back to the caller of exec.
      if (rethrowException!=null) throw rethrowException;
    }
    return sleepTime;
  }

  /** Suspend the executing Thread and hand control back to .exec(),
   * which returns the given sleep time to its caller.
   *
   * Return when .exec() is called again.
   **/
  public void sleep(int sleepTime) {
    // Negative values are kept for the end-of-run signal.
    if (sleepTime<0) throw new IllegalArgumentException("sleep() must not be called with argument < 0");
    _sleep(sleepTime);
  }

  //=========================================================================
  //=========================================================================
  
  private void _sleep(int sleepTime) {
    synchronized(sema) {
      this.sleepTime=sleepTime;
      sema.notifyAll();  // notify .exec()
      // The final call with -1 does not wait, so the helper thread can end.
      if (sleepTime>=0) {
        try {
          sema.wait();  // wait for .exec() to get us going again
        } catch (InterruptedException e) {
          // Interrupted by exec on timeout: unwind the Sleepable so the helper thread ends.
          throw new RuntimeException("Sleepable timed out");
        }
      }
    }
  }

  //=========================================================================
  //=========================================================================

  public Sleep(Sleepable sleepable) {
    this.sleepable=sleepable;
  }
    
  public interface Sleepable {
    public void run(Sleep sleep) throws Exception;
  }

  /** Exception being thrown when the timeout has been reached **/
  public static class TimeoutException extends Exception {
    public TimeoutException(Sleep sleep) {
    }
  }

  /**
   * Runs the Sleepable on its own thread and always signals the end, even after an exception.
   */
  private class SleepThread implements Runnable {
    public void run() {
      try {
        sleepable.run(Sleep.this);
      } catch (Exception e) {
        rethrowException = e;
      }
      if (sema!=null) _sleep(-1);
    }
  }
}
