/*
 * Frame whose constructors put its top-left corner at the screen midpoint and which repositions
 * itself before each show.
 */
package dalvario.misc;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
   A frame that appears at the center when shown.
*/
public class JCenterFrame extends JFrame {
	private void init() {
		try {
			Dimension p = getToolkit().getScreenSize();
			int x = p.width / 2;
			int y = p.height / 2;
			move(x, y);
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Moving happens before super.show() so the frame appears already placed.
	 */
	public void show() {
		Tools.moveToCenter(this);
		super.show();
	}

	public JCenterFrame() {init();}
	public JCenterFrame(String title) {super(title); init();}
}
