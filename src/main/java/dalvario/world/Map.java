package dalvario.world;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import dalvario.misc.Rand;

/**
 * Abstract base of all maps: holds items and beings, answers
 * movement and visibility questions and changes the weather.
 */
public abstract class Map {
    /** Flags for all tiles. */
    public static int[] tileFlags = null;

    /** Heights for all tiles. */
    public static int[] tileHeights = null;

    private String name;
    private boolean isSurface = true;
    private int weather = 0;
    private int baseLightning = 4;

    /**
     * @return null if no item
     */
    public abstract Vector getItems(int x, int y);

    /**
     * Is true if there are no items (convenience method)
     */
    public abstract boolean noItem(int x, int y);

    /**
     * Drops an item onto a tile.
     *
     * @param force Set to true, if it is necessary that the item
	 * is dropped also onto a full tile.
     */
    public abstract void dropItem(int x, int y, int z, Item item, boolean force);

    /**
     * Intended for dropping a stackable item; does nothing.
     */
    private final void dropItem(int x, int y, int z, Item i) {
    }


    /**
     * @param removeIfFixed If false, a top item will not be returned
     * 			if it is fixed.
     * @return the top item at the given position or
     * 		null if there's no item on <code>(x,y)</code>
     */
    public abstract Item getTopItem(int x, int y, int z, int slotCount, boolean removeOne, boolean removeIfFixed);

    /**
     * Removes an item from the given tile, if such is there.
     * @param force ignores <code>item.getFixed()</code>
     */
    public abstract void removeItem(int x, int y, Item item, boolean force) throws WorldError;

    /**
     * Removes all items from the given location.
     * @param force See <code>Map.removeItem</code>
     */
    public abstract void removeAllItems(int x, int y, boolean force) throws WorldError;


    public abstract Vector getTriggers(int x, int y);

    /**
     * This is a notification after every change to an item on the map.
     * <p>
     * Must not be overriden by Map implementations.
     */
    public final void notifyItemChange(int x, int y, Item i) {
    	// Only beings within the 27x27 area around the tile are told.
    	Vector beings = getBeings(x, y, null);
    	int runId = i.id;
    	int imgIdFloor = i.getImgIdFloor();
    	int imgIdInv = i.getImgIdInv();

		Enumeration e = beings.elements();
		while (e.hasMoreElements()) {
			Being b = (Being) e.nextElement();

			// all beings around that tile have to be told
			b.noticeItemChange(x, y, i, runId, imgIdFloor, imgIdInv);
		}
    }

    /**
     * @return true if the given location <code>(x,y)</code> contains
     * 			an item that is blocking
     */
    public abstract boolean existsBlockingItem(int x, int y, int z);

    /**
     * Tests if the being can move in the given direction.
     */
    public abstract int canMoveTo(Being being, int x, int y, int dir);

    /** convenience method - see
     * @see Map#moveTo(Being, int, int, boolean)  */
    public final boolean moveTo(Being b, int x, int y) {
        return moveTo(b, x, y, false);
    }

    /**
     * Moves <code>being</code> to the new location.
     *
     * @param force If force is set to true, all blocking tiles or items
     *        are ignored.
     * @return false if the being could not move there.
     *        When false is returned the being will not move.
     */
    public abstract boolean moveTo(Being being, int x, int y, boolean force);

    public abstract void moveTo(Being being, int x, int y, int dir, boolean jump);

    /**
     * @return all beings in a 27x27 area around <code>(centerX, centerY)</code>
     */
    public final Vector getBeings(int centerX, int centerY, Being not) {
    	// 13 tiles in each direction plus the centre tile gives the 27x27 square.
    	return getBeings(centerX-13, centerY-13,
    			27, 27, not);
    }


    /**
     * @return all beings in the given area, except <code>not</code>
     */
    public abstract Vector getBeings(int x, int y, int width, int height, Being not);


    /**
     * After this call the Map object becomes the "owner" of the being.
     */
    public abstract void addBeing(Being being, int x, int y, int z);


    /**
     * Removes the being from the map, if he is an inhabitant of a being-list
     * of this map.
     */
    public abstract void removeBeing(Being being);


    /**
     * @return true if a being occupies the map position.
     */
    public abstract boolean existBeing(int x, int y);


    /**
     * Saves the map.
     */
    public abstract void save(boolean autosave) throws IOException, WorldIOError;


    /**
     * Does client-specific output of the given area.
     * @param os the output stream
     */
    public abstract boolean saveClient(DataOutputStream os, int x, int y, int width, int height) throws IOException;

    /**
     * Loads the monsters of this map.
     */
    public abstract void loadMonsters(ServerI server, World world) throws IOException, WorldError, WorldIOError;


    /**
     * There doesn't need to be any data inside the map at <code>(x,y)</code>.
     */
    public abstract boolean contains(int x, int y);


    /**
     * Returns whether the point (obsX, obsY, obsZ) can see
     * the point (x, y) in that map implementation.
     */
    public abstract boolean isVisible(int obsX, int obsY, int obsZ, int x, int y);


    /**
     * @return whether two points are next to each other.
     */
    public static boolean isNextTo(int beingX, int beingY, int fieldX, int fieldY) {
    	// Diagonal neighbours and the same point also count as next to each other.
    	return Math.abs(beingX-fieldX) <= 1 && Math.abs(beingY-fieldY) <= 1;
    }


    /**
     * @return Returns the next height the being would reach at the given position.
     */
    public abstract int getNextHeight(int x, int y, int sinDec, Being being);
    public abstract String toString();

    /**
     * Convenience method. For debugging and console window.
     */
    public final String getName() { return name; }

    /**
     * Changes the weather and gives notifications.
     * @return the time when the next weather change will occur (regular time
     * value, not m time!), or -1 if the map is not a surface map
     */
    public final long changeWeather() {
        if (isSurface) {
            long next = 0;

            switch(weather) {
                case 0: // clear
                    // Clear weather lasts 20 to 80 seconds of real time.
                    next = 20 * 1000 + Rand.nextInt(60 * 1000);

                    Date d = new Date();
                    // Date months are 0-based, so April to October brings rain and the rest of the
                    // year snow.
                    int month = d.getMonth();
                    if (month >= 3 && month <= 9)
                        weather = 1; // rain
                    else
                        weather = 2; // snow
                    break;
                case 1:
                case 2:
                    weather = 0;
                    // Rain or snow lasts 2 to 22 minutes.
                    next = 2 * 60 * 1000 + Rand.nextInt(20 * 60 * 1000);
                    break;
                default:
                    throw new WorldParanoia("Invalid weather "+weather);
            }
            // Beings are told after the state has changed, so they see the new weather.
            submitWeather();
            return System.currentTimeMillis() + next;

        } else {
            return -1;
        }
    }


    private void submitWeather() {
        Enumeration e = allBeings();
        while (e.hasMoreElements()) {
            Being b = (Being)e.nextElement();

            b.noticeWeather(weather);
        }
    }


    /** @return all beings on the map */
    abstract protected Enumeration allBeings();


    public final boolean isSurface() { return isSurface; }
    public final int getWeather() { return weather; }
    public final int getBaseLightning() { return baseLightning; }

    /**
     * @return how many units (squares) the map holds horizontally
     */
    public abstract int getWidth();
    /** @see Map#getWidth() */
    public abstract int getHeight();


    Map(String name, boolean isSurface, ActorManager actMan) {
        super();
        this.name = name;
        this.isSurface = isSurface;

        // Map names share a namespace with map references and must not clash.
        if (MapReferenceManager.inst().hasRef(name))
        	throw new WorldParanoia("Map name '"+name+"' already used as "+
        			"reference.");

        // Surface maps start brighter (4) than underground maps (2).
        baseLightning = isSurface ? 4 : 2;

        if (isSurface && actMan!=null) {
            // Only surface maps get the weather actor; its act() returns the next change time, so
            // the cycle repeats itself.
            actMan.addActor(new Actor() {
                public void init(ServerI server, Map map, int x, int y, int z) { }
                public long act() { return changeWeather(); }
            });
        }
    }

    protected int offX = 0;
    protected int offY = 0;
}
