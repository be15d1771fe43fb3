package dalvario.misc;

import java.awt.TextArea;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * semantic of line based protocol between client and server
 */

public class Protocol {

	public static final int VERSION = 48;
	public static final String NAME = "The Fallen Realm";
	/** base URL */
	public static final String httpBase = "https://patches.example/mud/patches/";
	public static final String patchUrl = httpBase;

	/** command codes */
	public static final byte P_HI_THERE			=  1;
	public static final byte P_HI_THERE_TOO		=  2;
	public static final byte P_I_M				=  3;
	public static final byte P_WE_DONT_KNOW_US_YET	=  4;
	public static final byte P_I_ALREADY_KNOW_YOU	=  5;
	public static final byte P_MY_DATA_IS			=  6;
	public static final byte P_HELLO				=  7;
	public static final byte P_OK					=  8;
	public static final byte P_NO					=  9;
	public static final byte P_OK_Q				= 10;
	public static final byte P_THIS_IS_YOUR_DATA	= 12;
	public static final byte P_MESSAGE			= 15;
	public static final byte P_SEND_MESSAGE		= 16;
	public static final byte P_CONNECT_DATA_PORT	= 17;
	public static final byte P_MOVE_TO_COORD		= 18;
	public static final byte P_MOVED_TO			= 19;
	public static final byte P_OTHER_MOVED_TO		= 20;
	public static final byte P_INIT_MAP			= 22;
	public static final byte P_MAP_PIECE			= 23;
	public static final byte P_NEW_BEING			= 24;
	public static final byte P_REMOVED_BEING		= 25;
	public static final byte P_CHARACTER_VALUES		= 26;
	public static final byte P_EQUIPMENT			= 27;
	public static final byte P_CLOSE				= 28;
	public static final byte P_DROP_EQUIPMENT		= 29;
	public static final byte P_TAKE_ITEM_FROM_MAP		= 30;
	public static final byte P_DRAG_N_DROP			= 31;
	public static final byte P_TICK_END			= 32;
	public static final byte P_REMOVE_ITEM		= 33;
	public static final byte P_ADD_ITEM			= 34;
	public static final byte P_SKIP				= 35;
	public static final byte P_WRONG_NAME			= 36;
	public static final byte P_SET_MASK_COLORS		= 37;
	public static final byte P_NEW_MASK_DATA		= 38;
	public static final byte P_WEATHER_CHANGED		= 39;
	public static final byte P_SET_TARGET			= 40;
	public static final byte P_DONT_KNOW_YOU		= 41;
	public static final byte P_USE_ITEM			= 42;
	public static final byte P_USE_ITEM_AT			= 43;
	public static final byte P_WRONG_ATTRIBUTES		= 44;
	public static final byte P_LIGHTRANGE_CHANGED		= 61;
	public static final byte P_VERSION			= 62;
	public static final byte P_TARGET_VALUES		= 63;
	public static final byte P_AU_BACKGROUND		= 64;
	public static final byte P_SOCKET_CLOSED		= 65;
	public static final byte P_SEND_PW			= 66;
	public static final byte P_HERE_IS_THE_PW		= 67;
	public static final byte P_UPLOAD_MAP			= 68;
	public static final byte P_ATTACK				= 69;
	public static final byte P_MOVE_TARGET			= 70;
	public static final byte P_BEING_EFFECT		= 71;
	public static final byte P_MOVE_ITEM			= 72;
	public static final byte P_CONTAINER_ADD		= 73;
	public static final byte P_CONTAINER_REMOVE		= 80;
	public static final byte P_DROP_ITEM			= 81;
	public static final byte P_SET_TEXT_COLOR		= 82;
	public static final byte P_PING_REQ			= 83;
	public static final byte P_PING_RESP			= 84;
	public static final byte P_COUNT			= 85;//always highest +1

	/** in <code>P_MESSAGE</code> */
	public static final int MSG_PRIVATE = 0;
	public static final int MSG_SAY = 1;
	public static final int MSG_YELL = 2;
	public static final int MSG_SERVER = 3;
	public static final int MSG_SEVERE = 4;
	public static final int MSG_CHANNEL = 5;

	/** in <code>P_CHARACTER_VALUES</code> */
	public static final int VAL_HP = 0;
	public static final int VAL_MANA = 1;
	public static final int VAL_CAP = 2;
	public static final int VAL_EXP = 3;
	public static final int VAL_LEVEL = 4;

	/** size of visbile area in client and server */
	public static final int clientWidth = 17;
	public static final int clientHeight = 17;
	/** extra size at the right and bottom */
	public static final int rightBottomAdd = 5;
	public static final int servClientWidth = 13;
	public static final int servClientHeight = 13;

	/** in <code>P_MOVE_TO_COORD</code>, constants for orientation attribute */
	public static final int O_SOUTH = 0;
	public static final int O_WEST = 1;
	public static final int O_NORTH = 2;
	public static final int O_EAST = 3;
	/** in helpers, orientation constants... */
	public static final int O_HORIZONTAL = 1;
	public static final int O_VERTICAL = 0;
	public static final int O_DEFAULT = Protocol.O_VERTICAL;
	/** no orientation */
	public static final int O_NONE = -1;

	/** light levels */
	public static final int L_BLACK = 0;
	public static final int L_DARK = 1;
	public static final int L_DAWN = 2;
	public static final int L_CLOUDED = 3;
	public static final int L_BRIGHT = 4;
	public static final int L_DUNGEON = 2;
	public static final int L_LEVELS = 4;
	public static final int L_FIRST = L_BLACK;
	public static final int L_LAST = L_BRIGHT;
	/** light differences for snow/rain/lightning effects */
	public static final int L_SNOW_DIFF = -1;
	public static final int L_RAIN_DIFF = -1;
	public static final int L_LIGHTNING_DIFF = 4;

	/** weather */
	public static final int W_NONE = 0;
	public static final int W_RAIN = 1;
	public static final int W_SNOW = 2;

	/** area flags */
	public static final int CFL_NOPLAYERS			= 1;
	public static final int CFL_NOMONSTERS			= 2;
	public static final int CFL_NOBEINGS			= 3;
	public static final int CFL_NOOBJECTS			= 4;
	public static final int CFL_OBJ_DESTROY			= 8;
	public static final int CFL_AREAFLAGS = CFL_NOPLAYERS
		| CFL_NOMONSTERS | CFL_NOBEINGS | CFL_NOOBJECTS | CFL_OBJ_DESTROY;
	public static final int CFL_INDIFFERENT			= 16;
	public static final int CFL_ROOF				= 32;

	/**
	 * magic numbers of the map file format versions
	 */
	public static final int MAP_MAGIC = 557495689;  //F_MAP
	public static final int MAP_MAGIC2 = 557495690; //F_MAP2
	public static final int MAP_MAGIC3 = 557495691; //F_MAP3


	/** text protocol log, null if not logging */
	private static TextArea log = null;


	/**
	 * receive next command, don't check it (is done in getLine())
	 *	@throws IOException on read errors other than a closed socket
	 */
	public static byte getCode( DataInputStream dis )
		throws IOException
	{
		byte  b;
		try
		{
			b = dis.readByte();
		}
		catch( IOException e )
		{
			if( e.toString().indexOf( "Socket closed" ) >= 0 )
				b = Protocol.P_SOCKET_CLOSED;
			else	throw e;
		}
		addLog( "got: '" + toStr( b ) + "'" );
		return b;
	}

	/**
	 * receive next line from server, make sure its "code"
	 *	@see Protocol#getCode(DataInputStream)
	 *	@throws ProtocolException streams are desynchronized
	 */
	public static void getLine( DataInputStream dis, byte code )
		throws IOException
	{
		byte b;
		
		addLog( "want: '" + toStr( code ) + "'" );
		b = dis.readByte();
		addLog( "    got: '" + toStr( b ) + "'" );
		if( code != b )
			throw new ProtocolException( "Expected '" +
				toStr( code ) + "', got '" + toStr( b ) + "'" );
	}

	/**
	 * receive next line from server, make sure its code is "code",
	 *  read next "\n"-terminated string from the stream
	 *	@see Protocol#getLine(DataInputStream,byte)
	 */
	public static String getString( DataInputStream dis, byte code )
		throws IOException
	{
		String  s;

		getLine( dis, code );
		s = dis.readLine(); //"\n" is not returned
		addLog( "    param: '" + s + "'" );
		return s;
	}

	/**
	 * send simple protocol message (only one byte)
	 */
	public static void sendLine( DataOutputStream dos, byte code )
		throws IOException
	{
		sendLine( dos, code, true );
	}

	/**
	 * send simple protocol message (only one byte)
	 */
	public static void sendLine( DataOutputStream dos, byte code, boolean flush )
		throws IOException
	{
		addLog( "send: '" + toStr( code ) + "'" );
		dos.writeByte( code );
		if( flush )
			dos.flush();
	}

	/**
	 * send simple protocol message with one string param
	 */
	public static void sendLine( DataOutputStream dos, byte code, String data )
		throws IOException
	{
		addLog( "send: '" + toStr( code ) + "'" );
		addLog( "    param: '" + data + "'" );
		dos.writeByte( code );
		dos.writeBytes( data + "\n" );
		dos.flush();
	}



	public static String toStr( byte code )
	{
		return Tools.symbolName( code, Protocol.class, "P_" );
	}

	public static void createLogFrame( String name )
	{
	}

	public static void addLog( String s )
	{
		if( log != null )
			log.append( s + "\n" );
	}

	/**
	 * check lengths, first letter...
	 * @return reason why not ok, or null if ok
	 */
	public static String checkName( String name )
	{
		if( name.length() < 3 )
			return( "The name must be at least 3 chars long." );
		else if( name.charAt( 0 )>='A' && name.charAt( 0 )<='Z' )
		{
			for( int t=1; t<name.length(); t++ )
				if( name.charAt( t )<'a' || name.charAt( t )>'z' )
					return( "The name must begin with an uppercase letter " +
							"and continue with only lowercase letters." );
			return( null );
		}
		else
			return( "The name must begin with 'A'...'Z'." );
	}

	/**
	 * check lengths
	 * @return reason why not ok, or null if ok
	 */
	public static String checkPasswd( String name )
	{
		if( name.length() < 5 )
			return( "The password must be at least 5 characters long." );
		else if( name.length() > 8 )
			return( "The password cannot be longer than 8 characters." );
		else
			return( null );
	}



	/**
	 * convert from flag string
	 *	@param flagString in which every char is:
	 *		P = CFL_NOPLAYERS
	 *		M = CFL_NOMONSTERS
	 *		O = CFL_NOOBJECTS
	 *		D = CFL_OBJ_DESTROY
	 *		I = CFL_INDIFFERENT
	 *		R = CFL_ROOF
	 *		- = 0 (default)
	 */
	public static int strToFlags( String flagString )
	{
		int flags;

		flags = 0;
		for( int t=0; t<flagString.length(); t++ )
		{
			switch( flagString.charAt( t ) )
			{
				case 'P': flags |= Protocol.CFL_NOPLAYERS; break;
				case 'M': flags |= Protocol.CFL_NOMONSTERS; break;
				case 'O': flags |= Protocol.CFL_NOOBJECTS; break;
				case 'D': flags |= Protocol.CFL_OBJ_DESTROY; break;
				case 'I': flags |= Protocol.CFL_INDIFFERENT; break;
				case 'R': flags |= Protocol.CFL_ROOF; break;
				case '-': break;
				default: throw new RuntimeException
					( "Invalid flag '" + flagString.charAt( t ) );
			}
		}
		return flags;
	}

	/**
	 * convert to flag string
	 *	@return reverse of <code>strToFlags(String)</code>
	 *		or "-" if none set
	 */
	public static String flagsToStr( int flags )
	{
		String  str;

		str = "";
		if( (flags&Protocol.CFL_NOPLAYERS) != 0 )
			str += "P";
		if( (flags&Protocol.CFL_NOMONSTERS) != 0 )
			str += "M";
		if( (flags&Protocol.CFL_NOOBJECTS) != 0 )
			str += "O";
		if( (flags&Protocol.CFL_OBJ_DESTROY) != 0 )
			str += "D";
		if( (flags&Protocol.CFL_INDIFFERENT) != 0 )
			str += "I";
		if( (flags&Protocol.CFL_ROOF) != 0 )
			str += "R";
		if( str.length() == 0 )
			str = "-";
		return str;
	}




}
