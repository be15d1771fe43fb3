package dalvario.world;

/** utility class that contains an X/Y coordinate pair. */
class Coord
{
    /** x coordinate */
    int x;
    
    /** y coordinate */
    int y;
}
