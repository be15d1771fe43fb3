/*
 * Moves a being along a precomputed path one point per step, taking each point from the end of the
 * stored vector. The path is computed on the first step after construction or after a retarget. If
 * no path is found, the goal is replaced by a straight-line movement to the same destination.
 */
package dalvario.world;

import java.awt.Point;
import java.util.Vector;

//---------------------------------------------------------------------------------------------

/**
A movement using A*.
*/

class AStarMovement extends MovementStrategy
{

//---------------------------------------------------------------------------------------------

private Vector/* of Point */ path;

//---------------------------------------------------------------------------------------------

public void	retarget	(int newx, int newy)
{
// A retarget to the current destination keeps the existing path instead of forcing a new search.
if(newx==destx && newy==desty) return;

super.retarget(newx,newy);
// Clearing the path makes the next step recompute it.
path=null;
}


//---------------------------------------------------------------------------------------------

public boolean	step	(Map map, Being being) throws WorldError
{
if(path==null)
	{
	long start=System.currentTimeMillis();
	
	path= PathFinder.getInst().calcPath(map,being, destx,desty, nextTo);
	long l=System.currentTimeMillis()-start;
	}

if(path==null)
	{
	// We failed to calculate a path, now try a simple line algo.
	
	being.goalFinished();
	being.addGoal(new GoalMovement(new LineMovement(destx,desty,nextTo,force)), true);
	return true;
	}
	
int s=path.size();
if(s==0) return true; // done

Point p=(Point)path.lastElement();
// The point is dropped before moving, so a failed move does not retry it.
path.setSize(s-1);

if(!being.moveAbs(p.x,p.y,force))
	return false;


return true;
}

//---------------------------------------------------------------------------------------------

AStarMovement	(int x, int y, boolean nextTo, boolean force)
{
super(x,y,nextTo,force);
}

//---------------------------------------------------------------------------------------------

AStarMovement	(int x, int y, boolean nextTo, Vector path, boolean force)
{
super(x,y,nextTo,force);
// A path given here skips the first search.
this.path=path;
}

//---------------------------------------------------------------------------------------------
}
