/*
 * Starts the game client and shows its main menu. main checks the Java version, reads the
 * command-line flags and loads the config, then copies the native render libraries out of
 * client2.zip. It then gets the screen layout choice, loads images, audio and character constants
 * from data.zip, and shows the frame. The single Main frame is stored in a static field while main
 * runs. Its BackImg panel lazily fills the frame's background image, preferred size and four click
 * regions: new game, continue, replay and quit.
 */
package dalvario.client.client2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dalvario.client.audio.Audio;
import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.cellparser.Coord;
import dalvario.client.display.images.ImageProvider;
import dalvario.misc.Dbg;
import dalvario.misc.GraphicsIds;
import dalvario.misc.IniFile;
import dalvario.misc.JCenterDialog;
import dalvario.misc.Protocol;
import dalvario.misc.Tools;
import dalvario.world.Constants;

public class Main extends JFrame {
	
	/**
	 * Stays null until main constructs the frame; inst() returns whatever is here.
	 */
	private static Main instance = null;
	private Image backImg;
	private Dimension prefSize;

	/**
	 * Four click regions in panel coordinates, taken from the background image's coordinate list
	 * the first time the panel is painted or sized.
	 */
	Rectangle[] buttons;

	public static Main inst() {
		return instance;
	}
	
	public static void main(String[] args) {
		String jdk = System.getProperty("java.version");

		Dbg.dbgln("JDK " + jdk);

		// For "1.8.0_292" this gives major 1 and minor 8; for "11.0.2" major 11 and minor 0, and a
		// version with no dot gets minor 0.
		StringTokenizer st = new StringTokenizer(jdk, ".");
		final int major = Integer.parseInt(st.nextToken());
		final int minor = st.hasMoreTokens() ? Integer.parseInt(st.nextToken()) : 0;

		// Rejects only 0.x and 1.0–1.1, so "1.1.8" (major 1, minor 1) stops here and "1.2" passes.
		if (major < 1 || major == 1 && minor < 2) {
			Dbg.XXX("This software needs JDK 1.2 or newer.");
			return;
		}

		boolean runImmediately = false;
		try {
			// Any argument other than the three flags prints the usage text and exits with status
			// 0, even if valid flags came before it.
			for (int t = 0; t < args.length; t++) {
				if (args[t].equals("-t"))
					ImageProvider.transparentBug = false;
				else
					if (args[t].equals("-r"))
						runImmediately = true;
					else
						if (args[t].equals("--noaudio"))
							Audio.disable();
					else {
						Dbg.XXX("\nOptions:\n\n" +
							"   -t         Disable transparency bug workaround\n" +
							"   -r         Run game without asking\n" +
							"   --noaudio  Don't initialize audio sysem\n" +
							"\n"
						);
						System.exit(0);
					}
			}
		} catch (Exception ex) {
			Dbg.errln("Error parsing options:");
			ex.printStackTrace();
			System.exit(1);
		}

		try {
			// Config must be loaded before getCellValues, which reads and stores the GUI choice
			// through Config.inst().
			Config.init(new IniFile(new URL("jar:file:client2.zip!/client/config.ini")));

			Protocol.createLogFrame("Client2");
			// The frame must exist before CellImages.init, which is handed this instance.
			instance = new Main();

			Tools.checkVersions("client2.zip", "data.zip");
			// extract the native render libraries next to the archive
			final URL baseUrl = new URL("jar:file:client2.zip!/");
			// Both platform variants are written into the working directory whatever the current
			// OS; a failure throws and ends in exit status 1 below.
			unpack(new URL(baseUrl, "dalvario/client/display/jni/librender.so"), "librender.so");
			unpack(new URL(baseUrl, "dalvario/client/display/jni/render.dll"), "render.dll");

			// The returned table holds only the "GUI" key, an Integer 0, 1 or 2.
			final Hashtable values = instance.getCellValues(runImmediately);

			final URL baseUrl1 = new URL("jar:file:data.zip!/graphics/r/");
			CellImages.init(instance, baseUrl1, null, true, values);
			Audio.init(new URL("jar:file:data.zip!/audio/"));
			final URL u = new URL("jar:file:data.zip!/defs/char.ini");
			Constants.init(new IniFile(u), true);
		} catch (Exception e) {
			Dbg.XXX("Error initializing");
			e.printStackTrace();
			System.exit(1);
		}

		instance.pack();
		Tools.moveToCenter(instance);
		instance.show();

		// With -r the menu is skipped: continueOld hides the frame and starts the saved game at
		// once.
		if (runImmediately) instance.continueOld(true);
	}

	/**
	 * Copies one archive entry to a file in the working directory in blocks of up to 1024 bytes,
	 * counting down the declared length. For a 2500-byte entry, reads of 1024, 1024 and 452 bring
	 * size to 0. An unknown length (negative), a stream that ends early, or any I/O error becomes
	 * a RuntimeException naming the file.
	 */
	private static void unpack(final URL url, final String file) {
		try {
			final URLConnection con = url.openConnection();
			long size = con.getContentLength();

			if (size < 0) throw new RuntimeException("size="+size);

			final InputStream is = con.getInputStream();
			final FileOutputStream fo = new FileOutputStream(file);
			final byte[] buf = new byte[1024];
			for (; size > 0; ) {
				int s = is.read(buf, 0, 1024);
				// read returns -1 at end of stream; leaving the loop with bytes still expected
				// triggers the size check below.
				if (s <= 0) break;
				fo.write(buf, 0, s);
				size -= s;
			}
			if (size != 0) throw new RuntimeException("size!=0");
			fo.close();
			is.close();
		} catch (Exception e) {
			throw new RuntimeException("Error unzipping "+file+": "+e);
		}
	}

	protected void createNew() {
		final CharValues val = new CharValues(this);
		val.show();
		val.dispose();
		// The menu stays visible and nothing starts unless the character dialog set ok.
		if (!val.ok) return;

		hide();
		final NewGame n = new NewGame(true, val, false);
		n.show();
	}

	protected void continueOld(final boolean auto) {
		hide();
		final NewGame n = new NewGame(false, null, false);
		n.show();
		if (auto) n.goOn();
	}

	protected void replay() {
		hide();
		new NewGame(false, null, true);
	}

	/**
	 * If auto is set and the config already holds an index of 0 or more, that index is returned
	 * with no dialog. Otherwise each of three buttons stores index 0, 1 or 2 and disposes the
	 * dialog. The table is read right after show returns, so show must block until a button is
	 * pressed.
	 */
	private Hashtable getCellValues(final boolean auto) {
		final Hashtable values = new Hashtable();

		if (auto) {
			final int i = Config.inst().getGUI();
			if (i >= 0) {
				values.put("GUI", new Integer(i));
				return values;
			}
		}

		final JCenterDialog f = new JCenterDialog(null, "Options", true);
		// The window's close control does nothing, so the dialog only ends through one of the
		// buttons.
		f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		final JComponent c = (JComponent)f.getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));

		c.add(new JLabel("Game screen size:"));
		c.add(Box.createVerticalStrut(10));

		JButton b;

		b = new JButton("800x600, large display");
		c.add(b);
		c.add(Box.createVerticalStrut(10));
		b.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				values.put("GUI", new Integer(0));
				f.dispose();
			}
		});

		b = new JButton("800x600, small display");
		c.add(b);
		c.add(Box.createVerticalStrut(10));
		b.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				values.put("GUI", new Integer(1));
				f.dispose();
			}
		});

		b = new JButton("1024x768, client 2000");
		c.add(b);
		c.add(Box.createVerticalStrut(10));
		b.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				values.put("GUI", new Integer(2));
				f.dispose();
			}
		});

		f.pack();
		f.show();

		Config.inst().setGUI((Integer)values.get("GUI"));

		return values;
	}

	private Main() {
		super("The Fallen Realm");

		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setBackground(Color.black);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(final WindowEvent event) {
				System.exit(0);
			}
		});
		
		getContentPane().add(new BackImg(this));	

		// Any resize triggers pack, which snaps the frame back to the background image's size.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				pack();
			}
		});
	}

	/**
	 * Panel that draws the background at the origin and reports its size as the preferred size,
	 * loading it on first use.
	 */
	static class BackImg extends JPanel {
		final Main main;

		public void paintComponent(final Graphics g) {
			if (main.backImg == null) initBackImg();
			g.drawImage(main.backImg, 0, 0, null);
		}
		public boolean isOpaque() {
			return true;
		}
		public Dimension getPreferredSize() {
			if (main.prefSize == null) initBackImg();
			return main.prefSize;
		}
		/**
		 * Runs its body once; the image's extra data must be a Vector with at least four Coord
		 * entries, and the first four become the buttons.
		 */
		private void initBackImg() {
			if (main.backImg == null) {
				// main menu background; its additional data holds the button coordinates
				final CellImage img = CellImages.inst().getImg(GraphicsIds.GUI_MAIN_SCREEN);
				main.backImg = img.createImg();
				Vector coords = (Vector) img.additional;
				main.buttons = new Rectangle[4];
				for (int t = 0; t < main.buttons.length; t++) {
					main.buttons[t] = ((Coord) coords.elementAt(t)).toRect();
				}
			}
			if (main.prefSize == null && main.backImg != null) {
				main.prefSize = new Dimension(main.backImg.getWidth(null), main.backImg.getHeight(null));
			}
		}
		BackImg(final Main main) {
			this.main = main;
			setBackground(Color.black);
			// Regions are tested in order, so the first one containing the click wins; a click
			// outside all four does nothing.
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					int x = e.getX(), y = e.getY();
					if (main.buttons[0].contains(x, y)) {
						main.createNew();
					} else if (main.buttons[1].contains(x, y)) {
						main.continueOld(false);
					} else if (main.buttons[2].contains(x, y)) {
						main.replay();
					} else if (main.buttons[3].contains(x, y)) {
						System.exit(0);
					}
				}
			});
		}
	}
}
