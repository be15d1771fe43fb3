package dalvario.world;

import java.util.Hashtable;
import java.util.Vector;

import dalvario.misc.SortedVector;

//---------------------------------------------------------------------------------------------

/**
A complex mind for a complex being.
*/

class ComplexMind extends Mind
{
private static final int 
	ST_IDLE=0,
	ST_ATTACKING=1,
	ST_RUNNING=2;
	
private int state=ST_IDLE;
private boolean aggressive=true;
private int targetDist=Integer.MAX_VALUE;
private int targetDistLarger=0;

private DiscreteTimer 
	attackTimer=new DiscreteTimer(5000,5000),
	retargetTimer=new DiscreteTimer(2000,1000),
	runningTimer=new DiscreteTimer(10000,2000);

private Hashtable vals  =new Hashtable();
private SortedVector vec;

/**
This class shows what we have to know about another Being besides just knowing,
that it's here.
*/
class OtherVal
{
Being other;
/**
 * This large negative value ranks beings that may not be attacked below all others in the sorted
 * list.
 */
int val=0xE0000000;

void calc()
{
if(!mayAttack(other))
	{
	val=0xE0000000;
	return;
	}

val=other.values.calcOverallPower();
// Players count double, so they are preferred as targets.
if(other instanceof Player)
	val*=2;
}

public String toString()
	{ return other.getRawName()+"/"+val; }

OtherVal(Being other)
	{this.other=other; calc();}
}


//------------------------------------------------------------------------------------------

public void act() throws WorldError
{
Goal goal=monster.getGoal();
if(goal==null)
	state=ST_IDLE; 

// Fleeing starts at one fifth of max hp or less, and only when other beings are present.
if(state!=ST_RUNNING && monster.values.getHP()<=monster.values.calcHpMax()/5 && vals.size()>0)
	{
	// Start to run away if hp too small
	monster.cancelGoal();
	state=ST_RUNNING;
	}
else if(state==ST_RUNNING && (monster.values.getHP()>=monster.values.calcHpMax()*4/5 || vals.size()==0))
	{
	// And stop when out of danger/nobody in sight.
	monster.cancelGoal();
	state=ST_IDLE;
	}

switch(state)
	{
	// Statemachine
	
	case ST_IDLE:
		{
		if(aggressive && vals.size()>0 && attackTimer.ready())
			{
			// Let's try to attack somebody.
			Vector v=vec.getVector();
			// vec is sorted by value, highest first, so the strongest attackable being is tried
			// first.
			int s=v.size();
			for(int t=0;t<s;t++)
				{
				Being other=((OtherVal)v.elementAt(t)).other;
				if(tryAttack(other))
					break;
				}
			}
		else
			{
			if(goal==null)
				monster.addGoal(new GoalRandomMovement(monster), true);
			}
		break;
		}
	
	case ST_ATTACKING:
		{
		Being target=monster.getAttackTarget();
		
		// If the target is invalid or the target is on another map or it's dead, we stop attacking it.
		
		if(target==null || target.dead || target.map!=monster.map)
			{
			state=ST_IDLE;
			break;
			}

		// Fight only if we are next to the target --> maybe we were interrupted on
		// the way. But we can add the attack action immediately without even starting
		// the movement.
		
		if(!(goal instanceof GoalAttack))
			{
			if(Map.isNextTo(target.x,target.y,monster.x,monster.y))
				monster.setTarget(target);
			}
	
		// Now that the Being is already attacking, we check if we came closer to
		// the target or further from it, and take according steps.
		
		int d=Math.abs(target.x-monster.x)+Math.abs(target.y-monster.y);

		// A distance of 1 (adjacent) is never counted as falling behind.
		if(d>targetDist && d>1)
			{
			// The target is still behind us. But only igore that for a moment.
			// When we don't decrease the distance for some time, stop to attack.
			
			targetDistLarger++;
			
			if(goal instanceof GoalMovement)
				{
				// We retarget (the timer is used here), but if the nextTo flag
				// was set (when we are already next to the target), we'll never
				// get so far away.
				if(retargetTimer.ready())
					((GoalMovement)goal).retarget(target.x,target.y);
				}
			}
		else if(d<targetDist)
			{
			if(targetDistLarger>0)
				{
				// The target comes closer.
				}
			targetDistLarger=0;		
			}
			
		targetDist=d;

		// After more than 20 consecutive acts without closing in, the pursuit is given up.
		if(targetDistLarger>20)
			{
			// Stop the attack now.
			state=ST_IDLE;
			}
		
		break;
		}
		
	case ST_RUNNING:
		{
		// While a goal is running, fleeing replans only when runningTimer is ready.
		if(monster.getGoal()!=null) if(!runningTimer.ready()) break;
	
		// Flees from the highest-ranked being; ST_RUNNING is only entered or kept while vals is
		// non-empty.
		OtherVal otherVal=(OtherVal)vec.getVector().firstElement();
		Being other=otherVal.other;
		boolean ok=false;

		int x=other.x;
		int y=other.y;
	
		// This overload searches for a destination away from (x,y); the goal found is read back
		// from PathFinder's destx/desty.
		Vector path=PathFinder.getInst().calcPath(monster.map, monster, 0,0, true, x,y);
		if(path!=null)
			{
			monster.cancelGoal();
			// The flight path replaces the goals; GoalMovement is added without replacing since
			// the stack was just cleared.
			monster.addGoal(new GoalMovement(new AStarMovement(PathFinder.getInst().destx,PathFinder.getInst().desty,true,path,false)), false);
			ok=true;
			}
	
		if(!ok)
			monster.addGoal(new GoalRandomMovement(monster.x,monster.y,100), true);

		break;
		}
	
	default:
		throw new WorldParanoia("Invalid state "+state);
	}
}

//------------------------------------------------------------------------------------------

public void	noticeAttack(Being other, boolean succeed)
{
OtherVal val=getVal(other);
// Attacking raises the attacker's rank by 2 for target selection.
val.val+=2;
vec.resort(val); // the attacker may now be the preferred target

if(!other.equals(monster.getAttackTarget()))
	tryAttack(other);
}

/**
Try to attack the Being other.
@return		<CODE>true</CODE> iff an attack was started.
*/
private boolean tryAttack(Being other)
{
if(!mayAttack(other))
	return false;

if(Map.isNextTo(monster.x,monster.y,other.x,other.y))
	{
	monster.setTarget(other);
	targetDist=Integer.MAX_VALUE;
	targetDistLarger=0;
	state=ST_ATTACKING;
	return true;
	}

// Move next to the other first, then attack it.

Vector path = PathFinder.getInst().calcPath(monster.map, monster, other.x,other.y, true);
if(path == null)
	return false;

// The attack goal goes in first so that the movement above it runs first and the attack follows on
// arrival.
monster.addGoal(new GoalAttack(other,null), true);
monster.addGoal(new GoalMovement(new AStarMovement(other.x,other.y,true,path,false)), true);
targetDist=Integer.MAX_VALUE;
targetDistLarger=0;
state=ST_ATTACKING;
return true;
}



public void	joinBeing(Being other)
{
OtherVal val=new OtherVal(other);
vals.put(other,val);
vec.add(val);
}	

public void	partBeing(Being other)
{
// If we're attacking this Being, we stop

if(state==ST_ATTACKING)
	if(other.equals(monster.getAttackTarget()))
		state=ST_IDLE;
		
// remove from list of Beings

vec.remove(getVal(other));
vals.remove(other);
}	


/**
Replaces get(), uses joinBeing() to add a value when necessary.
@param	other	The Being whose value is returned. 
*/
private OtherVal getVal(Being other)
{
OtherVal rc=(OtherVal)vals.get(other);
if(rc==null)
	{
	// An unknown being is added to the list on first use.
	joinBeing(other);
	rc=(OtherVal)vals.get(other);
	if(rc==null) throw new WorldParanoia("PARANOIA");
	}
return rc;
}

public ComplexMind(Monster monster)
{
super(monster);
aggressive=!monster.def.noAttack;
vec = new SortedVector(new SortedVector.Fn()
	{
	// Descending order by val; subtraction can overflow with extreme values such as the 0xE0000000
	// marker.
	public int cmp(Object a, Object b)
		{ return ((OtherVal)b).val-((OtherVal)a).val; }
	});
}

}
//---------------------------------------------------------------------------------------------
