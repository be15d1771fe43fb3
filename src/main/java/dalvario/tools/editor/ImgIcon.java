/*
 * Adapts a CellImage to a Swing Icon, drawing it with a 2-pixel margin and showing Loading text
 * until the image is complete. As the image observer, it repaints the last component it painted on
 * once all bits arrive. img must be non-null, since sizing and painting both read it.
 */
package dalvario.tools.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.Icon;

import dalvario.client.display.CellImage;
import dalvario.client.display.TextDisplay;

/**
 * Class that acts as an Icon (for JButtons) from a CellImage.
 */
class ImgIcon implements Icon,ImageObserver
{
	private CellImage img=null;
	private Component comp=null;

	/**
	 * Implements Icon.paintIcon
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		comp=c;
		// drawImage returns false while the image is not yet fully available.
		if (!g.drawImage(img.createImg(),x+2,y+2,this)) {
			TextDisplay.drawStringClip(g,"Loading",img.width/2,img.height/2,1,1,img.width,img.height,Color.white,Color.black,Font.PLAIN,TextDisplay.AL_CENTER);
		}
	}
	/**
	 * Implements ImageObserver.imageUpdate
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
		if (comp!=null && (infoflags&ImageObserver.ALLBITS)!=0) {
			comp.repaint();
			// Returning false ends further updates for this image, while true keeps them coming.
			return false;
		}
		return true;
	}

	public int getIconWidth() { return img.width+4; }
	public int getIconHeight() { return img.height+4; }

	/**
	 * Constructor; create ImgIcon referring to the specified image.
	 */
	ImgIcon(CellImage img)
	{
		this.img=img;
	}
}
