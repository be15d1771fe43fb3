/*
 * Starts the map editor and runs its "Control Center" window. main calls Tools.checkVersions on
 * editor.zip and e_data.zip, then loads monster definitions, cell graphics and item types from
 * inside e_data.zip. It reads editor.ini, initialises BrushController, shows the window and only
 * then calls EditorList.load. Each button opens an editor, a cell-image editor or the patch
 * installer. Closing the window asks for confirmation, writes window state back to editor.ini
 * through saveWindows, and exits the process.
 */
package dalvario.tools.editor;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import dalvario.client.display.CellImages;
import dalvario.client.display.jni.Native;
import dalvario.misc.IniFile;
import dalvario.misc.JCenterDialog;
import dalvario.misc.Tools;
import dalvario.tools.patch.PatchUI;
import dalvario.world.IIBeingGen;
import dalvario.world.ItemType;

class Main extends JFrame {
	
	public static void main(String[] args) {
		try {
			Native.warnNN=false;

			Tools.checkVersions("editor.zip", "e_data.zip");
			
			// Later relative URLs resolve inside this archive in the working directory, e.g.
			// "server/monsters.txt" becomes jar:file:e_data.zip!/server/monsters.txt.
			URL baseUrl = new URL("jar:file:e_data.zip!/");

			IIBeingGen.parseMonsterDefs(new URL(baseUrl, "server/monsters.txt"));
			CellImages.init(new Frame(), new URL(baseUrl, "graphics/"), null, true, null);
			ItemType.init(new URL(baseUrl, "server/items.txt"));
			
			IniFile ini;
			// If editor.ini cannot be read, an empty IniFile is used, so the getInt lookups fall
			// back to their defaults and the window opens at 0,0.
			try {
				ini=new IniFile(new URL("file:editor.ini"));
			} catch(Exception e) {
				ini=new IniFile();
			}
			
			// Runs before the frame exists because saveWindows later relies on
			// BrushController.inst().
			BrushController.init(baseUrl, ini);
			new Main(ini).show();
			EditorList.load(ini);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a fresh IniFile, so only keys written here or by BrushController and EditorList
	 * survive a save. A save error is printed, not thrown, so the close handler still exits.
	 */
	final void saveWindows() {
		IniFile f=new IniFile();
		
		Rectangle r=getBounds();
		f.set("Main", "x", r.x);
		f.set("Main", "y", r.y);
		
		BrushController.inst().save(f);
		EditorList.save(f);
		
		try {
			f.save("editor.ini");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Buttons stack vertically under the BoxLayout set in the constructor, each followed by a
	 * 10-pixel gap.
	 */
	private void addItem(String name, ActionListener listener) {
		JButton b=new JButton(name);
		b.addActionListener(listener);
		getContentPane().add(b);
		getContentPane().add(Box.createVerticalStrut(10));
	}
		
	/**
	 * Opens a modal dialog that asks for the width and height of a new editor.
	 */
	private void createOtherSize() {
		JCenterDialog dialog=new JCenterDialog(this, "Create other size...", true);
		Container cont=dialog.getContentPane();
		cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));

		Box box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Width:"));
		box.add(Box.createHorizontalStrut(10));
		final JTextField width=new JTextField(5);
		box.add(width);
		cont.add(box);
		cont.add(Box.createVerticalStrut(10));
		
		box=new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Height:"));
		box.add(Box.createHorizontalStrut(10));
		final JTextField height=new JTextField(5);
		box.add(height);
		cont.add(box);
		cont.add(Box.createVerticalStrut(10));
		
		box=new Box(BoxLayout.X_AXIS);
		
		JButton b=new JButton("OK");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal, so
					// "0x80" gives 128 and "010" gives 8. Bad input is printed and the dialog
					// stays open.
					int w=Integer.decode(width.getText()).intValue();
					int h=Integer.decode(height.getText()).intValue();
					new Editor(w, h);
					// The dialog closes only after the Editor is built, so a failed size can be
					// corrected and retried.
					dialog.hide();
					dialog.dispose();
				} catch(Exception ee) { ee.printStackTrace(); }
			}
		});
		box.add(b);
		box.add(Box.createHorizontalStrut(10));
		b=new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.hide();
				dialog.dispose();
			}
		});
		box.add(b);
		box.add(Box.createHorizontalStrut(10));
		cont.add(box);
		
		dialog.pack();
		dialog.show();
	}
	
	Main(IniFile ini) {
		super("Control Center");
		
		// Raises the priority of the thread that calls this constructor, which is the thread
		// running main.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		
		Container cont=getContentPane();
		cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
		cont.add(Box.createVerticalStrut(10));

		// Window closing is handled only by the listener below, so it is cancelled unless the user
		// confirms.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		final JFrame frame=this;
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if(JOptionPane.showConfirmDialog(frame, "This will close the whole editor - continue?",
												 "Closing...", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
					try {
						saveWindows();
						// Reached only if saveWindows returns normally. If BrushController or
						// EditorList throws while saving, the process keeps running.
						System.exit(0);
					} catch(Exception ee) { ee.printStackTrace(); }
				}
			}
		});

		addItem("New 128x128 editor", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Exceptions from creating the editor are discarded without any message.
					new Editor(128, 128);
				} catch(Exception ee) { }
			}
		});
		addItem("New 512x512 editor", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					new Editor(512, 512);
				} catch(Exception ee) { }
			}
		});
		addItem("New editor (other size)", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					createOtherSize();
				} catch(Exception ee) { }
			}
		});
		addItem("Load map", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					new Editor();
				} catch(Exception ee) { }
			}
		});
		addItem("Edit Cell Images", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new CellImageEditor().show();
			}
		});
		addItem("Install Patches", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PatchUI.patchEditor(Main.this, new String[] { "editor.zip", "e_data.zip" });
			}
		});
		
		Tools.setBigBorder((JComponent) getContentPane());
		pack();
		
		// Restores the position that saveWindows stored under "Main".
		int x=ini.getInt("Main", "x", 0);
		int y=ini.getInt("Main", "y", 0);
		move(x, y);
	}
}
