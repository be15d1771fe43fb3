/*
 * Frame counterpart of CenterDialog, where show centers the frame on its parent's bounds or,
 * without a parent, on the screen.
 */
package dalvario.misc;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

// version of frame that will appear at center of screen or at
// center of it's parent frame
public class CenterFrame extends Frame
{
	public void show()
	{
		Container par = getParent();
		int x = 0;
		int y = 0;
		Rectangle s = getBounds();
		
		if(par == null) {
			Dimension p =  getToolkit().getScreenSize();
			// Example: on a 1024x768 screen, a 400x300 frame lands at (312, 234).
			x = p.width / 2 - s.width / 2;
			y = p.height / 2 - s.height / 2;
		}
		else {
			Rectangle p = par.getBounds();
			x = p.x + p.width / 2 - s.width / 2;
			y = p.y + p.height / 2 - s.height / 2;
		}
		
		// Clamping keeps the top-left corner on screen when the frame is larger than the area it
		// centers on. Example: an 1100-wide frame on a 1024 screen gives x = -38, which becomes 0.
		if(x < 0) x = 0;
		if(y < 0) y = 0;
		move(x, y);
		super.show();
	}
	
	public CenterFrame()
	{
		Dimension p =  getToolkit().getScreenSize();
		int x = p.width / 2;
		int y = p.height / 2;
		move(x, y);
	}

	public CenterFrame(String title)
	{
		super(title);
		Dimension p =  getToolkit().getScreenSize();
		int x = p.width / 2;
		int y = p.height / 2;
		move(x, y);
	}
}
