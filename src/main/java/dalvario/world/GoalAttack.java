/*
 * Makes a being fight a target: when both stand next to each other on one map it attacks;
 * otherwise it points an internal line movement at the target's square while the target is
 * visible, and steps it once. The attack timer applies only while a hit is possible, so steps
 * toward the target are not limited by it.
 */
package dalvario.world;

/**

A goal that performs attacks on another being.

*/

class GoalAttack extends BaseGoal
{
    private Being target;
    private GoalMovement move;
    /**
     * Counts consecutive failed steps. Any successful step resets it, and once it is above five
     * the goal is cancelled.
     */
    private int couldntMove = 0;
      
    public boolean act(Being be) throws WorldError
    {
        if (canHit(be))
        {
            be.attack(target);
            return true;
        }
        
        Map map = be.getCurrentMap();
        if (map.isVisible(be.x, be.y, target.x, target.y, be.z))
        {
            // When the target is out of sight, the movement keeps heading for the last square
            // where it was seen.
            move.retarget(target.x, target.y);
        }
        // how can I attack someone if I can't run towards him?
        if (couldntMove > 5)
            be.cancelGoal();
        
        if (!move.act(be, false))
	{
            couldntMove ++;
	}
        else
            couldntMove = 0;
        
        return false;
    }
    
    public DiscreteTimer getTimer(Being be)
    {
        if (canHit(be))
            return super.getTimer(be);
        else
            return null;
    }
    
    public boolean dependsOn(Being b)
    {
        return b == target;
    }
    
    public boolean isTarget(Being b)
    {
        return b == target;
    }
   
    private boolean canHit(Being be)
    {
        Map map = be.getCurrentMap();
        if (map != target.getCurrentMap())
        {
            // This cancels the goal as a side effect, so a call to getTimer can cancel it too.
            be.cancelGoal();
            return false;
        }
        
        return Map.isNextTo(be.x, be.y, target.x, target.y);
    }
    
    /** returns the target of the attack goal, or null */
    public Being getTarget()
    {
        return target;
    }
    
    GoalAttack(Being target, DiscreteTimer timer)
    {
        super(timer);
        this.target = target;
        
        move = new GoalMovement(new LineMovement(target.x, target.y, false, false));
    }
}
