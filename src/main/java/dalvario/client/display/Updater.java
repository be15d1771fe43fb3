package dalvario.client.display;

/**
 * Updater runs in a separate thread that redraws the display when it is
 * notified of new data.
 *
 * If intermediate updates are active, the display is also redrawn
 * periodically at the given interval even without new data.
 */
class Updater implements Runnable
{
   private Display   display;
   private boolean   stopNow         = false;
   private Object    stopped         = new Object();
   private Object    newData         = new Object();
   private boolean   newDataArrived  = false;
   private long      lastDraw        = 0L;
   
   private int       intermediateInterval;

   public void run()
   {
      try
      {
         // The newData lock is held for the whole loop and released only inside wait, so updateNow
         // blocks while a redraw runs.
         synchronized ( newData )
         {
            while ( ! stopNow )
            {
               // With intermediate updates, wait at most until the next interval is due.
               if ( display.intermediateUpdates )
               {
                  long now = System.currentTimeMillis();
                  long w = intermediateInterval - (now - lastDraw);
                  // Even if an interval is overdue, the thread waits 10 ms before drawing, so
                  // redraws cannot run back to back.
                  if ( w < 10 ) w = 10;   // Sleep at least 10 ms.
                  newData.wait( w );
               }
               else
               {
                  newData.wait();
               }
   
               // Checked after waking, so shutDown stops the loop without one more redraw.
               if ( stopNow ) break;
   
               lastDraw = System.currentTimeMillis();
               display.redraw( newDataArrived );
               // After a timeout, redraw receives false, telling a periodic update from new data.
               newDataArrived = false;
            }
         }
      }
      catch(Exception e) { e.printStackTrace(); }
   
      // Wake up the thread waiting in shutDown().
      synchronized ( stopped )
      {
         // shutDown waits on this lock, so this notify lets it return.
         stopped.notifyAll();
      }
   }

   /**
    * Marks new data as arrived and wakes up the updater thread to redraw now.
    */
   protected void updateNow()
   {
      synchronized ( newData )
      {
         newDataArrived = true;
         newData.notifyAll();
      }
   }

   /**
    * Tells the updater thread to stop and waits until it has finished.
    */
   protected void shutDown()
   {
      synchronized ( stopped )
      {
         // The flag is set while holding the stopped lock, so the thread's final notify cannot
         // come before shutDown starts waiting.
         stopNow = true;
         synchronized ( newData ) { newData.notifyAll(); }
         try { stopped.wait(); } catch ( Exception e ) { e.printStackTrace(); }
      }

      display  = null;
      stopped  = null;
   }

   protected Updater( Display display, int intermediateInterval )
   {
      this.display = display;
      this.intermediateInterval = intermediateInterval;

      Thread thread = new Thread( this, "dalvario: Display Updater" );
      // As a daemon thread, the updater does not keep the JVM alive.
      thread.setDaemon( true );
      thread.start();
   }
}
