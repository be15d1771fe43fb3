/*
 * Shows an information message or a yes/no question in a Swing dialog. Once setNoGUI has been
 * called, it writes them to the debug log instead, for the rest of the process.
 */
package dalvario.misc;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MsgDialog {

	private static boolean noGUI = false;


	public static void showMsg( Component parent, String title,
	                                                   String msg )
	{
		if( noGUI )
			Dbg.infoln( "MSG: " + msg );
		else
			JOptionPane.showMessageDialog( null, msg, title,
					JOptionPane.INFORMATION_MESSAGE ); //OUCH: parent -> null
	}

	public static boolean yesNoMsg
		( Component parent, String title, String msg )
	{
		if( noGUI )
		{
			Dbg.infoln( "QUESTION: " + msg );
			Dbg.errln( "CAN'T ANSWER -> EXIT" );
			// A question cannot be answered without a dialog, so the process exits here and the
			// return below is never reached.
			System.exit(0);
		}

		return JOptionPane.showConfirmDialog
			( null, msg, title, //OUCH: parent -> null
			  JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
	}

	public static void setNoGUI()
	{
		noGUI = true;
	}
}
