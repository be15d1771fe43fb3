package dalvario.world;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

/**
 * MonsterDef is the ground definition of a monster. A generator uses it to
 * create new monsters (or NPCs) of the defined class with the defined mind.
 */
public class MonsterDef {
    protected boolean isNPC    = false; // is this an NPC?
    protected String  name     = null;  // my name
    protected String  npcName  = null;  // if NPC: "real" name of NPC
    protected String  editorDescr = null; // if NPC: editor description
    protected String  editorGroup = null; // if NPC: editor group
    protected int     imgId    = 0;     // my imgId
    private Class     klass    = null;  // which class to instantiate

    protected boolean noAttack = false; // if I may attack other beings
    protected int     group    = 0;
    protected int     exp      = 0;     // how much exp I give away for killing me
    protected int[]   manaHpCapMax = null; // maximum values for mana & hp
    protected double[] levABC   = null;     // level factors
    protected int[]   atr      = null;  // attributes
    protected int     heal     =Integer.MAX_VALUE; // how fast I heal myself
    protected int     baseSpeed=1000;    // 1000 == normal speed
    protected String  dieText  = null;   // the words on my deathbed
    private Class[]		mindType   = new Class[] {cachedMonsterClass!=null?cachedMonsterClass:
      (cachedMonsterClass = loadClass("dalvario.world.Monster"))};
    private Constructor mindConstr = null; // constructor of my AI brain

    /**
     * Return if 'o' equals me. My name identifies me. That means: two monsters are
     * equal if they share the same name.
     */
    public boolean equals(Object o) {
	// Equality by name only; hashCode is not overridden, so hashed lookups of equal defs can miss.
	return (o instanceof MonsterDef) && (((MonsterDef)o).name.equals(name));
    }

    // create my AI mind
    protected Mind createMind(Monster m) {
	// null mindConstr gives a monster without a mind.
	if (mindConstr==null) return null;
	try {
	    Object arg[] = new Object[1];
	    arg[0] = m;
	    return (Mind)mindConstr.newInstance(arg);
	} catch (Exception e) {
	    throw new WorldParanoia("Error creating mind for "+name+": "+e);
	}
    }

    /**
     * Create a new beings gen'd by 'gen'. The created Being is subject to these
     * attributes.
     * @return the new being.
     */
    protected Being createBeing(IIBeingGen gen) {
	// return NPC if NPC
	if (!isNPC) {
	    Monster m;
	    try {
		// Class needs a public no-argument constructor; Monster's own is protected and reached
		// within the package.
		m = (Monster) klass.newInstance();
	    }
	    catch(Exception e) {
		e.printStackTrace();
		throw new WorldParanoia("Can't create new monster: "+e);
	    }

	    m.construct(gen, name, imgId, this);

	    return m;
	}
	else
	    return new NPC(npcName, name);
    }

    /**
     * Return String of this monster definition for debugging purposes.
     */
    public String toString() {
	return "MonsterDef ["
		+(isNPC?"NPC":"monster")+" "+name
		+"]";
    }
    private static Class cachedMonsterClass;

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Create a new NPC definition for the editor.
     */
    public MonsterDef(String name,
		      String descr,
		      String group)
    {
	this.name        = name;
	editorDescr      = descr;
	editorGroup      = group;
	isNPC            = true;

	npcName = name;
	// Everything after the first "|" is dropped, e.g. "Bob|shop" gives npcName "Bob".
	if (npcName.indexOf("|")>=0) npcName = npcName.substring(0, npcName.indexOf("|"));
    }

    /**
     * Create a new MonsterDef with name 'name' from these attributes.
     */
    public MonsterDef(String name,
	    	      int    imgId,
	    	      Hashtable attrs)
    {
	this.name  = name;
	this.imgId = imgId;

	// retrieve my 'Being' class and reflect it
	String klassName = (String)attrs.get("class");
	// Without "class" the base Monster is used.
	if (klassName==null) klassName = "Monster";

	try {
	    // The class is looked up inside dalvario.world only.
	    klass = Class.forName("dalvario.world."+klassName);
	} catch (Exception e) {
	  throw new WorldParanoia("Class '"+klassName+
	                                   "' for monster '"+name
	                                   +"' not found: "+e);
	}

	// learn some things about me from the loaded attrs

	// no attack?
	noAttack = attrs.containsKey("noattack");

	// group
	if (attrs.containsKey("group"))
	    group = ((Integer)attrs.get("group")).intValue();

	// heal
	if (attrs.containsKey("heal"))
	  heal = ((Integer)attrs.get("heal")).intValue();

	// exp
	if (attrs.containsKey("exp"))
	    exp = ((Integer)attrs.get("exp")).intValue();

	// speed
	if (attrs.containsKey("speed"))
	    baseSpeed = ((Integer)attrs.get("speed")).intValue();

	// retrieve my 'Mind' class and reflect its constructor
	String mindStr = "Complex";
	// Without "mind" ComplexMind is used; the mind class must have a constructor taking a Monster.
	if (attrs.containsKey("mind"))
	    mindStr = (String)attrs.get("mind");
	String mindName = "dalvario.world."+mindStr+"Mind";
	try {
	    Class mindClass = Class.forName(mindName);
	    mindConstr = mindClass.getDeclaredConstructor(mindType);
	} catch (Exception e) {
	    throw new WorldParanoia("Class '"+mindName
			          +"' for monster '"+name
				  +"' not found: "+e);
	}

	// maximum values for mana & hp
	if (attrs.containsKey("max")) {
	    // Exactly 6 values are required, else construction fails.
	    manaHpCapMax = new int[6];

	    Vector v = (Vector)attrs.get("max");
	    if (v.size()!=manaHpCapMax.length)
		throw new WorldParanoia("MonsterDef "+name+": max needs "
					+manaHpCapMax.length+" arguments");

	    for (int t=0; t<manaHpCapMax.length; t++)
		manaHpCapMax[t] = ((Integer)(v.elementAt(t))).intValue();
	}

	// initial values of the attributes
	if (attrs.containsKey("atr")) {
	    // Exactly 4 values are required, one per attribute index 0 to 3.
	    atr = new int[4];

	    Vector v = (Vector)attrs.get("atr");
	    if (v.size()!=atr.length)
		throw new WorldParanoia("MonsterDef "+name+": atr needs "
					+atr.length+" arguments");

	    for (int t=0; t<atr.length; t++)
		atr[t] = ((Integer)v.elementAt(t)).intValue();
	}

	// die text
	dieText = (String)attrs.get("die");
    }
}
