/*
 * Collects name, password and server for a new or existing character, saves them to Config and
 * logs in by handing itself as a Runnable to a JStepDialog. run() walks the six actions in order:
 * build the being list, patch the client, connect, log in, build the GameFrame and finish engine
 * setup. It creates every Swing component on the event thread through invokeAndWait. Any error
 * becomes one message shown at the end, while success sets loggedIn so goOn() can close this
 * frame; Cancel returns to the Main window.
 */
package dalvario.client.client2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import dalvario.client.comm.ClientPlayer;
import dalvario.client.comm.LoginException;
import dalvario.client.comm.ServerConn;
import dalvario.client.display.ItemManager;
import dalvario.client.work.Engine;
import dalvario.misc.GraphicsIds;
import dalvario.misc.JCenterFrame;
import dalvario.misc.JStepDialog;
import dalvario.misc.Protocol;
import dalvario.misc.Tools;
import dalvario.tools.patch.PatchUI;

/**
 * Settings for a new game. Reads and saves all data, connects to
 * server and if successful show the mainwindow of the game. Also
 * patches the Client at startup.
 */
class NewGame extends JCenterFrame
	implements Runnable {
	/**
	 * Step labels for the login dialog; the index of each entry matches the state number run()
	 * passes to setStateThreadSafe, from 0 to 5, and the first entry can be replaced by
	 * setImageCount.
	 */
	private static Object[] actions =
		new Object[] { "Initialize engine...",
			"Looking for patches...",
			"Connecting...",
			"Login...",
			"Creating main window...",
			"Finishing initialization..." };
	/**
	 * True when a new character is created: then goOn builds a ClientPlayer from values, the mask
	 * chooser and Color button are shown, and their choices are sent after login.
	 */
	private boolean newGame = false;
	private MaskChooser maskChooser = null;
	/**
	 * Set by run() only after the game frame has been built and engine.finishInit() has returned;
	 * goOn reads it to decide whether to close this frame.
	 */
	private boolean loggedIn = false;
	private JStepDialog dialog;
	private JTextField name;
	private JTextField pass;
	private JTextField server;
	/**
	 * Stays null for an existing character and is passed to engine.login either way.
	 */
	private ClientPlayer player = null;
	private CharValues values = null;
	/**
	 * When true the constructor logs in at once with the saved data; the flag is also passed to
	 * engine.connect.
	 */
	private boolean replay = false;
    /**
     * Text colour chosen with the Color button, loaded from and saved to Config, and sent to the
     * server only for a new character.
     */
    private Color playerColor = Color.white;

	/**
	 * Add a JLabel and a textfield to a JPanel.
	 */
	protected JTextField add(JPanel p, String label, int width) {
		// Each row is a horizontal box of label, 10 pixel gap and field, followed by a 10 pixel
		// vertical gap; the caller keeps the returned field to read its text later.
		JTextField f = new JTextField(width);
		f.setAlignmentY(0.5f);
		JLabel l = new JLabel(label);
		l.setAlignmentY(0.5f);
		Box b = new Box(BoxLayout.X_AXIS);
		b.add(l);
		b.add(Box.createHorizontalStrut(10));
		b.add(f);
		p.add(b);
		p.add(Box.createVerticalStrut(10));
		return f;
	}

	/**
	 * Check the input, save it and start connecting.
	 */
	protected void goOn() {
		// A non-null message from Protocol means invalid input, so the method stops before saving
		// anything and leaves the frame open for correction.
		String msg = Protocol.checkName(name.getText());
		if (msg != null) {
			JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		msg = Protocol.checkPasswd(pass.getText());
		if (msg != null) {
			JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (newGame) {
			player = new ClientPlayer(name.getText(), values.getFemale(),
				values.getValues(), values.getRace(), values.getKlass());
		} else
			player = null;
		// Input is saved before connecting, so it is kept even when login fails.
		saveData();
		dialog = new JStepDialog(this, "Login", actions, this);
		dialog.show();
		if (loggedIn) {
			hide();
			dispose();
		}
	}

	/**
	 * Cancel the operation, show the main window again.
	 */
	protected void stop() {
		// The frame is hidden before Main is shown and disposed last, so the user returns to the
		// start window.
		hide();
		Main.inst().show();
		dispose();
	}

	/**
	 * Start creating GUI and connect.
	 * This is a separate thread, to allow the
	 * GUI-Thread to process events while doing this.
	 */
	public void run() {
		String errMsg = null;
		// One-element arrays let the anonymous Runnables below store results into locals that must
		// be final; conn is declared outside the try so the error path can still ask it about a
		// client download.
		final ServerConn conn[] = new ServerConn[1];
		try {
			dialog.setStateThreadSafe(0);
			final BeingList beingList[] = new BeingList[1];
			// invokeAndWait builds the Swing object on the event thread and blocks this thread
			// until it exists, so beingList[0] is set before Engine uses it.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					beingList[0] = new BeingList();
				}
			});
			dialog.setStateThreadSafe(1);
			// Patching runs before the engine is created and connects, using the two listed
			// archives.
			PatchUI.patchClient(this, new String[] { "client2.zip", "data.zip" });
			Engine engine = new Engine(beingList[0]);
			dialog.setStateThreadSafe(2);
			// Only an unknown host and a refused connection get a specific message; other
			// exceptions fall to the outer catch.
			try {
				conn[0] = engine.connect(server.getText(),
					7531, replay);
				beingList[0].setConn(conn[0]);
			} catch (UnknownHostException e) {
				errMsg = "Server not found. Please check the address.";
			} catch (ConnectException e) {
				errMsg = "The server was found, but doesn't seem to be running.";
			}
			// Each later step runs only while errMsg is still null, so the first failure skips the
			// rest.
			if (errMsg == null) {
				dialog.setStateThreadSafe(3);
				GUIReceiverImpl gui = new GUIReceiverImpl();
				final PlayerValues playerValues[] = new PlayerValues[1];
				final Inventory inventory[] = new Inventory[1];
				final ItemManager items[] = new ItemManager[1];
				// Any failure while building these three objects ends the program, since login
				// needs them all.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							playerValues[0] = new PlayerValues();
							inventory[0] = new Inventory();
							ItemManager.init(inventory[0]);
							items[0] = ItemManager.inst();
						} catch (Exception e) {
							e.printStackTrace();
							System.exit(1);
						}
					}
				});
				try {
					// A LoginException message becomes the text shown to the user; the colour
					// settings below are sent only after login succeeded.
					engine.login(gui, playerValues[0],
						name.getText(), pass.getText(), 7532, items[0], player, items[0]);
					// Mask colours are sent only for a new character whose chooser returned data.
					if (newGame && maskChooser != null && maskChooser.getData() != null)
						conn[0].setMaskColors(maskChooser.getData());
					if (newGame && playerColor != null) {
						conn[0].setTextColor(playerColor);
					}
				} catch (LoginException e) {
					errMsg = e.getMessage();
				}
				if (errMsg == null) {
					dialog.setStateThreadSafe(4);
					final GameFrame game[] = new GameFrame[1];
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							game[0] = new GameFrame(
								engine, gui,
								conn[0],
								playerValues[0],
								beingList[0], inventory[0]);
							inventory[0].setGameFrame(game[0]);
						}
					});
					dialog.setStateThreadSafe(5);
					engine.finishInit();
					// loggedIn is set after finishInit has returned and before the frame is shown.
					loggedIn = true;
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							game[0].show();
						}
					});
				}
			}
		} catch (Exception e) {
			errMsg = new StringBuffer("There occured an unexpected error:\n").append(e).toString();
			e.printStackTrace();
		}
		// The error is shown on the event thread, then the connection, if one was made, is asked
		// whether the server needs a newer client; agreeing to the download exits the program.
		if (errMsg != null) {
			try {
				final String temp[] = new String[] { errMsg };
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(dialog, temp[0], "Error", JOptionPane.ERROR_MESSAGE);
					}
				});
				if (conn != null && conn[0] != null && conn[0].shouldDownloadClient())
					if (Tools.askForDownload("This client cannot be used with the current server version. Download the newest client?",
						"client2.zip")) {
						System.exit(1);	
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on success and on failure, so the step dialog is closed in both cases.
		dialog.closeThreadSafe();
	}

	/**
	 * Set the number of images that will be loaded. That's just
	 * for the bar, not important.
	 */
	static void setImageCount(int count) {
		// Replaces the first step label, for example count 250 gives "Preparing 250 images...";
		// since actions is static this changes the label for every later login dialog.
		actions[0] = new StringBuffer()
			.append("Preparing ")
			.append(count)
			.append(" images...")
			.toString();
	}

	private void loadData() {
		name.setText(Config.inst().getName());
		pass.setText(Config.inst().getPass());
		server.setText(Config.inst().getServer());
        playerColor = Config.inst().getColor();
	}

	private void saveData() {
		Config.inst().setName(name.getText());
		Config.inst().setPass(pass.getText());
		Config.inst().setServer(server.getText());
        Config.inst().setColor(playerColor);
	}

	/**
	 * Opens the window for either a new character (newGame=true)
	 * or an existing one and creates the GUI on success.
	 * If replay is true the login starts immediately with the
	 * saved data.
	 */
	NewGame(boolean newGame,
		CharValues val,
		boolean replay) {
		super("New Game");
		this.replay = replay;
		this.newGame = newGame;
		values = val;
		// Three labelled fields, then for a new game a mask chooser for the character's class and
		// sex image, then the OK, Cancel and, for a new game, Color buttons.
		JPanel panel = new JPanel(false);
		Tools.setBigBorder(panel);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		name = add(panel, "Name:", 20);
		pass = add(panel, "Password:", 8);
		server = add(panel, "Server:", 20);
		if (newGame) {
			maskChooser = new MaskChooser(
				GraphicsIds.PLAYERS[val.getKlass()][val.getFemale()?1:0]);
			panel.add(maskChooser);
		}
		panel.add(Box.createVerticalStrut(10));
		Box box = new Box(BoxLayout.X_AXIS);
		JButton b = new JButton("OK");
		b.setDefaultCapable(true);
		// OK is the default button, so pressing Enter triggers goOn.
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				goOn();
			}
		});
		box.add(b);
		box.add(Box.createHorizontalStrut(10));
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stop();
			}
		});
		box.add(b);
        if (newGame) {
            box.add(Box.createHorizontalStrut(10));
            b = new JButton("Color");
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A cancelled chooser returns null, which keeps the previous colour.
                    Color c = JColorChooser.showDialog(NewGame.this, "Text Color", playerColor);
                    if (c != null)
                        playerColor = c;
                }
            });
            box.add(b);
        }
		panel.add(box);
		getContentPane().add(panel);
		pack();
		// Saved values are loaded after pack and before a replay login, so goOn reads them from
		// the fields.
		loadData();
		if (replay) {
			goOn();
		}
	}
}
