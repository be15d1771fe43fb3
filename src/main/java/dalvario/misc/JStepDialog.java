package dalvario.misc;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
   The dialog which prints a series of actions one by one.
   This dialog is styled in the way that when an action is done
   the one below is shown but the previous is disabled.
*/
public class JStepDialog extends JCenterDialog {
	private JStepDialog self = this;
	private Runnable runnable;
	private Object []actions;
	private Component []fields;

	/**
	   Start the runnable/progress of those actions and show the window modal.
	*/
	public void show() {
		pack();
		// The worker starts once the dialog is open, so its closing hide cannot come before the
		// modal show and leave it waiting for good.
		final Thread t = new Thread(runnable, "dalvario: JStepDialog ("+getTitle()+")");
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				t.start();
			}
		});
		super.show();
		// Runs once the modal show returns, after the dialog was hidden by setState.
		dispose();
	}

	public void closeThreadSafe() {
		// An index of fields.length means all actions are done and hides the dialog.
		setStateThreadSafe(fields.length);
	}
	
	public void setStateThreadSafe(final int s) {
		try {
			// invokeAndWait blocks the worker until the UI update has run; called from the event
			// thread it throws, which is only printed.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JStepDialog.this.setState(s);
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	  Sets the currently active action. You can use s==actions.length to state
	  that action is done.
	*/
	private void setState(int s) {
		// Enables only the current action's field and disables the rest; any index at or past the
		// end hides the dialog.
		if (s < fields.length) {
			for (int t = 0; t < fields.length; t++)
				fields[t].setEnabled(t == s);
		}
		else
			hide();
	}

	/**
	   @param actions Contains (sequential) strings or Components (like panels with own layout) that
	                  show the job of the action.
				   <p>It is important that the top-left corner is passable to setEnabled. Thus, if you
			      place a panel here (what is recommended to have the border layout and other layout stuff)
			      you have to make sure at top left a component is placed that is disabled in the end
				   (the example is to place an empty label (JLabel(""))).
	   @see #closeThreadSafe()
	   @param runnable You can us closeThreadSafe to close it from your thread code.
	*/
	public JStepDialog(JFrame parent, String title, Object []actions, Runnable runnable)
	{
		super(parent, title, true);
		this.actions = actions;
		this.runnable = runnable;
		// The user cannot close the dialog; only the runnable, via closeThreadSafe, ends it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// create
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		getContentPane().add(p);
		p.add(Box.createVerticalStrut(10));
		fields = new Component[actions.length];
		for (int t = 0; t < actions.length; t++) {
			if (actions[t] instanceof String)
				fields[t] = new JLabel((String) actions[t]);
			else
				fields[t] = (Component) actions[t];
			fields[t].setEnabled(false);
			p.add(fields[t]);
			p.add(Box.createVerticalStrut(10));
		}
		// set border
		Tools.setBigBorder((JComponent) getContentPane());
	}

}
