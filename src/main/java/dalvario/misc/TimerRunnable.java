/*
 * Calls a Runnable on a daemon thread after each interval of milliseconds until stopped;
 * pause(true) holds the loop after a call until pause(false). start() may be called once, as it
 * starts the single thread built in the constructor.
 */
package dalvario.misc;

public class TimerRunnable implements Runnable {
  private boolean stopTimerRunnable=false;
  private int interval=500;
  private Thread thread;
  private boolean paused=false;
  private Runnable runnable;

  public void start() {
    thread.start();
  }

  public void stop() {
    // The flag is checked only before each sleep, so one more run can follow stop().
    stopTimerRunnable=true;
  }

  public void pause(boolean paused) {
    synchronized (this) {
      this.paused=paused;
      notifyAll();
    }
  }
  
  public void run() {
    while (!stopTimerRunnable) {
      try {
        java.lang.Thread.sleep(interval);
        runnable.run();
        
        // get stopped if on pause
        synchronized(this) {
          while (paused)
            wait();
        }
      
      } catch (Exception e) {
        Dbg.errln("TimerRunnable.run: unexpected exception:");
        e.printStackTrace();
      }
    }
    Dbg.dbgln("TimerRunnable ("+runnable+") ended");
  }

  public TimerRunnable(Runnable run,int ms) {
    runnable=run;
    this.interval=ms;
    thread = new Thread(this,"dalvario: TimerRunnable");
    thread.setDaemon(true);
  }
}
