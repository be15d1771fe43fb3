/*
 * Saves player data through the actor loop in two calls: once the interval since lastSave has
 * passed, one act call posts a freeze warning on the Info channel and asks to run again ten
 * seconds later, and the next call saves and posts a confirmation.
 */
package dalvario.world;

import dalvario.world.channels.ChannelManager;

/**
 * An Actor used to periodically save the player database.
 *
 */
class SaveActor implements Actor {
  private static long interval = 5 * 60 * 1000;
  private static long msgInterval = 10 * 1000;
  private ServerI server;
  private Being being;
  private long lastSave;
  /**
   * Set between the warning and the save, so the second call of a cycle saves instead of warning
   * again.
   */
  private boolean saveNext;
  
  public void init(ServerI server, Map map, int x, int y, int z) {
    this.server = server;
    being = new NPC("The Saver", "");
    ChannelManager.inst().subscribe(being, "Info", false);
    lastSave = System.currentTimeMillis();
    saveNext = false;
  }

  public long act() throws WorldError {
    long now = System.currentTimeMillis();
    if (now - lastSave >= interval) {
      if (! saveNext) {
        ChannelManager.inst().post(being, "Info", "About to save "
              + "player data (freezing)...", true);
        saveNext = true;
        return now + msgInterval;
      } else {
        saveNext = false;
        try {
          server.getWorld().savePlayers(true);
        } catch (Exception e) {
          e.printStackTrace();
          throw new WorldParanoia(e.toString());
        }
        ChannelManager.inst().post(being, "Info", "Player data saved.",
                                   true);
      }
    }
    return System.currentTimeMillis() + interval;
  }

}
