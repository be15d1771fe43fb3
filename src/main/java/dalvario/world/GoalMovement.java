package dalvario.world;

/*

A goal that moves a being to a destination.

*/

class GoalMovement extends BaseGoal
{
    private MovementStrategy strategy;

    public boolean dependsOn(Being b)
    {
        return false;
    }
    
    public boolean act(Being be) throws WorldError
    {
        // If goal is paused because of stumbling, don't do anything
        if (!be.stumble())
            return act(be, true);
        else
            return true;
    }
    
    public boolean act(Being be, boolean cancelIfUnreachable) throws WorldError
    {
        Map map = be.getCurrentMap();
        
        // ask the strategy if maybe we are already finished
        if (strategy.checkFinished(map, be))
            return true;
        
        // step one further
        if (!strategy.step(map, be))
        {
            // We can't walk any further, so delete the goal
            if (cancelIfUnreachable)
                be.cancelGoal();
            // Returns false so callers such as GoalAttack can count failed steps even when the
            // goal is not cancelled.
            return false;
        }
        
        // ask if we are finished
        strategy.checkFinished(map, be);
        
        return true;
    }

    public void retarget(int newx, int newy)
    {
        strategy.retarget(newx, newy);
    }
    
    public void added(Being be)
    {
        // The being is told its destination while the goal is active and (-1,-1) once it is
        // removed.
        be.noticeMoveTarget(strategy.destx, strategy.desty);
    }
    
    public void removed(Being be)
    {
        be.noticeMoveTarget(-1, -1);
    }
    
    GoalMovement(MovementStrategy strat)
    {
        super(null);
        strategy = strat;
    }
}
