package dalvario.world;

/**
 * Modifier that acts immediately.
 */
abstract class InstantModifier extends Modifier {
	/**
	 * Performs the modifier's effect immediately. All scheduling
	 * methods below throw a paranoia when called.
	 */
	protected abstract void activate();
	/* Scheduling methods are not supported: */
	public long act() {throw new WorldParanoia("paranoia");}
	/**
	 * All scheduling calls fail because an instant modifier has no lifecycle beyond activate().
	 */
	public void stop() {throw new WorldParanoia("paranoia");}
	public void init(ServerI server, Map map, int x, int y) {throw new WorldParanoia("paranoia");}
	protected void tick() {throw new WorldParanoia("paranoia");}
	protected void deactivate() {throw new WorldParanoia("paranoia");}
}
