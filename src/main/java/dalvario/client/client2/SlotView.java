/*
 * Shows a list of subjects as a grid of fixed-size slot panels, with a scrollbar that moves the
 * grid one row at a time. Subclasses supply each subject's image, text, stack count and text
 * colour, and they implement the drag-and-drop hooks. The subjects list holds the order, and
 * topIndex is the list index shown in the top-left slot. Each change to the list, the selection or
 * the scroll position redraws only the slots it affects, through updateEntry. init must run before
 * any subject is added, because it creates the slots and the scrollbar that later calls use.
 */
package dalvario.client.client2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import dalvario.client.display.TextDisplay;
import dalvario.misc.Dbg;
import dalvario.misc.IntHashtable;
import dalvario.misc.Rand;

abstract class SlotView extends JPanel implements DragManager.DragSource, DragManager.DragTarget {
	/**
	 * A count at or above this is drawn as this value minus one copies, so countOff has enough
	 * rows for any count that is drawn.
	 */
	private static final int MAX_COUNT_VISUALIZE = 10;
	private Font font = null;
	private Image[] slotImgs = null;
	/**
	 * True only when no element of slotImgs is null; each Entry reports it as its opacity.
	 */
	private boolean slotImgsOpaque;
	/**
	 * Size of the first non-null slot image; all slots are laid out and aligned with it.
	 */
	private Dimension slotSize;
	private JScrollBar scrollbar;
	private boolean centerImages;
	private GameFrame gameFrame;
	/**
	 * Pixel offset of each drawn copy of a stacked image, one row per copy, fixed in the
	 * constructor.
	 */
	private int[][] countOff;

	private int width, height;
	private int entryCount;
	private Entry[] entries = null;

	Vector subjects = new Vector();

	/** Maps from id (integer) to Object */
	private IntHashtable subjectId = new IntHashtable();

	/**
	 * Always a multiple of width, because scrollTo sets it as a row times width and remove steps
	 * it back by whole rows.
	 */
	int topIndex = 0;
	/**
	 * -1 means no selection.
	 */
	private int selectedIndex = -1;

	abstract Image getImageFor(Object subject);

	String getTextFor(Object subject) {
		return null;
	}

	int getCountFor(Object subject) {
		return 1;
	}

	Color getColorFor(Object subject) {
		return null;
	}

	public boolean isOpaque() {
		return false;
	}

	/**
	 * At least one element of slotImgs must be non-null, or slotSize stays null and the slot
	 * layout below fails. For example, with startX 4, glueX 2 and a slot width of 32, column 2
	 * starts at 4 + 2 * 34 = 72.
	 */
	public void init(int width, int height, int startX, int startY, int glueX, int glueY, GameFrame gameFrame, Image slotImgs[]) {
		this.gameFrame = gameFrame;
		this.width = width;
		this.height = height;
		// slotImgs[0] normal, slotImgs[1] selected
		this.slotImgs = slotImgs;
		entryCount = width * height;
		entries = new Entry[entryCount];
		slotImgsOpaque = true;
		slotSize = null;
		for (int t = 0; t < slotImgs.length; t++) {
			if (slotImgs[t] == null) {
				slotImgsOpaque = false;
			} else if (slotSize == null) {
				slotSize = new Dimension(slotImgs[t].getWidth(null), slotImgs[t].getHeight(null));
			}
		}

		font = getFont();
		font = new Font(font.getName(), font.getStyle(), 10);

		Rectangle lastR = null;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Slots are numbered row by row, so with width 5 the slot at x 1, y 2 is number
				// 11.
				final int i = x + y * width;
				Entry e = new Entry(this, i);
				entries[i] = e;
				Rectangle r = new Rectangle(startX + x * (slotSize.width + glueX), startY + y * (slotSize.height + glueY),
								slotSize.width, slotSize.height);
				add(e, r);
				lastR = r;
			}
		}

		// Create scrollbar
		createScrollbar(glueX, startY, glueY, lastR);
	}

	/**
	 * The scrollbar sits one glue gap to the right of the last slot and spans every row without
	 * the trailing gap. For example, 3 rows of height 32 with glueY 2 give 3 * 34 - 2 = 100.
	 */
	private void createScrollbar(int glueX, int startY, int glueY, Rectangle e) {
		scrollbar = new JScrollBar(JScrollBar.VERTICAL);
		scrollbar.putClientProperty("JScrollBar.isFreeStanding", Boolean.FALSE);
		scrollbar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent ee) {
				scrollTo(ee.getValue());
			}
		});
		scrollbar.setMinimum(0);
		scrollbar.setVisibleAmount(height);
		setScrollbar();
		Dimension ss = scrollbar.getPreferredSize();
		int w = e.x + e.width + glueX + ss.width;
		int h = height * (slotSize.height + glueY) - glueY;

		Rectangle rr = new Rectangle(w - ss.width, startY, ss.width, h);
		add(scrollbar, rr);
	}

	/**
	 * Clamps the requested row to the range the scrollbar allows. For example, 25 subjects with
	 * width 5 and height 3 allow at most row 25/5 - 3 + 1 = 3, which puts topIndex at 15.
	 */
	private synchronized void scrollTo(int line) {
		if (line > subjects.size() / width - height + 1) {
			line = subjects.size() / width - height + 1;
		}
		if (line < 0) {
			line = 0;
		}
		int i = line * width;
		if (topIndex != i) {
			topIndex = i;
			updateEntriesFrom(topIndex);
		}
	}

	private void setScrollbar() {
		// Uses the same limit as scrollTo, floored at 0 when all subjects fit in the grid.
		int max = subjects.size() / width - height + 1;
		if (max < 0) {
			max = 0;
		}
		scrollbar.setMaximum(max);
	}

	/**
	 * An id of 0 clears the selection. An id with no mapped subject is logged and ignored, and a
	 * mapped subject that is missing from the list throws.
	 */
	public synchronized void highlight(int id) {
		if (id != 0) {
			Object o = subjectId.get(id);
			if (o == null) {
				Dbg.errln("Error in SlotView.highlight: id " + id + " not found in SlotView.");
				return;
			}
			int i = subjects.indexOf(o);
			if (i < 0) {
				throw new RuntimeException("Paranoia");
			}
			setSelection(i);
		} else {
			setSelection(-1);
		}
	}

	/**
	 * The old slot and the new slot are both redrawn so that only the new one shows the selected
	 * background, and then the hook receives the subject or null.
	 */
	protected synchronized void setSelection(int index) {
		int old = selectedIndex;
		selectedIndex = index;
		if (old >= 0) {
			updateEntry(old);
		}
		if (index >= 0) {
			updateEntry(index);
		}
		newSelection((index >= 0) ? subjects.elementAt(index) : null);
	}

	// Hook for subclasses
	protected void newSelection(Object subject) {
	}

	/** Right-click (e.g.) to get detailed information. */
	protected void showInformation(Object subject) {
	}

	/**
	 * The new subject goes at the end, so no other slot shifts and only its own slot needs
	 * redrawing.
	 */
	protected synchronized void add(Object subject, int id) {
		subjects.addElement(subject);
		subjectId.put(id, subject);
		updateEntry(subjects.size() - 1);
		setScrollbar();
	}

	protected synchronized void clearContainer() {
		subjects.clear();
		subjectId.clear();
		topIndex = 0;
		selectedIndex = -1;
		updateEntriesFrom(0);
	}

	/**
	 * The selection index is kept pointing at the same subject. An index above the removed
	 * position moves down one, and removing the selected subject clears the selection. topIndex
	 * then backs up one row at a time while it lies past the end. For example, width 5 and
	 * topIndex 10 with 10 subjects left step back to 5.
	 */
	protected synchronized void remove(Object subject, int id) {
		subjectId.remove(id);
		int pos = subjects.indexOf(subject);
		if (pos < 0) {
			throw new RuntimeException("Subject " + subject + " not found.");
		}
		if (pos == selectedIndex) {
			selectedIndex = -1;
			newSelection(null);
		} else if (pos < selectedIndex) {
			selectedIndex--;
		}
		subjects.removeElementAt(pos);
		while (topIndex >= subjects.size() && topIndex > 0) {
			topIndex -= width;
		}
		// Slots may show shifted subjects or a changed top row, so the whole visible window is
		// redrawn, not only the removed one.
		updateEntriesFrom(topIndex);
		setScrollbar();
	}

	/**
	 * Converts a list index into a slot number. Indexes outside the visible window are ignored,
	 * and visible slots past the end of the list are blanked. A null colour becomes white.
	 */
	private void updateEntry(int index) {
		int entry = index - topIndex;
		if (entry < 0 || entry >= entryCount) {
			return;
		}

		if (index >= subjects.size()) {
			entries[entry].setImg(null, false, null, null, 0);
		} else {
			Object o = subjects.elementAt(index);
			Image i = getImageFor(o);
			String text = getTextFor(o);
			int count = getCountFor(o);
			Color col = getColorFor(o);
			if (col == null) {
				col = Color.white;
			}
			entries[entry].setImg(i, index == selectedIndex, text, col, count);
		}
	}

	private void updateEntriesFrom(int index) {
		for (int t = index; t < index + entryCount; t++) {
			updateEntry(t);
		}
	}

	// DragSource
	protected DragInfo createDragInfo(Object subject) {
		throw new RuntimeException("Not implemented - must be overridden");
	}

	/**
	 * Returns null when the point is outside every slot or over an empty slot.
	 */
	public DragInfo beginDrag(int x, int y) {
		int over = getIndexFor(x, y);
		int index = over + topIndex;
		if (over >= 0 && index < subjects.size()) {
			Object o = subjects.elementAt(index);
			return createDragInfo(o);
		}
		return null;
	}

	public void endDrag(boolean dropped) {
	}

	public Component getDragComponent() {
		return this;
	}

	// Target
	public boolean canAccept(DragData o, int x, int y) {
		throw new RuntimeException("Not implemented - must be overridden");
	}

	public void drop(DragData o, int x, int y) {
		// As in beginDrag, the visible offset topIndex is added to the slot number.
		int over = getIndexFor(x, y);
		int i = over + topIndex;
		if (over >= 0 && i < subjects.size()) {
			drop(o, subjects.elementAt(i));
		} else {
			// A drop outside the slots or onto an empty slot reaches the subclass with a null
			// entry.
			drop(o, null);
		}
	}

	protected void drop(DragData o, Object entry) {
		throw new RuntimeException("Not implemented - must be overridden");
	}

	// Internal
	private int getIndexFor(int x, int y) {
		for (int t = 0; t < entries.length; t++) {
			Rectangle r = entries[t].getBounds();
			if (r.contains(x, y)) {
				return t;
			}
		}
		return -1;
	}

	static class Entry extends JPanel {
		/**
		 * Fixed slot number in the grid, not a list index; clicks add topIndex to it.
		 */
		private int position;
		Image img;
		private String text;
		private int count;
		private int offx, offy;
		private boolean selected;
		private Color textColor;
		final SlotView owner;

		public boolean isOpaque() {
			return owner.slotImgsOpaque;
		}

		public void paintComponent(Graphics g) {
			// Index 0 of slotImgs is the normal background and index 1 is the selected one.
			Image bg = owner.slotImgs[selected ? 1 : 0];
			if (bg != null) {
				g.drawImage(bg, 0, 0, null);
			}
			if (img != null) {
				// A count of 2 or more draws that many copies, each moved by its own row of
				// countOff.
				if (count >= 2) {
					for (int t = 0; t < count; t++) {
						g.drawImage(img, offx + owner.countOff[t][0], offy + owner.countOff[t][1], null);
					}
				} else {
					g.drawImage(img, offx, offy, null);
				}
			}
			if (text != null) {
				TextDisplay.drawStringClip(g, text, owner.slotSize.width - 2, owner.slotSize.height - 2, 0, 0,
								owner.slotSize.width - 2, owner.slotSize.height, textColor, Color.black, 0, TextDisplay.AL_LEFT);
			}
		}

		/**
		 * Stores the display state and repaints. Images are centred horizontally, and vertically
		 * they are either centred or aligned to the bottom edge. For example, a 20x24 image in a
		 * 32x32 slot gets offx 6 and offy 4 when centred, or offy 8 when aligned to the bottom. An
		 * image taller than the slot is pinned to the top edge.
		 */
		private void setImg(Image newImg, boolean selected, String text, Color textColor, int count) {
			this.count = count;
			if (count >= MAX_COUNT_VISUALIZE) {
				this.count = MAX_COUNT_VISUALIZE - 1;
			}
			this.text = text;
			this.textColor = textColor;
			this.img = newImg;
			this.selected = selected;
			if (img != null) {
				int w = img.getWidth(null);
				int h = img.getHeight(null);
				offx = owner.slotSize.width / 2 - w / 2;
				if (owner.centerImages) {
					offy = owner.slotSize.height / 2 - h / 2;
				} else {
					offy = owner.slotSize.height - h;
					if (offy < 0) {
						offy = 0;
					}
				}
			}
			repaint();
		}

		Entry(SlotView view, final int position) {
			super(false);
			this.owner = view;
			img = null;
			text = null;
			count = 1;
			offx = offy = 0;
			selected = false;
			textColor = null;

			this.position = position;
			addMouseListener(new MouseAdapter() {
				// Clicks on an empty slot do nothing. Only a plain left click, with no modifier
				// keys, counts as BUTTON1_MASK. It goes straight to the newSelection hook, so
				// selectedIndex and the slot highlight stay as they are. Any other click asks for
				// information.
				public void mouseClicked(MouseEvent e) {
					SlotView slotView = owner;
					if (img != null) {
						if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
							owner.newSelection(slotView.subjects.elementAt(position + slotView.topIndex));
						} else {
							slotView.showInformation(slotView.subjects.elementAt(position + slotView.topIndex));
						}
					}
				}
			});
		}
	}

	/**
	 * AbsoluteLayout places each child with the Rectangle given to add. When supportDnD is true,
	 * the view registers as both a drag source and a drop target.
	 */
	SlotView(boolean supportDnD, boolean centerImages) {
		super(false);
		gameFrame = gameFrame;
		this.centerImages = centerImages;
		setLayout(new AbsoluteLayout());

		if (supportDnD) {
			DragManager.inst().registerSource(this);
			DragManager.inst().registerTarget(this);
		}

		// Each offset lies in -16..16 on both axes. A draw is retried until it differs from every
		// earlier offset in x and in y, so no two copies share a row or column. Ten offsets drawn
		// from 33 values per axis can always be found.
		countOff = new int[MAX_COUNT_VISUALIZE][2];
		for (int t = 0; t < countOff.length; t++) {
			boolean retry = true;
			while (retry) {
				int x = Rand.nextInt(33) - 16;
				int y = Rand.nextInt(33) - 16;
				retry = false;
				for (int tt = 0; tt < t; tt++) {
					if (countOff[tt][0] == x || countOff[tt][1] == y) {
						retry = true;
						break;
					}
				}
				countOff[t][0] = x;
				countOff[t][1] = y;
			}
		}
	}
}
