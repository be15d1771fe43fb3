package dalvario.world;

/**

A goal that moves a being next to an item and then drags it
from one position to another.

*/

class GoalDragNDropItem extends BaseGoal
{
    private int x1,y1,x2,y2;
    
    public boolean act(Being be) throws WorldError
    {
        be.getCurrentMap();
        // Walks next to the source square first; the drag only happens once adjacent, then the
        // goal ends itself.
        if (!Map.isNextTo(be.x, be.y, x1, y1))
        {
            be.addMoveTo(x1, y1, true);
            return false;
        }
        be.doDragNDrop(x1, y1, x2, y2);
        be.cancelGoal();
        return true;
    }
    
    public boolean dependsOn(Being b)
    {
        return false;
    }

    GoalDragNDropItem(int fromx, int fromy, int tox, int toy)
    {
        super(null);
        x1 = fromx;
        y1 = fromy;
	x2 = tox;
	y2 = toy;
    }
}
