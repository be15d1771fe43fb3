/*
 * Draws a skill panel over a background image chosen by nr, listing each skill name on the left
 * and its rating on the right in the rating's colour. The constructor fills the list with a random
 * number of entries named "Skill 0", "Skill 1" and so on, each given a row picked at random from
 * the rating table. Clicks on three Geometry areas switch GameFrame's skill mode to 0, 1 or 2.
 */
package dalvario.client.client2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import dalvario.client.display.CellImages;
import dalvario.client.display.TextDisplay;
import dalvario.misc.GraphicsIds;
import dalvario.misc.Rand;

public class SkillDisplay extends JPanel {
	/**
	 * Each row pairs a rating text with the colour it is drawn in.
	 */
	private static final Object[][] value =
		new Object[][] {
			new Object[] { "extremely bad", Color.red },
			new Object[] { "very bad", Color.red },
			new Object[] { "bad", Color.yellow },
			new Object[] { "normal", Color.yellow },
			new Object[] { "good", Color.yellow },
			new Object[] { "exceptional", Color.green },
			new Object[] { "excellent", Color.green } };
	private Image backImg;
	private Vector skills = new Vector();
	private Hashtable values = new Hashtable();

	/**
	 * Reporting false lets whatever lies beneath show through the parts the background image
	 * leaves uncovered.
	 */
	public boolean isOpaque() {
		return false;
	}

	public void paintComponent(Graphics g) {
		g.drawImage(backImg, 0, 0, null);
		drawText(g);
	}

	private void drawText(Graphics g) {
		int y = 5;
		int x = 5;
		int xr = getSize().width - 5;
		// y advances by the value drawSmallStringTopRight returns, so each row lands below the
		// previous one; the name is drawn at the same y before it changes.
		for (int t=0, s=skills.size(); t<s; t++) {
			String name = (String)skills.elementAt(t);
			Object v[] = (Object[])values.get(name);
			String descr = (String)v[0];
			Color col = (Color)v[1];
			TextDisplay.drawSmallStringTop(g, name, 5, y, Color.white, null);
			y = TextDisplay.drawSmallStringTopRight(g, descr, xr, y, col, null);
		}
	}

	public SkillDisplay(final GameFrame gameFrame, int nr) {
		super(false);
		backImg = CellImages.inst().getImg(GraphicsIds.GUI_SKILLS_1+nr).createImg();
		CellImages.loadImg(backImg);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (Geometry.ski_attr.contains(e.getX(), e.getY()))
					gameFrame.skillMode(0);
				else if (Geometry.ski_skill.contains(e.getX(), e.getY()))
					gameFrame.skillMode(1);
				else if (Geometry.ski_weapon.contains(e.getX(), e.getY()))
					gameFrame.skillMode(2);
			}
		});
		// Every name is added to skills, which keeps the drawing order, and mapped in values to
		// its rating row, which drawText looks up by name.
		int cnt = Rand.nextInt(10) + 10;
		for (int t=0; t<cnt; t++) {
			String name = new StringBuffer("Skill ").append(t).toString();
			skills.addElement(name);
			values.put(name, value[Rand.nextInt(value.length)]);
		}
	}
}
