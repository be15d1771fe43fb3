package dalvario.world;

import java.util.Vector;

import dalvario.misc.Heap;

/** Contains and destroys used items in a map.
  The items have a timeout, when it exceeds they are destroyed.
  Thus there's no useless ownerless items sitting around.
 */
class GarbageActor implements Actor
{
    /**
     * Items are only destroyed on these 30 second sweeps, so an item can live up to about 30
     * seconds past its 10 minute timeout.
     */
    private static final long intervall = 1000L * 30; // every 30 seconds
    private static final long duration = 1000L * 60 * 10; // items are kept for 10 minutes
    private Heap heap;
    
    protected void addItem(Item i)
    {
        // Only junk items are queued; an item taken since being queued is checked again in act
        // before destruction.
        if (i.isJunk())
            heap.insert(System.currentTimeMillis()+duration, i);
    }
    
    public GarbageActor()
    {
        heap = new Heap();
    }
    
    public void init(ServerI server, Map map, int x, int y, int z)
    {
    }
    
    public long act() throws WorldError
    {
        Vector v = heap.getSmallerThan(System.currentTimeMillis());
        for (int t=0, s=v.size(); t<s; t++)
        {
            Item i = (Item)v.elementAt(t);
            if (i.isJunk())
                i.destroy();
        }
        
        return System.currentTimeMillis()+intervall;
    }
}
