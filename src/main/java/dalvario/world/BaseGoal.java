/*
 * Shared base for goals. It holds the timer given at construction and returns it from getTimer
 * whatever being asks. It gives empty added and removed hooks and leaves act and dependsOn to
 * subclasses. When this timer is null, BeingGoals falls back to the being's default timer.
 */
package dalvario.world;

//---------------------------------------------------------------------------------------------

/**
Some general stuff possibly used by all goals.
*/

abstract class BaseGoal implements Goal
{

private DiscreteTimer timer;

//---------------------------------------------------------------------------------------------

public DiscreteTimer 	getTimer	(Being being)
	{ return timer; }

public void	added	(Being being)	{}
public void	removed	(Being being)	{}

public abstract boolean	act		(Being being) throws WorldError;
public abstract boolean	dependsOn	(Being being);

//---------------------------------------------------------------------------------------------

BaseGoal	(DiscreteTimer timer)
	{ this.timer=timer; }

//---------------------------------------------------------------------------------------------
}
//---------------------------------------------------------------------------------------------
