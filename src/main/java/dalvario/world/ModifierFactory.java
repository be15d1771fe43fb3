package dalvario.world;

import java.util.Enumeration;
import java.util.Vector;

import dalvario.misc.Tools;

/**
 * ModifierFactory creates all the different kinds of Modifiers and coordinates
 * them, i.e. stops all of them when the player is logged off, adds new one when
 * the player logs back in, etc.
 */
public class ModifierFactory {
    // instant modifiers:
    /**
     * Minor heal.
     */
    public static final int MOD_LIFE = 5;
    /**
     * Great heal.
     */
    public static final int MOD_GLIFE = 6;
    /**
     * Full heal/
     */
    public static final int MOD_FLIFE = 7;
    /**
     * Small mana regain
     */
    public static final int MOD_MANA = 8;
    /**
     * Great mana regain.
     */
    public static final int MOD_GMANA = 9;
    /**
     * Full mana regain.
     */
    public static final int MOD_FMANA = 10;

    // timed modifiers:
    /**
     * Drunkness phase 1.
     */
    public static final int MOD_DRUNK1 = 0;
    /**
     * Drunkness phase 2.
     */
    public static final int MOD_DRUNK2 = 1;
    /**
     * Drunkness phase 3.
     */
    public static final int MOD_DRUNK3 = 2;
    /**
     * Light poisoning.
     */
    public static final int MOD_POISON = 3;
    /**
     * Heavy poisoning.
     */
    public static final int MOD_GPOISON = 4;

    /**
     * Increase strength.
     */
    public static final int MOD_STREN = 11;

    /**
     * Increase dexterity.
     */
    public static final int MOD_DEXTE = 12;

    /**
     * Increase CONST.
     */
    public static final int MOD_CONST = 13;

    /**
     * Increase intelligence.
     */
    public static final int MOD_INTEL = 14;
    
    /**
     * Impenetrable darkness.
     */
    public static final int MOD_DARKN = 15;
    
    /**
     * Increases SeeDay
     */
    public static final int MOD_SEEDAY = 16;
    
    /** Invisibility. */
    public static final int MOD_INVIS = 17;

    /** Increases Heat resistance. */
    public static final int MOD_HEATR = 18;
    
    /** Increases Cold resistance. */
    public static final int MOD_ICERE = 19;
    
    /** Increases movement speed. */
    public static final int MOD_SPEED = 20;

    /** Decreases movement speed. */
    public static final int MOD_SLOWN = 21;
    
    /** Increases SeeIn. */
    public static final int MOD_SEEIN = 22;

    private Vector mods = new Vector();// containing all active modifiers
    private Being being;
    private ActorManager man;

    /**
     * Init this factory with a new act. manager and resume all previous
     * modifiers. Called when player is logged in.
     */
    void init(ActorManager man) {
	// The being's own modifiers survive logout in mods; they are re-registered with the new
	// manager without calling activate again.
	this.man = man;
	Vector v = mods;
	// Replaced before the loop because add appends to mods; iterating the list being appended to
	// would never end.
	mods = new Vector();

	for (Enumeration e = v.elements(); e.hasMoreElements();) {
	    Modifier mod = (Modifier) e.nextElement();

	    add(mod);
	}
    }

    /**
     * Create new modifier 'type' and add it to the being
     */
    void createNew(int type) {
	Modifier mod = createModifier(type);

	// Instant modifiers are never stored or given to the manager, so they need no lifetime and
	// never call remove.
	if (mod instanceof InstantModifier) {
	    // instant modifiers are self-destructive
	    mod.activate();
	}
	else {
	    // other modifiers have a lifetime after which they are deactivated
	    add(mod);
	}
    }

    /**
     * Deactivate all modifiers and stop them all. Called when the player is
     * logged out.
     */
    void deactivateAll() {
	// tell them to stop so they can remove themselves from the ActorManager
	for (Enumeration e = mods.elements(); e.hasMoreElements();) {
	    Modifier mod = (Modifier) e.nextElement();

	    mod.stop();
	}
    }

    // create a new modifier of type type
    private Modifier createModifier(int type) {
	// The class name is built from the constant's name minus the MOD_ prefix, e.g. MOD_STREN (11)
	// gives dalvario.world.Modifier_STREN.
	String name = "dalvario.world.Modifier_"
		+ Tools.symbolName(type, 
			cachedModifierFactoryClass!=null?cachedModifierFactoryClass:
		 (cachedModifierFactoryClass = loadClass("dalvario.world.ModifierFactory")), 
		 "MOD_").toUpperCase();

	try {
	    Class klass = Class.forName(name);
	    Modifier mod = (Modifier) klass.newInstance();
	    // type and init are set before the modifier is added, so the manager never sees an
	    // uninitialised modifier.
	    mod.type = type;
	    mod.init(being, this);

	    return mod;
	} catch (Exception e) {
	    // Any reflection or init failure, including a type with no MOD_ constant, ends here as
	    // WorldParanoia.
	    throw new WorldParanoia("Unknown modifier type " + name + ": " + e);
	}
    }

    // add new active modifier mod
    private void add(Modifier mod) {
	// man must already be set by init; before that this throws NullPointerException.
	man.addActor(mod);
	mods.addElement(mod);
    }

    /**
     * Remove modifier mod from list of active modifiers. Called by each
     * modifier, when they want to stop themselves.
     */
    protected void remove(Modifier mod) {
	// A modifier removing itself twice, or one never added, is treated as an internal error.
	if (!mods.removeElement(mod)) {
	    throw new WorldParanoia("paranoia");
	}
    }
    /**
     * Filled lazily on the first createModifier and reused afterwards.
     */
    private static Class cachedModifierFactoryClass;

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // A missing class here means a broken build, so it is raised as an Error, not a
            // checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    ModifierFactory(Being being) {
	this.being = being;
    }
}
