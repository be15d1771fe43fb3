/*
 * A chat panel with a scrolling text area, a vertical scrollbar on the right and an input line at
 * the bottom. Pressing enter in the input sends the line through the server connection, if there
 * is one, and clears the field. addMsg appends incoming lines and jumps to the bottom unless the
 * user is dragging the scrollbar. The constructor registers the panel with the GUI receiver when
 * one is given. It also starts a background thread that requests focus for the input every half
 * second, checking again every two seconds while the input is not showing.
 */
package dalvario.client.client2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

import dalvario.client.comm.ServerConn;
import dalvario.misc.Dbg;

class ChatWindow
	extends JPanel
{
	private Text text;
	private JTextField input = new JTextField( 40 );
	private JScrollBar scrollbar;
	private ServerConn conn;
	private Hashtable colors = new Hashtable();


	/**
	 * A standalone demo with no receiver or connection, filling the panel with 100 lines.
	 */
	public static void main( String [] args )
	{
		Frame f = new Frame();

		ChatWindow t = new ChatWindow( null, null, f );
		f.add(t);
		f.resize( 400, 300 );
		f.show();

		for( int tt = 0; tt < 100; tt++ )
			t.addMsg( "asd asd asd asd " + tt );
	}

	public void addMsg( String from, String msg, int rgb )
	{
		// The sender is shown with a "> " suffix, and rgb is packed into a Color for the line.
		text.addString( from + "> ", new Color( rgb ), msg );

		if( !scrollbar.getValueIsAdjusting())
			scrollbar.setValue( scrollbar.getMaximum() );
	}

	public void addMsg( String msg )
	{
		text.addString( msg );

		if( !scrollbar.getValueIsAdjusting())
			scrollbar.setValue( scrollbar.getMaximum() );
	}


	private void gotInput()
	{
		String s = input.getText();
		// The field is cleared before sending. With no connection, or when sending fails, the
		// typed line is simply dropped.
		input.setText("");

		if( conn != null )
		{
			try {
				conn.sendMsg( s );
			}
			catch( Exception e )
			{
				Dbg.XXX( "Ignored during sending msg:" );
				e.printStackTrace();
			}
		}
	}


	ChatWindow( GUIReceiverImpl gui, ServerConn conn, Component frame )
	{
		super(false);

		this.conn = conn;

		setBackground( Color.black );
		setLayout( new BorderLayout() );

		scrollbar = new JScrollBar( JScrollBar.VERTICAL );
		// The Metal look and feel reads this hint to draw the scrollbar as part of the text area
		// rather than as a separate control.
		scrollbar.putClientProperty( "JScrollBar.isFreeStanding", Boolean.FALSE );
		text = new Text( scrollbar );
		add( scrollbar, BorderLayout.EAST );
		add( text );
		add( input, BorderLayout.SOUTH );
		input.setBackground( Color.black );
		input.setForeground( Color.white );
		input.setCaretColor( Color.yellow );
		input.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					gotInput();
				}
			});

		if( gui != null )
			gui.setChatWindow( this );

		// keeps the focus on the input field while it is showing
		Runnable r = new Runnable() {
        	public void run() {
				try {
					// The loop never exits normally; only an exception, such as an interrupt
					// during sleep, ends the thread.
					while( true )
					{
						Thread.sleep( 500L );
						while( ! input.isShowing() )
							Thread.sleep( 2000L );
						input.requestFocus();
					}
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
		};

		Thread thread = new Thread(r);
		thread.start();
	}
}
