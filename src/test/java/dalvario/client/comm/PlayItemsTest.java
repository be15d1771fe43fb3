/*
 * Reuses GameServerTest's server setup and login, but with an Items receiver that also parses item
 * data from map pieces, equipment and container updates. Those become log lines such as "add x y
 * name id image", "equip slot name id", "in container name id", "out container id" and "remove x y
 * id". Tests read item ids from the lines sent at login, send item actions through the connection
 * and poll for the resulting lines with sees and waitFor.
 */
package dalvario.client.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Items, NPCs and shops of the example world (town map: sword 7,5, backpack 8,4, apple 9,4, door
 * 7,6 next to the start point 8,5; Bob on his shop "bobs" at 3,12), played through the client's
 * connection classes against the server stand-in.
 */
public class PlayItemsTest {
	@BeforeClass
	public static void start() throws Exception {
		// Each test class gets a fresh server on its own temp copy, stored in GameServerTest's
		// static fields.
		GameServerTest.start();
	}

	@AfterClass
	public static void stop() {
		GameServerTest.stop();
	}

	@Test
	public void itemsMoveBetweenMapEquipmentAndBackpack() throws Exception {
		Items r = login("Carrier");
		int sword = r.id("add 7 5 sword"), pack = r.id("add 8 4 backpack"), apple = r.id("add 9 4 apple");
		// A last argument of 0 puts the item into equipment, while a container id puts it into
		// that container, as the expected lines show.
		r.conn.takeEquipment(8, 4, pack, 0);
		assertTrue(r.sees("equip 0 backpack " + pack));
		assertTrue(r.waitFor("remove 8 4 " + pack));
		r.conn.takeEquipment(7, 5, sword, 0);
		assertTrue(r.sees("equip 10 sword " + sword));
		r.conn.takeEquipment(9, 4, apple, pack);
		assertTrue(r.sees("in " + pack + " apple " + apple));
		assertTrue(r.waitFor("remove 9 4 " + apple));
		r.conn.moveEquipment(10, 0, false);
		assertTrue(r.waitFor("equip 10 -"));
		assertTrue(r.sees("in " + pack + " sword " + sword));
		r.conn.dropItem(sword, 8, 6);
		assertTrue(r.waitFor("out " + pack + " " + sword));
		assertTrue(r.sees("add 8 6 sword " + sword));
		r.conn.dragNDrop(8, 6, 9, 6);
		assertTrue(r.sees("add 9 6 sword " + sword));
		int door = r.id("add 7 6 door");
		r.conn.useItem(7, 6);
		// Each use of the door changes its floor image, and the second use restores the first
		// value.
		assertTrue(r.sees("add 7 6 door " + door + " 2005"));
		r.conn.useItem(7, 6);
		assertTrue(r.sees("add 7 6 door " + door + " 2004"));
		r.conn.useItem(apple);
		assertTrue(r.waitFor("out " + pack + " " + apple));
		assertTrue(r.waitFor("msg 3 null : You eat the apple."));
		r.conn.shutDown();
	}

	@Test
	public void aFullPlayerLeavesTheNextAppleLying() throws Exception {
		// Uses the general login with an Items receiver because Root is an existing player.
		Items r = (Items) GameServerTest.login(new Items(), "Root", "rootpass", false); // may create apples
		for (int t = 0; t < 11; t++) r.conn.sendMsg("!create 0x1002");
		// Eleven uses on his own cell, but the eleventh meets "too full", so exactly ten removals
		// are counted once the later move has been reported.
		for (int t = 0; t < 11; t++) r.conn.useItem(8, 5);
		assertTrue(r.waitFor("msg 3 null : You are too full."));
		r.conn.moveToCoord(8, 6);
		assertTrue(r.sees("pos 8 6"));
		assertEquals(10, r.count("remove 8 5"));
		r.conn.shutDown();
	}

	@Test
	public void takingOrUsingWhatIsNotThereChangesNothing() throws Exception {
		Items r = login("Grabber");
		r.conn.takeEquipment(8, 6, 123456, 0); // the cell next to him holds none
		r.conn.useItem(r.id("add 7 3 a sign: Welcome to Dalvario")); // not carried
		r.conn.useItem(9, 5); // nothing there
		// The torch lies inside a walled pen, so trying to take it only walks him to the nearest
		// reachable cell.
		r.conn.takeEquipment(15, 11, r.id("add 15 11 torch"), 0); // in the walled rat pen
		assertTrue(r.sees("pos 13 11")); // as near as he gets
		r.conn.moveToCoord(13, 12);
		assertTrue(r.sees("pos 13 12"));
		// None of these attempts adds equipment, so only the twelve empty slots from login are
		// seen.
		assertEquals(12, r.count("equip")); // the empty slots sent at login
		assertEquals(0, r.count("out") + r.count("remove") + r.count("msg 3 null : You"));
		r.conn.shutDown();
	}

	@Test
	public void bobGreetsAnswersGivesAndSaysGoodbye() throws Exception {
		Items c = login("Customer"), o = login("Onlooker");
		c.conn.moveToCoord(5, 9);
		assertTrue(c.waitFor("pos 5 9"));
		c.conn.sendMsg("hello");
		assertTrue(c.waitFor("msg 1 null Bob: Welcome, Customer! Ask me for an apple, the way, or my wares."));
		o.conn.sendMsg("hello");
		// Bob serves one customer at a time and tells others to wait.
		assertTrue(o.waitFor("msg 1 null Bob: Just a moment, Onlooker, I am serving Customer."));
		c.conn.sendMsg("way");
		assertTrue(c.waitFor("msg 1 null Bob: The cave lies to the east."));
		c.conn.sendMsg("apple");
		assertTrue(c.waitFor("msg 1 null Bob: Here is an apple for you."));
		assertTrue(c.sees("add 5 9 apple"));
		c.conn.shutDown();
		// When the customer disconnects, Bob ends the talk and the onlooker hears the goodbye.
		assertTrue(o.waitFor("msg 1 null Bob: Goodbye!"));
		o.conn.shutDown();
	}

	@Test
	public void bobsShopListsAndSells() throws Exception {
		Items c = login("Buyer");
		c.conn.sendMsg("hello");
		assertTrue(c.waitFor("msg 1 null Bob: Welcome, Buyer! Ask me for an apple, the way, or my wares."));
		c.conn.sendMsg("wares");
		assertTrue(c.waitFor("msg 1 null Bob: food"));
		c.conn.sendMsg("food");
		assertTrue(c.waitFor("msg 1 null Bob: apple"));
		c.conn.sendMsg("buy apple");
		assertTrue(c.waitFor("msg 3 null : The apple has been dropped below you."));
		// Each sale logs one "You can't carry the apple" line, so waiting for n of them keeps
		// purchases one at a time until the eleventh meets the empty stock.
		for (int n = 2; n <= 10; n++) { // nine more, one at a time, empty the stock of ten
			c.conn.sendMsg("buy apple");
			for (int t = 0; t < 50 && c.count("msg 3 null : You can't carry the apple") < n; t++) Thread.sleep(100);
		}
		c.conn.sendMsg("buy apple");
		assertTrue(c.waitFor("msg 1 null Bob: Sorry, no items available. Come back later."));
		c.conn.shutDown();
	}

	static Items login(String name) throws Exception {
		return (Items) GameServerTest.login(new Items(), name, "secret", true);
	}

	/** Records the equipment, container and map items the world sends, as the client's views get them. */
	static class Items extends GameServerTest.Rec implements ItemManagerI {
		boolean sees(String prefix) throws InterruptedException {
			// Polls up to 200 times at 100 ms, about 20 s, and matches a prefix rather than a
			// whole line.
			for (int t = 0; t < 200 && first(prefix) == null; t++) Thread.sleep(100);
			return first(prefix) != null;
		}

		/** The id of the first item logged as "prefix id ...", waiting for it. */
		int id(String prefix) throws InterruptedException {
			// The added space keeps, for example, "add 7 6 door" from matching a longer name; for
			// a line "add 7 5 sword 17 ..." the text after the prefix is "17 ...", giving 17.
			for (int t = 0; t < 100 && first(prefix + " ") == null; t++) Thread.sleep(100);
			return Integer.parseInt(first(prefix + " ").substring(prefix.length() + 1).split(" ")[0]);
		}

		public void mapPiece(DataInputStream dis, int len) throws Exception {
			// A piece is a series of rectangles, each announced by true and ended by false; cells
			// are read row by row.
			while (dis.readBoolean()) {
				int x0 = dis.readInt(), y0 = dis.readInt(), w = dis.readInt(), h = dis.readInt();
				for (int y = y0; y < y0 + h; y++)
					for (int x = x0; x < x0 + w; x++) {
						// Bit 1 adds one int, bit 2 one int followed by an item list, and bit 4
						// ints whose count is 1, or read from the stream when bit 8 is also set.
						int used = dis.readByte();
						if ((used & 1) != 0) dis.readInt();
						if ((used & 2) != 0) {
							dis.readInt();
							for (int n = dis.readInt(); n > 0; n--) item("add " + x + " " + y, dis);
						}
						// For example, used 4 skips one int, used 12 first reads a count, and used
						// 0 skips none.
						for (int n = (used & 4) == 0 ? 0 : (used & 8) == 0 ? 1 : dis.readInt(); n > 0; n--) dis.readInt();
					}
			}
		}

		/** Logs "prefix name id floorImage" and the contents as "in id name ...". */
		void item(String prefix, DataInputStream d) throws IOException {
			String name = d.readLine();
			// An empty name stands for no item, and nothing else of it is read.
			if (name.length() == 0) return;
			int id = d.readInt(), img = d.readInt();
			d.readInt();
			d.readInt();
			int flags = d.readInt();
			// Flag bits 1 and 4 each add one int, so flags 5 skips two ints.
			for (int n = Integer.bitCount(flags & 5); n > 0; n--) d.readInt();
			add(prefix + " " + name + " " + id + " " + Integer.toHexString(img));
			// Flag bit 2 marks a container; its contents follow and are logged recursively after
			// the container's own line.
			if ((flags & 2) != 0) for (int n = d.readInt(); n > 0; n--) item("in " + id, d);
		}

		public void setEquipment(int slot, DataInputStream dis, int len) throws IOException {
			// A null stream means the slot was emptied.
			if (dis == null) add("equip " + slot + " -");
			else item("equip " + slot, dis);
		}
		public void containerItemAdd(int cont, DataInputStream dis) throws IOException { item("in " + cont, dis); }
		public void containerItemRemove(int cont, int id) { add("out " + cont + " " + id); }
		public void removeItem(int x, int y, int id) { add("remove " + x + " " + y + " " + id); }
		public Object addItem(int x, int y, DataInputStream dis, boolean owner) throws IOException {
			item("add " + x + " " + y, dis);
			return null;
		}
	}
}
