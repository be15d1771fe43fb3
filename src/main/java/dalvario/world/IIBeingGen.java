/*
 * IIBeingGen is an invisible item behaviour that spawns monsters or NPCs from named definitions
 * and can respawn them. The static parseMonsterDefs must run first: it fills the shared definition
 * table and the option list used in the editor. load reads the chosen type and resolves its
 * definition, and init binds the generator to a map position. After that, act creates the being,
 * and died queues the generator again after a randomized delay.
 */
package dalvario.world;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dalvario.misc.Dbg;
import dalvario.misc.Rand;
import dalvario.world.monsterparser.MonsterParser;

public class IIBeingGen extends ItemInfo implements Actor {

  /**
   * Filled only by parseMonsterDefs; getDef throws while this is still null.
   */
  private static Hashtable defs = null;
  /**
   * A comma-separated entry per definition in name order, e.g. name orc, group Beasts and
   * description weak give "Beasts: orc ^ weak".
   */
  private static String monsterNames = null;
  public static void parseMonsterDefs (URL url) throws IOException {
    BufferedInputStream br = new BufferedInputStream(url.openStream());
    MonsterParser parser = new MonsterParser(br);
    Vector v;
    // Any parser failure is rethrown as a WorldParanoia carrying the original exception's text.
    try { v = (Vector)(parser.parse().value); }
    catch (Exception e) {
      throw new WorldParanoia(e+"");
    }
    Collections.sort(v, new Comparator () {
      public int compare (Object o1, Object o2) {
	MonsterDef a = (MonsterDef)o1;
	MonsterDef b = (MonsterDef)o2;
	return a.name.compareTo(b.name);
      }
    });
    defs = new Hashtable();
    for (Enumeration e=v.elements(); e.hasMoreElements(); ) {
      MonsterDef d = (MonsterDef)e.nextElement();
      // A later definition with the same name replaces the earlier one here but still adds its own
      // entry to monsterNames.
      defs.put(d.name, d);
      String name = d.name;
      if (d.editorGroup!=null && d.editorGroup.length()>0) name = d.editorGroup+": "+name;
      if (d.editorDescr!=null && d.editorDescr.length()>0) name = name+" ^ "+d.editorDescr;
      if (monsterNames!=null) monsterNames += ","+name;
      else monsterNames = name;
    }
    Dbg.infoln(""+defs.size()+" monster definitions parsed");
  }

  protected static MonsterDef getMonsterDef (String defName) { return (MonsterDef)defs.get(defName); }
  protected static Enumeration getAllDefs () { return defs.elements(); }
  protected boolean defIs (MonsterDef def) { return this.def.equals(def); }


  public String[][] describeOptions () {
    // The row order matches the array indices read back by setOptions.
    String o[][] = {
      { "Type", "list", monsterNames },
      { "Respawn constant time (ms)", "int", ""+respawnConst },
      { "Respawn random time (ms)", "int", ""+respawnRand },
      { "Creation radius (0: none)", "int", ""+radius }
    };
    return o;
  }
  public void setOptions (Object o[]) {
    type = (String)o[0];
    respawnConst = ((Integer)o[1]).intValue();
    respawnRand = ((Integer)o[2]).intValue();
    radius = ((Integer)o[3]).intValue();
  }
  protected void defaults () {
    super.defaults();
    type = "monster";
  }

  private ServerI server = null;
  protected Map map = null;
  protected int x = -1, y = -1, z = 0;
  private String type = null;
  private MonsterDef def = null;
  private int respawnConst = 5000, respawnRand = 10000, radius = 0;
  /**
   * A null map keeps any earlier binding; it throws only if the generator still has no map
   * afterwards.
   */
  public void init (ServerI server, Map map, int x, int y, int z) {
    if (map!=null) {
      this.server = server;
      this.map = map;
      this.x = x;
      this.y = y;
      this.z = z;
    }
    if (this.map==null) throw new WorldParanoia("null map");
  }
  /**
   * Needs def set by load. The radius placement picks up to ten random points in a disc around the
   * generator and keeps the first that canMoveTo does not block, tested from height 0. If none
   * fits, the generator's own position is used.
   */
  public long act () throws WorldError {
    Being m = def.createBeing(this);
    if (!(m instanceof Monster) && !(m instanceof NPC))
	throw new WorldError("Can only create Monster or NPC, not "+m);
    int theX = x, theY = y;
    if (radius>0) {
      // try to place it randomly on map if not blocked
      boolean found = false;
      for (int t=0; t<10; t++) {
        double ang = Rand.nextDouble()*Math.PI*2;
        double r = Rand.nextDouble()*radius;
        theX = x+(int)(Math.sin(ang)*r);
        theY = y+(int)(Math.cos(ang)*r);
        if (map.canMoveTo(m, 0, theX, theY)!=Integer.MAX_VALUE) {
          found = true;
          break;
        }
      }
      if (!found) {
        // use the standard place
        theX = x;
        theY = y;
      }
    }
    m.init1(server);
    m.init2(map, theX, theY, z);
    return -1;
  }
  public void died () {
    // Only monsters are requeued, after respawnConst plus Rand.nextInt(respawnRand) ms; with the
    // defaults that is 5000 plus up to 10000.
    if (!def.isNPC) server.getActorManager().addActor(this, respawnConst+Rand.nextInt(respawnRand));
    else throw new WorldParanoia("Can only reactivate monsters, not NPCs...");
  }
  protected boolean isWaiting () {
    return server.getActorManager().hasActor(this);
  }
  protected void stopWaiting () {
    server.getActorManager().removeActor(this);
  }
  protected void load (DataInputStream dis, Item item) throws IOException, WorldIOError {
    theItem = item;
    int cnt = dis.readInt();
    // Fields are read in a fixed order up to the stored count, so older shorter records keep the
    // defaults. The count is checked only after reading.
    if (cnt>0) type = dis.readLine();
    if (cnt>1) respawnConst = dis.readInt();
    if (cnt>2) respawnRand = dis.readInt();
    if (cnt>3) radius = dis.readInt();
    if (cnt<1 || cnt>4) throw new WorldIOError("Too many fields: "+cnt);
    getDef();
  }
  protected void save (DataOutputStream dos) throws IOException {
    dos.writeInt(4);
    // Written as one byte per character with a newline so that readLine in load reads it back.
    dos.writeBytes(type+"\n");
    dos.writeInt(respawnConst);
    dos.writeInt(respawnRand);
    dos.writeInt(radius);
  }
  public String toString () { return "IIBeingGen ["+def+"]"; }

  public int getMonsterImgId () {
    if (def==null) getDef();
    if (def!=null) return def.imgId;
    else return 0;
  }
  private void getDef () {
    if (defs==null) throw new WorldParanoia("Must call IIBeingGen.parseMonsterDefs()");
    // A type starting with "npc " is looked up without that prefix, e.g. "npc guard" finds
    // "guard".
    if (type.indexOf("npc ")==0) def = (MonsterDef)defs.get(type.substring(4));
    else def = getMonsterDef(type);
    if (def==null) throw new WorldParanoia("Monster type '"+type+"' not found.");
  }

  protected IIBeingGen () { super(); visible=false; }
}
