package dalvario.client.work;

import java.awt.Component;
import java.io.IOException;

import dalvario.client.comm.ClientPlayer;
import dalvario.client.comm.GUIReceiver;
import dalvario.client.comm.ItemManagerI;
import dalvario.client.comm.PlayerValuesI;
import dalvario.client.comm.ServerConn;
import dalvario.client.comm.ServerConnFactory;
import dalvario.client.display.BeingsNotifyI;
import dalvario.client.display.Display;
import dalvario.client.display.DisplayMouse;
import dalvario.client.display.ItemManager;
import dalvario.misc.Dbg;

/**
 * The client's game engine: builds the map display, opens the server connection (or the
 * replay of tee.log), logs in, and turns the display's mouse and key input into server
 * commands.
 */
public class Engine
	implements DisplayMouse
{
	private final Display display;
	private ServerConn conn = null;
	private GUIReceiver gui = null;
	private String host = null;
	private boolean replay = false;

	public Engine(BeingsNotifyI beingsNotify)
		throws InterruptedException
	{
		display = new Display(this, true, beingsNotify);
	}

	/**
	 * Opens the control connection, or with replay the fake connection that plays tee.log.
	 * UnknownHostException and ConnectException reach the caller.
	 */
	public ServerConn connect(String host, int controlPort, boolean replay)
		throws IOException
	{
		// login() passes this host for the data connection, so connect() must run first.
		this.host = host;
		this.replay = replay;
		if (replay)
			conn = ServerConnFactory.createFakeConn();
		else
			conn = ServerConnFactory.createRealConn(host, controlPort);
		// The display must be bound to the connection before login, which hands the display to the
		// connection.
		display.init(conn);
		return conn;
	}

	/**
	 * Logs in on the connection; the display receives the map, being and display data. The
	 * data connection goes to the same host on dataPort.
	 */
	public ClientPlayer login(GUIReceiver gui, PlayerValuesI values, String name,
		String password, int dataPort, ItemManagerI items, ClientPlayer player,
		ItemManager itemManager)
		throws Exception
	{
		// Until login has run, right clicks are ignored because gui is still null.
		this.gui = gui;
		itemManager.setDisplay(display);
		return conn.login(name, password, player, display, gui, display, values,
			items, display, host, dataPort);
	}

	/**
	 * Starts reading the data connection; called once the game window exists.
	 */
	public void finishInit()
	{
		// This reads from the connection that connect() opened; calling it before connect() fails
		// on a null conn.
		conn.activateData();
	}

	public void logout()
	{
		// The connection is shut down first, also for a replay, which then returns without
		// touching the display.
		conn.shutDown();
		// A replay has no server to end it: its data thread plays tee.log on to the end and
		// keeps feeding this display.
		if (replay) return;
		try
		{
			// throws when no map was ever received
			display.shutDown();
		}
		catch (RuntimeException e)
		{
			Dbg.warnln("Display shutdown: " + e);
		}
	}

	public Component getDisplayComponent()
	{
		return display;
	}

	public Component getOverviewComponent()
	{
		return display.getOverview();
	}

	// ==================================================
	// DisplayMouse

	/**
	 * A click walks to the cell, a double click uses the item there.
	 */
	public void clickedLeft(int x, int y, boolean doubleClick)
	{
		// A failed send is only printed; the click is not retried.
		try
		{
			if (doubleClick)
				conn.useItem(x, y);
			else
				conn.moveToCoord(x, y);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Looks at the cell: what is there goes to the chat.
	 */
	public void clickedRight(int x, int y, boolean doubleClick)
	{
		// Message type 3 is used with white text (0xffffff).
		if (gui != null)
			gui.processMsgToPlayer(3, null, display.lookAt(x, y), 0xffffff, null);
	}

	public void clickedOverview(int x, int y)
	{
		// The overview click recenters the map, and the full redraw shows the new position.
		display.setCenterOffset(x, y);
		display.redraw(true);
	}

	/**
	 * Drags of map items are handled by the game window's glass panel.
	 */
	public void dragged(int realX, int realY, int pixX, int pixY)
	{
	}

	public void released(int realDownX, int realDownY, int curX, int curY, int dx, int dy)
	{
	}

	public void moveDisp(int dx, int dy)
	{
		// Dragging shifts the view offset kept by the editor helpers; a full redraw follows.
		display.getEditorHelpers().moveOffset(dx, dy);
		display.redraw(true);
	}
}
