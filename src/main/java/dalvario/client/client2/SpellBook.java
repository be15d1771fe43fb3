/*
 * Paints the spellbook background image through an offscreen buffer that is created and filled on
 * the first paint and then copied on each later paint.
 */
package dalvario.client.client2;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

import dalvario.client.display.CellImages;
import dalvario.misc.GraphicsIds;

public class SpellBook extends JPanel {
	private Image backImg = CellImages.inst().getImg(GraphicsIds.GUI_SPELLBOOK).createImg();
	private Image buffer;

	public boolean isOpaque() {
		return false;
	}

	public void paintComponent(Graphics g) {
		if (buffer == null) {
			buffer = createImage(backImg.getWidth(null), backImg.getHeight(null));
			paintBuffer();
		}
		// If createImage gave no buffer, the default painting is used instead.
		if (buffer != null) {
			g.drawImage(buffer, 0, 0, null);
		} else {
			super.paint(g);
		}
	}

	private void paintBuffer() {
		Graphics g = buffer.getGraphics();
		g.drawImage(backImg, 0, 0, this);
	}

	public SpellBook() {
		super(false);
		CellImages.loadImg(backImg);
	}
}
