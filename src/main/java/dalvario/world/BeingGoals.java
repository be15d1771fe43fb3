package dalvario.world;

import java.util.Enumeration;
import java.util.Vector;

//---------------------------------------------------------------------------------------------

class BeingGoals
{

private Being being;

/**
 * Used as a stack: addGoal pushes at the end and curFinished pops from the end.
 */
private Vector goals=new Vector();	// list of Goal objects, the last is the current

// the default timer. Only used if the current goal has no timer.
// determines how often a Being tries to act
private DiscreteTimer timer=new DiscreteTimer(1000,100);

/**
 * Static scratch list shared by every BeingGoals, so addGoal is not reentrant or thread-safe
 * across beings.
 */
private static Vector vAddGoal=new Vector();

//---------------------------------------------------------------------------------------------

/**
Let's the being try to do the next step.
*/

public void act()  throws WorldError
{
// With no goals the being does nothing, not even the timer check.
if(goals.size()<=0) return; 

Goal g=(Goal)goals.lastElement();

// If the goal has no timer, we'll use the parent's.

DiscreteTimer t=g.getTimer(being);
// A goal without its own timer acts on the default one-second timer.
if(t==null) t=timer;

// If enough time has elapsed, we notify the goal it should act.

if(t.ready())
	g.act(being);
}

//---------------------------------------------------------------------------------------------

public void 	addMoveTo	(int x, int y, boolean nextTo, boolean intelligent, boolean force)
{
// Both movement kinds replace any earlier GoalMovement, since they share that class.
if(!intelligent)
	addGoal(new GoalMovement(new LineMovement(x,y,nextTo,force)), true);
else
	addGoal(new GoalMovement(new AStarMovement(x,y,nextTo,force)), true);
}


/**
Adds a new goal. The new goal becomes the current goal. By replacing other (not-cur) goals,
other being objects can cancel other goals.
@param	replaceSameType		If true, all goals of the same class as the new one will be replaced
				by this new one. This allows an aggressor to cancel his own goals but not
				any goals apart (e.g. a guard who is ready to defen himself but doesn't
				run after the fleeing enemy).
*/

public void	addGoal(Goal goal, boolean replaceSameType)
{
if(replaceSameType)
	{
	// Find goals of the same type and remove, notifying them.

	vAddGoal.setSize(0);
	// Matches are collected first and removed afterwards, because removing while enumerating the
	// Vector would skip elements.
	for(Enumeration e=goals.elements(); e.hasMoreElements(); )
		{
		Object obj=e.nextElement();
		// Only the exact class matches; subclasses of the new goal's class are not replaced.
		if(obj.getClass().equals(goal.getClass()))
			vAddGoal.addElement(obj);
		}
	for(Enumeration e=vAddGoal.elements(); e.hasMoreElements(); )
		{
		Goal g=(Goal)e.nextElement();
		goals.removeElement(g);
		// removed() is called after the goal leaves the list, so the goal no longer sees itself in
		// the stack.
		g.removed(being);
		}
	}

// The new goal always goes on top, even when nothing was replaced.
goals.addElement(goal);
goal.added(being);
}

//---------------------------------------------------------------------------------------------

/**
Returns the current goal, or null if there is no goal.
*/
public Goal getCur()
{
if(goals.size()==0) return null;

return (Goal)goals.lastElement();
}

//---------------------------------------------------------------------------------------------

/**
Cancel all further goals.
*/

public void cancel()
{
// notify all the goals ...

int s=goals.size();
for(int t=0;t<s;t++)
	((Goal)goals.elementAt(t)).removed(being);

// Every goal is notified before the list is emptied.
goals.setSize(0);
}

//---------------------------------------------------------------------------------------------

/**
Cancel the current goal and continue below, if possible.
*/

public void curFinished()
{
if(goals.size()>0)
	{
	((Goal)goals.lastElement()).removed(being);
	goals.setSize(goals.size()-1);
	}
}

//---------------------------------------------------------------------------------------------

/**
Determine if the Being is trying to attack another one.
@returns	The Being we currently attack. The attacking Goal isn't necessarily on the top
		of the stack, so we cannot simply use getCur().
*/
public Being getAttackTarget()
{
// Searches from the bottom, so the oldest GoalAttack wins if there are several.
for(Enumeration e=goals.elements(); e.hasMoreElements(); )
	{
	Object obj=e.nextElement();
	if(obj instanceof GoalAttack)
		return ((GoalAttack)obj).getTarget();
	}
return null;
}

//---------------------------------------------------------------------------------------------

public void setTimerInterval(long ms)	{ timer.setInterval(ms); }

//---------------------------------------------------------------------------------------------	

BeingGoals(Being being)
{
this.being=being;
}

//---------------------------------------------------------------------------------------------
}
//---------------------------------------------------------------------------------------------
