/*
 * Replays a hand-written server stream through the real client and checks the game window, its
 * screenshot and the main menu's layout. replay writes a gzipped tee.log, then runs the client's
 * start-up steps with a connection that replays that file. The Chat receiver copies each chat text
 * into the shared chat vector. All three tests share the static engine, game frame and screenshot
 * file that replay and the screenshot test set, and cleanUp disposes the frame and deletes both
 * files.
 */
package dalvario.client.client2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dalvario.client.comm.ServerConn;
import dalvario.client.display.CellImages;
import dalvario.client.display.Display;
import dalvario.client.display.ItemManager;
import dalvario.client.display.jni.Native;
import dalvario.client.work.Engine;
import dalvario.misc.IniFile;

/**
 * The client on the shipped data: Replay of a hand-made tee.log into the game window, its
 * screenshot, and the main menu's buttons. Needs a display (xvfb-run).
 */
public class ClientTest {
	/**
	 * Chat texts seen by the client, in arrival order; it is filled off the test thread while
	 * replay polls it, hence the synchronized Vector.
	 */
	private static final Vector chat = new Vector();
	private static Engine engine;
	private static GameFrame game;
	private static File shot;

	/**
	 * Receiver that records the message text and then hands the message on unchanged, so the
	 * window still shows it.
	 */
	static class Chat extends GUIReceiverImpl {
		public void processMsgToPlayer(int type, String sender, String msg, int rgb, String channel) {
			chat.add(msg);
			super.processMsgToPlayer(type, sender, msg, rgb, channel);
		}
	}

	/**
	 * Writes one byte per char plus a newline; writeBytes drops the high byte of any char above
	 * 0xff.
	 */
	private static void line(DataOutputStream o, String s) throws Exception {
		o.writeBytes(s + "\n");
	}

	/**
	 * Appends one being record for the given run id, name and image id; the run id is written
	 * three times and every other field is fixed, so the two beings differ only in these three
	 * values.
	 */
	private static void being(DataOutputStream o, int runId, String name, int img) throws Exception {
		o.writeByte(24);
		o.writeInt(0);
		o.writeInt(runId);
		o.writeInt(runId);
		line(o, "a");
		line(o, name);
		o.writeInt(runId);
		o.writeInt(0);
		o.writeByte(4);
		o.writeByte(0);
		o.writeInt(img);
		o.writeByte(0);
		o.writeBoolean(true);
		o.writeInt(0);
		o.writeInt(0xffffff);
	}

	/** The data stream of a server, gzipped: what a live login records. */
	private static void writeTeeLog() throws Exception {
		// The file lies in the working directory, where the replaying connection reads it and
		// cleanUp deletes it.
		DataOutputStream o = new DataOutputStream(new GZIPOutputStream(new FileOutputStream("tee.log")));
		o.writeByte(22);
		line(o, "test");
		o.writeInt(8);
		o.writeInt(8);
		o.writeInt(4);
		o.writeByte(23);
		o.writeInt(0);
		o.writeBoolean(true);
		o.writeInt(0);
		o.writeInt(0);
		o.writeInt(8);
		o.writeInt(8);
		// 64 equal entries of a byte and the tile id 0x0101; 64 is 8 times the 8 written just
		// before.
		for (int t = 0; t < 64; t++) {
			o.writeByte(4);
			o.writeInt(0x0101);
		}
		o.writeBoolean(false);
		// Run ids 1 and 2 are the keys the tests look up in display.getBeings(); 0x0300 and 0x0310
		// are the image ids monsters.txt gives rat and snake.
		being(o, 1, "rat", 0x0300);
		being(o, 2, "snake", 0x0310);
		o.writeByte(15);
		o.writeInt(1);
		o.writeInt(1);
		o.writeInt(1);
		o.writeInt(1);
		// Sender Bob and text Hello; replay waits for Hello in chat and the first test asserts it.
		line(o, "Bob");
		line(o, "Hello");
		o.writeInt(0xffffff);
		o.writeByte(32);
		o.writeByte(28);
		o.close();
	}

	/**
	 * Runs once before the tests: loads the images and client config the window needs, writes the
	 * log, then builds engine, connection, receiver and frame in new-game order; the frame is made
	 * on the event thread by invokeAndWait, so it exists before finishInit.
	 */
	@BeforeClass
	public static void replay() throws Exception {
		Native.warnNN = false;
		Hashtable values = new Hashtable();
		values.put("GUI", new Integer(0));
		CellImages.init(new JPanel(), new File("data/common/graphics/").toURI().toURL(), null, true, values);
		Config.init(new IniFile(new File("data/client2/client/config.ini").toURI().toURL()));
		writeTeeLog();

		// the steps of NewGame.run
		final BeingList beingList = new BeingList();
		engine = new Engine(beingList);
		final ServerConn conn = engine.connect("localhost", 7531, true);
		beingList.setConn(conn);
		// holds the replay for 5 s after the tick end, before the close ends it
		conn.setSkip(50);
		final GUIReceiverImpl gui = new Chat();
		final PlayerValues playerValues = new PlayerValues();
		final Inventory inventory = new Inventory();
		ItemManager.init(inventory);
		engine.login(gui, playerValues, "Tester", "secret", 7532, ItemManager.inst(), null, ItemManager.inst());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				game = new GameFrame(engine, gui, conn, playerValues, beingList, inventory);
				inventory.setGameFrame(game);
			}
		});
		engine.finishInit();
		Display display = (Display) engine.getDisplayComponent();
		// Polls every 50 ms for up to 100 rounds, 5 s in all, until Hello has arrived and being 2,
		// the last one written, is on the display; after that the tests run whether or not both
		// came.
		for (int t = 0; t < 100 && !(chat.contains("Hello") && display.getBeings().get(2) != null); t++)
			Thread.sleep(50);
	}

	@AfterClass
	public static void cleanUp() {
		game.dispose();
		new File("tee.log").delete();
		// shot is null when the screenshot test did not run, so only a screenshot that was taken
		// is deleted.
		if (shot != null) shot.delete();
	}

	@Test
	public void replayShowsBeingsAndChat() {
		Display display = (Display) engine.getDisplayComponent();
		// The display shows the names capitalised: rat and snake from the log come back as Rat and
		// Snake.
		assertEquals("Rat", display.getBeings().get(1).getNameMain());
		assertEquals("Snake", display.getBeings().get(2).getNameMain());
		assertTrue(chat.contains("Hello"));
		// Paints into an off-screen image of the display's preferred size, before and after a view
		// move; both paints only have to run without an exception.
		BufferedImage img = new BufferedImage(display.getPreferredSize().width, display.getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
		display.paint(img.getGraphics());
		// the arrow keys scroll the view
		engine.moveDisp(1, 1);
		display.paint(img.getGraphics());
	}

	@Test
	public void screenshotIsAJpegOfTheWindow() throws Exception {
		// Takes the first screenN.jpg that does not exist yet, counting from 1, as the file the
		// Screenshot action should write; with screen1.jpg left over, the test reads screen2.jpg.
		int n = 1;
		while (new File("screen" + n + ".jpg").exists()) n++;
		shot = new File("screen" + n + ".jpg");
		MenuBar bar = game.getMenuBar();
		// Walks every menu of the bar and fires the first listener of each item labelled
		// Screenshot on the event thread, waiting until it returns so the file can be read next.
		for (int m = 0; m < bar.getMenuCount(); m++) {
			Menu menu = bar.getMenu(m);
			for (int t = 0; t < menu.getItemCount(); t++) {
				final MenuItem item = menu.getItem(t);
				if (item.getLabel().equals("Screenshot")) {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							ActionListener[] l = item.getActionListeners();
							l[0].actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "Screenshot"));
						}
					});
				}
			}
		}
		BufferedImage img = ImageIO.read(shot);
		assertNotNull(img);
		// The saved image must have exactly the size the content pane asks for.
		assertEquals(game.getContentPane().getPreferredSize(), new Dimension(img.getWidth(), img.getHeight()));
	}

	@Test
	public void mainMenuButtonsLieOnTheMenuImage() throws Exception {
		// Main's no-argument constructor is not public, so it is opened by reflection; the window
		// is disposed at once and only its preferred size and buttons array are checked.
		Constructor c = Main.class.getDeclaredConstructor();
		c.setAccessible(true);
		Main main = (Main) c.newInstance();
		Dimension size = main.getContentPane().getPreferredSize();
		main.dispose();
		assertEquals(4, main.buttons.length);
		Rectangle all = new Rectangle(size);
		// Each of the 4 button rectangles must be non-empty, inside the content area starting at
		// 0,0, and clear of every earlier one; comparing only u < t checks each pair once.
		for (int t = 0; t < 4; t++) {
			assertTrue(!main.buttons[t].isEmpty() && all.contains(main.buttons[t]));
			for (int u = 0; u < t; u++)
				assertTrue(!main.buttons[t].intersects(main.buttons[u]));
		}
	}
}
