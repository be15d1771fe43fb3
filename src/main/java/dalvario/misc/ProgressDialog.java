/*
 * Dialog that shows a title, a message, an extra text line and a Progress bar, with an optional
 * Cancel button. Worker threads report through setProgress, which updates the controls on the
 * Swing event thread. It returns false once Cancel was pressed, so the worker can stop. A
 * non-modal dialog shows itself in init, while a modal one is left for the caller to show, as
 * ProgressThread.go does.
 */
package dalvario.misc;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * a small progress dialog with an optional cancel button <br>
 * UI acess is done through SwingUtilities.invokeAndWait() <br>
 */

public class ProgressDialog
	extends CenterDialog
{
	/* ---------- */


	private Progress  progress = new Progress();
	private Label     addLine;
	private String    addText = "";
	private boolean   canceled = false;


	/**
	 * init controls, supports optional cancel button
	 */
	protected void init( Frame parent, String title, String message,
			boolean modal, boolean canCancel )
	{
		TextPanel p;

		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		p = new TextPanel( title + "\n" + message + "\n" );
		// The text ends with a newline, and the panel's last line is kept for the extra text that
		// setProgress(int, String) writes.
		addLine = p.getLine( p.getCount()-1 );
		add( p );
		add( progress );
		if( canCancel )
		{
			JButton b;

			b = new JButton( "Cancel" );
			b.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					canceled = true;
				}
			} );
			add( Box.createVerticalStrut( 20 ) );
			add( b );
			add( Box.createVerticalStrut( 20 ) );
		}
		pack();
		if( !modal )
			show();
	}

	public boolean setProgress( final int p )
	{
		try
		{
			// invokeAndWait blocks until the update has run, so this must be called from a thread
			// other than the event thread.
			SwingUtilities.invokeAndWait( new Runnable()
				{
					public void run()
					{
						progress.setProgress( p );
					}
				} );
		}catch( Exception e ){ e.printStackTrace(); }
		return !canceled;
	}

	public boolean setProgress( final int p, final String s )
	{
		try
		{
			SwingUtilities.invokeAndWait( new Runnable()
				{
					public void run()
					{
						int w, w2, d; 
						progress.setProgress( p );
						if( !s.equals( addText ) )
						{
							addLine.setText( "  " + s + "  " );
							w = addLine.getPreferredSize().width;
							w2 = addLine.getSize().width;
							// The dialog only grows: a preferred label width of 240 against a
							// current width of 200 widens it by 40, and a shorter text leaves it
							// unchanged.
							d = w-w2;
							if( d>0 )
							{
								Dimension ss = getSize();
								setSize( ss.width+d, ss.height );
							}
						}
					}
				} );
		}catch( Exception e ){ e.printStackTrace(); }
		return !canceled;
	}

	public ProgressDialog( Frame parent, String title, String message )
	{
		super( parent, title, /*modal*/ false );
		init( parent, title, message, false, false );
	}

	public ProgressDialog( Frame parent, String title, String message,
			boolean modal, boolean canCancel )
	{
		super( parent, title, modal );
		init( parent, title, message, modal, canCancel );
	}
}
