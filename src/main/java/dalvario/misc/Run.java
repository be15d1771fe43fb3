/*
 * Runnable that wakes every thread waiting on the given object's monitor.
 */
package dalvario.misc;

class Run implements Runnable {
  private Object o;
  public void run() {
    synchronized(o) {
      o.notifyAll();
    }
  };
  Run(Object o) {
    this.o=o;
  }
}
