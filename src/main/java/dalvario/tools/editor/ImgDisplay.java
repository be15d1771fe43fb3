package dalvario.tools.editor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import dalvario.client.display.CellImage;

/**
 * Simple class that display an image using a button. This prevents unwanted selection changes
 * that sometimes happen with regular image buttons etc.
 */
public class ImgDisplay extends JButton
{
	private boolean fixed=false;
	private Dimension size=new Dimension(32,32);
	private CellImage img=null;

	private void init(boolean fixed,boolean createListener)
	{
		this.fixed=fixed;
		setAlignmentX(0f); setAlignmentY(0f);
		if (createListener) {
			addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ee)
					{
						// A click selects the shown image as a non-item brush.
						if (img!=null) BrushController.inst().setBrush(img,img.id,false);
					}
				}
			);
		}
	}

	/**
	 * Get preferred size.
	 */
	public Dimension getPreferredSize()
	{
		// In fixed mode the size is always 64x64, whatever the image.
		if (fixed) return new Dimension(64,64);
		return size;
	}

	/**
	 * Get maximum size.
	 */
	public Dimension getMaximumSize()
	{
		// Max and min equal preferred, so layouts never resize the button.
		return getPreferredSize();
	}

	/**
	 * Get minimum size.
	 */
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * Set image
	 */
	public void setImg(CellImage img)
	{
		this.img=img;
		if (img!=null) {
			// Adds 8 px padding; a 32x16 image gives 40x24.
			size=new Dimension(img.width+8,img.height+8);
			setIcon(new ImgIcon(img));
		} else {
			size=new Dimension(32,32);
			setIcon(null);
		}
	}

	/**
	 * Constructor; create empty ImgDisplay. setImg() can be called so display isn't completely
	 * static.
	 */
	ImgDisplay(boolean fixed,boolean createListener)
	{
		init(fixed,createListener);
	}
	/**
	 * Constructor; create ImgDisplay with the specified image. Dimensions match the image.
	 */
	public ImgDisplay(CellImage img,boolean fixed,boolean createListener)
	{
		init(fixed,createListener);
		setImg(img);
	}
}
