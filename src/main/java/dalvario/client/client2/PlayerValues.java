package dalvario.client.client2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

import dalvario.client.comm.PlayerValuesI;
import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.misc.GraphicsIds;

/**
 * Shows the hp, mana and cap of the player as
 * filled glas.
 */
class PlayerValues extends JPanel
	implements PlayerValuesI {
	private static final int bottom = 88;
	private static final int top = 1;
	private static final int hpLeft = 5;
	private static final int hpRight = 25;
	private static final int manaLeft = 26;
	private static final int manaRight = 45;
	private static final int capLeft = 46;
	private static final int capRight = 65;
	private int hp = 0;
	private int mana = 0;
	private int cap = 0;
	private Image emptyImg;
	private Image fullImg;
	private Dimension prefSize;
	private PlayerValuesI next = null;

	/**
	 * Define the next receiver in a chain of
	 * value displays.
	 */
	public void setNextValues(PlayerValuesI next) {
		this.next = next;
	}

	/**
	 * Set the values.
	 * 0 is hp, 1 is mana, 2 is cap.
	 */
	public void setValues(int[] vals) {
		// Only a glass whose value changed is redrawn at once through getGraphics(); the full set
		// goes on to the next display in the chain anyway.
		if (hp != vals[0]) {
			hp = vals[0];
			paintHp(getGraphics());
		}
		if (mana != vals[1]) {
			mana = vals[1];
			paintMana(getGraphics());
		}
		if (cap != vals[2]) {
			cap = vals[2];
			paintCap(getGraphics());
		}
		if (next != null)
			next.setValues(vals);
	}

	/**
	 * This panel shows nothing for targets; the values only go on down the chain.
	 */
	public void setTargetValues(int runId, int[] val) {
		if (next != null)
			next.setTargetValues(runId, val);
	}

	/**
	 * Paint the background and the three glasses.
	 */
	public void paintComponent(Graphics g) {
		// Nothing is drawn until the empty background image is set.
		if (emptyImg != null) {
			g.drawImage(emptyImg,
				0, 0,
				null);
			paintHp(g);
			paintMana(g);
			paintCap(g);
		}
	}

	/**
	 * The size of the image.
	 */
	public Dimension getPreferredSize() {
		return prefSize;
	}

	/**
	 * Display the Hitpoints
	 * @param g The graphics to paint into. Should have the right position
	 * and clip.
	 */
	private void paintHp(Graphics g) {
		paintGlass(g, hpLeft, hpRight, hp);
	}

	/**
	 * Display the Mana
	 * @param g The graphics to paint into. Should have the right position
	 * and clip.
	 */
	private void paintMana(Graphics g) {
		paintGlass(g, manaLeft, manaRight, mana);
	}

	/**
	 * Display the remaining Capacity
	 * @param g The graphics to paint into. Should have the right position
	 * and clip.
	 */
	private void paintCap(Graphics g) {
		paintGlass(g, capLeft, capRight, cap);
	}

	/**
	 * General painting method for filled glass for
	 * vertical positions.
	 * @param g The Graphics to paint onto.
	 * @param left The left coord. The image is copied from emptyImg.
	 * @param right The right coord. The image is copied from emptyImg.
	 * @param value The percentage to fill. Will be converted into
	 *  pixel coords.
	 */
	private void paintGlass(Graphics g, int left, int right, int value) {
		// Turns a percentage into the y where the fill starts, e.g. value 50 gives 88 - 87*50/100
		// = 45. Values outside 0..100 paint beyond the glass.
		int border = bottom - ((bottom - top) * value/100);
		// The part above the fill comes from the empty image and the part below from the full one,
		// both copied at the same coordinates.
		g.drawImage(emptyImg,
			left, top,
			right, border,
			left, top,
			right, border,
			null);
		g.drawImage(fullImg,
			left, border,
			right, bottom,
			left, border,
			right, bottom,
			null);
	}

	PlayerValues() {
		super(false);

		CellImage empty = CellImages.inst().getImg(GraphicsIds.GUI_VALUES_EMPTY);
		// The preferred size is taken from the empty image, so the layout matches the background.
		prefSize = new Dimension(
			empty.width,
			empty.height);
		emptyImg = empty.createImg();
		fullImg = CellImages.inst().getImg(GraphicsIds.GUI_VALUES_FULL).createImg();
	}
}
