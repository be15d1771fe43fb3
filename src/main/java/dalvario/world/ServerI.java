package dalvario.world;

/**
 * The interface of the server that is offered to the world (and its
 * contents).
 *
 */
public interface ServerI {
  /**
   * Gives the world access to its server; all world contents reach the shared World and
   * ActorManager through this.
   */
  public World getWorld();
  public PlayerServerI getPlayerCallback(Player p);
  public void shutDown(String reason, boolean restart);
  public ActorManager getActorManager();
  public void broadcastMsg(String channel, String msg);
  public void noticeDeath(String whom);
}
