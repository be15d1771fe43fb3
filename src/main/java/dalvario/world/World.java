/*
 * Builds a game world from data files and writes it back to disk. The constructor sets up the shop
 * directory, script libraries, chat channels, constants and monster definitions, then calls load.
 * load reads NPC definitions, tile descriptions, the maps listed in the maps ini and the start
 * point, then each map's monsters, then the players. Maps are kept in a Vector in load order plus
 * a Hashtable keyed by name. Players are kept the same way, keyed by raw name, and every method
 * here that touches the players locks the players Vector. save writes every map, then the player
 * index and one file per player.
 */
package dalvario.world;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import java_cup.runtime.lr_parser;

import dalvario.misc.Dbg;
import dalvario.misc.IniFile;
import dalvario.misc.Tools;
import dalvario.world.cellparser.CellParser;
import dalvario.world.cellparser.TileDescr;
import dalvario.world.channels.ChannelManager;
import dalvario.world.npcparser.NPCDef;
import dalvario.world.npcparser.NPCParser;
import dalvario.world.script.Libraries;

/** A World contains the maps and the players, which are loaded from
    and saved to disk.
 */
public class World {
  private String playerFile;
  private String mapsDir;
  private String mapsFile;
  private String libDir;
  private Vector maps = new Vector();
  private Hashtable mapHash = new Hashtable();
  protected Vector players = new Vector();
  private Hashtable playerHash = new Hashtable();
  /**
   * Stays null until loadNPCs runs, so getNPCDef can only be used after load.
   */
  private Hashtable npcDefs = null;

  private Map startMap = null;
  /**
   * Start coordinates stay -1 until load reads the "start.*" keys of the "info" section.
   */
  private int startX = -1;
  private int startY = -1;
  private int startZ = 0;

  private ItemFactoryImpl itemFactory = new ItemFactoryImpl();
  private GarbageActor garbage = new GarbageActor();

  // --- Preparations ---

  /** Player raw names are unique.
      @returns True if player was added. False if a player with this
      name already exists. */
  public boolean addNewPlayer(Player p) {
    // The check and both inserts happen under one lock, so two concurrent adds with the same raw
    // name cannot both succeed.
    synchronized (players) {
      if (playerHash.containsKey(p.getRawName()))
        return false;
      else {
        players.addElement(p);
        playerHash.put(p.getRawName(), p);
        return true;
      }
    }
  }

  /** Puts a player who is not on any map onto his stored restart
      location, or onto the start map if none is known. Dead players
      are reanimated first. */
  public void putOnStartMap(Player player) throws WorldError {
    // A dead player is reanimated first, so he is placed as a living player.
    if (player.dead) {
      player.reanimate();
      player.noticeValueChange();
    }
    Map map = null;
    // A stored location counts only with a map name and non-negative X and Y; Z is not checked,
    // and a name with no loaded map yields null.
    if (player.restartMapName != null && player.restartMapX >= 0 &&
        player.restartMapY >= 0)
      map = getMapByName(player.restartMapName);

    // Restart info not stored, or unknown map: use the start map.
    if (map != null)
      player.init2(map, player.restartMapX, player.restartMapY,
                   player.restartMapZ);
    else
      player.init2(startMap, startX, startY, startZ);

    // Reset restart info
    player.restartMapName = null;
    // These are the "nothing stored" values tested above, so the next call goes to the start map
    // unless saveRestartInfo runs again.
    player.restartMapX = -1;
    player.restartMapY = -1;
    player.restartMapZ = 0;
  }

  protected Map getStartMap() {
    return startMap;
  }
  protected int getStartX() {
    return startX;
  }
  protected int getStartY() {
    return startY;
  }
  protected int getStartZ() {
    return startZ;
  }

  /** Removes a player from his map and stores his restart information. */
  public void removeFromMap(Player player) throws WorldError {
    // A null, off-map or dead player only gets a warning, so no restart location is stored for
    // him.
    if (player == null || player.map == null || player.dead)
      Dbg.warnln("World.removeFromMap "+player+
                 ": not on map (probably dead)");
    else {
      // The restart location is taken while the player is still on his map, before removeFromMap
      // detaches him.
      player.saveRestartInfo();
      player.removeFromMap();
    }
  }

  public Player getPlayer(String name) {
    synchronized (players) {
      Player p = (Player) playerHash.get(name);
      return p;
    }
  }


  // --- LOADING STUFF ---
  public void load(ActorManager actMan, ServerI server, String npcFile)
    throws IOException, WorldError, WorldIOError
  {
    Dbg.infoln("Loading world...");

    // The garbage actor is shared statically with Item and registered before any map is built.
    Item.garbage = garbage;
    actMan.addActor(garbage);

    loadNPCs(npcFile);

    IniFile mapIni = new IniFile(new URL("file:" + mapsFile));
    String file;
    // The tile tables are filled before any map in the ini is constructed.
    loadTileDescr(mapIni.getString("info", "tiles"));

    // --------------- Load maps ---------------------------------------
    MapReferenceManager.inst().parsePreRefs(mapIni);
    // Each section except the reserved "info" and "references" describes one map.
    Enumeration e = mapIni.sections();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      if (name.equals("info") || name.equals("references"))
        continue;

      // The type defaults to "single"; for example, a section with file=town.map loads
      // mapsDir/town.map through loadMap with the prefix on.
      String type = mapIni.getString(name, "type", "single");
      if (type.equals("single")) {
        file = mapIni.getString(name, "file");
        boolean isSurface = mapIni.getBool(name, "surface", false);
        loadMap(file, name, itemFactory, actMan, isSurface, server, this, true);
      }
      else if (type.equals("grid")) {
        Dbg.infoln("Loading grid map '"+name+"'...");
        Map map = new GridMap(mapIni, name, itemFactory, actMan, mapsDir);
        addMap(map);
      }
      else throw new WorldParanoia(
        "Invalid map type '" + type + "', should be 'single' or 'grid' "+
        "for map '" + name + "'.");
    }

    // Start point
    startMap = getMapByName(mapIni.getString("info", "start.map"));
    // A missing start map aborts loading with the unchecked WorldParanoia.
    if (startMap == null)
        throw new WorldParanoia("Cannot find start map");
    startX = mapIni.getInt("info", "start.x");
    startY = mapIni.getInt("info", "start.y");
    startZ = mapIni.getInt("info", "start.z");

    // Now that all maps are loaded, load the monsters of each map.
    e = maps.elements();
    // Monsters are loaded only after every map and the start point exist, so a map's monsters can
    // refer to any other map in this world.
    while (e.hasMoreElements()) {
        Map map = (Map) e.nextElement();
        map.loadMonsters(server, this);
    }

    // --------------- Load players ------------------------------------
    loadPlayers(server);


    // Add clock and save Actor.
    server.getActorManager().addActor(new ClockActor());
    // The clock and save actors are added through the server's actor manager, not through the
    // actMan parameter.
    server.getActorManager().addActor(new SaveActor());
    Dbg.infoln("Finished loading world!");
  }


  /** Loads a map under a name not yet in use and returns that name. */
  public String addMap(String file, String name, boolean isSurface,
                       ServerI server)
    throws IOException, WorldIOError
  {
    // The counter is appended to the original name: if "cave" is taken, "cave0" is tried, then
    // "cave1", and so on.
    int cnt = 0;
    String realName = name;
    while (getMapByName(realName) != null)
      realName = name + (cnt++);
    // addPrefix is false, so file is used as given, not relative to mapsDir.
    loadMap(file, realName, itemFactory, server.getActorManager(), isSurface,
            server, this, false);
    return realName;
  }

  protected void loadMap(String file, String name, ItemFactory fac,
                         ActorManager actMan, boolean isSurface,
                         ServerI server, World world, boolean addPrefix)
    throws IOException, WorldIOError
  {
    // Only maps listed in the maps ini are resolved under mapsDir.
    if (addPrefix)
      file = mapsDir + "/" + file;
    Dbg.infoln("Loading " + (isSurface ? "surface" : "dungeon") + " map " +
               name + " from " + file + "...");
    Map map = new SingleMap(file, name, fac, actMan, null, isSurface, null,
                            0, 0);
    addMap(map);
  }

  /**
   * There is no uniqueness check here; the String overload finds a free name before calling this.
   */
  private void addMap(Map map) {
    maps.addElement(map);
    mapHash.put(map.getName(), map);
  }

  protected void loadTileDescr(String file) throws IOException {
    FileInputStream fis = new FileInputStream(file);
    BufferedInputStream dis = new BufferedInputStream(fis);
    CellParser parser = new CellParser(dis);
    Hashtable hash;
    try {
      // The parser's result value is a Hashtable of TileDescr, and any parse exception is rethrown
      // as WorldParanoia.
      hash = (Hashtable) parser.parse().value;
    }
    catch (Exception e) {
      throw new WorldParanoia(e.toString());
    }

    // Both tables are indexed by tile id 0 to 65535 and are rebuilt on each call; ids not
    // described keep flags and height 0.
    Map.tileFlags = new int[65536];
    Map.tileHeights = new int[65536];

    Enumeration o = hash.elements();
    TileDescr t;
    while (o.hasMoreElements()) {
      t = (TileDescr) o.nextElement();
      if (t.id > 65535)
        continue; // ignore ids beyond the tile range
      Map.tileFlags[t.id] = t.flags;
      Map.tileHeights[t.id] = t.height;
    }
  }

  // --- SAVE STUFF ---
  public void save() throws IOException, WorldIOError {
    Dbg.infoln("Saving world...");
    Enumeration e;
    e = maps.elements();
    while (e.hasMoreElements()) {
      Map map = (Map) e.nextElement();
      // Passing false marks these as saves made outside the game.
      map.save(false);
    }
    savePlayers(false);
    Dbg.infoln("Finished saving world!");
  }



  // --- MISC STUFF ---
  public Map getMapByName(String name) {
    Map m = (Map) mapHash.get(name);
    return m;
  }

  // --- PRIVATE STUFF ---
  protected void loadPlayers(ServerI server) {
    // The lock is held for the whole load, so no player can be added or looked up halfway through.
    synchronized (players) {
      String[] names = null;
      try {
        IniFile playerIni = new IniFile(new URL("file:" + playerFile));
        names = playerIni.getStrings("players");
      }
      catch (Exception e) {
        // A missing or unreadable index is not fatal; the world then starts with only the Root
        // player.
        Dbg.warnln("NOTE: "+playerFile+" NOT LOADED, NO PLAYERS LOADED!");
      }
      if (names != null) {
        String playerName, fileName;
        for (int t = 0; t < names.length; t++) {
          playerName = names[t];
          // Each player has his own file: the index path plus "." plus the name, for example
          // "players.ini.Root".
          fileName = playerFile + "." + playerName;
          Player p = null;
          try {
            IniFile ini = new IniFile(new URL("file:" + fileName));
            p = new Player(ini);
          }
          catch (Exception e) {
            // The message shows the index position t, not the name. A failed player is left out of
            // the list, so the next save drops him from the index.
            Dbg.errln("WARNING: COULD NOT LOAD PLAYER " + t + "! IGNORED, "+
                      "BUT HE IS NO LONGER AVAILABLE: ");
            e.printStackTrace();
          }
          if (p != null) {
              Dbg.infoln("Loaded "+p.getRawName()+".");
              players.addElement(p);
              playerHash.put(p.getRawName(), p);
          }
        }
      }

      // Root is created when absent, so at least one player exists after loading.
      if (playerHash.get("Root") == null) {
        Dbg.infoln("Creating root player.");
        Player root = new Player("Root");
        root.setRoot();
        players.addElement(root);
        playerHash.put(root.getRawName(), root);
      }
    }
  }

  /** Loads all NPC files listed in npcFile, one per line. The paths are
      relative to the directory containing npcFile. */
  protected void loadNPCs(String npcFile) throws IOException {
    Dbg.progr("Loading NPCs... [");

    // NPC paths are taken relative to the part before the last "/"; for "data/npcs.lst" that is
    // "data".
    String dir = npcFile.substring(0, npcFile.lastIndexOf("/"));
    npcDefs = new Hashtable();
    String s;
    FileInputStream fis = new FileInputStream(npcFile);
    DataInputStream dis = new DataInputStream(fis);
    String firstStr = "";
    int i;
    while ((s = dis.readLine()) != null) {
      // Text from the first "#" onward is a comment; lines empty after that are skipped.
      if ((i=s.indexOf("#")) >= 0) // comment
        s = s.substring(0, i);
      if (s.length() == 0) continue;

      Dbg.progr(firstStr + s);
      firstStr = ", ";

      String npcPath = dir + "/" + s;
      NPCParser parser = new NPCParser(npcPath);
      try {
        Hashtable npcs = (Hashtable) parser.parse().value;
        Enumeration e = npcs.keys();
        while (e.hasMoreElements()) {
          String name = (String) e.nextElement();
          // NPC names must be unique across all files. The duplicate error thrown here is caught
          // below and wrapped again, so its message carries the class name in front.
          if (npcDefs.containsKey(name))
          throw new WorldParanoia(npcPath + ": the NPC '" + name + "' is "+
                                  "already defined elsewhere.");
          npcDefs.put(name, npcs.get(name));
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new WorldParanoia(e.toString());
      }
    }
    Dbg.progr("]\n");
  }

  /** Returns the NPC definition itself, not a clone. */
  protected NPCDef getNPCDef(String name) {
    NPCDef d = (NPCDef) npcDefs.get(name);
    // An unknown name throws an unchecked WorldParanoia instead of returning null.
    if (d == null)
      throw new WorldParanoia("NPC '" + name + "' not found");
    else
      return d;
  }

  protected void savePlayers(boolean inGame) throws IOException, WorldIOError {
    // The index is backed up before anything is written; a failed backup aborts the save with
    // nothing written.
    if (!Tools.backupFile(playerFile, true))
      throw new WorldIOError("Error backing up " + playerFile);
    synchronized (players) {
      IniFile iniPlayers = new IniFile();
      int cnt = 0;
      Player player;
      IniFile ini;
      Enumeration e = players.elements();
      while (e.hasMoreElements()) {
        player = (Player) e.nextElement();
        ini = new IniFile();

        // Players still on a map get their restart information stored;
        // outside of the game they are also removed from the map.
        if (player.map != null) {
          if (!inGame) {
            Dbg.warnln(
              "World.savePlayers() needed to call removeFromMap(). This should not happen.");
            player.removeFromMap();
          }
          else
            player.saveRestartInfo();
        }

        // Every player is listed in the index, so index keys stay consecutive from "0".
        iniPlayers.set("players", cnt + "", player.getRawName());
        cnt++;
        try {
          if (!inGame)
            Dbg.infoln("Saving " + player.getRawName());
          // The player is filled into a fresh IniFile. He is already listed in the index above, so
          // a failure here keeps his name there and his previous file on disk.
          player.save(ini, inGame);
        }
        catch (Exception ee) {
          Dbg.errln(
            "Player " + player.getRawName() + " not saved: " + ee);
          // His previous file is kept as it is.
          continue;
        }

        // The player's file is only written after player.save succeeded.
        String playerFileName = playerFile + "." + player.getRawName();
        // Each player file is backed up before it is overwritten. A failed backup throws at once,
        // so player files written earlier are new while the index is not rewritten.
        if (!Tools.backupFile(playerFileName, true))
          throw new WorldIOError("Error backing up " + playerFileName);
        ini.save(playerFileName);
      }
      // The index is written last, after every player file has been handled.
      iniPlayers.save(playerFile);
    }
  }

  protected String getLibDir() {
    return libDir;
  }
  // --- CREATION ---
  public World(ActorManager actMan, ServerI server, String npcFile,
               String monsterFile, String playerFile,
               String mapsDir, String mapsFile, String charIniFile,
               String channelIniFile, String libDir, String shopDir)
    throws IOException, WorldError, WorldIOError
  {
    this.playerFile = playerFile;
    this.mapsDir = mapsDir;
    this.mapsFile = mapsFile;
    this.libDir = libDir;
    // The static subsystems are set up first; load is the last step, so the world is fully
    // populated when the constructor returns.
    ShopInventory.shopDirectory = shopDir;
    Libraries.init(libDir);
    ChannelManager.init(new IniFile(new URL("file:"+channelIniFile)));
    IniFile charIni = new IniFile(new URL("file:" + charIniFile));
    Constants.init(charIni, false);
    IIBeingGen.parseMonsterDefs(new URL("file:" + monsterFile));
    load(actMan, server, npcFile);
  }
}
