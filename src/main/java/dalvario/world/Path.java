package dalvario.world;

/*
 * A path
 */

class Path
{
    /**
     * The being that moves along this path.
     */
    Being being;
    Coord dest;                 // the destination

}
