package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

import dalvario.misc.GraphicsIds;
import dalvario.misc.IniFile;
import dalvario.misc.Passwd;
import dalvario.misc.Rand;
import dalvario.misc.Tools;
import dalvario.world.channels.ChannelManager;
import dalvario.world.script.PInterpreter;
import dalvario.world.script.ScriptException;

/**
 * Player. Normal ingame players.
 */
public class Player extends Being {


  /*
   * Permissions bits
   */
  /**
   * Permission: Can do nothing
   */
  public final static int PERM1_NONE = 0;
  /**
   * Permission: Can restart server
   */
  public final static int PERM1_RESTART = 1;
  /**
   * Permission: Can shutdown server
   */
  public final static int PERM1_SHUTDOWN = 2;
  /**
   * Permission: Can kill other players
   */
  public final static int PERM1_KILLOTHERS = 4;
  /**
   * Permission: Can create items (getool)
   */
  public final static int PERM1_CREATE = 8;
  /**
   * Permission: Can grant permissions to other users
   */
  public final static int PERM1_GRANT = 16;
  /**
   * Permission: Can do playerlist commands
   */
  public final static int PERM1_PLAYERLIST = 32;
  /**
   * Permission: You can not be killed in the game
   */
  public final static int PERM1_UNDEAD = 64;
  /**
   * Permission: Can upload maps
   */
  public final static int PERM1_UPLOADMAP = 128;
  /**
   * Permission: Create monsters
   */
  public final static int PERM1_MCREATE = 256;
  /**
   * Permission: Being lists
   */
  public final static int PERM1_BEINGLIST = 512;
  /**
   * Permission: Create NPCs
   */
  public final static int PERM1_NCREATE = 1024;
  /**
   * Permission: can play with server level scripts
   */
  public final static int PERM1_SCRIPT = 0x800;

  /**
   * normal permissions
   */
  public final static int PERM1_DEFAULT = PERM1_UNDEAD|PERM1_CREATE;
  /**
   * Permission for the root, first player.  This one can't be granted- there can be only one :-)
   */
  public final static int PERM1_ROOTDUMMY = 0x80000000;
  /**
   * Wildcard permission
   */
  public final static int PERM1_ALL = 0xFFFFFFFF;


  /**
   * Max number of adresses we remember
   */
  private final static int MAX_ADDRESSES = 10;

  /**
   * Callback for client
   */
  private PlayerServerI callback;

  /**
   * Crypt'ted password
   */
  public String cryptPasswd = "-none-";

  /**
   * Set to true if this player was already added to the client
   */
  private boolean visibleAtClient = false;

  /**
   * Map and position where player is started
   * restartMapName==null means use default
   */
  protected String restartMapName = null;
  protected int restartMapX = -1;
  protected int restartMapY = -1;
  protected int restartMapZ = 0;

  /**
   * True if he is a "female"
   */
  private boolean female = false;

  /**
   * Players class and race
   */
  private int klass = Constants.CLS_PLAYER_DEFAULT;
  private int race = Constants.RAC_DEFAULT;

  /**
   * Timer to send target values in regular intervals
   */
  private DiscreteTimer targetInfoTimer = new DiscreteTimer(2000L);

  /**
   * True if been attacking at least once
   */
  private boolean wasAttacking = false;

  /**
   * If true, we are root and can do special server-root only stuff.
   */
  private boolean isRoot = false;

  /**
   * Permission bits
   * See Player.PERM* for possible values.
   */
  private int perm1 = 0;


  /**
   * Addresses we last logged on from
   */
  private Vector addrs = new Vector();
  /**
   * Times we last logged on
   */
  private Vector times = new Vector();
  /**
   * Creation time as string
   */
  private String creationTime = "?";


  /**
   * Players we are ignoring
   */
  private Vector ignoredPlayers = new Vector();


  /**
   * Interpreter for scripts
   */
  private PInterpreter scriptInterpreter = null;


  /******************************************** BEGIN INIT-STUFF ********************/


  /**
   * Saves current map and position for later restart-teleportation
   */
  protected void saveRestartInfo() {
    if (map!=null && !dead) {
      restartMapName = map.getName();
      restartMapX = x;
      restartMapY = y;
      restartMapZ = z;
    }
  }


  /**
   * Save to INI file.
   * @param   ini               Save to this
   * @throws  IOException
   */
  public void save(IniFile ini, boolean inGame) throws IOException {
    super.save(ini, inGame);
    if (restartMapName!=null) ini.set("player", "restartMapName", restartMapName);
    ini.set("player", "isRoot", isRoot);
    ini.set("player", "restartMapX", restartMapX);
    ini.set("player", "restartMapY", restartMapY);
    ini.set("player", "female", female);
    ini.set("player", "class", klass);
    ini.set("player", "race", race);
    ini.set("player", "cryptPasswd", cryptPasswd);
    ini.set("player", "perm1", perm1);
    ini.set("player", "creationTime", creationTime);

    // Login info
    int logins = addrs.size();
    ini.set("player", "loginCnt", logins);
    for (int t=0; t<logins; t++) {
      ini.set("player", "login["+t+"].addr", (String)addrs.elementAt(t));
      ini.set("player", "login["+t+"].time", (String)times.elementAt(t));
    }

    ini.set("ignored players", ignoredPlayers);

  }


  /**
   * Read creation data from client
   * @param   dis               Read from this
   * @return  NULL              if Ok, otherwise error string
   * @throws  IOException
   */
  public String readFromClient(DataInputStream dis) throws IOException {
    female   = dis.readBoolean();
    race     = dis.readInt();
    if (race<0 || race>=Constants.RAC_COUNT) return "Invalid race.";
    klass    = dis.readInt();
    if (klass<0 || klass>=Constants.CLS_PLAYER_COUNT) return "Invalid class.";
    imgId    = GraphicsIds.PLAYERS[klass][female ? 1 : 0];

    int cnt = dis.readInt();
    if (cnt!=4) return "Wrong number of attributes: "+cnt;
    int percSum = 0;
    for (int t=0; t<4; t++) {
      int perc = dis.readInt();
      values.setAttrPerc(t, perc);
      percSum += perc;
      // Valid range?
      if (perc<Constants.ATTR_PERC_RANGES[race][t][0] || perc>Constants.ATTR_PERC_RANGES[race][t][1]) return "Attribute out of range.";
    }
    // Check sum
    if (percSum != 270) return "Invalid attribute sum.";

    return null;

  }

  /**
   * Save a small block of save for client data
   * @param   dos               Save here
   * @throws  IOException
   */
  public void saveForClientData(DataOutputStream dos) throws IOException {
    dos.writeBytes(getClientName(false,false)+"\n");
  }


  /**
   * Must not call this
   * @param s Don't call this
   */
  public void init1(ServerI s) {
    throw new WorldParanoia("call init1(callback,server) instead");
  }

  /**
   * Init player (first init-phase)
   * @param cb                Use this callback interface to communicate with client
   * @param s                 Store reference to server
   */
  public void init1(
      PlayerServerI cb,
      ServerI s) {
    callback = cb;
    super.init1(s);
  }

  /**
   * Init player (second init-phase)
   * Stores adjancent beings, initializes client side.
   * @param m                 Map to enter
   * @param x                 X-Pos
   * @param y                 Y-Pos
   * @param z                 Z-Pos
   */
  public void init2(
      Map m,
      int x,
      int y,
      int z) {
    super.init2(m, x, y, z);
    callback.sendValues();
    callback.sendEquipment();
  }


  /**
   * Initialize values
   */
  protected void initValues() {
    values.setLevelFact(Constants.levABC[klass]);
    values.setMaxFact(Constants.manaHpCapMax[klass]);
  }

  /********************************************* END INIT-STUFF ************************/


  /********************************************* BEGIN WORLD-CALLBACKS ***************************/

  /**
   * Remove player from its map and from all adjancent beings.
   */
  public void destruct() {
    if (map!=null) map.removeBeing(this);
    removeAdjancents();
  }

  /**
   * Player died and reenters the game.
   */
  protected void reanimate() {
    values.reanimate();
    dead = false;
  }


  /**
   * Someone logged into the server.
   * Display welcome muffles, show time last login and so on
   * @param isNewChar         True if char was just created for authentication
   * @param addr              IP address used for login
   * @param players           Number of currently active players
   */
  public void welcome(boolean isNewChar, InetAddress addr, int players) {
    if (isNewChar) {
      noticeServerSaying("Welcome to the Fallen Realm, "+getRawName()+". Type !help to get some help.");
    }
    else {
      noticeServerSaying("Welcome back, "+getRawName()+".");
    }

    // Too many addresses?
    while (addrs.size()>=MAX_ADDRESSES) {
      addrs.removeElementAt(0);
      times.removeElementAt(0);
    }
    if (addrs.size()>0) {
      noticeServerSaying("You have been last logged in at "+times.lastElement()+" from "+addrs.lastElement()+".");
    }
    addrs.addElement(addr.toString());
    times.addElement(new Date().toString());
    noticeServerSaying("Currently, there are "+players+" players online.");

    ChannelManager.inst().subscribeDefaults(this);

    // Display players we are ignoring
    int s = ignoredPlayers.size();
    for (int t=0; t<s; t++) {
      noticeServerSaying("You are ignoring "+ignoredPlayers.elementAt(t)+".");
    }
  }

  /**
   * Move to location x,y.
   * Players always move intelligently and never force a step.
   * @param  x X-Pos to walk to
   * @param  y Y-Pos to walk to
   * @param  nextTo False if *ON* the specified location, otherwise only as NEAR as possible
   * @param  intelligent Ignored
   * @param  force Ignored
   */
  public void addMoveTo(int x,int y, boolean nextTo, boolean intelligent, boolean force) {
    super.addMoveTo(x, y, nextTo, true, false);
  }


  /**
   * This player changed the map.  Sent dependend map data to client and so on.
   * @param x                 X-Pos
   * @param y                 Y-Pos
   * @param z                 Z-Pos
   */
  protected void changedMap(int x, int y, int z) {
    super.changedMap(x,y,z);
    callback.initMap(map.getWidth(),map.getHeight(),map.getBaseLightning());
    // Entering a new map, send the 27x27 slice around the new position
    // to the client
    callback.mapSlice(map, x-13,y-13,27,27);
    callback.audioBackgroundActive(map.isSurface());
  }


  /**
   * Only send movement if already on the client (useful at login)
   * @param x               X-Position
   * @param y               Y-Position
   * @param z               Z-Position
   */
  protected void setPosition(int x, int y, int z) {
    super.setPosition(x,y,z);
    if (visibleAtClient) callback.noticeMovement(this);
    callback.selfPosition(this);
  }

  /**
   * Return ID of graphics icon
   * @return ID of graphics icon (see GraphicsIds)
   */
  public int getImgId() {
    return imgId;
  }

  /**
   * Returns true if this player is our root.
   * @return true if this player is our root
   */
  public boolean isRoot() {
    return isRoot;
  }


  /**
   * Test if our class is allowed to equip the given item.
   * @return True if we can equip it
   */
  public boolean canEquip(Item i) {
    // OK if no class restrictions anyway
    if (i.type.allowedClasses==null) {
      return true;
    }
    // Check vector of allowed classes
    if (!i.type.allowedClasses.get(klass)) {
      return false;
    }
    return true;
  }

  /**
   * Root can not die
   */
  public void die() throws WorldError {
    if (isRoot && hasPerm(PERM1_UNDEAD)) {
      values.reanimate();
    }
    else {
      super.die();
      // Tell him he is dead
      callback.serverMessageSevere("You are dead.");
      // disable some function callbacks (sending more messages about own life or death won't be accepted by the client)
      callback = NullCallback.inst();
    }
  }




  /**
   * These functions are for player's world-side.
   * Here, stuff gets sent to client or queued
   */

  /*************************************** final BEGIN NOTICENOTICE-CALLBACKS **************************/


  /**
   * Tell the client that another being has died.
   * @param other
   */
  public void noticeBeingDeath(Being other) {
    noticeServerSaying(other.getClientName(true,true)+" has died.");
  }

  /**
   * Forward a saying to the client unless the speaker is ignored.
   * @param other
   * @param text
   * @param privat
   * @param channel
   */
  public void noticeSaying(Being other, String text, boolean privat, String channel) {
    // Display only if not ignored
    if (ignoredPlayers.indexOf(other.getRawName())<0) {
      callback.say(other, text, privat, channel);
    }
  }

  /**
   * Displays mesage from "server"
   * @param text
   * @param x Message originated here
   * @param y Message originated here
   */
  public void noticeServerSaying(String text, int x, int y) {
    // If we supply coords for later implementation of a cool "distance"-feature
    callback.serverMessage(text, x, y);
  }

  /**
   * Called after a being tried to attack this target
   * @param other             Attacker
   * @param succeed           True if hit, false if missed
   */
  public void noticeAttack(Being other, boolean succeed) {
    if (succeed) {
      callback.serverMessage(other.getClientName(true,true)+" hits you.", x, y);
    }
    else {
      callback.serverMessage(other.getClientName(true,true)+" misses you.", x, y);
    }
  }

  /**
   * Called after a being attacked another being.
   * This function is called for all witnesses.
   * @param attacker          Attacker
   * @param target            Target for the attack
   */
  public void noticeAttack(Being attacker, Being target) {
    callback.noticeAttack(attacker,target);
  }

  /**
   * Called by other when he is done moving
   * @param other
   */
  public void noticeOtherMovement(Being other) {
    super.noticeOtherMovement(other);
    callback.noticeMovement(other);
  }

  /**
   * Sent a dropped item to the client
   * @param x
   * @param y
   * @param item
   * @param runId Running ID for this item
   * @param imgIdFloor   Picture on floor (0=see Item)
   * @param imgIdInv     Picture in inventory (0=see Item)
   */
  public void noticeItemAdd(int x, int y, Item item, int runId, int imgIdFloor, int imgIdInv) {
    callback.addItem(x,y,item,runId,imgIdFloor,imgIdInv);
  }

  /**
   * Called if an item on the ground was chanced (e.g., by merging two stacked items)
   * @param x
   * @param y
   * @param item New item description
   * @param runId Running ID for this item
   * @param imgIdFloor   Picture on floor (0=see Item)
   * @param imgIdInv     Picture in inventory (0=see Item)
   */
  public void noticeItemChange(int x, int y, Item item, int runId, int imgIdFloor, int imgIdInv) {
    // Remove the item and add it again
    callback.removeItem(x,y,runId);
    callback.addItem(x,y,item,runId,imgIdFloor,imgIdInv);
  }

  /**
   * Tell the client that an item was removed from the ground.
   * @param x
   * @param y
   * @param runId Running ID for this item
   */
  public void noticeItemRemove(int x, int y, int runId) {
    callback.removeItem(x,y,runId);
  }

  /**
   * Sent new mask data to client
   * @param other
   * @param data
   */
  public void noticeNewMaskData(Being other, MaskData data) {
    callback.newMaskData(other, data);
  }

  /**
   * Sent new text color for being
   * @param other
   * @param rgb
   */
  public void noticeNewTextColor(Being other, int rgb) {
    callback.newTextColor(other, rgb);
  }

  /**
   * Called after change of attribute, level, whatever
   */
  public void noticeValueChange() {
    callback.sendValues();
  }


  /**
   * We lost/gained xy HP.
   * @param diff Lost (<0) or gained (>0)
   */
  public void noticeHPChange(int diff) {
    callback.sendValues();
    if (diff>0) {
      dbg("You gained "+diff+" hit points.");
    }
    else if (diff<0) {
      dbg("You lost "+(-diff)+" hit points.");
    }
  }

  /**
   * We lost/gained x mana points.
   * @param diff Lost (<0) or gained (>0)
   */
  public void noticeManaChange(int diff) {
    callback.sendValues();
    if(diff>0){
      dbg("You gained "+diff+" mana.");
    }
    else if (diff<0) {
      dbg("You lost "+(-diff)+" mana.");
    }
  }

  /**
   * E.g. after weapon was dropped
   */
  public void noticeCapChange() {
    if (callback!=null)
      callback.sendValues();
  }

  /**
   * Send big info to client (just many single infos)
   */
  public void noticeExpChange() {
    callback.sendValues();
  }

  /**
   * Display weather
   * @param weather
   */
  public void noticeWeather(int weather) {
    callback.weather(weather);
  }

  /**
   * A being's light range changed
   * @param other
   * @param newRange
   */
  public void noticeLightRangeChanged(Being other, int newRange) {
    if (callback!=null) callback.lightRangeChanged(other.getRunId(), newRange);
  }

  /**
   * Show we are walking to x,y now
   * @param x
   * @param y
   */
  public void noticeMoveTarget(int x, int y) {
    callback.moveTarget(x,y);
  }


  /**
   * Show special effect on target.
   * @param being             Spell etc target
   * @param frontImgId        No front: 0 (Img is displayed in front of target)
   * @param backImgId         No back: 0 (Img is displayed behind target)
   */
  public void noticeEffect(Being being, int frontImgId, int backImgId) {
    callback.effect(being, frontImgId, backImgId);
  }

  /**
   * Add item to this item's container
   * @param container
   * @param item
   */
  public void noticeAddItemContainer(Item container, Item item) {
    if (container==null) throw new WorldParanoia("container==null");
    if (item==null) throw new WorldParanoia("item==null");
    // Skip if there is no callback
    if (callback==null)
      return;
    callback.addItemContainer(container.id, item);
  }

  /**
   * Remove item from this item's container
   * @param container
   * @param item
   */
  public void noticeRemoveItemContainer(Item container, Item item) {
    if (container==null) throw new WorldParanoia("container==null");
    if (item==null) throw new WorldParanoia("item==null");
    callback.removeItemContainer(container.id, item.id);
  }

  /********************************* MEGA BEGIN CLIENT-CALLBACK METHODS ***********************/


  /**
   * Being removed from screen.
   * Show it to the client.
   * @param p Don't look at this being anymore.
   */
  protected boolean partBeing(Being p) {
    if (super.partBeing(p)) {
      callback.removeBeing(p);
      return true;
    }
    return false;
  }


  /**
   * Being added to screen.
   * Show it to the client.
   * @param p Look at this being!
   */
  protected boolean joinBeing(Being p) {
    if (super.joinBeing(p)) {
      callback.addBeing(p);
      return true;
    }
    return false;
  }

  /**
   * A new map-slice was added (e.g., by merging two slices if players moves).
   * Tell the client.
   * If whole map is new, use Map.initMap() instead.
   * @param x                 X-Pos of upper left slice
   * @param y                 Y-Pos of upper left slice
   * @param w                 Tiles to the right of x
   * @param h                 Tiles below y
   */
  public void noticeNewMapSlice(int x, int y, int w, int h) {
    callback.mapSlice(map, x,y,w,h);
  }


  /**
   *  Add the beings of the given area as adjancents.
   *  If we are inside the area ourselves, show us at the client.
   */
  public void addAdjancents(int x, int y, int w, int h) {
    super.addAdjancents(x,y,w,h);

    // Add ourselves to the client if not done yet and send our position
    if (this.x>=x && this.x<x+w && this.y>=y && this.y<y+h) {
      if (!visibleAtClient) callback.addBeing(this);
      callback.noticeMovement(this);
      visibleAtClient = true;
    }
  }


  /**
   * Remove the beings of the given area from the adjancents.
   * If we are inside the area ourselves, remove us at the client.
   */
  public void removeAdjancents(int x, int y, int w, int h) {
    super.removeAdjancents(x,y,w,h);

    if (visibleAtClient && this.x>=x && this.x<x+w && this.y>=y && this.y<y+h) {
      callback.removeBeing(this);
      visibleAtClient = false;
    }
  }


  /**
   * Remove all adjancents.
   * Also remove us at the client.
   */
  public void removeAdjancents() {
    super.removeAdjancents();

    if (visibleAtClient) {
      callback.removeBeing(this);
      visibleAtClient = false;
    }
  }


  /**
   * Just like Being.say, but tell the client.
   */
  public void say(String text) {
    if (dead) return; // No saying if dead
    callback.say(this, text, false, null);
    super.say(text);
  }


  /**
   * Custom _setEquipment() used for being with inventories.
   * @param item Put this to equipment (must fit into ONET slot etc)
   * @return False if equipment could not be applied (ATs wrong etc)
   */
  public boolean _setEquipment(Item item) {
    if (dead) return false;

    if (super._setEquipment(item)) {
      // Update who equipped/unequipped the item
      if (callback!=null) callback.sendEquipment(item.type.slots);
      return true;
    }
    else {
      return false;
    }
  }


  /**
   * Remove equipment from slot.
   * @param nr                Remove from this slot
   * @return                  Removed item, null if no item was removed
   */
  public Item removeEquipment(int nr) {
    if (dead) return null;
    Item item;
    if ((item=super.removeEquipment(nr))!=null) {
      callback.sendEquipment(item.type.slots);
      return item;
    }
    return null;
  }


  /**
   * Dump info to string
   * @return Info string
   */
  public String toString() {
    String lastAddr = "?";
    if (addrs!=null && addrs.size()>0) {
      lastAddr = (String)addrs.lastElement();
    }
    return
        "Player "+getRawName()+
        " ["+

        "lastaddr='"+lastAddr+"'"+
        ","+
        "isRoot="+isRoot+
        ","+
        "perm1=0x"+Integer.toString(perm1,16)+
        ","+
        "visibleAtClient="+visibleAtClient+
        ","+
        "klass=" + Tools.symbolName(klass, Constants.class, "CLS_") +
        "," +
        "race=" + Tools.symbolName(race, Constants.class, "RAC_") +
        "," +
        super.toString()+

        "]";
  }


  /********************************************* END WORLD-CALLBACKS ***************************/


  /**
   * Sent new mask data of a being to the client.
   * @param other Sent new maskdata to this
   * @param m New maskdata
   */
  public void notifyNewMaskData(Being other, MaskData m) {
    callback.newMaskData(other, m);
  }


  /**
   * Interpret a special command
   * @param   text              Command
   */
  protected boolean interpretMagic(String text) throws WorldError {
    try {
      if (isRoot && text.length()>0 && text.charAt(0)=='!') {
        text = text.substring(1);
        interpretRootCmd(text);
        return true;
      }
      if (text.length()>0 && text.charAt(0)=='/') {
        text = text.substring(1);
        interpretNormalCmd(text);
        return true;
      }
    }
    catch (StringIndexOutOfBoundsException e) {
      return true;
    }
    catch (NumberFormatException e) {
      return true;
    }
    return super.interpretMagic(text);
  }


  /**
   * Interpret a normal '/' command
   * @param   text              Command without the leading '/'
   */
  private void interpretNormalCmd(String text) {

    if (text.equals("time")) {
      noticeServerSaying("It is now "+MTime.now());
    }
    else if (text.indexOf("msg ")==0) {
      // '/msg test Sup man'
      text = text.substring(4);
      int i = text.indexOf(' ');
      if (i<0) { noticeServerSaying("Type /help for help."); return; }
      String name = text.substring(0,i);
      text = text.substring(i+1);

      Player other;
      if ((other=server.getWorld().getPlayer(name))==null) {
        noticeServerSaying("Player '"+name+"' doesn't exist.");
        return;
      }
      if (other.map==null) {
        noticeServerSaying("Player '"+name+"' is not logged in.");
        return;
      }
      other.noticeSaying(this, text, true, null);
    }
    else if (text.indexOf("post ")==0) {
      // '/post channel Blablabla'
      text = text.substring(5);
      int i = text.indexOf(' ');
      if (i<0) { noticeServerSaying("Type /help for help."); return; }
      String name = text.substring(0,i);
      text = text.substring(i+1);
      ChannelManager.inst().post(this, name, text, false);
    }
    else if (text.indexOf("ignore ")==0 || text.indexOf("unignore ")==0) {
      // '/ignore Horst'
      // '/unignore Otto'
      // '/unignore *'
      boolean un = true;

      if (text.charAt(0)=='i') {
        un = false;
        text = text.substring(7);
      }
      else {
        text = text.substring(9);
      }
      if (un && text.equals("*")) {
        ignoredPlayers.setSize(0);
        noticeServerSaying("You are now ignoring nobody.");
      }
      else {
        Player other;
        if ((other=server.getWorld().getPlayer(text))==null) {
          noticeServerSaying("Player '"+text+"' doesn't exist.");
          return;
        }
        else if (!un) {
          ignoredPlayers.addElement(text);
          noticeServerSaying("You are now ignoring everything from "+text+". Use /unignore "+text+" to cancel this.");
        }
        else {
          ignoredPlayers.removeElement(text);
          noticeServerSaying("You are no longer ignoring "+text+".");
        }
      }
    }
    else if (text.indexOf("subscribe ")==0) {
      // '/subscribe world'
      text = text.substring(10);
      noticeServerSaying(ChannelManager.inst().subscribe(this, text, false));
    }
    else if (text.indexOf("unsubscribe ")==0) {
      // '/unsubscribe chat'
      text = text.substring(12);
      noticeServerSaying(ChannelManager.inst().subscribe(this, text, true));
    }
    else if (text.equals("channels")) {
      ChannelManager.inst().listChannels(this);
    }
    else if (text.equals("random")) {
      String s = getClientName(false, true)+" rolled a magic die "+
        "(0-99). It shows a "+Rand.nextInt(100)+".";
      noticeServerSaying(s);
      // Show to all other proximity world citizens, too
      Enumeration e = adjancent.elements();
      while (e.hasMoreElements()) {
        Being b = (Being)e.nextElement();
        b.noticeServerSaying(s);
      }
    }
    else if (text.equals("help")) {
      noticeServerSaying("Available commands:");
      noticeServerSaying("/time:  Display current time");
      noticeServerSaying("/help:  Display this help");
      noticeServerSaying("/random: Roll a magic die.");
      noticeServerSaying("/msg (name) (msg): Send (msg) to (name)");
      noticeServerSaying("/[un]ignore (name): Ignore everything from (name) - or stop ignoring");
      noticeServerSaying("/unignore *: Un-ignore everybody");
      noticeServerSaying("/[un]subscribe (channel): Subscribe to or create (channel) - or unsubscribe.");
      noticeServerSaying("/channels: List all channels.");
      noticeServerSaying("/post (channel) (msg): Post (msg) to (channel).");
      if (isRoot) { // PERM!
        noticeServerSaying("!help: Display root help");
      }
    }
    else {
      noticeServerSaying("Unknown command.");
    }
  }


  /**
   * Interpret special root function cmd.
   * @param text One of the following:
   * !shutdown <delay secs> <msg>: Shut down server after given number of secs with given msg.
   * !restart <delay secs> <msg>:  Restart server after given number of secs with given msg.
   * !teleport <map> <x> <y>:      Teleport to another map.
   * !teleport - <x> <y>:          Teleport to location in current map
   * !home:                        Teleport home.
   * !info:                        Get you info about yourself.
   */
  private void interpretRootCmd(String text) throws WorldError {
    if (hasPerm(PERM1_SHUTDOWN) && text.indexOf("shutdown ")==0
        || hasPerm(PERM1_RESTART) && text.indexOf("restart ")==0) {
      boolean restart = false;
      String msg;
      int secs;
      try {
        if (text.indexOf("shutdown ")==0) {
          msg = text.substring(9);
          String seconds = msg.substring(0,msg.indexOf(" "));
          msg = msg.substring(msg.indexOf(" ")+1);
          secs = Integer.parseInt(seconds);
        }
        else {
          msg = text.substring(8);
          String seconds = msg.substring(0,msg.indexOf(" "));
          msg = msg.substring(msg.indexOf(" ")+1);
          secs = Integer.parseInt(seconds);
          restart = true;
        }
      }
      catch (Exception e) { return; }
      server.getActorManager().addActor(new ShutdownActor(getRawName(), secs, msg, restart));
    }
    else if (text.equals("info")) {
      noticeServerSaying(toString());
      noticeServerSaying(values.toString());
    }
    else if (text.equals("home")) {
      noticeServerSaying("Teleporting home. This can crash the server.");
      World world = server.getWorld();
      teleport(world.getStartMap(), world.getStartX(), world.getStartY(), world.getStartZ());
    }
    else if (text.indexOf("teleport ")==0) {
      // MapName == "-" => Use current map
      StringTokenizer tok = new StringTokenizer(text);
      String mapName = null;
      int destX = x;
      int destY = y;
      try {
        tok.nextToken();
        mapName = tok.nextToken();
        if (mapName.equals("-")) mapName = null;
        destX = Integer.parseInt(tok.nextToken());
        destY = Integer.parseInt(tok.nextToken());
      }
      catch (Exception e) {
      }
      noticeServerSaying("Teleporting... this can crash the server.");
      try {
        teleport(mapName, destX, destY, 0);
      }
      catch (Exception e) {
        noticeServerSaying("Jammed... "+e);
      }
    }
    else if (hasPerm(PERM1_CREATE) && text.indexOf("create ")==0) {
      int itemId = Integer.decode(text.substring(7)).intValue();
      ItemType type = ItemType.getType(itemId);
      ItemInfo info = type.getDefaultInfo();
      Item item = new Item(type,info);
      map.dropItem(x,y,z,item,false);
      noticeServerSaying("Created "+item+".");
    }
    else if (hasPerm(PERM1_MCREATE) && text.indexOf("mcreate ")==0) {
      String monsterName = text.substring(8);
      if (monsterName.equals("?")) {
        MonsterDef def;
        Enumeration e = IIBeingGen.getAllDefs();
        while (e.hasMoreElements()) {
          def = (MonsterDef)e.nextElement();
          if (!def.isNPC) noticeServerSaying("  MONSTER: "+def.name);
        }
        return;
      }
      else {
        MonsterDef def = IIBeingGen.getMonsterDef(text.substring(8));
        if (def==null || def.isNPC) noticeServerSaying("Unknown monster.");
        else {
          Monster m = (Monster)def.createBeing(null);
          m.init1(server);
          m.init2(map,x+1,y,z);
        }
      }
    }
    else if (hasPerm(PERM1_NCREATE) && text.indexOf("ncreate ")==0) {
      String npcName = text.substring(8);
      if (npcName.equals("?")) {
        MonsterDef def;
        Enumeration e = IIBeingGen.getAllDefs();
        while (e.hasMoreElements()) {
          def = (MonsterDef)e.nextElement();
          if (def.isNPC) noticeServerSaying("  NPC: "+def.name);
        }
        return;
      }
      else {
        MonsterDef def = IIBeingGen.getMonsterDef(text.substring(8));
        if (def==null || !def.isNPC) noticeServerSaying("Unknown NPC.");
        else {
          NPC m = (NPC)def.createBeing(null);
          m.init1(server);
          m.init2(map,x+1,y,z);
        }
      }
    }
    else if (text.equals("die")) {
      die();
    }
    else if (hasPerm(PERM1_KILLOTHERS) && text.equals("kill others!")) {
      Vector adj = (Vector)adjancent.clone();
      Enumeration e = adj.elements();
      while (e.hasMoreElements()) {
        Being b = (Being)e.nextElement();
        b.die();
      }
    }
    else if (hasPerm(PERM1_GRANT) && (text.indexOf("grant ")==0 || text.indexOf("deny ")==0)) {
      try {
        String rest = text.substring(text.indexOf(" ")+1);
        int perm = 0;
        if (rest.indexOf("restart ")==0) {
          perm = PERM1_RESTART;
        }
        else if (rest.indexOf("shutdown ")==0) {
          perm = PERM1_SHUTDOWN;
        }
        else if (rest.indexOf("killothers ")==0) {
          perm = PERM1_KILLOTHERS;
        }
        else if (rest.indexOf("create ")==0) {
          perm = PERM1_CREATE;
        }
        else if (rest.indexOf("grant ")==0) {
          perm = PERM1_GRANT;
        }
        else if (rest.indexOf("all ")==0) {
          perm = PERM1_ALL;
        }
        else if (rest.indexOf("root ")==0) {
          perm = PERM1_ROOTDUMMY;
        }
        else if (rest.indexOf("uploadmap ")==0) {
          perm = PERM1_UPLOADMAP;
        }
        else if (rest.indexOf("mcreate ")==0) {
          perm = PERM1_MCREATE;
        }
        else if (rest.indexOf("ncreate ")==0) {
          perm = PERM1_NCREATE;
        }
        else {
          noticeServerSaying("Invalid permission.");
          return;
        }
        rest = rest.substring(rest.indexOf(" ")+1);
        Player p = server.getWorld().getPlayer(rest);
        if (p==null) {
          noticeServerSaying("Player not found");
          return;
        }
        if (perm==PERM1_ROOTDUMMY) {
          if (text.indexOf("deny ")==0) {
            p.isRoot = false;
          }
          else {
            p.isRoot = true;
          }
          noticeServerSaying("OK");
          return;
        }
        if (perm!=PERM1_NONE && (perm1&perm)==perm) {
          if (text.indexOf("deny ")==0) {
            p.deny(perm);
          }
          else {
            p.grant(perm);
          }
          noticeServerSaying("OK");
          return;
        }
      }
      catch (Exception e) {
        return;
      }
    }
    else if (hasPerm(PERM1_PLAYERLIST) && text.equals("playerlist")) {
      Vector ps = server.getWorld().players;
      synchronized (ps) {
        int s = ps.size();
        for (int t = 0; t < s; t++) {
          noticeServerSaying(((Player)ps.elementAt(t)).getRawName());
        }
      }
    }
    else if (hasPerm(PERM1_PLAYERLIST) && text.indexOf("playerlist ")==0) {
      String name = text.substring(11);
      Player p = server.getWorld().getPlayer(name);
      if (p==null) {
        noticeServerSaying("Player not found");
      }
      else {
        noticeServerSaying(p.toString());
      }
    }
    else if (hasPerm(PERM1_BEINGLIST) && text.equals("beinglist")) {
      int s = adjancent.size();
      for (int t=0; t<s; t++) {
        noticeServerSaying(adjancent.elementAt(t).toString());
      }
    }
    else if (hasPerm(PERM1_SCRIPT) && text.startsWith("script ")) {
      text = text.substring(7);
      text = Tools.replaceStr(text, "\\n", "\n");
      noticeServerSaying("Interpreting '"+text+"'...");
      try {
        long now = System.currentTimeMillis();
        if (scriptInterpreter==null) {
          // Create personal interpreter.
          PythonInterpreter inter = createPersonalInterpreter("player", null);
          PyObject pythonVars = inter.getLocals();
          scriptInterpreter = new PInterpreter("", pythonVars);
        }
        scriptInterpreter.setStatement(text);
        // 10 sec limit
        scriptInterpreter.interpreteUntilFinished(now+10000);
      }
      catch (ScriptException e) {
        noticeServerSaying(e.toString());
      }
      noticeServerSaying("Interpretion finished.");
    }
    else if (text.equals("help")) {
      noticeServerSaying("Available root commands:");
      noticeServerSaying("!info: Info about yourself");
      noticeServerSaying("!teleport <map> <x> <y>: Teleport to another map");
      noticeServerSaying("!teleport - <x> <y>: Teleport to location on same map");
      noticeServerSaying("!home: Teleport to start");
      if (hasPerm(PERM1_RESTART)) noticeServerSaying("!restart <secs> <msg>: Restart server");
      if (hasPerm(PERM1_SHUTDOWN)) noticeServerSaying("!shutdown <secs> <msg>: Shutdown server");
      if (hasPerm(PERM1_KILLOTHERS)) noticeServerSaying("!kill others!: Kill all other beings on this screen");
      if (hasPerm(PERM1_CREATE)) noticeServerSaying("!create <id>: Create item <id>");
      if (hasPerm(PERM1_GRANT)) {
        noticeServerSaying("!grant <perm> <player>: Grant permission <perm> to <player>");
        noticeServerSaying("!deny <perm> <player>: Remove grant for permission <perm> from <player>");
      }
      if (hasPerm(PERM1_PLAYERLIST)) {
        noticeServerSaying("!playerlist: Get list of all players");
        noticeServerSaying("!playerlist <name>: Get info for <name>");
      }
      if (hasPerm(PERM1_BEINGLIST)) noticeServerSaying("!beinglist: Get list of visible beings");
      if (hasPerm(PERM1_MCREATE)) noticeServerSaying("!mcreate <name>: Create a monster. ? for list");
      if (hasPerm(PERM1_NCREATE)) noticeServerSaying("!ncreate <name>: Create a npc. ? for list");
      if (hasPerm(PERM1_SCRIPT)) noticeServerSaying("!script <script>: Execute JPython statement");
      if (hasPerm(PERM1_UNDEAD)) noticeServerSaying("Notice: You can not be killed.");
    }
  }


  /**
   * Perform one piece of live.  Iterate timers, set target info...
   */
  public void act() throws WorldError {
    super.act();
    if (targetInfoTimer.ready()) {
      Being target = getAttackTarget();
      if (target!=null) {
        callback.sendTargetValues(target);
        wasAttacking = true;
      }
      else if (wasAttacking) {
        callback.sendTargetValues(null);
      }
    }
  }



  /**
   * Return true if moving in the direction specified by flags is blocked anyway
   * @param flags             Movement flags
   */
  protected boolean isBlocked(int flags) {
    return (flags&1)!=0;
  }



  /****************************** setRoot() ********************************/
  /**
   * Sets root.
   */
  protected void setRoot() {
    try {
      cryptPasswd = Passwd.crypt(getRawName(), "<root-password>");
    }
    catch (Exception e) {
      throw new WorldParanoia(""+e);
    }
    isRoot = true;
    perm1 = 0xFFFFFFFF;
  }


  /****************************** hasPerm() ********************************/
  /**
   * Check if this player has the specified permission.  Only check one of the
   * PERM1_ constants at once.
   * @param   perm              Check for this perm
   */
  public boolean hasPerm(int perm) {
    return (perm1&perm)!=0;
  }


  /****************************** grant() ********************************/
  /**
   * Grant permission to this player.  Only use one of the PERM1_* constants.
   * @param   perm              Grant this
   */
  private void grant(int perm) {
    perm1 |= perm;
  }



  /****************************** deny() ********************************/
  /**
   * Disable permission to this player.  Only use one of the PERM1_* constants.
   * @param   perm              Disallow this
   */
  private void deny(int perm) {
    perm1 &= ~perm;
  }



  public String getClientName(boolean particle, boolean upper) {
    String rc = getRawName();
    if (upper) rc = rc.substring(0,1).toUpperCase()+ rc.substring(1);
    return rc;
  }


  /*************************************** BEGIN CONSTRUCTORS ******************************/
  /**
   * Construct player for the given login name.
   * @param   name              Login name for this char
   */
  public Player(String name) {
    super(name, 1049120);
    callback = NullCallback.inst();
    baseSpeed = 500;
    // Default permission
    perm1 |= PERM1_DEFAULT;
    creationTime = new Date().toString();
  }


  Player(IniFile ini) throws Exception {
    super(ini);
    callback = NullCallback.inst();
    restartMapName = ini.getString  ("player", "restartMapName", null);
    isRoot = ini.getBool            ("player", "isRoot");
    restartMapX = ini.getInt        ("player", "restartMapX");
    restartMapY = ini.getInt        ("player", "restartMapY");
    female = ini.getBool            ("player", "female", female);
    klass = ini.getInt              ("player", "class");
    race  = ini.getInt              ("player", "race");
    imgId    = GraphicsIds.PLAYERS[klass][female ? 1 : 0];
    cryptPasswd = ini.getString     ("player", "cryptPasswd", "-none-");
    perm1 = ini.getInt              ("player", "perm1");
    creationTime = ini.getString    ("player", "creationTime", "-unknown-");

    // login info
    int logins = ini.getInt         ("player", "loginCnt", 0);
    for (int t=0; t<logins; t++) {
      addrs.addElement(ini.getString("player", "login["+t+"].addr"));
      times.addElement(ini.getString("player", "login["+t+"].time"));
    }

    ignoredPlayers = ini.getStringsVec("ignored players", new Vector());

    baseSpeed = 500;
  }


}
