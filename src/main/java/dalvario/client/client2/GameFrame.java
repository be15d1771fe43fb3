/*
 * Builds the main game window by laying out the map display, overview, chat, being list, player
 * values and seven stacked side pages on one fixed-size background panel. The constructor runs its
 * setup in a fixed order: geometry, font, main panel, the display's buffer size, side panels,
 * menu, packing, drag and drop, click areas, and finally the equipment page. Clicks on button
 * areas and menu items switch the visible page, call the server connection or set display flags.
 * Drag and drop sends item drops and moves between map cells to the server. Leaving logs the
 * engine out, shows the main window again and disposes this frame.
 */
package dalvario.client.client2;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import dalvario.client.comm.ServerConn;
import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.ClientItemImpl;
import dalvario.client.display.Display;
import dalvario.client.work.Engine;
import dalvario.misc.GraphicsIds;
import dalvario.misc.JCenterFrame;
import dalvario.misc.JpegEncoder;
import dalvario.misc.MsgDialog;
import dalvario.tools.editor.CellImageEditor;

class GameFrame extends JCenterFrame
{
	/**
	 * Page indices into Pages.pages; the three skill pages fill indices 3 to 5, so the fight page
	 * comes after them at 6.
	 */
	private static final int P_EQUIP = 0;
	private static final int P_INV = 1;
	private static final int P_SPELL = 2;
	private static final int P_SKILLS = 3;
	private static final int P_SKILLS1 = P_SKILLS;
	private static final int P_SKILLS2 = P_SKILLS + 1;
	private static final int P_SKILLS3 = P_SKILLS + 2;
	private static final int P_FIGHT = 6;

	/**
	 * Set to null by leave() after logout.
	 */
	private Engine engine = null;
	private Display display = null;
	private MainSpace mainSpace = null;
	private Pages pages = new Pages();

	private ServerConn conn = null;

	private SlotInventory inventory = null;
	private BeingList beingList;

	/**
	 * Each button rectangle is tested on its own, so if areas overlapped, every matching action
	 * would run in order and the last page set would stay visible; logout runs only after a yes in
	 * the confirmation dialog.
	 */
	private void setupButtons()
	{
		mainSpace.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				final int x = e.getX();
				final int y = e.getY();

				if (Geometry.gfr_btnAttackR.contains(x, y)) attackMode();
				if (Geometry.gfr_btnCastR.contains(x, y)) castMode();
				if (Geometry.gfr_btnSkillsR.contains(x, y)) skillMode();
				if (Geometry.gfr_btnInvR.contains(x, y)) equipMode();
				if (Geometry.gfr_btnLogoutR.contains(x, y) && MsgDialog.yesNoMsg(GameFrame.this, "Logout", "Sure?"))
					leave();
			}
		});
	}

	final void attackMode()
	{
		pages.set(P_FIGHT);
	}

	final void castMode()
	{
		pages.set(P_SPELL);
	}

	/**
	 * Shows the skill page picked by the stored skill number, not always the first skill page.
	 */
	final void skillMode()
	{
		pages.set(P_SKILLS);
	}

	/**
	 * Stores nr and shows page P_SKILLS + nr; for example nr 2 gives index 5, the third skill
	 * page, so nr must be 0 to 2 to land on a skill page.
	 */
	protected void skillMode(int nr)
	{
		pages.setSkill(nr);
	}

	protected void invMode()
	{
		pages.set(P_INV);
	}

	protected void equipMode()
	{
		pages.set(P_EQUIP);
	}

	/**
	 * Registers the map display with the shared DragManager as both a drop target and a drag
	 * source; the small int arrays are reused buffers that pix2map fills with map cell
	 * coordinates.
	 */
	private void setupDragNDrop(final Display display, final ServerConn conn)
	{
		DragManager.inst().init(this,display);
		final int mapp[] = new int[2];
		final int dest[] = new int[2];
		DragManager.inst().registerTarget(new DragManager.DragTarget()
		{
			public boolean canAccept(DragData o, int x, int y)
			{
                // Only inventory items and items already on the map can be dropped onto the
                // display.
                return o instanceof DDMapItem ||
                        o instanceof DDItem;
			}

			public void drop(DragData o, int x, int y)
			{
                // An inventory item is placed on the map cell under the pointer by sending its id
                // and that cell to the server; any failure is only printed.
                if (o instanceof DDItem) {
                    display.pix2map(x, y, mapp, true);
                    try
                    {
                        conn.dropItem(((DDItem)o).item.getId(), mapp[0], mapp[1]);
                    } catch (Exception ee)
                    {
                        ee.printStackTrace();
                    }
                } else if (o instanceof DDMapItem) {
					// An item dragged on the map is moved from the cell where the drag began to
					// the cell under the pointer.
					DDMapItem p = (DDMapItem) o;
					display.pix2map(x, y, dest, true);
					try
					{
						conn.dragNDrop(p.x, p.y, dest[0], dest[1]);
					}
					catch (Exception ee)
					{
						ee.printStackTrace();
					}
				}
			}
			public Component getDragComponent()
			{
				return display;
			}
		});

		final int mapCoord[] = new int[2];
		DragManager.inst().registerSource(new DragManager.DragSource()
		{
			// Turns the pointer position into a map cell and starts a drag only when that cell has
			// a top item; the drag shows the item's inventory image and remembers its source cell.
			public DragInfo beginDrag(int x, int y)
			{
				display.pix2map(x, y, mapCoord, true);

				final ClientItemImpl item = display.getTopItem(mapCoord[0], mapCoord[1]);

				if (item != null)
				{
					return new DragInfo(new DDMapItem(item, mapCoord[0], mapCoord[1]),
							item.getImgInv());
				}
				return null;
			}

			// Nothing is done on the source side; a drop's effect comes only from the server calls
			// in drop().
			public void endDrag(boolean dropped)
			{
			}

			public Component getDragComponent()
			{
				return display;
			}
		});
	}

	private void createMenu(final ServerConn conn, final Inventory body)
	{
		MenuBar menu = new MenuBar();
		Menu m = new Menu("Game");
		menu.add(m);

		Menu speedMenu = new Menu("Speed");
		// A stored speed of -1 means auto-adjust; 0 to 19 pick one of the fixed speed entries.
		int curSpeed = Config.inst().getSpeed();

		CheckboxMenuItem auto = new CheckboxMenuItem("Auto-adjust", curSpeed == -1);
		speedMenu.add(auto);

		speedMenu.addSeparator();

		final CheckboxMenuItem items[] = new CheckboxMenuItem[20];
		for (int t = 0; t < items.length; t++)
		{
			final int skip = t;
			// The entry index is also the skip value sent to the server; for example index 3 is
			// labelled 400ms.
			items[t] = new CheckboxMenuItem((t + 1) * 100 + "ms", t == curSpeed);
			// While auto-adjust is on, every fixed speed entry is disabled.
			items[t].setEnabled(curSpeed != -1);
			items[t].addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					try
					{
						// Only a selection acts, and it clears the other checkmarks itself so the
						// entries behave like one choice; unchecking the current entry changes
						// nothing.
						if (e.getStateChange() == ItemEvent.SELECTED)
						{
							conn.setSkip(skip);
							for (int tt = 0; tt < items.length; tt++)
								if (tt != skip) items[tt].setState(false);
							Config.inst().setSpeed(skip);
						}
					}
					catch (Exception ee)
					{
						ee.printStackTrace();
					}
				}
			});
			speedMenu.add(items[t]);
		}
		m.add(speedMenu);

		auto.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Either way the checkmarks are synced to the connection's current skip value and
				// the fixed entries are enabled only while auto is off; turning auto off leaves
				// the saved speed at -1 until a fixed entry is chosen.
				boolean enabled = e.getStateChange() == ItemEvent.SELECTED;
				display.skipAutoAdjust = enabled;
				int curSkip = conn.getSkip();

				for (int t = 0; t < items.length; t++)
				{
					items[t].setState(curSkip == t);
					items[t].setEnabled(!enabled);
				}
				if (enabled) Config.inst().setSpeed(-1);
			}
		});

		Menu fontMenu = new Menu("Font");
		// Each toolkit font name becomes an entry that switches the window font to that family.
		String fonts[] = this.getToolkit().getFontList();
		for (int t = 0; t < fonts.length; t++)
		{
			final String name = fonts[t];
			MenuItem fontItem = new MenuItem(name);
			fontItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setFont(name);
				}
			});
			fontMenu.add(fontItem);
		}
		m.add(fontMenu);

		Menu intermediateMenu = new Menu("Intermediate updates");
		MenuItem onItem = new MenuItem("On");
		onItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				display.intermediateUpdates = true;
			}
		});
		intermediateMenu.add(onItem);
		onItem = new MenuItem("Off");
		onItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				display.intermediateUpdates = false;
			}
		});
		intermediateMenu.add(onItem);
		m.add(intermediateMenu);

		MenuItem pingItem = new MenuItem("Ping");
		pingItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					conn.ping();
				}
				catch (Exception ee)
				{
					ee.printStackTrace();
				}

			}
		});
		m.add(pingItem);

		MenuItem screenshotItem = new MenuItem("Screenshot");
		screenshotItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mainSpace.createScreenshot();
			}
		});
		m.add(screenshotItem);

		MenuItem leaveItem = new MenuItem("Leave");
		leaveItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				leave();
			}
		});
		m.add(leaveItem);


		// Debug menu: number overlay, cell image editor, thread list, local weather and map
		// upload.
		m = new Menu("Beta");
		menu.add(m);

		Menu numbersMenu = new Menu("Show numbers");
		onItem = new MenuItem("On");
		onItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				display.drawDebugText = true;
			}
		});
		numbersMenu.add(onItem);
		onItem = new MenuItem("Off");
		onItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				display.drawDebugText = false;
			}
		});
		numbersMenu.add(onItem);
		m.add(numbersMenu);


		onItem = new MenuItem("Show Cell Image Editor");
		onItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new CellImageEditor().show();
			}
		});
		m.add(onItem);

		onItem = new MenuItem("Show Threads");
		onItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showThreads();
			}
		});
		m.add(onItem);

		Menu weatherMenu = new Menu("Weather");
		m.add(weatherMenu);

		onItem = new MenuItem("Sun");
		onItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Weather values 0, 1 and 2 match the Sun, Rain and Snow entries.
				display.setWeather(0);
			}
		});
		weatherMenu.add(onItem);
		onItem = new MenuItem("Rain");
		onItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				display.setWeather(1);
			}
		});
		weatherMenu.add(onItem);
		onItem = new MenuItem("Snow");
		onItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				display.setWeather(2);
			}
		});
		weatherMenu.add(onItem);

		onItem = new MenuItem("Upload Map");
		onItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				uploadMap();
			}
		});
		m.add(onItem);


		setMenuBar(menu);
	}

	/**
	 * Thread.enumerate fills the array from the start with the current group's live threads, so
	 * the loop stops at the first empty slot.
	 */
	private void showThreads()
	{
		Thread[] threads = new Thread[10000];
		Thread.enumerate(threads);
		StringBuffer buf = new StringBuffer();
		for (int t = 0; t < threads.length; t++)
		{
			if (threads[t] == null) break;
			Thread thr = threads[t];
			buf.append(thr.toString() + "\n");
		}
		Frame f = new Frame("Threads");
		TextArea t = new TextArea();
		f.add(t);
		t.setText(buf.toString());
		f.setSize(400,300);
		f.show();

		// Also prints the current thread group tree to standard output.
		Thread.currentThread().getThreadGroup().list();
	}


	/**
	 * Logs out before dropping the engine reference and shows the main window before disposing
	 * this frame.
	 */
	final void leave()
	{
		engine.logout();
		engine = null;
		hide();
		Main.inst().show();
		dispose();
	}

	/**
	 * Only the font family changes; style and size are kept from the current font, and without a
	 * current font nothing is set or saved.
	 */
	private void setFont(String name)
	{
		final Font font = getFont();
		if (font == null) return;
		setFont(new Font(name, font.getStyle(), font.getSize()));
		Config.inst().setFont(name);
	}

	private void uploadMap()
	{
		FileDialog dlg = new FileDialog(this, "Upload map...");
		dlg.show();
		String d = dlg.getDirectory();
		String f = dlg.getFile();
		// A cancelled dialog returns a null file name, which is joined in as text, so only the
		// existence check below catches it.
		final String file = (d == null ? "" : (d + "/")) + f;

		if (!(new File(file)).exists())
		{
			MsgDialog.showMsg(this, "Error", "Map not found.");
			return;
		}


		// A small form asks for the map name and a Surface flag, which starts selected; OK sends
		// both with the path to the server.
		final JCenterFrame frame = new JCenterFrame("Upload map");
		Container c = frame.getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		c.add(new JLabel("Name:"));
		final JTextField name = new JTextField(10);
		c.add(name);
		final JCheckBox box = new JCheckBox("Surface");
		box.setSelected(true);
		c.add(box);
		JButton b = new JButton("OK");
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					conn.uploadMap(name.getText(), file, box.isSelected());
				}
				catch (Exception ee)
				{
					ee.printStackTrace();
				}
				// The form closes even if the upload threw.
				frame.hide();
				frame.dispose();
			}
		});
		c.add(b);
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				frame.hide();
				frame.dispose();
			}
		});
		c.add(b);
		frame.pack();
		frame.show();
	}

	/**
	 * Points the inventory panel at the given container before showing the inventory page.
	 */
	protected void showContainer(final ClientItemImpl container)
	{
		inventory.setContainer(container);
		invMode();
	}

	/**
	 * Fixed-size panel that paints the background image and places each child at an absolute
	 * Geometry rectangle.
	 */
	static class MainSpace extends JPanel
	{
		private Image backImg = null;
		private Dimension prefSize = null;

		private final GameFrame frame;

		/**
		 * Reports opaque because paintComponent covers its whole area.
		 */
		public boolean isOpaque()
		{
			return true;
		}

		public void paintComponent(Graphics g)
		{
			g.setColor(Color.black);
			// Black fill first, so any area the background image does not cover stays black.
			g.fillRect(0, 0, 10000, 10000);
			g.drawImage(backImg, 0, 0, null);
		}

		/**
		 * Paints directly without the default clear step.
		 */
		public void update(Graphics g)
		{
			paint(g);
		}

		/**
		 * Preferred and minimum size are both the background image size, so pack() sizes the frame
		 * to that image.
		 */
		public Dimension getPreferredSize()
		{
			return prefSize;
		}

		public Dimension getMinimumSize()
		{
			return prefSize;
		}

		private void setComponents(Component display, Component overview, Component body, Component chat,
								   Component beingList, Component inventory, Component spellBook, Component skills1,
								   Component skills2, Component skills3, Component playerValues, Component fight)
		{
			addComp(display, Geometry.gfr_dispR);
			addComp(overview, Geometry.gfr_overR);
			addComp(inventory, Geometry.gfr_invR);
			// The body panel sits at the inventory rectangle shifted by inv_locOff, sized by its
			// own preferred size; the other side pages all share the inventory rectangle and are
			// stacked there, with Pages showing one at a time.
			Rectangle r = (Rectangle)Geometry.gfr_invR.clone();
			r.x += Geometry.inv_locOff.x;
			r.y += Geometry.inv_locOff.y;
			r.width = body.getPreferredSize().width;
			r.height = body.getPreferredSize().height;
			addComp(body, r);
			addComp(chat, Geometry.gfr_chatR);
			addComp(beingList, Geometry.gfr_slotR);
			addComp(spellBook, Geometry.gfr_invR);
			addComp(skills1, Geometry.gfr_invR);
			addComp(skills2, Geometry.gfr_invR);
			addComp(skills3, Geometry.gfr_invR);
			addComp(playerValues, Geometry.gfr_valR);
			addComp(fight, Geometry.gfr_invR);
		}

		/**
		 * The size is set first, then the rectangle is given as the absolute layout constraint.
		 */
		private void addComp(final Component comp, final Rectangle r)
		{
			comp.setSize(r.width, r.height);
			add(comp, r);
		}

		private void createScreenshot()
		{
			// Renders the panel into an off-screen image of the background's size and saves it as
			// JPEG at quality 75.
			final Image i = createImage(prefSize.width, prefSize.height);
			Graphics g = i.getGraphics();
			g.setClip(0, 0, prefSize.width, prefSize.height);
			paint(g);

			// find the first unused screenshot file name
			int c = 1;
			while ((new File("screen" + c + ".jpg")).exists()) c++;
			// For example, with screen1.jpg and screen2.jpg present, the image goes to
			// screen3.jpg; a write error is only printed.
			try
			{
				FileOutputStream fos = new FileOutputStream("screen" + c + ".jpg");
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				JpegEncoder e = new JpegEncoder(i, 75, bos);
				e.Compress();
				bos.close();
				fos.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		MainSpace(GameFrame frame)
		{
			// false turns off Swing double buffering for this panel.
			super(false);
			this.frame = frame;
			setLayout(new AbsoluteLayout());

			CellImage i = CellImages.inst().getImg(GraphicsIds.GUI_BACKGROUND);
			backImg = i.createImg();

			prefSize = new Dimension(backImg.getWidth(null), backImg.getHeight(null));
		}
	}

	/**
	 * Keeps exactly one of the seven side pages visible and remembers which skill page is chosen.
	 */
	class Pages
	{
		/**
		 * Holds the real page index, including the skill offset.
		 */
		private int visiblePage = 0;
		private int skillNumber = 0;
		private Component pages[] = new Component[7];

		private void init(Component equip, Component inv, Component spells, Component skill1, Component skill2,
						  Component skill3, Component fight)
		{
			pages[P_EQUIP] = equip;
			pages[P_INV] = inv;
			pages[P_SPELL] = spells;
			pages[P_SKILLS1] = skill1;
			pages[P_SKILLS2] = skill2;
			pages[P_SKILLS3] = skill3;
			pages[P_FIGHT] = fight;

			// All pages start hidden; the constructor then shows the equipment page, and every
			// slot must already hold a component.
			for (int t = 0; t < pages.length; t++)
				pages[t].hide();
		}

		private void set(int nr)
		{
			// the skill pages are selected by the current skill number
			if ((nr == P_SKILLS)) nr += skillNumber;
			visiblePage = nr;
			for (int t = 0; t < pages.length; t++)
				pages[t].setVisible(t == visiblePage);
			// The being list is hidden only on the equipment page.
			beingList.setVisible(nr != P_EQUIP);
		}

		private void setSkill(int nr)
		{
			skillNumber = nr;
			set(P_SKILLS);
		}

		private int get()
		{
			return visiblePage;
		}
	}

	GameFrame(final Engine engine, final GUIReceiverImpl gui, final ServerConn conn,
			  final PlayerValues values, final BeingList beingList, final Inventory body)
	{
		super("The Fallen Realm");
		this.engine = engine;
		this.conn = conn;
		this.beingList = beingList;

		try
		{
			// Any resize repacks, so the frame snaps back to the background panel's preferred
			// size.
			addComponentListener(new ComponentAdapter()
			{
				public void componentResized(ComponentEvent e)
				{
					pack();
				}
			});

			// Must run before any Geometry rectangle is read below.
			Geometry.init();

			setFont(Config.inst().getFont());
			Container cont = getContentPane();

			mainSpace = new MainSpace(this);

			this.display = (Display) engine.getDisplayComponent();
			// The display's draw buffer matches the display rectangle on the background.
			this.display.setBuffSize(Geometry.gfr_dispR.width, Geometry.gfr_dispR.height);
			final Component overview = engine.getOverviewComponent();
			final ChatWindow chatWindow = new ChatWindow(gui, conn, mainSpace);
			beingList.init(GameFrame.this, chatWindow);

			inventory = new SlotInventory(GameFrame.this, conn, chatWindow);
			final SpellBook spellBook = new SpellBook();
			final SkillDisplay skills1 = new SkillDisplay(GameFrame.this, 0);
			final SkillDisplay skills2 = new SkillDisplay(GameFrame.this, 1);
			final SkillDisplay skills3 = new SkillDisplay(GameFrame.this, 2);
			// One fight display is shared with the player values and the body panel.
			final FightDisplay fight = new FightDisplay(beingList, display.getBeings(), display);
			values.setNextValues(fight);
			body.init(fight, this);

			mainSpace.setComponents(display, overview,
					body, chatWindow, beingList,
					inventory, spellBook, skills1,
					skills2, skills3, values,
					fight);
			// The body gets the connection only after all components are placed.
			body.init(conn);

			int s = Config.inst().getSpeed();
			// A saved auto speed of -1 is not sent, so the connection keeps its own skip value.
			if (s >= 0) conn.setSkip(s);

			pages.init(body,inventory,spellBook,skills1,skills2,skills3,fight);

			cont.add(mainSpace);

			// Menu, packing, drag and drop and click areas need the finished main panel, so they
			// come after layout.
			this.createMenu(conn, body);
			this.pack();
			this.setupDragNDrop(display, conn);
			this.setupButtons();

			pages.set(P_EQUIP);
		}
		catch (Exception e)
		{
			// Any failure during setup prints the stack trace and ends the program with status 1.
			e.printStackTrace();
			System.exit(1);
		}
	}
}
