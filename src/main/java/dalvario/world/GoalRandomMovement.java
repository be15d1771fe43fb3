package dalvario.world;

import dalvario.misc.Rand;

/**

A goal that moves a being randomly around a given target.

*/

class GoalRandomMovement extends BaseGoal
{
    private int aboutX, aboutY;
    private int maxDist;

    public boolean dependsOn(Being b)
    {
        return false;
    }
    
    public boolean act(Being be) throws WorldError
    {
        // Picks a square from about-maxDist to about+maxDist on each axis; for maxDist 3 that is 7
        // choices per axis. The target square may be unreachable, so false is passed.
        be.addMoveTo(aboutX+Rand.nextInt(maxDist*2+1)-maxDist,
            aboutY+Rand.nextInt(maxDist*2+1)-maxDist, false);

        return true;
    }

    GoalRandomMovement(Monster mon)
    {
        super(null);
        // just randomly move around its generator ('gen')
        aboutX = mon.gen == null ? mon.x : mon.gen.x;
        aboutY = mon.gen == null ? mon.y : mon.gen.y;
        maxDist = mon.maxDist;
    }

    GoalRandomMovement(int aboutX, int aboutY, int maxDist)
    {
        super(null);
        this.aboutX = aboutX;
        this.aboutY = aboutY;
        this.maxDist = maxDist;
    }
}
