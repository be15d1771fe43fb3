package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.python.util.PythonInterpreter;

import dalvario.misc.IniFile;
import dalvario.misc.IntHashtable;
import dalvario.misc.Rand;
import dalvario.misc.Tools;

/**
 * This is the base class for all beings in the game world. A being is everything
 * that has a client representation. A being can act according to AI, carry items, have a position in the world.
 * It can be drawn, say things, attack etc.
 *
 * Beings may contain state that is private to the server. However, not necessarily all of the state of Beings is saved
 * when the server is shut down or if a map slice is unloaded. However everything that is necessary to construct the
 * being in the same state apart from that is saved.
 * Both beings the client knows about (visible being on the map) and invisible ones are represented by the Being class.
 */
abstract public class Being {

  static private int nextId = 1;
  static private IntHashtable ids = new IntHashtable();

  protected ServerI server=null;
  /**
   * Run ids start at 1 and are never reused for the life of the process. ids maps each live being,
   * and die removes the entry.
   */
  private int id = 0; /** numeric internal ID of that being */

  protected String nameMain; /** main part of name not depending on sex (particle). Contains an "animal" for animals, a sex-specific word (e.g. "man"/"woman") for persons. */
  protected int imgId;
  protected boolean isAnonymous=false; /** if true, don't tell the name of this being to the player (Display makes up an article before the name)*/


  protected Map map=null;
  protected int x=-1, y=-1, z = 0;
  protected int orientationCnt = 4;
  protected int orientation = 0;
  protected Vector adjancent = new Vector();

  protected int height = 70; // height of the being
  protected int stepHeight = 25; // height of a step the being can take upon its feet

  private BeingGoals goals = new BeingGoals(this);
  private DiscreteTimer attackTimer = new DiscreteTimer(1000, 100); // interval 1000 ms, minimum interval 100 ms

  protected int baseSpeed =1000; // minimum number of milliseconds that a being takes to move once in case its speed values are all maximum
  private long lastAct = 0; // time of last act call
  private boolean mustActTriggers = false;

  private MaskData mask = new MaskData(2);
  private int textColor = 0xffffff;

  protected boolean dead = false; // true means that act methods etc will just return

  protected Stomach stomach = null;
  protected ModifierFactory modifiers = null;
  protected CharacterValues values = null;

  private Item equipment[] = new Item[12];

  private long age= 0; // age in 1/100 seconds

  private int lightRange= 0; // max. range in tilewidths to which hero reveals darkness

  protected void construct(String nameMain, int imgId) {
    this.nameMain = nameMain;
    this.imgId = imgId;
    this.id = nextId++;
    ids.put(this.id, this);
    values = new CharacterValues();
    stomach = new Stomach(this);
    modifiers = new ModifierFactory(this);
  }

  /** Load class and instance data */
  protected void load(IniFile ini) throws WorldIOError,IOException {
    InputStream is = ini.getStream("being", "bin");
    DataInputStream dis = new DataInputStream(is);
    load(dis, ini);
    is.close();    
  }
  
  /** Load class and instance data */
  protected void load(DataInputStream dis, IniFile ini) throws IOException,WorldIOError {
    stomach = new Stomach(this);
    modifiers = new ModifierFactory(this);
    
    nameMain = ini.getString("being", "nameMain");
    x = ini.getInt("being", "x");
    y = ini.getInt("being", "y");
    imgId  = ini.getInt("being", "imgId");
    z = ini.getInt("being", "z");
    height = ini.getInt("being", "height");
    orientation = ini.getInt("being", "orientation");
    age = ini.getLong("being", "age");
    dead = ini.getBool("being", "dead");
    textColor = ini.getInt("being", "textColor");
    mask = new MaskData(ini);
    values = new CharacterValues(ini);

    int cnt = dis.readInt();
    // Exactly 3 is the only count accepted, matching the value save writes. Any other count
    // rejects the stream before equipment is read.
    if ( cnt<3 || cnt>3)
    	throw new WorldIOError("Wrong number of fields: "+cnt);
    // Read the equipment
    while(dis.readBoolean()) {
      setEquipment(new Item(dis, this), false);
    }
    recalcEquipValues(); // the equipment item info is only loaded when set (not before). Thus, the equipment values must be recalculated once at least.

  }

  public void save(IniFile ini, boolean inGame) throws IOException {
		OutputStream os = ini.createOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		save(dos, ini, inGame);
		dos.close();
		ini.set("being", "bin", os);
	}


  /** Save class and instance data */
  public void save(DataOutputStream dos, IniFile ini, boolean inGame) throws IOException {
  	// Magic modifiers are deactivated only on a shutdown save. An in-game save keeps them running.
  	if ( !inGame )
  	 modifiers.deactivateAll(); // deactivate all magic modifiers since they cannot be saved.

  	ini.set("being", "nameMain", nameMain);
    ini.set("being", "x", x);
    ini.set("being", "y", y);
    ini.set("being", "imgId", imgId);
    ini.set("being", "z", z);
    ini.set("being", "height", height);
    ini.set("being", "orientation", orientation);
    ini.set("being", "age", age);
    ini.set("being", "dead", dead);
    ini.set("being", "textColor", textColor);
    mask.save(ini);
    values.save(ini);

    // This field count must stay equal to the value load checks for.
    dos.writeInt(3); // number of fields
    // save equipment
    for(int t=0;t<equipment.length;t++) {
      if(equipment[t]!=null) {
        dos.writeBoolean(true);
        equipment[t].save(dos);
      }
    }
    dos.writeBoolean(false);
  }

  /**
   * Write this being into an output stream in the form the client expects.
   */
  public void saveForClient(DataOutputStream dos) throws IOException {
    // The name is sent without the particle. The article goes in its own line, and it is empty
    // unless the being is anonymous.
    String n = getClientName(false, false);
    String prefix = getArticle(n);
    dos.writeBytes(prefix+"\n");
    dos.writeBytes(n+"\n");
    dos.writeInt(id); // send the id to the client so that it can assign actions with this being
    dos.writeInt(z);
    dos.writeByte(orientationCnt);
    dos.writeByte(orientation);
    dos.writeInt(imgId);
    dos.writeByte(lightRange);
    // The client receives, in order: article, name, id, z, orientation count, orientation, image,
    // light range, monster flag, mask, and text colour. The reader must follow the same order.
    dos.writeBoolean(this instanceof Monster); // flag whether this being is a monster
    mask.save(dos);
    dos.writeInt(textColor);
  }

  private String getArticle(String s) {
    if (!isAnonymous) return "";
    return Tools.getArticle(s);
  }

  /**
   * Connects the being with the server. Must be called before init2(), since the being
   * may need access to other parts of the world when it enters a map.
   */
  public void init1(ServerI server) {
    this.server = server;
  }

  /**
   * Places the being on the given map at the given position and initializes its modifiers and
   * equipment dependent values.
   * Make sure that you call init1() before calling init2.
   */
  public void init2(Map map, int x, int y, int z) {
    // init1 must run first. Entering a map and initializing modifiers both need the server.
    if ( server==null)
      throw new WorldParanoia("server is null");
    // A warning here means a null map or the being already standing on that map. Either one is
    // treated as a broken setup rather than ignored.
    try { setCurrentMap(map, x, y, z); }
    catch(WorldWarning e) { throw new WorldParanoia("Warning '"+e+"' not expected"); }
    modifiers.init(server.getActorManager());
    initValues(); // currently does nothing
    recalcEquipValues();
  }

  /** Initialize values such as mana that have not been determined yet. */
  protected void initValues() {
  }

  /** Teleport into the given map (which might be the current map) to the specified position */
  protected void teleport(String newMapName, int newX, int newY, int newZ) throws WorldError {
    Map newMap = null;
    // A null or empty name leaves newMap null, which teleports within the current map.
    if ( newMapName!=null && newMapName.length()>0 )
      newMap = server.getWorld().getMapByName(newMapName);
    teleport(newMap, newX, newY, newZ);
  }

  /** Teleport into the given map (which might be the current map) to the specified position */
  protected void teleport(Map newMap, int newX, int newY, int newZ) throws WorldError {
    Map oldMap = map;
    try {
      if(newMap==null || newMap==oldMap) {
        moveAbs(newX, newY, false);
      } else {
        // A target outside the new map silently cancels the teleport, and the being stays where it
        // is.
        if(!newMap.contains(newX, newY)) return;
        setCurrentMap(newMap, newX, newY, newZ);
      }
    } catch(WorldWarning w) {
    }
  }

  // sets new map, adds position notification and updates adjancent list
  private void setCurrentMap(Map newMap, int x, int y, int z) throws WorldWarning {
    if ( newMap==null ) throw new WorldWarning("setCurrentMap: "+this+" wont go to null map");
    Map oldMap = map;
    if ( oldMap == newMap ) throw new WorldWarning("setCurrentMap: "+this+" already on this map");
    // Goals refer to positions and beings on the current map, so they are all dropped before
    // switching maps.
    cancelGoal(); // All Goals cancelled on change of map/level.
    // Adjacency must be cleared while map is still the old map. Every neighbour drops this being,
    // and this being drops every neighbour, before it leaves.
    removeAdjancents(); //!!! careful with this, since there always must be a map !!!
    if ( oldMap!=null )
      oldMap.removeBeing(this);
    map = newMap;
    // The position is reset to -1 so that the first setPosition on the new map takes the
    // addAdjancents path rather than diffing against coordinates from the old map.
    this.x = -1; // forget old position
    this.y = -1;
    this.z = 0;
    changedMap(x, y, z);
    newMap.addBeing(this, x, y, z);
  }

  /** Remove this being from the map */
  public void removeFromMap() throws WorldParanoia {
    if(map==null) throw new WorldParanoia(this+" not on map (probably dead?). Check before calling!");
    cancelGoal(); // All Goals cancelled on map shutdown
    removeAdjancents(); //!!! careful with this, since there always must be a map !!!
    map.removeBeing(this);
    map = null;
  }

  public Map getCurrentMap() {
    return map;
  }

  /** Additional tasks to be performed after a being has entered a new map. Default implementation does nothing. */
  protected void changedMap(int x, int y, int z) {}

  /** Move the being to a relative position. Return true if the move was successfull */
  public boolean moveDiff(int dx, int dy, boolean force) {
    boolean rc =  map.moveTo(this, x+dx, y+dy, force);
    return rc;
  }

  /** Move the being to an absolute position. Return true if the move was successfull */
  public boolean moveAbs(int newX, int newY, boolean force) {
    return map.moveTo(this, newX, newY, force);
  }

  /** Sets the correct (climbed over) z position! */
  protected void setPosition(int newx, int newy, int newz) {
    int oldx = x, oldy = y;
    x = newx;
    y = newy;
    z = newz;
    calcOrientation(oldx, oldy, newx, newy);
    if (newx!=oldx||newy!=oldy) {
      // A negative old position means the being has just been placed on a map with no adjacency
      // yet. In that case it gathers the whole visible window instead of computing a difference.
      if (oldx>=0&&oldy>=0) calcOldAndNewStuff(oldx, oldy);
      else addAdjancents();
      notifyAdjancentsOfMovement();
    }
    mustActTriggers = oldx!=newx||oldy!=newy;
  }

  /**
   * Orientation is set from the move direction, with x taking priority: 1 west, 2 north, 3 east, 0
   * south. A diagonal move therefore faces west or east. No movement keeps the old orientation.
   */
  private void calcOrientation(int oldx, int oldy, int newx, int newy) {
    if (orientationCnt==1) {
      orientation=0;
      return;
    }
    if (newx<oldx) {
      orientation=1;
    } else if (newy<oldy) {
      orientation=2;
    } else if (newx>oldx) {
      orientation=3;
    } else if (newy>oldy) {
      orientation=0;
    }
  }

  private void trySetPosition(int x, int y, int z) throws WorldError {
    trySetPosition(x, y, z, false);
  }

  /** Check for impassible terrain, beings etc! */
  private void trySetPosition(int newx, int newy, int newz, boolean force) throws WorldError {
    if(dead) return;
    map.moveTo(this, newx, newy, newz, force);
  }

  /** Checks if this being is blocked with the specified properties */
  protected boolean isBlocked(int flags) {
    return true;
  }

  /** Returns true if this being has a goal. In this case a call to act() will mostly result in an action immediately. */
  public boolean hasGoal() {
    return goals.getCur()!=null;
  }

  public void addMoveTo(int x, int y) {
    addMoveTo(x, y, false, false, false);
  }

  public void addMoveTo(int x, int y, boolean nextTo) {
    addMoveTo(x, y, nextTo, false, false);
  }

  public void addMoveTo(int x, int y, boolean nextTo, boolean intelligent, boolean force) {
    if(dead) return;
    goals.addMoveTo(x, y, nextTo, intelligent, force);
  }

  /** Returns the attack target being that this being is attacking (in the sense of making an attack action). This can be null if there are none. */
  public Being getAttackTarget() {
    return goals.getAttackTarget();
  }

  /** Add goal at the top of the goal stack. This results in the current top goal being made sleep until the new goal has been fulfilled or fails. */
  public void addGoal(Goal goal, boolean removeSameGoals) {
    if(dead) return;
    goals.addGoal(goal, removeSameGoals);
  }

  /** Get current goal */
  public Goal getGoal() {
    return goals.getCur();
  }

  /** Cancel all of the Goals. */
  public void cancelGoal() {
    goals.cancel();
  }

  /** Set the current goal (i.e. top of goal stack) to be finished */
  public void goalFinished() {
    if(dead) return;
    goals.curFinished();
  }

  /** This method is called regularly by the server. It is used to trigger the being to do something (move etc.) */
  public void act() throws WorldError {
    if(dead) return;

    // Triggers run once per act after a position change. setPosition sets the flag only when x or
    // y actually changed, so standing still or changing only z never fires triggers again.
    if(mustActTriggers) {
      actTriggers();
      mustActTriggers = false;
    }

    long now = System.currentTimeMillis();
    // The first call after construction or load has lastAct 0, so since is 0 and no elapsed-time
    // effects apply. After that, since is the wall-clock gap in milliseconds, narrowed to int.
    int since = lastAct==0?0:(int)(now-lastAct);
    lastAct = now;

    // Beings eat function. If hungry, eat
    stomach.consume();

    // Drunk effect
    switch(values.drunkEffect(since, 2)) {
      case 0: say("Hicks!"); break;
      case 1: say("Burp!"); break;
    }

    // poison
    int p = values.getPoison();
    if(p>0) {
      // The chance of a poison tick is 1 in t, with t at least 10. For example, since=2000 and
      // poison 5 gives t=200, so a 1/200 chance per act. The damage is 0..p+1 hit points.
      int t = since/p/2;
      if(t<10) t=10;
      if(Rand.nextInt(t)==0) {
        loseHitPoints(Rand.nextInt(p+2));
        say("Ouch!");
      }
    }

    goals.act();
    // age counts act calls, not elapsed time. getAgeString treats it as hundredths of a second, so
    // that reading only holds if act runs every 10 ms.
    age++;
  }

  /** Do a drunk stumble. Return true if successfull. */
  public boolean stumble() {
    if(values.drunkStumble()) {
      switch(Rand.nextInt(4)) {
        case 0: map.moveTo(this, x+1, y); break;
        case 1: map.moveTo(this, x-1, y); break;
        case 2: map.moveTo(this, x, y+1); break;
        case 3: map.moveTo(this, x, y-1); break;
      }
      say("Ooops!");
      return true;
    }
    return false;
  }


  public void setTarget(int runId) {
    // An unknown or dead id (dead beings are removed from ids) cancels the current goals instead.
    Being b = (Being)ids.get(runId);
    if(b!=null)
      setTarget(b);
    else
      cancelGoal();
  }

  public void setTarget(Being other) {
    // Attacking oneself is ignored. Otherwise the current goals are replaced by a single attack
    // goal using this being's attack timer.
    if(other==this) return;
    cancelGoal();
    addGoal(new GoalAttack(other, attackTimer), false);
  }

  // true if being is currently attacking this being
  private boolean isAttacking(Being other) {
    if(dead) return false;
    Being target = getAttackTarget();
    return target!=null && target.equals(other);
  }

  // return number of attackers
  private int getAttackers() {
    int count = 0;
    Enumeration e = adjancent.elements();
    while(e.hasMoreElements()) {
      Being other = (Being)e.nextElement();
      if(other.isAttacking(this)) count++;
    }
    return count++;
  }

  /** Attack a being. The probability of being able to attack it depends on what the being carries & does etc. */
  public void attack(Being other) throws WorldError {
    if(dead) return;
    if(other.dead) return;

    notifyAdjancentsOfAttack(other);
    // The defender's attacker count feeds the hit calculation. A negative result is a miss, 0 is a
    // hit without damage, and a positive result is damage.
    int damage = values.attack(other.values, other.getAttackers());
    if(damage>=0) {
      other.noticeAttack(this, true);
      if(damage>0) {
        other.loseHitPoints(damage);
        // Experience is awarded only if this blow killed the target. loseHitPoints leaves an
        // already dead target alone.
        if(other.dead) {
          int exp = other.getExpForKill();
          if(exp>0) {
            values.addExp(exp);
            noticeExpChange();
          }
        }
      }
    } else
      other.noticeAttack(this, false);
  }

  /** Loses the specified number of hitpoints. If the hitpoint level is below 1, the being dies. */
  public void loseHitPoints(int cnt) throws WorldError {
    if(dead) return;
    values.addHP(-cnt);
    noticeHPChange(-cnt);
    // Death happens at HP below 1, so 0 HP kills.
    if(values.getHP()<1) die();
  }

  /** Gains the specified number of hitpoints. */
  public void gainHitPoints(int cnt) {
    if(dead) return;
    values.addHP(cnt);
    noticeHPChange(cnt);
  }

  /** Loses the specified number of mana points. */
  public void loseMana(int cnt) {
    if(dead) return;
    values.addMana(-cnt);
    noticeManaChange(-cnt);
  }

  /** Gains the specified number of manapoints. */
  public void gainMana(int cnt) {
    if(dead) return;
    values.addMana(cnt);
    noticeManaChange(cnt);
  }


  /**
   * Shuts down this being.
   */
  public void die() throws WorldError {
    // Dying twice is treated as a programming error rather than ignored.
    if(dead) throw new WorldParanoia(this+" thou canst not kill that which liveth not.");
    dead = true;
    // Neighbours are notified of the death while still adjacent. Only afterwards does
    // removeFromMap clear the adjacency.
    goals.cancel(); // stop all goals, to cause act() to return immediately
    Enumeration e = adjancent.elements();
    while(e.hasMoreElements()) {
      Being b = (Being)e.nextElement();
      b.noticeBeingDeath(this);
    }
    // A being not on a map skips removal. The id is always released, so setTarget by this id then
    // cancels.
    if(map!=null) removeFromMap();
    ids.remove(id);
    server.noticeDeath(getRawName());
  }

  /** Get the experience points the being awards upon killing this being. Default implementation returns 0 */
  protected int getExpForKill() {
    return 0;
  }

  // map interactions
  /** Registers a new mask data, e.g. for walking, flying, sneaking etc. Notify everyone. This changes the collision detection capabilities of the being.  */
  public void setMaskData(MaskData data) {
    mask=data;
    Enumeration e = adjancent.elements();
    while(e.hasMoreElements()) {
      Being b = (Being)e.nextElement();
      b.noticeNewMaskData(this, data);
    }
    noticeNewMaskData(this, data);
  }

  public void setTextColor(int rgb) {
    textColor = rgb;
    Enumeration e = adjancent.elements();
    while(e.hasMoreElements()) {
      Being b = (Being)e.nextElement();
      b.noticeNewTextColor(this, rgb);
    }
    noticeNewTextColor(this, rgb);
  }

  /** Notifies all adjacent objects of movement */
  private void notifyAdjancentsOfMovement() {
    Enumeration ee = adjancent.elements();
    while(ee.hasMoreElements()) {
      Being o = (Being)ee.nextElement();
      o.noticeOtherMovement(this);
    }
  }

  /** Notifies all adjacent objects of an attack. The target being is included as well. */
  private void notifyAdjancentsOfAttack(Being target) {
    // The attacker itself is notified first, then every adjacent being. The target gets this
    // notice too if it is adjacent.
    noticeAttack(this, target);
    Enumeration ee = adjancent.elements();
    while(ee.hasMoreElements()) {
      Being o = (Being)ee.nextElement();
      o.noticeAttack(this, target);
    }
  }

  private void notifyAdjancentsOfEffect(int frontImgId, int backImgId) {
    noticeEffect(this, frontImgId, backImgId);
    Enumeration ee = adjancent.elements();
    while(ee.hasMoreElements()) {
      Being o = (Being)ee.nextElement();
      o.noticeEffect(this, frontImgId, backImgId);
    }
  }


  /*
   * =========================================================
   * Notice methods
   * =========================================================
   */


  /** Notify this being of a new visible map slice Intended to be overridden by subclasses, which send it out over a net to to clients */
  public void noticeNewMapSlice(int x, int y, int w, int h) {
  }

  /** Notify this being about another being's death. The other being is still fully present and will be removed from the adjacency list of all beings that see it  */
  public void noticeBeingDeath(Being other) {
  }

  /** Notify this being that the being other has conducted an attack (hit or missed) against this being */
  public void noticeAttack(Being other, boolean succeed) {
  }

  /** Notify this being about an attack that an adjacent being other has conducted against target */
  public void noticeAttack(Being attacker, Being target) {
  }

  /** Notify this being about another being's movement */
  public void noticeOtherMovement(Being other) {
  }

  /** Notify this being about a new item on the ground. This being has made all spots where the new items appears visible already.  */
  public void noticeItemAdd(int x, int y, Item item, int runId, int imgIdFloor, int imgIdInv) {
  }

  /** Notify this being about about a change of item properties */
  public void noticeItemChange(int x, int y, Item item, int runId, int imgIdFloor, int imgIdInv) {
  }

  /** Notify this being about an item that got removed */
  public void noticeItemRemove(int x, int y, int runId) {
  }

  /** Notify the being of something that another being said that it can hear.  */
  public void noticeSaying(Being other, String text, boolean privat, String channel) {
  }

  /** Notify the being of something that the server said intended just for this user  */
  public void noticeServerSaying(String text, int x, int y) {
  }

  /**
   * Defaults the message position to the being's own tile.
   */
  public void noticeServerSaying(String text) {
    noticeServerSaying(text, x, y);
  }

  /** Notify this being about new mask data of another being that it is able to see */
  public void noticeNewMaskData(Being other, MaskData data) {
  }

  public void noticeNewTextColor(Being other, int rgb) {
  }

  /** Notify the player that his hit points have changed (at the time the method is called already) */
  public void noticeHPChange(int diff) {
  }

  /** Notify the player that his mana have changed (at the time the method is called already) */
  public void noticeManaChange(int diff) {
  }

  /** Notify the player that his cap has changed (at the time the method is called already) */
  public void noticeCapChange() {
  }

  /** Notify the player that his exp has changed (at the time the method is called already) */
  public void noticeExpChange() {
  }

  /** Notify the being that weather conditions have changed*/
  public void noticeWeather(int weather){
  }

  /** Notify being that a new range for light effects has been set */
  public void noticeLightRangeChanged(Being other, int newRange){
  }

  /** Notify the being of a target at the (x, y) coordinates */
  public void noticeMoveTarget(int x, int y) {
  }

  /** This method is used to draw effects on tiles, e.g. a particle blast or a defence shield.
   * The given image IDs are layer that show the effect both from near and far. */
  public void noticeEffect(Being being, int frontImgId, int backImgId) {
  }

  public void noticeAddItemContainer(Item container, Item item) {
  }

  public void noticeRemoveItemContainer(Item container, Item item) {
  }


  /** Return the session id. The session ids are used to uniquely identify each being (for the lifetime of the world/server) */
  public int getRunId() {
    return id;
  }

  /** Get debug string representation of the being */
  public String toString() {
    return "Being ["+
            "name=\""+getRawName()+"\""+
            ","+
            "id="+id+
            ","+
            "dead="+dead+
            ","+
            "map="+(map==null?"(none)":map.getName())+
            ","+
            "x/y/z/o="+x+"/"+y+"/"+z+"/"+orientation+
            ","+
            "hght/stepHght="+height+"/"+stepHeight+
            ","+
            "adjancents="+adjancent.size()+
            ","+
            "baseSpeed="+baseSpeed+
            ","+
            "lightRange="+lightRange+
            ","+
            "values=["+values.toString()+"]"+
            "]";
  }

  public int getTextColor() {
    return textColor;
  }

  /** Get the main name of the being. */
  public String getRawName() {
    return nameMain;
  }

  /** Get name as it should be sent to the client*/
  public String getClientName(boolean particle, boolean upper){
    //the being's name. Depending on its age it will get modified
    String rc = nameMain;

    // Append age information, if available.
    String ageStr = getAgeString();
    if(ageStr.length()>0) {
      rc = ageStr+" "+rc;
    }

    // Possibly add the particle to the being's/item's name.
    if ( particle ) {
      String prefix = getArticle(rc);
      if(prefix!=null)
        rc = prefix + " " + rc;
    }

    // Possibly convert the first letter to upper case
    if(upper)
      rc = rc.substring(0, 1).toUpperCase() + rc.substring(1);
    return rc;
  }

  // get string representing age
  private String getAgeString() {
    // 8640000 hundredths of a second make one day. The age string is "young" below 1 day, empty
    // from day 1 up to day 9, and "old" from day 10 on.
    long days = age/8640000; // 24*3600*100 = 8640000
    if(days<1) return "young";
    if(days<10) return ""; // normal, don't modify things
    return "old";
  }

  /**
   * Identity is the run id, so two Being objects with the same id compare equal. hashCode is not
   * overridden to match.
   */
  public boolean equals(Object o) {
    return (o instanceof Being)&&(((Being)o).id==id);
  }

  /**
   * Adds all beings in the visible rectangle around this being to the adjacency list,
   * and this being to the adjacency lists of those beings.
   */
  protected void addAdjancents() {
    // The visible window is 13 tiles on each side of the being, 27 by 27 tiles in total.
    // calcOldAndNewStuff must use the same 13 so that moving updates match this initial gather.
    int w=13, h=13; // half width/height of the visible rectangle in tiles
    addAdjancents(x-w, y-h, w*2+1, h*2+1);
  }

  /**
   * Adds all beings within the given rectangle to the adjacency list,
   * and this being to the adjacency lists of those beings.
   */
  protected void addAdjancents(int x, int y, int w, int h) {
    if (w>0&&h>0) {
      Vector others = map.getBeings(x, y, w, h, this);
      if (others!=null) {
        Enumeration e = others.elements();
        while (e.hasMoreElements()) {
          Being other = (Being)e.nextElement();
          joinBeing(other);
          // Adjacency is kept symmetric: both sides join each other. joinBeing ignores self and
          // duplicates, so repeated adds are harmless.
          other.joinBeing(this);
        }
      }
    }
  }

  /** Removes all beings within the specified distance from the adjacency list. */
  protected void removeAdjancents(int x, int y, int w, int h) {
    if (w>0&&h>0) {
      Vector others = map.getBeings(x, y, w, h, this);
      if (others!=null) {
        removeAdjancents(others);
      }
    }
  }

  /**
   * Removes all beings from my adjancents list, also remove me from each other beings adjancent list
   */
  protected void removeAdjancents() {
    // partBeing removes the first element each time through, so the loop ends. An enumeration is
    // not used because the vector shrinks during the loop.
    while(adjancent.size()>0) {
      Being other = (Being)adjancent.firstElement();
      partBeing(other);
      other.partBeing(this);
    }
  }

  /**
   * Removes all beings given in 'other' from my adjancents lists
   * also remove me from all beings adjancent lists
   */
  private void removeAdjancents(Vector others) {
    Enumeration e = others.elements();
    while(e.hasMoreElements()) {
      Being other = (Being)e.nextElement();
      // The other being drops this one first, then this one drops it. Both directions must go, or
      // the lists stop being symmetric.
      other.partBeing(this);
      partBeing(other);
    }
  }

  /**
   * Remove other being from my adjancents list
   */
  protected boolean partBeing (Being other) {
    // A being is never in its own list. Removing it simply reports false when the other is absent.
    if (other.equals(this)) return false;
    int index = adjancent.indexOf(other);
    if (index<0) return false;
    adjancent.removeElementAt(index);
    return true;
  }

  /** Let other being join my adjancents list */
  protected boolean joinBeing(Being other) {
    if ((other.equals(this))||(adjancent.indexOf(other)>=0)) return false;
    adjancent.addElement(other);
    return true;
  }

  private void calcOldAndNewStuff(int _oldx, int _oldy) {
    int clw = 13, clh = 13; // half size of the adjancent window in tiles
    int oldx = _oldx - clw, oldy = _oldy - clh;
    int newx = x - clw, newy = y - clh;
    clw = clw*2+1; clh = clh*2+1; //rectangle sizes
    // The vertical strip covers only the columns the old and new windows share (width clw-xdiff).
    // Its y starts at the smaller of the two window tops. Columns not shared are handled by the
    // horizontal strip, so no tile is covered twice.
    int vertX = newx>=oldx?newx:oldx; int vertY = newy>=oldy?oldy:newy;
    int xdiff = newx-oldx;
    if (xdiff<0) xdiff=-xdiff;
    // Clamping to the full window width means a jump of 27 or more tiles makes the strips cover
    // whole windows: everything old is removed and everything new is added.
    if (xdiff>clw) xdiff=clw;
    int vertW = clw-xdiff;
    int vertH = newy-oldy;
    if (vertH<0) vertH=-vertH;
    if (vertH>clh) vertH=clh;
    // The horizontal strip spans the whole window height, at the old window's y for removal and at
    // the new window's y for addition. Its width is the x distance moved.
    int horizX = newx>=oldx?oldx:newx;
    int horizW = xdiff;
    // remove beings no longer visible, add the newly visible ones
    if (horizW>0&&clh>0) {
      // When moving right by d, the leftmost d columns of the old window leave view and the d
      // columns past the new right edge (horizX+clw) come into view. For example, x 10 to 12 with
      // clw 27 gives old left -3, a removal strip of x -3..-2 and an addition strip of x 24..25.
      if (newx>oldx) { // to the right side
        removeAdjancents(horizX, oldy, horizW, clh);
        noticeNewMapSlice(horizX+clw, newy, horizW, clh);
        addAdjancents(horizX+clw, newy, horizW, clh);
      } else { // to the left side
        removeAdjancents(horizX+clw, oldy, horizW, clh);
        noticeNewMapSlice(horizX, newy, horizW, clh);
        addAdjancents(horizX, newy, horizW, clh);
      }
    }
    if (vertW>0&&vertH>0) {
      // Moving south removes the rows above the new window and adds rows below it starting at
      // vertY+clh. Moving north mirrors this.
      if (newy>oldy) { // to the south side
        removeAdjancents(vertX, vertY, vertW, vertH);
        noticeNewMapSlice(vertX, vertY+clh, vertW, vertH);
        addAdjancents(vertX, vertY+clh, vertW, vertH);
      } else { // to the north side
        removeAdjancents(vertX, vertY+clh, vertW, vertH);
        noticeNewMapSlice(vertX, vertY, vertW, vertH);
        addAdjancents(vertX, vertY, vertW, vertH);
      }
    }
  }

  /** Act all triggers on the current position. */
  private void actTriggers() throws WorldError {
    if(dead) return;
    Vector tri = map.getTriggers(x, y);
    if(tri!=null) {
      Enumeration ee = tri.elements();
      while(ee.hasMoreElements()) {
        Trigger t = (Trigger)ee.nextElement();
        t.act(server.getWorld(), this);
      }
    }
  }

  /*
   * =========================================================
   * Communication with client
   * =========================================================
   */

  /**
   * Say something. If the text is not interpreted as a magic spell,
   * it is said. If the being is dead, do nothing.
   */
  public void sayMagic(String text) throws WorldError {
    if(dead) return;
    if(!interpretMagic(text)) {
     say(text);
    }
  }

  /** Tell all adjacent beings the specified saying */
  public void say(String text){
    if(dead) return;
    Enumeration e = adjancent.elements();
    while(e.hasMoreElements()) {
      Being b = (Being)e.nextElement();
      b.noticeSaying(this, text, false, null);
    }
  }

  // interpret magic spells given in not by pressing spell buttons on the client but by text commands in the talk bar

  protected boolean interpretMagic(String text) throws WorldError {
    return false;
  }

  /** Put the item into the pack, or drop it below us if that is not possible. */
  public boolean take(Item item) {
    // Slot 0 is the pack and must hold an IIContainer item. Without room the item is dropped at
    // the being's feet, and true is returned in both cases.
    Item pack = equipment[0];
    if(pack==null) {
      noticeServerSaying("You can't carry the "+item.getDescription()+", because you have no bagpack.");
    } else {
      if(((IIContainer)pack.info).canAddItem(item)) {
        ((IIContainer)pack.info).addItem(item, false);
        noticeServerSaying("You received an "+item.getDescription()+" in your "+pack.getDescription()+".");
        return true;
      } else {
        noticeServerSaying("You can't carry the "+item.getDescription()+", because your "+pack.getDescription()+" is full.");
      }
    }
    // Said before the drop, which may stack the item onto one lying there and destroy it.
    noticeServerSaying("The "+item.getDescription()+" has been dropped below you.");
    map.dropItem(x, y, z, item, true);
    return true;
  }

  /**
   * Recalc all values that depend on equipment
   */
  protected void recalcEquipValues() {
    values.recalc(equipment);
    noticeCapChange(); //notify player about new Cap
    recalcSpeed();
    recalcLightRange();
  }

  /** Use an item on ourself. */
  public void useItem(Item item) throws WorldError {
    if(item.getHolder() !=this) return;
    // The item is destroyed only when its use reports consumption. The search stops at the first
    // equipment slot whose item destroys it.
    if(item.type.use!=null && item.type.use.use(this, item, -1, -1)) {
      for(int t=0;t<equipment.length;t++) {
        if(equipment[t]!=null && equipment[t].destroy(item)) break;
      }
    }
  }

  /** Use an item at the specified blocked position. */
  public void useItem(int itemX, int itemY) throws WorldError {
    // Only items on a tile adjacent to the being are usable, and only within one step height above
    // or below z.
    if(Map.isNextTo(itemX,itemY,x,y)){
      Item item = map.getTopItem(itemX, itemY, z-stepHeight, z+stepHeight, false, true);
      if(item!=null && item.type.use!=null && item.type.use.use(this, item, itemX, itemY)) {
        map.removeItem(itemX, itemY, item, true); //!!! check that the item falls at the correct place after removal of items below it (like a plate of dishes).
        item.destroy();
      }
    }
  }

	public boolean setEquipment(Item item, boolean force) {
		boolean rc = _setEquipment(item);
		// With force, failing to equip throws. Without force, the caller gets false.
		if(rc || !force) return rc;
		throw new WorldParanoia("_setEquipment failed when equipping "+item);
	}

  /**
   * Set equipment items. This method can be used to directly set stackable item slots (like a set of rings) or
   * single item slots. If an Item can be stacked with the current item in that slot, it is stacked into the item
   * in the equipment slot directly. That way, the original item stays alive and the given item is consumed.
   * Returns false if the item could not be equipped.
   */
  public boolean _setEquipment(Item item) {
    if(dead) return false;
    if(item.getHolder() !=null && item.getHolder() !=this)
      throw new WorldParanoia("Item "+item.id+" is already held by "+item.getHolder().getRawName()+", when being equipped by "+getRawName());
    int[] slots = item.type.slots;
    if(slots==null) return false; //the item has no slots at all
    // A non-stackable item takes all of its slots, but only if every one is free. Nothing is
    // placed unless all of them are empty.
    if(!item.type.stackable) {
      for(int t=0;t<slots.length;t++) { // check that all slots are free
        if(equipment[slots[t]]!=null) return false;
      }
      for(int t=0;t<slots.length;t++) { // set to all slots
        equipment[slots[t]] = item;
      }
    } else {
      // check if the item can be added to the stackable
      if(slots.length!=1) throw new WorldParanoia("cannot happen");
      Item i = equipment[slots[0]];
      if(i==null) {
        equipment[slots[0]] = item;
      } else {
        if(!i.stack(item, false)) return false;
        // When stacked, the given item is merged into the item already equipped, so it does not
        // become held on its own.
        item = null;
      }
    }
    if(item!=null) item.setHolder(this);
    // Neighbours and this being hear of a light-range change only when the value really changed.
    int oldLightRange = lightRange;
    recalcEquipValues();
    if(lightRange!=oldLightRange) {
      noticeLightRangeChanged(this, lightRange);
      Enumeration e = adjancent.elements();
      while(e.hasMoreElements()) {
        Being other = (Being)e.nextElement();
        other.noticeLightRangeChanged(this, lightRange);
      }
      return true;
    }
    return true;
  }

  /**
   * Unset given equipment to player. If equipment is empty, do nothing.
   */
  public Item removeEquipment(int nr) {
    if(dead) return null;
    if(nr<0||nr>=equipment.length||equipment[nr]==null) return null; // make sure the given item is valid and has something equipped
    Item item = equipment[nr];
    if(item.getHolder() !=this) throw new WorldParanoia(this+" does not hold "+item);
    int[] slots = item.type.slots;
    // Every slot the item spans is cleared, even if nr was just one of them.
    for(int t=0;t<slots.length;t++) {
      equipment[slots[t]] = null;
    }
		item.setHolder(null);
    recalcEquipValues();
    return item;
  }

  /** Remove the item from the equipment or from a carried container */
  public boolean removeItem(Item item) {
    if(dead) return false;
    Item c;
    for(int t=0;t<equipment.length;t++) {
      c = equipment[t];
      if(c!=null) {
        // A direct equipment match is unequipped. Otherwise the first equipped item holding it as
        // a nested child gives it up.
        if(item.equals(c)) return removeEquipment(t)!=null;
        Item parent = c.findParent(item);
        if(parent!=null) {
          ((IIContainer)parent.info).removeItem(item);
          return true;
        }
      }
    }
    return false;
  }


  /** Set the speed times walking items and other items slow us down. */
  private void recalcSpeed() {
    int ms = values.calcHindrance(); // millisec to add
    // calc walking/run speed
    goals.setTimerInterval(baseSpeed+ms);
    // calc attack speed
    int hitRate = values.getHitRate();
    // A hit rate of 0 disables attacks. Hindrance adds its full amount to the move interval but
    // only half to the attack interval, so hit rate 1000 with hindrance 200 gives 1100 ms.
    if(hitRate<0) throw new WorldParanoia("Invalid hitrate "+hitRate);
    if(hitRate==0) {
      attackTimer.enable(false);
    } else {
      attackTimer.enable(true);
      // the hindrance slows down attacks by half its amount
      attackTimer.setInterval(hitRate+ms/2);
    }
  }

  /** recalc the light range we have. The largest range of all light sources is used. */
  private void recalcLightRange() {
    int l=0;
    for(int t=0;t<equipment.length;t++) {
      Item i =equipment[t];
      if(i!=null && i.type.lightRange>l) l = i.type.lightRange;
    }
    lightRange=l;
  }

  /** Get a piece of equipment by slot number. */
  public Item getEquipment(int nr) {
    return equipment[nr];
  }

  public void pickUpItemWithWalking(int itemX, int itemY, int itemId, int targetContainerId) throws WorldError {
    if(dead) return;
    cancelGoal();
    addGoal(new GoalTakeItem(itemX, itemY, itemId, targetContainerId), false);
    act();
  }

  /** Move an item around in the equipment (from given position to given position) */
  public void moveItemInEquipment(int fromSlot, int toSlot) throws WorldError {
    if(dead) return;
    if(fromSlot<0||toSlot<0) return; // make sure the given value is valid
    if(fromSlot>=equipment.length||toSlot>=equipment.length||fromSlot==toSlot) return;
    Item item = equipment[fromSlot];
    if(item==null) return; // make sure the given item is valid and has something equipped
    Item cont = equipment[toSlot];
    if(cont==null) return; // make sure the given item is valid
    if(cont.equals(item)) return; // can't place item into itself
    // Stacking onto the target slot comes first. If that fails, the item is only moved when the
    // target is a container with room.
    if(cont.stack(item, false)) return;
    if(cont.isContainer()) {
      if(((IIContainer)cont.info).canAddItem(item)) {
        removeEquipment(fromSlot);
        ((IIContainer)cont.info).addItem(item, false);
        recalcEquipValues();
      } else {
        noticeServerSaying("Your "+cont.getDescription()+" is full.");
      }
    }
  }

  /* Move an item in a container to another container (from given position to given position) */
  public void moveItemInContainer(int itemId, int contId) throws WorldError {
    if(dead) return;
    Item item = findItem(itemId);
    if(item==null) return;
    Item cont = findItem(contId);
    if(cont==null) return; // make sure the given item is valid
    if(cont.isContainer()) {
      if(((IIContainer)cont.info).canAddItem(item)) {
        removeItem(item);
        ((IIContainer)cont.info).addItem(item, true);
        recalcEquipValues();
      } else {
        noticeServerSaying("Your "+cont.getDescription()+" is full.");
      }
    } else if(cont.canStack(item)) {
      // A stack inside a container is merged by taking both out and putting the merged stack back
      // into the same parent. Stacks equipped directly are not merged here.
      Item parent = findParent(cont);
      if(parent!=null) {
        removeItem(item);
        removeItem(cont);
        cont.stack(item, true);
        ((IIContainer)parent.info).addItem(cont, true);
      }
    }
  }

  private Item findParent(Item item) {
    for(int t=0;t<equipment.length;t++) {
      if(equipment[t]==null) continue;
      Item parent = equipment[t].findParent(item);
      if(parent!=null) {
        return parent;
      }
    }
    return null;
  }

  protected void pickUpItem(int itemX, int itemY, int itemId, int targetContainerId) throws WorldError {
    if(dead) return;

    // take item from map
    Item item = map.getTopItem(itemX, itemY, z-stepHeight, z+stepHeight, true, false);
    // The id check ensures the client picks up the item it saw, not another one that is now on
    // top.
    if(item==null || item.id!=itemId) return;

    // Overweight is checked before the item leaves the map, so a refused pickup changes nothing.
    if(!canCarry(item)) return; // if we are over-burdened, don't carry.

    // put it into an container
    if(targetContainerId==0) {
      int[] slots = item.type.slots;
      if(slots==null||!canEquip(item)) {
        noticeServerSaying("Can't equip that item.");
      } else {
        for(int t=0;t<slots.length;t++)
          if(getEquipment(slots[t])!=null) {
            noticeServerSaying("There already is an item in this place.", itemX, itemY);
            return;
          }
        map.removeItem(itemX, itemY, item, true);
        if(!setEquipment(item, false)) {
          map.dropItem(itemX, itemY, item.z, item, false);
          noticeServerSaying("Can't equip this item.", itemX, itemY);
        }
      }
    } else {
      Item cont = findItem(targetContainerId);
      if(cont==null) {
        noticeServerSaying("You can only put thinks in containers that you are carrying.");
      } else {
        if(!cont.isContainer()) {
          // A target that is not a container either merges as a stack, or passes the item on to
          // the container holding it.
          Item parent = findParent(cont);
          if(cont.canStack(item)) {
            if(parent!=null) {
              map.removeItem(itemX, itemY, item, true);
              removeItem(cont);
              cont.stack(item, true);
              ((IIContainer)parent.info).addItem(cont, true);
              return;
            }
            noticeServerSaying("You cannot put that item there.");
            return;
          } else {
            if(parent==null) {
              noticeServerSaying("You cannot put that item there.");
              return;
            }
            cont = parent;
          }
        }

        if(((IIContainer)cont.info).canAddItem(item)) {
          map.removeItem(itemX, itemY, item, true);
          ((IIContainer)cont.info).addItem(item, false);
          recalcEquipValues();
        } else {
          noticeServerSaying("Your "+cont.getDescription()+" is full.");
        }
      }
    }
  }

  // Drop the item in the given equipment slot at the given position
  public void dropItem(int slot, int x, int y) {
    if(dead) return;
    Item item = getEquipment(slot);
    if(item==null) return;
    removeEquipment(slot);
    map.dropItem(x, y, z, item, true);
  }

  // Drop the carried item with the given id at the given position
  public void dropItemId(int itemId, int x, int y) {
    if(dead) return;
    Item item = findItem(itemId);
    if(item==null) return;
    if(removeItem(item)) {
      map.dropItem(x, y, z, item, true);
    }
  }

  public void dragNdrop(int x1, int y1, int x2, int y2) throws WorldError {
    if(dead) return;
    if(map.noItem(x1, y1)) return;
    cancelGoal();
    addGoal(new GoalDragNDropItem(x1, y1, x2, y2), false);
    act();
  }

  public void doDragNDrop(int x1, int y1, int x2, int y2) throws WorldError {
    if(dead) return;
    if(x1==x2&&y1==y2) return;
    // take item from map
    Item item = map.getTopItem(x1, y1, z-stepHeight, z+stepHeight, true, false);
    if(item==null) return;
    // if we are over-burdened, don't carry.
    if(!canCarry(item)) return;
    // A drag is refused when the line between the two tiles is not visible at the being's height.
    if(!map.isVisible(x1, y1, x2, y2, z)) {
      noticeServerSaying("The destination is blocked.", x1, y1);
    } else {
      map.removeItem(x1, y1, item, true);
      map.dropItem(x2, y2, z, item, true);
    }
  }

  /**
   * By default nothing can be equipped by pickup, so subclasses must override this.
   */
  public boolean canEquip(Item i) {
    return false;
  }

  // tests if we can carry that many items (calculated by weight)
  public boolean canCarry(Item item) {
    // Weight is the per-unit weight times the count, so a stack is weighed as a whole.
    if(!values.canCarry(item.type.singleWeight*item.info.count)) {
      noticeServerSaying("You can't carry any more.");
      return false;
    }
    return true;
  }


  private Item findItem(int itemId) {
    Item item = Item.getItem(itemId);
    // Only items currently held by this being are found, so clients cannot move other beings'
    // items.
    return item!=null&&item.getHolder() !=null&&item.getHolder().equals(this)?item:null;
  }


  /*
   * =========================================================
   * Main server API functions
   * =========================================================
   */

  /** Inject values such as experience, level and Cap into vals. */
  public void getValues(int vals[]) {
    values.getValues(vals);
  }

  /** Return values such as hitpoints and mana as seen by the targeteer. */
  public int[] getTargetValues(Being targeteer) {
    return values.getTargetValues(targeteer);
  }


  /*
   * =========================================================
   * Tools and internal setup
   * =========================================================
   */


  /** Create a personal python interpreter */
  protected PythonInterpreter createPersonalInterpreter(String selfName, Vector libraries) {
    try {
      PythonInterpreter inter = new PythonInterpreter();

      // Jython path setup
      inter.exec("import sys");
      // The library path is inserted into Python source inside single quotes, so a path containing
      // a quote breaks the statement.
      inter.exec("sys.path.append('"+server.getWorld().getLibDir()+"')");

      // dataset object setup
      inter.set(selfName, this);
      inter.set("world", server.getWorld());
      inter.set("server", server);

      // jython extensions setup
      int s = libraries==null?0:libraries.size();
      for(int t=0;t<s;t++) {
        String lib = (String)libraries.elementAt(t);
        inter.exec("import "+lib);
      }
      return inter;
    } catch(Exception e) {
      e.printStackTrace();
      // Any setup failure is logged and rethrown as unchecked, so callers never receive a
      // half-built interpreter.
      throw new WorldParanoia(e.toString());
    }
  }

  /** Get X coordinate */
  public int getX() {
    return x;
  }

  /** Get Y coordinate */
  public int getY() {
    return y;
  }

  /** Get Z coordinate */
  public int getZ() {
    return z;
  }

  /** Get facing orientation between 0 and 3 */
  public int getOrientation() {
    return orientation;
  }

  /** Get the current map */
  public Map getMap() {
    return map;
  }

  /** Get the server this being is running on */
  public ServerI getServer() {
    return server;
  }

  public void dbg(String msg) {
    noticeServerSaying(msg);
  }

  /** Create a new being with the given name and image. */
  protected Being(String nameMain, int imgId){
    construct(nameMain, imgId);
  }

  /** Constructor for subclasses that are constructed with serialization */
  protected Being(){
  }

  /** Load a being from the given ini file. */
  protected Being(IniFile ini) throws IOException,WorldIOError {
    // Loading takes a fresh run id, so ids are not kept across saves.
    this.id = nextId++;
    ids.put(this.id, this);
    load(ini);
  }


}
