/*
 * Finds a grid path for a being with a best-first search over the four neighbouring tiles,
 * weighing steps taken against an estimate of the remaining distance. calcPath resets per-search
 * fields, seeds the open heap with the being's tile and calls step until the target is reached,
 * the heap empties or the step cap is hit; it then walks the stored back-directions from the
 * reached tile. With a flee point set via the seven-argument overload, it instead looks for the
 * tile farthest from that point. Points are pooled and the grid cleared after every search, since
 * one shared instance holds all search state.
 */
package dalvario.world;

import java.awt.Point;
import java.util.Vector;

import dalvario.misc.Heap;

/**
 * Calculates the path for a being. Singleton. Use only
 * as getInst().calcPath(...);
 */

class PathFinder
{
	/**
	 * The single shared instance; every search overwrites its fields, so searches must not
	 * overlap.
	 */
	private static PathFinder instance = new PathFinder();

	/**
	 * Compared against a squared distance in flee mode: moving 5 across and 3 down gives 34 >= 30
	 * and ends the search.
	 */
	private static final int RUN_DIST = 30;
	/**
	 * Caps both the expansions per search and the backtrack length; it also sets the grid offset
	 * around the being.
	 */
	private static final int MAX_STEPS = 150;

    private static final int ST_SEARCHING   = 0;
    private static final int ST_FAILED      = 1;
    private static final int ST_FOUND       = 2;

    /**
     * Stored per point as the step back to its predecessor, not the step taken; DIR_STARTPOINT
     * ends the backtrack.
     */
    private static final byte DIR_NORTH     = 1;   
    private static final byte DIR_EAST      = 2;
    private static final byte DIR_SOUTH     = 3;
    private static final byte DIR_WEST      = 4;
    private static final byte DIR_STARTPOINT= 5;

    /**
     * Neighbour offsets tried in this order for each expanded point.
     */
    private int[][]             dirs                    = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private int                 curDir                  = 0;
    
    /**
     * Holds the best known point per tile, indexed [y - relSourceY][x - relSourceX]; the start
     * sits near the centre of the 310 by 310 grid.
     */
    private PathPoint[][]       relpoints;
    private int                 relSourceX, relSourceY;
    /**
     * Min-heap keyed by cost; a replaced point stays in the heap marked invalid and is skipped
     * when popped.
     */
    private Heap				open 					= new Heap();
    /**
     * Points handed out in the current search; freeAllPoints moves them all to freePoints.
     */
    private Vector              inUse                   = new Vector();
    private Vector              freePoints              = new Vector();

    /**
     * Read by PathPoint.estimateCost; overwritten with the tile actually reached so the backtrack
     * starts there.
     */
    protected int               destx, desty;                    // ... needed for PathPoint

    private int                 state;
    private Being               being;
    private Map					map;
    private boolean             nextTo;
    /**
     * -1 unless set by the seven-argument overload; reset after every search.
     */
    private int                 fromx                   = -1;
    private int                 fromy                   = -1;
    private boolean 			away;
    private double              awayDist;
    private int                 stepCount;
	
    static PathFinder getInst()
    {
    	return instance;
    }
    
    public Vector calcPath(Map map, Being being, int destx, int desty, boolean nextTo, int fromx, int fromy)
    {
        // Sets the flee point for this one search only.
        this.fromx = fromx;
        this.fromy = fromy;
        return calcPath(map, being, destx, desty, nextTo);
    }

    public Vector calcPath(Map map, Being being, int _destx, int _desty, boolean nextTo)
    {
        this.being = being;
    	this.map = map;
        destx = _destx;
        desty = _desty;
        this.nextTo = nextTo;

        // +1/-1, since we may construct a path over one tile
        relSourceX = being.x - MAX_STEPS - 1;
        relSourceY = being.y - MAX_STEPS - 1;

        // Flee mode is on whenever the flee point lies on the map.
        away = map.contains(fromx, fromy);
        awayDist = 0;

        // Create starting point
        PathPoint p = createPoint(null, being.x, being.y, being.z, DIR_STARTPOINT);
        
    	open.insert(p.cost, p);

        relpoints[p.y - relSourceY][p.x - relSourceX] = p;

        state = ST_SEARCHING;
        
        stepCount = 0;

        while(state == ST_SEARCHING)
        {
            step();
            // Stops a search that is still running after 150 expansions.
            if (++stepCount > MAX_STEPS)
            {
                state = ST_FAILED;
            }
        }

        // A flee search succeeds with the farthest tile found once its squared distance exceeds 2:
        // (2,0) gives 4 and counts, (1,1) gives 2 and does not.
        if(away && awayDist > 2)
        {
            state = ST_FOUND;
        }

        Vector rc = calcPath();

        // Must follow calcPath(), which still reads relpoints; clearing first would lose the path.
        freeAllPoints();
        open.clear();
        fromx = -1;
        fromy = -1;

        return rc;
    }

    /**
     * Pops the cheapest valid point and tries its four neighbours; sets ST_FAILED when the heap
     * runs empty.
     */
    private void step()
    {
        int newx, newy, newz;
    	PathPoint p = null, newPoint, prevPoint;
    	int oldx, oldy, oldz;
    	int dx, dy;

    	do
    	{
			if(open.isEmpty())
			{
				state = ST_FAILED;
				return;
			}
            open.peekFirstKey();

            p = (PathPoint)open.popFirstObject();
        } while(!p.valid);

        oldx = p.x;
        oldy = p.y;
        oldz = p.z;

        for(int dirIndex = 0; dirIndex < 4; dirIndex++)
        {
            dx = dirs[dirIndex][0];
            dy = dirs[dirIndex][1];

            newx = oldx + dx;
            newy = oldy + dy;
            // canMoveTo returns Integer.MAX_VALUE for a blocked tile, otherwise the height the
            // being would stand at.
            newz = map.canMoveTo(being, oldz, newx, newy);

            if(newz != Integer.MAX_VALUE)
            {
            	newPoint = createPoint(p, newx, newy, newz, dirCode(dx, dy));
            	
                prevPoint = relpoints[newy - relSourceY][newx - relSourceX];
                
                // A tile already reached is only replaced by a strictly cheaper point; the old one
                // is marked invalid so its heap entry is ignored.
                if(prevPoint != null)
                {
                    // already examined. prepare for new path, if
                    // current way is shorter !!!!!!!!!!!!!!!
                    if(newPoint.cost >= prevPoint.cost)
                    {
                        // new path is longer
                        continue;
                    }

                	prevPoint.valid = false;
                }

                open.insert(newPoint.cost, newPoint);

                relpoints[newy - relSourceY][newx - relSourceX] = newPoint;
                
                if(!away)
                {
	                // Ends on the target tile itself or, with nextTo, on a tile beside it; the
	                // reached tile becomes the backtrack start.
	                if(destx == newx && desty == newy ||
	                   (nextTo && Map.isNextTo(destx, desty, newx, newy)))
	                {
	                    state = ST_FOUND;
	                    destx = newx;
	                    desty = newy;
	                    return;
	                }
                }
                else
                {
                    // Squared distance from the flee point; the farthest tile so far becomes the
                    // destination.
                    int d = (newPoint.x - fromx) * (newPoint.x - fromx) + (newPoint.y - fromy) * (newPoint.y - fromy);
                    if(d > awayDist)
                    {
                        awayDist = d;
                        destx = newPoint.x;
                        desty = newPoint.y;
                        if(d >= RUN_DIST)
                        {
                            state = ST_FOUND;
                        }
                    }
                }
            }
        }
    }


    /**
     * Maps a step to the direction leading back: a step with dx = -1 is stored as DIR_EAST, and
     * the backtrack then moves x + 1 to the parent.
     */
    private byte dirCode(int dx, int dy)
    {
        if(dx < 0) return DIR_EAST;
        else if(dx > 0) return DIR_WEST;
        else if(dy < 0) return DIR_SOUTH;
        else if(dy > 0) return DIR_NORTH;

        throw new WorldParanoia("Paranoia");
    }

    /**
     * Returns the tiles from the destination back towards the start, excluding the start tile, or
     * null if nothing was found; callers get them in reverse walking order.
     */
    private Vector calcPath()
    {
    	PathPoint p;
        int curx = destx, cury = desty;

        if(state != ST_FOUND)
        {
            return null;
        }

        boolean finished = false;
        Vector rc = new Vector();

        while(true)
        {
            // Limits the backtrack to the number of expansions, returning null if the chain of
            // points is longer.
            if(stepCount-- < 0)
            {
                return null;
            }
            p = relpoints[cury - relSourceY][curx - relSourceX];

            if(p.direction == DIR_STARTPOINT)
            {
                break;        // end point
            }

            rc.addElement(new Point(curx, cury));

            switch(p.direction)
            {
                case DIR_NORTH:   
                    cury--;      
                    break;
                case DIR_SOUTH:
                    cury++;
                    break;
                case DIR_WEST:      
                    curx--;
                    break;
                case DIR_EAST:
                    curx++;        
                    break;
                default:
                    throw new WorldParanoia("Paranoia");
            }
        }

        return rc;
    }

    /**
     * Reuses a pooled point when one is free and records every point in inUse so freeAllPoints can
     * reclaim it.
     */
    private PathPoint createPoint(PathPoint last, int x, int y, int z, byte direction)
    {
    	PathPoint p;
    	
    	if(freePoints.size() > 0)
    	{
    		p =(PathPoint)freePoints.lastElement();
    		freePoints.setSize(freePoints.size() - 1);
    	}
    	else
    	{
    		p = new PathPoint();
    		
    		// A search allocating more than 10000 new points is treated as an error.
    		if(inUse.size() > 10000)
    		{
    			throw new WorldParanoia("Memory leak?");
    		}
    	}
    	
    	// new PP created, or free one returned   
        p.init(last, x, y, z, direction);
    	
        inUse.addElement(p);
        return p;
    }

    /**
     * Clears each used tile in the grid and returns its point to the pool, leaving the grid empty
     * for the next search.
     */
    private void freeAllPoints()
    {
    	int size = inUse.size();
    	
    	for(int i = 0; i < size; i++)
    	{
    		PathPoint p = (PathPoint)inUse.elementAt(i);
    		// clear the grid so the next search does not see stale points
    		relpoints[p.y - relSourceY][p.x - relSourceX] = null;
    		freePoints.addElement(p);
    	}
    	inUse.setSize(0);
    }

    // ----------------------------------------------------------------------
    //  Inner classes
    // ----------------------------------------------------------------------

    class PathPoint
    {

    	int x, y, z;
        /**
         * Steps from the start: 0 for the start point, the parent's value plus one otherwise.
         */
        long f;
        long cost;         // cost including estimated cost to destination
        byte direction;
        boolean valid;
        
        void init(PathPoint last, int x, int y, int z, byte direction)
        {
            this.x = x;
            this.y = y;
            this.z = z;
        	f = last != null ? last.f + 1 : 0;
        	int g = estimateCost();
            cost = f + g;
            this.direction = direction;
            valid = true;
        }

        /**
         * Normal mode adds twice the Manhattan distance to the target; flee mode subtracts twice
         * the distance from the flee point, so tiles farther away sort first.
         */
        int estimateCost()
        {
            if(!away)
            {
                return 2 * (Math.abs(x - destx) + Math.abs(y - desty));
            }
            else
            {
                return -2 * (Math.abs(x - fromx) + Math.abs(y - fromy));
            }
        }
    }

    // ----------------------------------------------------------------------
    //  Constructor
    // ----------------------------------------------------------------------


    PathFinder()
    {
    	// Allocated once and reused; freeAllPoints keeps it empty between searches.
    	relpoints = new PathPoint[310][310];
    }


}
