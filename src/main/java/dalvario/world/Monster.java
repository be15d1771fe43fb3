package dalvario.world;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dalvario.misc.Dbg;
import dalvario.misc.IniFile;

/**
 * Monster superclass for all not-player Beings. The individual monsters are
 * instances of 'MonsterDef', which reference this class and a 'Mind'.
 */
public class Monster extends Being {
    /**
     * Keyed by the monster itself; filled in init2 and emptied in die.
     */
    private static Hashtable list = new Hashtable();// list of all Monsters
    protected MonsterDef def; // my monster description
    protected IIBeingGen gen; // the generator that generated me
    protected int maxDist = 20; // maximum distance to travel from my generator
    private int healCnt = 0; // the current heal count
    private Mind mind = null;

    /**
     * Construct this Monster with these ingredients.
     */
    protected void construct(IIBeingGen gen, String nameMain, int imgId, MonsterDef def) {
	super.construct(nameMain, imgId);

	this.gen = gen;
	this.def = def;
	// Monsters are anonymous by default.
	this.isAnonymous = true;

	// create mind
	Mind m = def.createMind(this);
	// A def with no mind constructor leaves mind null, and act, noticeAttack, partBeing and
	// joinBeing then throw NullPointerException.
	if (m!=null) this.mind = m;
    }

    // "loading" stage: restore the previous state from 'ini'
    private void construct2(IniFile ini)
			throws WorldError, IOException, WorldIOError
    {
	super.load(ini);
    }

    /**
     * Save the monster to an init file 'ini'.
     */
    public void save(IniFile ini, boolean inGame) throws IOException {
	// A monster without def cannot be saved, since load needs def.name to rebuild it.
	if (def==null)
	    throw new WorldParanoia("def==null");
	if (gen!=null && gen.map==null)
	    throw new WorldParanoia("gen.map==null");

	ini.set("monster", "def.name",    def.name);
	// Without a generator no gen.* keys are written, so load falls back to -1, -1 and "".
	if (gen!=null) {
	    ini.set("monster", "gen.x",       gen.x);
	    ini.set("monster", "gen.y",       gen.y);
	    ini.set("monster", "gen.mapname", gen.map.getName());
	}

	super.save(ini, inGame);
    }

    /**
     * create a new monster from 'ini' on the 'map'. 'server' and 'world' are
     * used to complete the settings.
     * Returns 'true' if a generator was found for the monster. ('Waiting'
     * status of the generator is reset to 'false'.)
     */
    protected static boolean load(Map beingMap, IniFile ini, ServerI server, World world)
	    throws  WorldWarning, WorldError, IOException, WorldIOError
    {
	String defName = ini.getString("monster", "def.name");
	MonsterDef def;

	// try to locate my monster definition
	def = IIBeingGen.getMonsterDef(defName);

	// try to locate my generator at these coordinates
	int genX      = ini.getInt("monster", "gen.x",           -1);
	int genY      = ini.getInt("monster", "gen.y",           -1);
	String genMapName = ini.getString("monster", "gen.mapname",  "");
	// A remapped map name shifts the stored generator coordinates by the reference offset.
	MapReferenceManager.Reference r = MapReferenceManager.inst().getRef(genMapName);
	if (r!=null) {
	    Dbg.dbgln("Map reference for generator resolved: "+genMapName+" -> "+r.name);
	    genMapName = r.name;
	    genX += r.offx;
	    genY += r.offy;
	}
	Map genMap = world.getMapByName(genMapName);

	// A missing map only warns; the monster is still loaded without a generator.
	if (genMap==null && genMapName.length()>0) {
	    // map vanished... that's ok, just warn.
	    Dbg.warnln("Map '"+genMapName+"' no longer exists - keeping orphan.");
	}

	// Checked after the map lookup so the map warning is logged even when the def is gone.
	if (def==null) {
	    throw new WorldWarning("MonsterDef "+defName+" no longer exists.");
	}

	IIBeingGen gen = null;
	// Negative coordinates mean no generator was saved.
	if (genX>=0 && genY>=0 && genMap!=null) {
	    // try to find my generator
	    Vector i = genMap.getItems(genX, genY);

	    // search for a suitable generator
	    if (i != null) { // if there are items here
		for (int t = 0, s = i.size(); t < s; t++) {
		    Item item = (Item) i.elementAt(t);

		    // if it is a BeingGenerator
		    if (item.info instanceof IIBeingGen) {
			IIBeingGen g = (IIBeingGen) item.info;

			// and when of matching type and available for new
			// beings
			if (g.defIs(def) && g.isWaiting()) {
			    g.stopWaiting();
			    // take this generator
			    gen = g;
			    break;
			}
		    }
		}
	    }
	}

	// if all things are good, create monster and complete construction
	Monster m = (Monster)def.createBeing(gen);
	// State is loaded before init1 and init2, and init2 uses the loaded x, y, z.
	m.construct2(ini);

	// continue initialization
	m.init1(server);
	m.init2(beingMap, m.x, m.y, m.z);

	// return whether I was connected to a generator
	return gen!=null;
    }

    /**
     * Register monster and place it. See Being.
     */
    public void init2(Map map, int x, int y, int z)
    {
	super.init2(map, x, y, z);

	// register monster in my list
	list.put(this, this);
    }

    /**
     * Initialize the values from my definition.
     */
    protected void initValues() {
	// set speed according to my definition
	baseSpeed = def.baseSpeed;

	// set levels and caps according to my definition
	values.setLevelFact(def.levABC);
	// setLevelFact and setMaxFact take the def arrays, which stay null when the def gives no "max"
	// or "atr".
	values.setMaxFact(def.manaHpCapMax);

	// set attributes according to my definition
	for (int t=0; t<4; t++) values.setAttr(t, def.atr[t]);
    }

    /**
     * Kill this monster.
     */
    public void die() throws WorldError
    {
	// yell die yell if he has one
	if (def.dieText!=null) say(def.dieText);

	// The generator is told and the list entry removed only if super.die returns normally.
	super.die();

	// tell generator that I died
	if (gen!=null) gen.died();

	// remove my from my list
	list.remove(this);
    }

    /**
     * Act and then heal myself slowly.
     */
    public void act() throws WorldError {
	// see if I should heal myself
	healCnt++;

	// With the default heal of Integer.MAX_VALUE the monster never heals by itself; heal 10 gives
	// 1 HP every 10 acts.
	if (healCnt>=def.heal) {
	    healCnt = 0;
	    values.addHP(1);
	}

	mind.act();

	// let my superclass act
	super.act();
    }

    /**
     * Called when a being attacks; passed on to my mind.
     */
    public void noticeAttack(Being other, boolean succeed) {
	mind.noticeAttack(other, succeed);
    }

    /**
     * Some being parted from this being. We give our mind the chance to cope
     * with this new situation.
     */
    protected boolean partBeing(Being other) {
	if (super.partBeing(other)) {
	    mind.partBeing(other);

	    return true;
	}

	return false;
    }

    /**
     * A being joined this being.
     */
    protected boolean joinBeing(Being other) {
	if (super.joinBeing(other)) {
	    mind.joinBeing(other);
	    
	    return true;
	}

	return false;
    }

    /**
     * Give 'String' representation of this Monster for debugging purposes.
     */
    public String toString() {
	return "Monster ["
	       
	       +"def="+def+","
	       +"gen="+gen+","
	       +"maxDist="+maxDist+","
	       +"mind="+mind+","
	       
	       +super.toString()
	       
	       +"]";
    }

    /*
     * Return true if my Block flags are set in 'flags'. See Block.
     */
    protected boolean isBlocked(int flags) {
	// Bit 2 of the flags is the monster bit.
	return (flags&2) != 0;
    }

    /**
     * How much experience points do I give away for killing me?
     */
    protected int getExpForKill() {
	return def.exp;
    }

    /**
     * Return number of monsters.
     */
    public static int getCount() {
	return list.size();
    }
    
    /**
     * return all monsters.
     */
    public static Enumeration elements() {
	return list.elements();
    }
    
    /**
     * Used for reflective creation by MonsterDef.
     */
    protected Monster() {}
}
