/*
 * Plays fights, respawns, a teleport, map uploads and a save and reload through the client
 * connection against a test server. start registers three players and stops the server so their
 * files and the copied world's monster file can be edited, then starts it again on that directory.
 * Each test logs in a Fight recorder, which writes a log line for each message that arrives, and
 * waits for the lines it expects. The server stays up across the tests, and
 * shutdownSavesWhatTheWorldLoadsAgain restarts it on the same directory.
 */
package dalvario.client.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dalvario.misc.IniFile;
import dalvario.world.Item;

/**
 * Combat and spawning, teleport and map upload, and restore after a shutdown, played through the
 * client's connection classes against the server stand-in on a copy of the example world (rat
 * generator in the walled pen at 16,12 of the town, teleporter at 16,3 to the dungeon).
 */
public class PlayCombatTest {
	@BeforeClass
	public static void start() throws Exception {
		GameServerTest.start();
		for (String name : new String[] { "Fighter", "Victim", "Mapper" })
			GameServerTest.login(name, "secret", true).conn.shutDown();
		// The server is stopped before the files change, so the edits are read when startOn loads
		// the directory again.
		GameServerTest.server.shutDown("setup", false);
		File dir = GameServerTest.dir;
		// the world's own data in the copy: a strong fighter and a victim in the pen, a map uploader
		// and a rat that bites hard
		player("Fighter", "player restartMapX 15", "player restartMapY 11", "char exp 1000000", "char attr.val.0 100",
				"char skill[6].count 1000000");
		player("Victim", "player restartMapX 18", "player restartMapY 14");
		player("Mapper", "player perm1 200", "player isRoot true"); // may upload maps (128)
		Path mon = new File(dir, "monsters.txt").toPath();
		// String.replace changes every match in the file, so each monster with these exact atr or
		// max values becomes strong too; ISO-8859-1 keeps every byte as it was.
		Files.write(mon, new String(Files.readAllBytes(mon), "ISO-8859-1").replace("atr { 20 30 20 10 }", "atr { 100 100 20 10 }")
				.replace("2 10 0 100", "2 100 0 100").getBytes("ISO-8859-1"));
		GameServerTest.startOn(dir);
		// Item options are changed under the server's lock, the same object the tests lock around
		// other world changes.
		synchronized (GameServerTest.server) {
			for (Object o : GameServerTest.server.getWorld().getMapByName("town").getItems(16, 12))
				((Item) o).info.setOptions(new Object[] { "rat", 200, 200, 0 }); // quick respawn
		}
	}

	/** Sets "section key value" entries in the player's file. */
	static void player(String name, String... entries) throws IOException {
		String f = GameServerTest.dir + "/players/players.ini." + name;
		IniFile ini = new IniFile(new URL("file:" + f));
		for (String e : entries) {
			// Each entry is split on single spaces into section, key and value: a value cannot
			// hold a space, extra words are dropped and fewer than three words throw
			// ArrayIndexOutOfBoundsException.
			String[] s = e.split(" ");
			ini.set(s[0], s[1], s[2]);
		}
		ini.save(f);
	}

	@AfterClass
	public static void stop() {
		GameServerTest.stop();
	}

	@Test
	public void fightKillsTheRatWhichRespawnsAndAKilledPlayerRestarts() throws Exception {
		Fight f = login("Fighter", false);
		int rat = f.runId("young rat");
		f.conn.attack(rat);
		// The same wait is asked a second time when the first returns false, giving the kill
		// longer to happen.
		assertTrue(f.waitFor("removed " + rat) || f.waitFor("removed " + rat));
		assertTrue(f.log.contains("msg 3 null : A young rat has died."));
		// More target lines for the rat than lines showing 100 means at least one target update
		// for the rat did not show 100.
		assertTrue(f.count("target " + rat + " ") > f.count("target " + rat + " 100"));
		// The 1000000 set in the Fighter's file plus the rat's exp of 10 from monsters.txt gives
		// 1000010.
		assertTrue(f.waitFor("exp 1000010"));
		// Waits up to 50 times 100 ms for a second look line of a young rat, the respawned one;
		// runId then reads the newest line, whose id must differ from the dead rat's.
		for (int t = 0; t < 50 && f.count("look young rat") < 2; t++) Thread.sleep(100);
		assertTrue(f.runId("young rat") != rat);
		f.conn.shutDown();
		// The victim starts at 18,14 in the pen, where the test waits for its death.
		Fight v = login("Victim", false);
		assertTrue(v.waitFor("pos 18 14"));
		assertTrue(v.waitFor("severe You are dead.") || v.waitFor("severe You are dead."));
		v.conn.shutDown();
		// Logging in again after the death puts the victim at 8,5 with hp 100.
		v = login("Victim", false);
		assertTrue(v.waitFor("pos 8 5"));
		assertTrue(v.waitFor("hp 100"));
		v.conn.shutDown();
	}

	@Test
	public void teleporterTakesThePlayerToTheDungeon() throws Exception {
		Fight t = login("Traveller", true);
		t.conn.moveToCoord(16, 3);
		// Walking onto 16,3 moves the player to the dungeon map at 3,3; at least one map piece
		// must arrive after the map line.
		assertTrue(t.waitFor("map dungeon 10 10 2"));
		assertTrue(t.waitFor("pos 3 3"));
		assertTrue(t.log.lastIndexOf("piece") > t.log.indexOf("map dungeon 10 10 2"));
		t.conn.shutDown();
	}

	@Test
	public void uploadedMapIsLoadedUnderAFreeName() throws Exception {
		Fight m = login("Mapper", false);
		// A map named dungeon already exists, so the upload is added as dungeon0, which the
		// teleport and the move then use.
		m.conn.uploadMap("dungeon", "data/world/maps/dungeon.map", false);
		assertTrue(m.waitFor("msg 3 null : Map added as dungeon0"));
		m.conn.sendMsg("!teleport dungeon0 3 3");
		assertTrue(m.waitFor("map dungeon0 10 10 2"));
		m.conn.moveToCoord(4, 4);
		assertTrue(m.waitFor("pos 4 4"));
		m.conn.shutDown();
	}

	@Test
	public void uploadOfANonMapIsRefused() throws Exception {
		Fight m = login("Mapper", false);
		// maps.ini is not a map file; the server answers with the load error and adds nothing.
		m.conn.uploadMap("junk", "data/world/maps.ini", false);
		assertTrue(m.waitFor("msg 3 null : Trying to load a non-map in Map.load() (missing leading magic)"));
		assertEquals(0, m.count("msg 3 null : Map added"));
		m.conn.shutDown();
	}

	@Test
	public void shutdownSavesWhatTheWorldLoadsAgain() throws Exception {
		Fight k = login("Keeper", true);
		k.conn.moveToCoord(9, 6);
		assertTrue(k.waitFor("pos 9 6"));
		// Picks up the sword lying at 7,5 straight into equipment slot 10; k.id takes the item's
		// id from its add line.
		k.conn.takeEquipment(7, 5, k.id("add 7 5 sword"), 0); // two steps away
		assertTrue(k.sees("equip 10 sword"));
		// The rat's look is taken before the shutdown so the reloaded world can be compared with
		// it.
		String rat = k.look("young rat");
		// The shutdown saves the world, and startOn loads it again from the same directory.
		GameServerTest.server.shutDown("restore", false);
		GameServerTest.startOn(GameServerTest.dir);
		k = login("Keeper", false);
		assertTrue(k.sees("equip 10 sword"));
		// No add line for the sword at 7,5 after the reload: it stays equipped and is not back on
		// the floor.
		assertNull(k.first("add 7 5 sword"));
		assertEquals(rat, k.look("young rat"));
		k.conn.shutDown();
	}

	static Fight login(String name, boolean isNew) throws Exception {
		// Logs in with a fresh Fight recorder and the shared password secret.
		return (Fight) GameServerTest.login(new Fight(), name, "secret", isNew);
	}

	/** Records beings with their run ids and looks, values and target values besides the items. */
	static class Fight extends PlayItemsTest.Items {
		/**
		 * Scans the whole log under the lock and returns the last line with the prefix, or null if
		 * there is none.
		 */
		synchronized String last(String prefix) {
			String r = null;
			for (String s : log) if (s.startsWith(prefix)) r = s;
			return r;
		}

		/** The run id of the last being of that name, waiting for it. */
		int runId(String name) throws InterruptedException {
			// Waits up to 100 times 100 ms; if no line comes, last returns null and the parse
			// throws. For young rat the prefix "look young rat " is 9 + 6 = 15 chars, so
			// substring(15) starts at the run id.
			for (int t = 0; t < 100 && last("look " + name + " ") == null; t++) Thread.sleep(100);
			return Integer.parseInt(last("look " + name + " ").substring(name.length() + 6).split(" ")[0]);
		}

		/** The mask colours of the last being of that name. */
		String look(String name) throws InterruptedException {
			// From "look young rat 17 3 4" this drops the prefix and the run id and returns the
			// rest, here " 3 4" with its leading space.
			return last("look " + name + " " + runId(name)).substring(name.length() + 6).replaceFirst("[0-9]+", "");
		}

		public void newBeing(DataInputStream dis, int len) throws Exception {
			// The packet is read once into a buffer, so the parent's parsing and the look line
			// below both see the same len bytes.
			byte[] b = new byte[len];
			dis.readFully(b);
			super.newBeing(new DataInputStream(new ByteArrayInputStream(b)), len);
			// Skips the first 8 bytes and one line, reads the name line and the run id after it,
			// skips 12 bytes, then reads a count and that many ints, which go on the look line.
			DataInputStream d = new DataInputStream(new ByteArrayInputStream(b, 8, len - 8));
			d.readLine();
			String s = "look " + d.readLine() + " " + d.readInt();
			d.skipBytes(12);
			for (int n = d.readInt(); n > 0; n--) s += " " + d.readInt();
			add(s);
		}
		public void removeBeing(int runId) { add("removed " + runId); }
		public void setValues(int[] v) {
			// Only values 0 and 3 are kept, as the hp and exp lines the tests wait for.
			add("hp " + v[0]);
			add("exp " + v[3]);
		}
		public void setTargetValues(int runId, int[] v) {
			add("target " + runId + " " + (v == null ? "-" : "" + v[0]));
		}
		public void mapPiece(DataInputStream dis, int len) throws Exception {
			// The piece line is added before the parent handles the piece, so its place in the log
			// follows the order of arrival.
			add("piece");
			super.mapPiece(dis, len);
		}
	}
}
