package dalvario.world;

/**
	Active <i>things</i> on a {@link Being}, such as status effects.
	A modifier expires after a given time and may tick at an interval
	until then.
*/
abstract class Modifier implements Actor
{
protected int					type;
/**
 * Where the modifier removes itself after expiry.
 */
private ModifierFactory			factory;		// Where to remove us after expiry
private ActorManager			man=null;
private int						interval;		// Interval in millis
private long					until;			// Time at which to expire
	protected Being					being;			// The being this modifier acts on
private boolean					activated=false;

abstract void init(Being being,ModifierFactory factory);

/**
 * Sets the expiry time from now; the actor is still inactive until the server calls
 * init(server,...).
 */
void init(Being being,ModifierFactory factory,int interval,long time)
{

if (activated)
	throw new WorldParanoia("already activated");
this.being=being;
this.factory=factory;
this.interval=interval;
until=System.currentTimeMillis()+time;

}

public void init(ServerI server,Map map,int x,int y,int z)
{

if (activated)
	throw new WorldParanoia("already activated");
man=server.getActorManager();

activate();

activated=true;

}

/** Called on server shutdown
 */
public void stop()
{

if (!activated)
	throw new WorldParanoia("not activated");
deactivate();
activated=false;

}

public long act()
{

if (!activated)
	return -1;

long						now=System.currentTimeMillis();
// On expiry the modifier deactivates and removes itself; returning -1 ends further scheduling.
if (now>=until)
	{
	deactivate();
	factory.remove(this);
	return -1;
	}

// Without an interval, tick() is never called and the next wake-up is the expiry time.
if (interval<1)
	// No interval: only wake up again at expiry
	return until;

tick();

return now+interval;

}

/** Override this to do extended initialization.
 */
protected void activate() { }

/** Override this to implement "slowdown" etc.
 */
protected void tick() { }

/** Override this to implement "un-slowdown" etc.
 */
protected void deactivate() { }

}
