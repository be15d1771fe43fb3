package dalvario.misc;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JDialog;

/**
   A JDialog that appears centered relative to its parent.
*/
public class JCenterDialog extends JDialog {
	public void show() {
		// move to position
		Container par = getParent();
		int x = 0, y = 0;
		// get size of dialog
		Rectangle s = getBounds();
		// Centers on the parent only when it is on screen, otherwise on the whole screen.
		if (par != null && par.isShowing()) {
			// place in center of parent
			Rectangle p = par.getBounds();
			x = p.x + p.width  / 2 - s.width  / 2;
			y = p.y + p.height / 2 - s.height / 2;
		}
		else {
			// place in center of screen
			Dimension p = getToolkit().getScreenSize();
			x = p.width  / 2 - s.width  / 2;
			y = p.height / 2 - s.height / 2;
		}
	
		// Clamps to the top-left so a dialog larger than its parent or screen is not placed off
		// screen.
		if (x < 0) x = 0;
		if (y < 0) y = 0;

		// position
		move(x, y);
		
		super.show();
	}
	
	public JCenterDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		// Places the dialog near screen center before show() computes the final position from its
		// size.
		Dimension p = getToolkit().getScreenSize();
		int x = p.width / 2;
		int y = p.height / 2;
		move(x, y);
	}
}
