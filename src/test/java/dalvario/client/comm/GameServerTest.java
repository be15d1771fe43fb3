/*
 * Starts a Server on a temporary copy of the example world and drives it through real client
 * connections, checking what the server sends back. The start method copies the world and shared
 * data into a temp directory, points the tile path in maps.ini at that copy, and starts the server
 * on two free ports. Every test logs in through login, which hands one Rec to all receiver slots;
 * its callbacks turn server events into text lines, and tests poll those lines with waitFor, count
 * and first. One test restarts the server on a copy of the saved directory, so the static server
 * and port fields change during a run.
 */
package dalvario.client.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dalvario.server.Server;
import dalvario.world.MaskData;

/** The client's own connection classes against the server stand-in hosting the example world. */
public class GameServerTest {
	/**
	 * Static so that PlayItemsTest can reuse the same setup and login helpers; startOn overwrites
	 * server, port and dataPort.
	 */
	static File dir;
	static Server server;
	static int port, dataPort;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("world").toFile();
		copy(new File("data/world"), dir);
		// The shared files keep their relative paths, and copy creates any missing parent folder,
		// such as graphics.
		for (String f : new String[] { "items.txt", "monsters.txt", "char.ini", "graphics/descr.txt" })
			copy(new File("data/common", f), new File(dir, f));
		// maps.ini names the tile file relative to the working directory
		Path ini = new File(dir, "maps.ini").toPath();
		// ISO-8859-1 maps every byte to one char and back, so the rest of the file is written back
		// unchanged; only the exact text "tiles = graphics" is replaced by the absolute temp path.
		Files.write(ini, new String(Files.readAllBytes(ini), "ISO-8859-1")
				.replace("tiles = graphics", "tiles = " + dir + "/graphics").getBytes("ISO-8859-1"));
		startOn(dir);
	}

	static void startOn(File d) throws Exception {
		port = freePort();
		// The login connection and the data connection each need their own port; both are passed
		// to the Server and later to login.
		dataPort = freePort();
		server = new Server(d.getPath(), port, dataPort);
	}

	@AfterClass
	public static void stop() {
		server.shutDown("test end", false);
	}

	@Test
	public void newPlayerGetsStartMapAndIsKnownAfterwards() throws Exception {
		Rec r = login("Newbie", "secret", true);
		// Waits for the map header, the new player's own being at the start point 8,5, its
		// position and its values, all sent after login.
		assertTrue(r.waitFor("map town 20 16 4"));
		assertTrue(r.waitFor("being Newbie 8 5"));
		assertTrue(r.waitFor("pos 8 5"));
		assertTrue(r.waitFor("values"));
		// A second registration under a taken name is refused, and so is a returning login with
		// the wrong password.
		refused("Newbie", "secret", true);
		refused("Newbie", "wrong", false);
		r.conn.shutDown();
	}

	@Test
	public void walkingEndsAtTargetAndNotOnAWall() throws Exception {
		Rec r = login("Walker", "secret", true);
		r.conn.moveToCoord(8, 8);
		assertTrue(r.waitFor("pos 8 8"));
		r.conn.moveToCoord(10, 5); // the wall pillar next to the start point
		// No message is expected here, so the test can only wait a fixed time and then check that
		// the wall cell was never reported.
		Thread.sleep(3000);
		assertFalse(r.log.contains("pos 10 5"));
		r.conn.shutDown();
	}

	@Test
	public void chatReachesNearbyPlayerAndChannelSubscribers() throws Exception {
		Rec a = login("Anna", "secret", true), b = login("Bert", "secret", true);
		a.conn.sendMsg("good day");
		assertTrue(b.waitFor("msg 1 null Anna: good day"));
		a.conn.sendMsg("/subscribe Tavern");
		// Counts Bert's replies before he subscribes, then polls up to about 5 s for a new one, so
		// the channel post below is sent only after his subscription was answered.
		int n = b.count("msg 3");
		b.conn.sendMsg("/subscribe Tavern");
		for (int t = 0; t < 50 && b.count("msg 3") == n; t++) Thread.sleep(100);
		a.conn.sendMsg("/post Tavern anyone here?");
		assertTrue(b.waitFor("msg 5 Tavern Anna: anyone here?"));
		a.conn.shutDown();
		b.conn.shutDown();
	}

	@Test
	public void logoutSavesThePlayerWhereHeStood() throws Exception {
		Rec r = login("Saver", "secret", true), root = login("Root", "rootpass", false);
		// Root gives Saver root rights and removes the create command; the loop waits up to about
		// 5 s for both "OK" replies before Root leaves.
		root.conn.sendMsg("!grant root Saver");
		root.conn.sendMsg("!deny create Saver");
		for (int t = 0; t < 50 && root.count("msg 3 null : OK") < 2; t++) Thread.sleep(100);
		root.conn.shutDown();
		r.conn.moveToCoord(9, 7);
		assertTrue(r.waitFor("pos 9 7"));
		r.conn.shutDown();
		// The copy is made after Saver logged out, so it holds his saved state, and the server
		// then restarts on that copy.
		File saved = Files.createTempDirectory("saved").toFile();
		copy(dir, saved);
		server.shutDown("reload", false);
		startOn(saved);
		r = login("Saver", "secret", false);
		assertTrue(r.waitFor("pos 9 7"));
		// The first position after the restart must be the saved cell 9,7, not the start point
		// 8,5.
		assertEquals("pos 9 7", r.first("pos"));
		r.conn.sendMsg("!help");
		// The help text shows the granted root notice while lacking the create line, so both
		// rights changes survived the restart.
		assertTrue(r.waitFor("msg 3 null : Notice: You can not be killed."));
		assertFalse(r.log.contains("msg 3 null : !create <id>: Create item <id>")); // the denial was kept
		r.conn.shutDown();
	}

	// ---- helper: login and a receiver that records what arrives

	static Rec login(String name, String pw, boolean isNew) throws Exception {
		return login(new Rec(), name, pw, isNew);
	}

	/**
	 * Rec serves as every receiver; ItemManagerI is passed only when the Rec subclass implements
	 * it, and a ClientPlayer only for a new player.
	 */
	static Rec login(Rec r, String name, String pw, boolean isNew) throws Exception {
		r.conn = ServerConnFactory.createRealConn("localhost", port);
		r.conn.login(name, pw, isNew ? new ClientPlayer(name) : null, r, r, r, r,
				r instanceof ItemManagerI ? (ItemManagerI) r : null, r, "localhost", dataPort);
		r.conn.activateData();
		// The login returns only after the first data tick, so tests start with data flowing.
		assertTrue(r.waitFor("tick"));
		return r;
	}

	/**
	 * Only LoginException counts as a refusal; any other exception propagates, and a successful
	 * login fails the test.
	 */
	static void refused(String name, String pw, boolean isNew) throws Exception {
		try {
			login(name, pw, isNew);
			fail("login of " + name + " accepted");
		} catch (LoginException e) {
		}
	}

	static int freePort() throws IOException {
		// Port 0 lets the system choose a free port, which is read after the socket closes.
		ServerSocket s = new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}

	static void copy(File from, File to) throws IOException {
		try (Stream<Path> s = Files.walk(from.toPath())) {
			for (Object o : s.toArray()) {
				// Each walked path, the root included, is mapped to the same relative path under
				// the target; files are copied over any existing ones.
				Path p = (Path) o, q = to.toPath().resolve(from.toPath().relativize(p).toString());
				q.getParent().toFile().mkdirs();
				if (!Files.isDirectory(p)) Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * Connection threads call these callbacks while the test thread reads the log, so add, count
	 * and first share the Rec lock.
	 */
	static class Rec implements GUIReceiver, DisplayDataI, MapInitI, PlayerValuesI, DisplayI {
		ServerConn conn;
		final List<String> log = new ArrayList<String>();
		/** being names by run id */
		final HashMap<Integer, String> names = new HashMap<Integer, String>();

		synchronized void add(String s) {
			// Only one "tick" is ever logged, so repeated data arrivals do not grow the log; all
			// other lines are kept, duplicates included, which count relies on.
			if (!s.equals("tick") || !log.contains(s)) log.add(s);
		}

		boolean waitFor(String s) throws InterruptedException {
			// Polls up to 100 times at 100 ms, about 10 s, and releases the lock while sleeping so
			// callbacks can add lines.
			for (int t = 0; t < 100; t++) {
				synchronized (this) {
					if (log.contains(s)) return true;
				}
				Thread.sleep(100);
			}
			return false;
		}

		synchronized int count(String prefix) {
			int n = 0;
			for (String s : log) if (s.startsWith(prefix)) n++;
			return n;
		}

		synchronized String first(String prefix) {
			for (String s : log) if (s.startsWith(prefix)) return s;
			return null;
		}

		public void processMsgToPlayer(int mode, String sender, String msg, int color, String channel) {
			// A null channel prints as "null", giving lines such as "msg 1 null Anna: good day".
			add("msg " + mode + " " + channel + " " + sender + ": " + msg);
		}
		public void connectionDropped() { add("dropped"); }
		public void setPlayerPosition(int x, int y, int z, int o) { add("pos " + x + " " + y); }
		public void setOtherPosition(int runId, int x, int y, int z, int o) { }
		public void setMaskData(int runId, MaskData maskData) { }
		public void setBeingTextColor(int runId, int color) { }
		public void setWeather(int weatherCode) { }
		public void setLightRange(int runId, int range) { }
		public void addAttack(int attackerRunId, int defenderRunId) { }
		public void setMoveTarget(int x, int y) { }
		public void addBeingEffect(int runId, int type, int frameNr) { }
		public void initMap(String name, int w, int h, int light) { add("map " + name + " " + w + " " + h + " " + light); }
		public void mapPiece(DataInputStream dis, int len) throws Exception { dis.skipBytes(len); }
		public void newBeing(DataInputStream dis, int len) throws Exception {
			// The whole record of len bytes is read first, so the stream stays aligned however
			// little of it is parsed.
			byte[] b = new byte[len];
			dis.readFully(b);
			DataInputStream d = new DataInputStream(new ByteArrayInputStream(b));
			// The record starts with x and y, then a skipped text line, the name line and the run
			// id, giving for example "being Newbie 8 5".
			int x = d.readInt(), y = d.readInt();
			d.readLine();
			String name = d.readLine();
			names.put(d.readInt(), name);
			add("being " + name + " " + x + " " + y);
		}
		public void removeBeing(int runId) { }
		public void setValues(int[] values) { add("values"); }
		public void setTargetValues(int runId, int[] values) { }
		public void processMsgToPlayer(int mode, String sender, String msg, int x, int y, int runId, int rgb, String channel) { }
		public void severeMessage(String message) { add("severe " + message); }
		public void newDataArrived() { add("tick"); }
	}
}
