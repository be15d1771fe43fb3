package dalvario.misc;

//
// class for out- and output in the event of error.
// it is extended to feature debugging output.
//
public abstract class Dbg
{
	// the four output streams
	private static Printer info = new CondStream(
					new PrefixStream(System.err, "INF"), "info", "information",true);
	/**
	 * Each stream can be switched with -Dtfr.stream.<short>; only debug is off by default.
	 */
	private static Printer warn = new CondStream(
					new PrefixStream(System.err, "WRN"), "warn", "warning", true);
	private static Printer err = new CondStream(
					new PrefixStream(System.err, "ERR"), "err", "error", true);
	private static Printer dbg = new CondStream(
					new PrefixStream(System.err, "DBG"), "dbg", "debug", false);
	
	/**
	 * Progress output uses print, not println, so repeated calls stay on one line.
	 */
	private static Printer progr = new CondStream(
					new RawStream(System.err), "progr", "progress", true);
	private static Printer raw = new CondStream(
					new RawStream(System.err), "raw", "raw output", true);
	private static Printer XXX = new CondStream(
					new PrefixStream(System.err, "XXX"), "xxx", "invalid", true);

public static void infoln(String msg) 
{ 
	info.println(msg); 
}

public static void warnln(String msg) 
{ 
	warn.println(msg); 
}

public static void errln(String msg) 
{ 
	err.println(msg); 
}

public static void dbgln(String msg) 
{ 
	dbg.println(msg); 
}

// using objects instead of strings
public static void infoln(Object o) 
{ 
	infoln(o.toString()); 
}

public static void warnln(Object o) 
{ 
	warnln(o.toString()); 
}

public static void errln(Object o) 
{ 
	errln(o.toString()); 
}

public static void dbgln(Object o) 
{ 
	dbgln(o.toString()); 
}

// raw data output, meant to output temporary information
public static void progr(String msg)
{
	progr.print(msg);
}

public static void progr(Object o)
{
	progr(o.toString());
}

// raw line output
public static void rawln(String msg) // writes a raw line
{ raw.println(msg); }

public static void rawln(Object o) // for objects
{ rawln(o.toString()); }

// signal an invalid output
public static void XXX(String msg) 
{ 
	XXX.println(msg); 
}

public static void XXX(Object o) 
{ 
	XXX(o.toString()); 
}

}
