package dalvario.world;

/**
 * A shutdown timer as an Actor. It counts down from "seconds" to
 * zero. When the zero point is reached, the server is shut down.
 *
 */
class ShutdownActor implements Actor {
  private ServerI server = null;
  private String name;
  private String msg;
  private int seconds;
  private boolean restart;
  
  public void init(ServerI server, Map map, int x, int y, int z) {
    this.server = server;
  }

  public long act() throws WorldError {
    if (seconds > 0) {
      // update frequency: between 1 sec, and 60 secs
      int span = seconds / 2; if (span > 60) { span = 60; } 
      if (span < 1) { span = 1; }
      String when;
      // Minutes are truncated: 119 seconds reads as "in 1 minutes".
      if (seconds >= 60) {
        when = "in " + (seconds/60) + " minutes";
      } else if (seconds > 1) {
        when = "in " + seconds + " seconds";
      } else {
        when = "NOW";
      }
      String logout;
      if (seconds >= 5*60) logout = "";
      else if (seconds >= 60) logout = "Please log out.";
      else logout = "Please log out IMMEDIATELY.";
      // msg already carries its leading space from the constructor, or is empty.
      String s = name + ": The server will go down " + when + "."
        + " " + logout + msg;
      server.broadcastMsg(name, s);
      seconds -= span;
      return System.currentTimeMillis() + span*1000;
    } else {
      server.broadcastMsg(name, "The server is going down NOW.");
      server.shutDown(name, restart);
      // Returning -1 after shutDown ends this actor's scheduling.
      return -1;
    }
  }

  protected ShutdownActor(String name, int seconds, String msg, boolean restart) {
    this.name = name;
    this.seconds = seconds;
    // Null msg becomes empty so the broadcast never prints "null".
    this.msg = (msg == null) ? "" : " " + msg;
    this.restart = restart;
  }
}
