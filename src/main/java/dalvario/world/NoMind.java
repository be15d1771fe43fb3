package dalvario.world;

/**
 * A Mind with no connection; fields are not guarded against that.
 */
class NoMind extends Mind
{
    public NoMind()
    {
        super(null); 
        // TODO: make Mind return invalid fields when not connected?
    }
}
