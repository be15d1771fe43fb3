/*
 * AWT canvas that paints from an offscreen image of width by height. The image is created on the
 * first paint and filled by paintAll, which here only clears it to the background colour. paint
 * copies the image and clears whatever part of the canvas lies beyond it. reset swaps in an
 * external image and adopts its size.
 */
package dalvario.misc;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

//
//  ----------------  image of canvas
//                  |
//                  |
//                  |
//                 /
//              /
//            /
//  ------------------     canvas
//
//
//
//
public class BufferedCanvas extends Canvas 
{
	protected int 		width;
	protected int   	height;
	protected Image		img = null;
	/**
	 * When true, the canvas is passed as the ImageObserver, so drawImage asks for repaints while
	 * an image is still loading.
	 */
	protected boolean 	listen = false;

	public void paint(Graphics g)
	{
		try {
			if(g == null) return;
			if(img == null) initImg();
			Dimension s = getSize();
			// A canvas with zero size has nothing to paint, so it returns before drawing.
			if(s.width == 0 || s.height == 0) return;
			g.drawImage(img, 0, 0, listen ? this : null);
			g.setColor(getBackground());
			// Together the two fills clear the strip right of the image and the band below it.
			// Example: a 300x200 canvas with a 200x100 image clears x 200 to 300 and y 100 to 200.
			g.fillRect(width, 0, s.width, s.height);
			g.fillRect(0, height, width, s.height);
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(width, height);
	}

	public void reset(Image image)
	{
		width = image.getWidth(null);
		height = image.getHeight(null);
		img = image;
	}

	public Image getImage()
	{
		return img;
	}

	// this will be called when the size of the image changes and
	// should recalculate the image
	protected void redraw()
	{
		if(img != null)
			paintAll(img.getGraphics(), width, height);
	}

	protected void initImg()
	{
		img = createImage(width, height);
		redraw();
	}


	protected void paintAll(Graphics g, int width, int height)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);
	}

	public BufferedCanvas(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
