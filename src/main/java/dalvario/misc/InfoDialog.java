package dalvario.misc;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
   A simple dialog which displays a multiline TextPanel; The dialog
   disappears (dispose()) upon pressing a button.
   <p>
   For a modal dialog, show() does not return until a button is pressed.
   <p>See example:
   <br><code>new InfoDialog(frame, "Welcome", "Welcome to mp3wrap!").showIt();</code>
   <br>
*/
public class InfoDialog extends CenterDialog {
	/** Show no buttons, the user cannot click on the dialog. */
	public static final int NONE = 0;
	/** Displays a "OK" button, the default. */
	public static final int  OK = 1;
	/** Displays a "Yes" button. */
	public static final int  YES = 2;
	/** Displays a "No" button. */
	public static final int  NO = 4;
	/** Displays a "Cancel" button. */
	public static final int  CANCEL = 8;
	/** Displays "Yes", "No" and "Cancel" buttons. */
	public static final int  YES_NO_CANCEL = YES | NO | CANCEL;

	/**
	 * Stays NONE if the dialog is closed without pressing a button.
	 */
	protected int buttonPressed = NONE;
	
	protected void init(String message, int button_type) {
		setLayout(new BorderLayout());
		add(new TextPanel(message));

		Panel buttons = new Panel();
		buttons.setLayout(new FlowLayout());
		addButton(buttons, button_type, OK, "OK");
		addButton(buttons, button_type, YES, "Yes");
		addButton(buttons, button_type, NO, "No");
		addButton(buttons, button_type, CANCEL, "Cancel");
		
		add(buttons, BorderLayout.SOUTH);

		pack();
	}

	protected void addButton(Panel buttons, int button_type, int type, String str) {
		// button_type is a bit mask; each flag that is set adds one button, in the fixed order OK,
		// Yes, No, Cancel.
		if ((button_type & type) == 0)
			return;
		Button b = new Button(str);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The field is set after dispose(); for a modal dialog showIt() reads it once
				// show() returns after the button's event has run.
				dispose();
				buttonPressed = type;
			}
		});
		buttons.add(b);
	}
	
	/**
	   Show the dialog and return the value of the pressed button.
	   @see #YES_NO_CANCEL
	*/
	public int showIt() {
		// For a non-modal dialog show() returns at once, so the result is NONE at that point.
		show();
		return buttonPressed;
	}
	
	/**
	   Creates an OK button.
	   @see #show()
	*/
	public InfoDialog(Frame parent, String title, String message) {
		super(parent, title, true);
		init(message, OK);
	}

	public InfoDialog(Frame parent, String title, String message,
	                  int button_type, boolean modal)
	{
		super(parent, title, modal);
		init(message, button_type);
	}
}
