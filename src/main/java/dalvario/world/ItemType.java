package dalvario.world;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

import dalvario.misc.Dbg;
import dalvario.misc.IntHashtable;
import dalvario.misc.Tools;
import dalvario.world.itemparser.ItemParser;
import dalvario.world.itemparser.Symbols;
import dalvario.world.itemparser.TypeI;

/**
 * An instance of ItemType works like a template for Item objects.
 * <p>
 * The parse*() methods are the setters used by the item parser
 * to fill in the item type information.
 */
public class ItemType implements TypeI, Cloneable {
    // general data
    private static IntHashtable types = new IntHashtable();

    /**
     * One list per item type code; the code is used directly as the index, so codes must lie in
     * 0..8 or init() fails with an index error.
     */
    private static Vector[] typesByType = new Vector[9];

    public int type;
    public int id;
    public String name;

    private int imgIdFloor;

    private int toggleImgIdFloor;

    private int imgIdInv = 0;

    private int imgIdEquip = 0;


    protected int     []	slots          = null;
    protected boolean 	blocking       = false;
    protected int     	lightRange     = 0;
    protected boolean 	fixed          = false;
    protected boolean 	stackable      = false;
    protected int     	singleVolume   = 0;
    protected int     	singleWeight   = 0;

    boolean     isJunk    = false;
    int		skill     = -1;
    int		rollX, rollY, rollZ;
    int 	defence   = 0;
    int		weaponRange = 0;
    int		hindrance = 0;
    int		heatDefence = 0;
    int		coldDefence = 0;
    Vector	effects	  = null;
    Vector	impacts	  = null;
    BitSet	allowedClasses = null;
    int 	sellValue = 0;
    int 	buyValue  = 0;
    int		capacity  = 0;
    Vector	shootTypes= null;
    int		duration  = 0;
    int		saturation= 0;
    boolean     fluid     = false;
    Use		use       = null;
    int		value     = 0;
    int		hitRate   = 0;

    private Class infoClass = null;


    /**
     * Parses the given url and fills the ItemType
     * hashtables.<br>
     * May only be called once, else an exception will be thrown.
     */
    public static void init(URL url) throws Exception {
        BufferedInputStream br = new BufferedInputStream(url.openStream());
        ItemParser parser = new ItemParser(br);
        Vector v = (Vector) parser.parse().value;

        // The lists are created here rather than statically, so elements(int) before init() finds
        // a null list.
        for (int t=0; t<9; t++)
            typesByType[t] = new Vector();

	Enumeration e=v.elements();
	while (e.hasMoreElements()) {
		ItemType t=(ItemType)e.nextElement();
		// Duplicate ids are rejected instead of silently replacing the earlier entry, so every id
		// maps to exactly one type.
		if (types.containsKey(t.id))
			throw new WorldParanoia("Item type "+Integer.toString(t.id, 16)+" for "+t+" used already by "+types.get(t.id)+" - perhaps mixed the IDs with graphics ids?");
        	// The type goes into both the id table and the list for its code; the two must stay in
        	// step for elements() and elements(int).
        	types.put(t.id, t);
        	typesByType[t.type].addElement(t);
        }
        Dbg.infoln(types.size() + " item types loaded");
    }


    /**
     * Initializes <code>this</code> with the given information.
     * If a problem occurs, a RuntimeException will be thrown.
     */
    private void init(int type, int id, int imgIdFloor, int imgIdInv, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.imgIdFloor = imgIdFloor;
        this.imgIdInv = imgIdInv;
        // Both image ids must be non-zero; the four-argument constructor reuses the floor id for
        // the inventory id, so only a zero floor id can fail there.
        if (imgIdFloor==0 || imgIdInv==0)
	        throw new RuntimeException("Item "+Integer.toString(id, 16)+": "+"imgIdFloor "+Integer.toString(imgIdFloor, 16)+" "+
        		"imgIdInv "+ Integer.toString(imgIdInv, 16));

        // init 'use' value to some presets
        // specialized initialisations will follow using the parse*()-methods
        switch(type) {
            case 4: // food
                use = UseFactory.createFood();
                break;
            // Containers get their info class preset here; a later parse call that sets another
            // info class fails, because setInfoClass() refuses to overwrite.
            case 6: // container
                setInfoClass("IIContainer");
                break;
            default:
                use = null;
        }
    }

    /**
     * Called after the complete parsing in ItemParser.parse()
     */
    public void constructionFinished() {
	    // Checked only after all parse calls, because stackable, slots and type may arrive in any
	    // order.
	    if (stackable) {
	    	if (slots!=null && slots.length>1)
	    		throw new WorldParanoia("Stackable item types cannot have more than one slot.");

	    	if (type==6)
    			throw new WorldParanoia("Stackable item types cannot be containers");
	    }
    }


    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Returns the ItemType of the given id, or - in case of failure - the
     * ItemType for the Dummy-item.
     */
    public static ItemType getType(int id) {
        ItemType i = (ItemType)types.get(id);
        if (i==null) {
            Dbg.dbgln("ITEM TYPE "+Integer.toString(id, 16)+" NOT FOUND, USING DUMMY.");
            // Unknown ids fall back to the type with id 65535; if that one was not loaded either,
            // the lookup fails hard.
            i = (ItemType)types.get(65535); // dummy item type
            if (i==null)
                throw new WorldParanoia("paranoia");
        }
        return i;
    }


    /**
     * Loads an item type in binary format from the given
     * data stream. If the type does not exist in the right ItemType hashtable,
     * the dummy item is returned but no exception thrown.
     */
    public static ItemType loadType(DataInputStream dis) throws IOException, WorldIOError {
        // field count, then the item type id
        int cnt = dis.readInt();
        int id = 0;
        if (cnt > 0)
            id = dis.readInt();

        // Exactly one field (the id) is accepted; a count of 0 or above 1 fails, matching what
        // save() writes.
        if (cnt >= 1 && cnt <= 1)
            return getType(id);
        else
            throw new WorldIOError(new StringBuffer("Too many fields: ").append(cnt).toString());
    }


    public void save(DataOutputStream dos) throws IOException {
        // Field count first, then the id; loadType() expects exactly this layout.
        dos.writeInt(1);
        dos.writeInt(id);
    }


    public ItemInfo loadInfo(DataInputStream dis, Item item) throws IOException, WorldIOError {
        ItemInfo info = getInfoInstance();

        info.load(dis, item);
        return info;
    }


    public ItemInfo getDefaultInfo() {
        ItemInfo info = getInfoInstance();
        info.defaults();
        return info;
    }


    /**
     * Sets the name of the infoClass of this ItemType.
     */
    private void setInfoClass(String name) {
        // Only one info class per type: a second trigger, timer, door, inscription or explicit
        // item info on the same type is an error.
        if (infoClass != null)
            throw new WorldParanoia("Won't overwrite info class "+infoClass+" with new class "+name);

    	try {
    		// Names are relative to the dalvario.world package, e.g. "IIDoor" loads
    		// dalvario.world.IIDoor.
    		infoClass = Class.forName("dalvario.world."+name);
    	} catch (Exception e) {
    		throw new WorldParanoia("Class '"+name+"' for item type "+Integer.toString(id,16)+" not found: " +e);
    	}
    }

    private ItemInfo getInfoInstance() {
    	try {
    		// Types without an info class share the plain ItemInfo; the class named in
    		// setInfoClass() needs a public no-argument constructor.
    		if (infoClass==null)
    			return new ItemInfo();
    		else
    			return (ItemInfo)infoClass.newInstance();
    	} catch (Exception e) {
    		throw new WorldParanoia("Class '"+infoClass+"' for item type "+Integer.toString(id,16)+" not instantiated: " +e);
    	}
    }


    /**
     * Returns the names of all item types, indexed by type.
     */
    public static String[] getTypes() {
        // One name per item type code 0..8, taken from the TYP_ constants.
        String[] rc = new String[9];

        for (int t=0; t<rc.length; t++)
            rc[t] = Tools.symbolName(t, Constants.class, "TYP_");
        return rc;
    }


    public static Enumeration elements(int type) {
        return typesByType[type].elements();
    }
    public static Enumeration elements() { return types.elements(); }



    // console-methods
    public String toString() { return new StringBuffer("ItemType [").append(baseToString()).append("]").toString(); }
    private String baseToString () {
        return new StringBuffer("id=").append(Integer.toString(id, 16))
        .append(", name=").append(name)
        .append(", type=").append(type)
        .append(", imgid=").append(Integer.toString(imgIdFloor, 16))
        .append("/").append(Integer.toString(imgIdInv, 16)).toString();
    }


    public String toHtml(boolean attributes) {
        throw new RuntimeException("Neu implementieren, generisch.");
    }


    // setter-methods for itemparser


    protected static String symbolName(int symbol) {
        return Tools.symbolName(symbol, Symbols.class, "");
    }

    public void parseTrigger(int symbol) {
        // Triggers are allowed only in special items
        if (type != 8)
            throw new WorldParanoia(""+this+": triggers are only allowed in 'special' items");

        // Create info class depending on the trigger
        switch (symbol) {
            case 22: // teleport trigger
                setInfoClass("IITeleport");
                break;
            default:
                throw new WorldParanoia(""+this+": unknown trigger symbol "+symbol);
        }
    }

    public void parseTimer(int symbol) {
        // Timers are allowed only in special items
        if (type != 8)
            throw new WorldParanoia(""+this+": timers are only allowed in 'special' items.");

        // Create info class depending on the timer
        switch (symbol) {
            case 23: // being generator timer
                setInfoClass("IIBeingGen");
                break;
            default:
                throw new WorldParanoia(""+this+": unknown timer symbol "+symbol);
        }
    }


    public void parseDice(int z1, int z2) {
        if (type != 0)
            throw new WorldParanoia(""+this+": dice are only allowed in 'weapon' items");

        // Stored as 1 roll of a z1-sided die plus z2, so parseDice(6, 2) gives rollX=1, rollY=6,
        // rollZ=2.
        rollX=1;
        rollY=z1;
        rollZ=z2;
    }


    public void parseSlots(Vector slots) {
        this.slots = new int[slots.size()];
        for (int t=0; t<slots.size(); t++)
            this.slots[t] = ((Integer)slots.elementAt(t)).intValue();
    }

    public void parseDefence(int val) {
        // arm and weapon items
        if (type != 5 && type != 0)
            throw new WorldParanoia(""+this+": defence is only allowed in 'arm' items");

        defence = val;
    }

    public void parseImpacts(Vector b) {
        if (type != 4)
            throw new WorldParanoia(""+this+": impacts are only allowed in 'food' items");

        impacts = b;
    }

    public void parseWritable() {
        setInfoClass("IIInscription");
    }

    public void parseDoor(int val) {
        // The second floor image shown for the open state; see getImgIdFloor(false).
        toggleImgIdFloor = val;

        setInfoClass("IIImgToggle");
        // Replaces any use set earlier; a later parseUse() call replaces it again.
        use = UseFactory.createDoor();
    }

    public void parseItemInfo(String name) {
        setInfoClass("II"+name);
    }

    public void parseSkill(int skill) {
        this.skill = skill;
    }

    public void parseEffects(Vector b) {
        effects = b;
    }

    public void parseClasses(BitSet set) {
        allowedClasses = set;
    }

    public void parseWeight(int val) {
        singleWeight = val;
    }

    public void parseSell(int val) {
        sellValue = val;
    }

    public void parseBuy(int val) {
        buyValue = val;
    }

    public void parseVol(int val) {
        singleVolume = val;
    }

    public void parseShoots(Vector names) {
        shootTypes = names;
    }

    public void parseRange(int val) {
        lightRange = val;
    }

    public void parseWRange(int val) {
        weaponRange = val;
    }

    public void parseDuration(int val) {
        duration = val;
    }

    public void parseSaturation(int val) {
        saturation = val;
    }

    public void parseHindrance(int val) {
        hindrance = val;
    }

    public void parseHeatDefence(int val) {
        heatDefence = val;
    }

    public void parseColdDefence(int val) {
        coldDefence = val;
    }

    public void parseCapacity(int val) {
        capacity = val;
    }

    public void parseStackable() {
        stackable = true;
    }

    public void parseFluid() {
        fluid = true;
    }

    public void parseUse(Use use) {
        this.use = use;
    }

    public void parseValue(int val) {
        value = val;
    }

    public void parseHitrate(int val) {
        hitRate = val;
    }

    public void parseBlocking() {
        blocking = true;
    }


    public void parseFixed() {
        fixed = true;
    }


    public void parseJunk() {
        isJunk = true;
    }


    /**
     * Returns the floor image id for the closed state, or the
     * toggled floor image id otherwise.
     */
    public int getImgIdFloor(boolean closed) {
        // For items without a door, toggleImgIdFloor stays 0, so asking for the open image yields
        // 0.
        return closed ? imgIdFloor : toggleImgIdFloor;
    }

    public int getImgIdInv() {
        return imgIdInv;
    }



    // ======================================================================
    // ConstructionMethods
    // ======================================================================

    public ItemType(int type, int id, int imgIdFloor, String name) {
        init(type, id, imgIdFloor, imgIdFloor, name);
    }

    public ItemType(int type, int id, int imgIdFloor, int imgIdInv, String name) {
        init(type, id, imgIdFloor, imgIdInv, name);
    }
}
