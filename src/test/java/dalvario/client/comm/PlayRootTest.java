/*
 * Drives root commands, a server shutdown, the clock and weather actors, and a new character's
 * mask and text colour through the client connection against the test server. Every test logs in
 * Look recorders, which turn the connection's callbacks into log lines, and then waits for an
 * expected line. The server started in start stays up; the shutdown test starts it again on the
 * same directory for the tests after it.
 */
package dalvario.client.comm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dalvario.world.Actor;
import dalvario.world.MaskData;

/** Root commands, shutdown, clock, weather and the New game looks, through the client's connection. */
public class PlayRootTest {
	@BeforeClass
	public static void start() throws Exception {
		GameServerTest.start();
	}

	@AfterClass
	public static void stop() {
		GameServerTest.stop();
	}

	@Test
	public void rootRunsHelpTeleportCreateAndScript() throws Exception {
		Look r = login("Root", "rootpass", false);
		r.conn.sendMsg("!help");
		assertTrue(r.waitFor("msg 3 null : !script <script>: Execute JPython statement"));
		r.conn.sendMsg("!teleport - 12 8");
		assertTrue(r.waitFor("pos 12 8"));
		r.conn.sendMsg("!create 0x1002");
		// await counts lines by prefix, because the created item's line goes on past this text.
		assertTrue(r.await("msg 3 null : Created Item [type=ItemType [id=1002, name=apple", 1));
		// 6 * 7 is 42 and the root stands on the town map, so the script reports 42 on town.
		r.conn.sendMsg("!script player.noticeServerSaying('%d on %s' % (6 * 7, player.getMap().getName()))");
		assertTrue(r.waitFor("msg 3 null : 42 on town"));
		r.conn.shutDown();
	}

	@Test
	public void nonRootBangCommandIsOnlySaid() throws Exception {
		Look r = login("Pleb", "secret", true);
		r.conn.sendMsg("!help");
		// Without root the command goes out as ordinary chat, type 1 from Pleb, and no command
		// list comes.
		assertTrue(r.waitFor("msg 1 null Pleb: !help"));
		assertFalse(r.log.contains("msg 3 null : Available root commands:"));
		r.conn.shutDown();
	}

	@Test
	public void shutdownCountsDownSavesTheWorldAndDropsThePlayers() throws Exception {
		Look r = login("Root", "rootpass", false), other = login("Stayer", "secret", true);
		Look left = login("Leaver", "secret", true);
		// Leaver logs out before the shutdown and so must get no dropped line, while Stayer stays
		// on and must get one.
		left.conn.shutDown();
		r.conn.sendMsg("!shutdown 2 Bye.");
		assertTrue(r.waitFor("msg 3 null : Root: The server will go down in 2 seconds. Please log out IMMEDIATELY. Bye."));
		assertTrue(r.waitFor("msg 3 null : The server is going down NOW."));
		synchronized (GameServerTest.server) { } // the shutdown holds the server until the world is saved
		assertTrue(new File(GameServerTest.dir, "maps/town.mon").exists());
		assertTrue(other.waitFor("dropped"));
		assertFalse(left.log.contains("dropped"));
		// Starts the server again on the saved directory so the tests after this one have a
		// server.
		GameServerTest.startOn(GameServerTest.dir);
	}

	@Test
	public void clockPostsTheTimeOnInfo() throws Exception {
		Look r = login("Timer", "secret", true);
		// ClockActor's constructor is not public, so it is made by reflection and added to the
		// running actor manager.
		Constructor c = Class.forName("dalvario.world.ClockActor").getDeclaredConstructor();
		c.setAccessible(true);
		GameServerTest.server.getActorManager().addActor((Actor) c.newInstance());
		assertTrue(r.await("msg 5 Info The Clock: It is now ", 1));
		r.conn.shutDown();
	}

	@Test
	public void weatherActorChangesTheWeatherOnTheSurface() throws Exception {
		Look r = login("Rainy", "secret", true);
		// One weather line arrives on login; two changes must bring the count to three.
		assertTrue(r.await("weather ", 1));
		for (int t = 0; t < 2; t++) // what the town's weather actor does each time it is due
			synchronized (GameServerTest.server) {
				GameServerTest.server.getWorld().getMapByName("town").changeWeather();
			}
		assertTrue(r.await("weather ", 3));
		// Drops the login weather and keeps the two changes, one digit each: the pattern accepts
		// 01, 02, 10 or 20 and rejects 00 or 12.
		String w = r.weathers.substring(1); // clear and rain or snow, in turn
		assertTrue(w, w.matches("0[12]|[12]0"));
		r.conn.shutDown();
	}

	@Test
	public void maskAndTextColourShowToOthers() throws Exception {
		Look other = login("Watcher", "secret", true), r = login("Masky", "secret", true);
		MaskData mask = new MaskData(2);
		mask.set(0, 120);
		mask.set(1, 240);
		r.conn.setMaskColors(mask); // as NewGame does right after the login of a new character
		r.conn.setTextColor(new java.awt.Color(0xff0000));
		assertTrue(other.waitFor("mask Masky MaskData [120, 240, ]"));
		// 0xff0000 comes back as ffff0000: the rgb the watcher receives has its top alpha byte
		// set.
		assertTrue(other.waitFor("color Masky ffff0000"));
		other.conn.shutDown();
		r.conn.shutDown();
	}

	static Look login(String name, String pw, boolean isNew) throws Exception {
		return (Look) GameServerTest.login(new Look(), name, pw, isNew);
	}

	/** Also records weather, masks and text colours, by the name of the being. */
	static class Look extends GameServerTest.Rec {
		String weathers = "";

		/**
		 * Polls every 100 ms for up to 5 s until n lines start with the prefix, then says whether
		 * they did.
		 */
		boolean await(String prefix, int n) throws InterruptedException {
			for (int t = 0; t < 50 && count(prefix) < n; t++) Thread.sleep(100);
			return count(prefix) >= n;
		}

		/**
		 * The MaskData text is cut at its hash part so that only the values are compared.
		 */
		public void setMaskData(int runId, MaskData m) { add("mask " + names.get(runId) + " " + m.toString().replaceAll(", hash.*", "")); }
		public void setBeingTextColor(int runId, int rgb) { add("color " + names.get(runId) + " " + Integer.toHexString(rgb)); }
		/**
		 * Synchronized, so the log line and the weathers string grow together.
		 */
		public synchronized void setWeather(int w) {
			add("weather " + w);
			weathers += w;
		}
	}
}
