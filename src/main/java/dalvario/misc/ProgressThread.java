package dalvario.misc;

import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * a progress dialog
 */

public abstract class ProgressThread
	extends ProgressDialog
	implements Runnable
{
	/** start action and show dialog */
	public void go()
	{
		Thread  t;
		t = new Thread( this, "dalvario: ProgressThread ("+getTitle()+")" );
		t.start();
		// For this modal dialog show() blocks until run() disposes it, so the worker is started
		// first.
		show(); //show dialog; thread will dispose() when done
	}

	/* ---------- Runnable ---------- */

	public void run()
	{
		// Exceptions from action() are only printed, and the dialog is closed either way.
		try{ action(); }catch( Exception e ){ e.printStackTrace(); }
		try
		{
			// Disposing on the event thread also releases the show() blocked in go().
			SwingUtilities.invokeAndWait( new Runnable()
				{ public void run(){ dispose(); } } );
		}catch( Exception e ){ e.printStackTrace(); }
	}

	/* ---------- */

	/**
	 * called in a thread, use<br>
	 * setProgress( ... ) and
	 * SwingUtilities.invokeAndWait( new Runnable public void run(){ ... UI dependent stuff ... } );
	 */
	protected abstract void action()
		throws Exception;

	/** init controls */
	public ProgressThread( Frame parent, String title, String message,
			boolean canCancel )
	{
		super( parent, title, message, /*modal*/ true, canCancel );
	}
}
