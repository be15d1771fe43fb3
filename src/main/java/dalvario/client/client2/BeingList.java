/*
 * Fills a slot view with beings, drawing each one with its base image, name and text colour.
 * Entries are keyed by being id. Selecting an entry sends an attack request through the server
 * connection. Choosing an entry that is already the current target sends id 0 instead of its id.
 * An information request prints a "You see" line in the chat window. init supplies the slot images
 * and geometry, and setConn must be called before a selection can reach the server.
 */
package dalvario.client.client2;

import java.awt.Color;
import java.awt.Image;

import dalvario.client.comm.ServerConn;
import dalvario.client.display.BeingsNotifyI;
import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.ClientBeing;

class BeingList
	extends SlotView
	implements BeingsNotifyI
{
	protected Image getImageFor( Object o )
	{
		ClientBeing b = (ClientBeing) o;
		CellImage i = b.getBaseImg();
		return i.createImg();
	}
	
	protected String getTextFor( Object o )
	{
		ClientBeing b = (ClientBeing) o;
		return b.getName();
	}
	
	protected Color getColorFor( Object o )
	{
		ClientBeing b = (ClientBeing) o;
		return b.getTextColor();
	}

	private ServerConn conn = null;
	private ChatWindow chatWindow = null;
	public void init( GameFrame gameFrame, ChatWindow chatWindow )
	{
		this.chatWindow = chatWindow;
		// The first slot image is optional and becomes null when that image id is absent. The
		// second is fetched unconditionally.
		Image [] slotImgs = new Image[] {
			CellImages.inst().hasImg( 1073741854 ) ?
					CellImages.inst().getImg( 1073741854 ).createImg() : null,
			CellImages.inst().getImg( 1073741855 ).createImg()
		};
		
		init(	Geometry.gfr_slotD.width, Geometry.gfr_slotD.height,
				1, 1,
				Geometry.gfr_slotD.x, Geometry.gfr_slotD.y,
				gameFrame,
				slotImgs );
	}
	
	public void setConn( ServerConn conn )
	{
		this.conn = conn;
	}

	public void add( ClientBeing being )
	{
		// The id passed here is the key in the slot view, so remove must be given the same being
		// for the entry to match.
		super.add( being, being.getId() );
	}
	
	public void remove( ClientBeing being )
	{
		super.remove( being, being.getId() );
	}
	
	protected void newSelection( Object o )
	{
		try
		{
			if( o != null )
			{
				ClientBeing b = (ClientBeing) o;
				// This toggles the target: a being that is already targeted sends 0, and any other
				// being sends its own id.
				conn.attack( b.isCurrentTarget() ? 0 : b.getId() );
			}
		}
		catch( Exception e )
		{
			// Send failures are only printed, and that includes a call made before setConn. The
			// selection stays as it is.
			e.printStackTrace();
		}
	}
	
	protected void showInformation( Object o )
	{
		// When init has not been called, chatWindow is null and the information request does
		// nothing.
		if( chatWindow != null )
		{
			ClientBeing b = (ClientBeing) o;
			chatWindow.addMsg( "You see " + b.getName() + "." );
		}
	}

	protected BeingList()
	{
		super( false, false );
	}
}
