package dalvario.misc;

/** Timer.
 *
 * Once started, notifies all threads waiting on the given object
 * every ms milliseconds until stopped.
 *
 * Intended usage:
 * <PRE>
 * Object obj = new Object(); // any object, not used for anything else
 * Timer timer = new Timer(obj,200);   // creates timer, timeout after 200 ms
 * synchronized(obj) {
 *   timer.start();
 *   obj.wait();           // wait for having the timer notify us
 * }
 * timer.stop();
 * </PRE>
 *
 **/
public class Timer extends TimerRunnable {
  /**
   * Each tick wakes all threads waiting on o; threads must call wait inside synchronized(o) before
   * a tick arrives, or they miss it.
   */
  public Timer(Object o,int ms) {
    super(new Run(o),ms);
  }
}
