/*
 * Draws an image at the canvas origin and fills the uncovered area with the background colour.
 */
package dalvario.misc;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
   A canvas class for displaying an Image.
*/
public class ImageCanvas extends BufferedCanvas {
	protected void paintAll(Graphics g, int w, int h) {}
	
	public void paint(Graphics g) {
		try {
			if (g == null)
				return;
		
			if (img == null)
				initImg();
			Dimension s = getSize();
			if (s.width == 0 || s.height == 0)
				return;
		
			g.drawImage(img, 0, 0, this);
		
			// First rectangle covers everything right of the image, the second the strip below it
			// up to the image's width.
			g.setColor(getBackground());
			g.fillRect(width, 0, s.width, s.height);
			g.fillRect(0, height, width, s.height);
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	public ImageCanvas(Image image) {
		super(0, 0);
		reset(image);
	}
}
