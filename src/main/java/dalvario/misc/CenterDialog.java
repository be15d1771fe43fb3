/*
 * Dialog that positions itself in show. It centers on its parent's bounds, or on the screen when
 * there is no parent, and clamps negative coordinates to 0 so the top-left corner stays visible.
 */
package dalvario.misc;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

// version of dialog that will appear at center of screen or at
// center of it's parent frame
public class CenterDialog extends Dialog
{
	public void show()
	{
		Container par = getParent();
		int x = 0;
		int y = 0;
		Rectangle s = getBounds();

		if(par == null) {
			Dimension p =  getToolkit().getScreenSize();
			x = p.width / 2 - s.width / 2;
			y = p.height / 2 - s.height / 2;
		}
		else {
			Rectangle p = par.getBounds();
			x = p.x + p.width / 2 - s.width / 2;
			y = p.y + p.height / 2 - s.height / 2;
		}

		if(x < 0) x = 0;
		if(y < 0) y = 0;
		move(x, y);
		super.show();
	}
	
	public CenterDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		Dimension p =  getToolkit().getScreenSize();
		int x = p.width / 2;
		int y = p.height / 2;
		// This only parks the top-left corner at mid-screen; show recomputes the position from the
		// final size.
		move(x, y);
	}
}
