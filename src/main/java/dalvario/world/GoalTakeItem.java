/*
 * Moves a being toward an item's square, adding a move on each call until the being stands next to
 * it. It then picks up the given item into the target container and cancels itself.
 */
package dalvario.world;

/**

A goal that moves a being to an item and then picks it up.

*/

class GoalTakeItem extends BaseGoal
{
    private int x,y;
    private int itemId;
    private int targetContainerId;
    
    public boolean act(Being be) throws WorldError
    {
        be.getCurrentMap();
        if (!Map.isNextTo(be.x, be.y, x, y))
        {
            be.addMoveTo(x, y, true);
            // Returns false so the goal stays active while the being approaches.
            return false;
        }
        be.pickUpItem(x, y, itemId, targetContainerId);
        be.cancelGoal();
        return true;
    }
    
    public boolean dependsOn(Being b)
    {
        return false;
    }

    GoalTakeItem(int x, int y, int itemId, int targetContainerId)
    {
        super(null);
        this.x = x;
        this.y = y;
        this.itemId = itemId;
        this.targetContainerId = targetContainerId;
    }
}
