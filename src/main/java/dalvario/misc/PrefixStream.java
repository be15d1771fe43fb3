/*
 * Printer that writes to a PrintStream, putting the prefix and a colon before each whole line,
 * while print passes text through without a prefix.
 */
package dalvario.misc;

import java.io.PrintStream;

class PrefixStream
	implements Printer
{

	/* ---------- Printer interface ---------- */

	/** print a line */
	public void println( String s )
	{
		stream.println( prefix + ": " + s );
	}

	/** print text */
	public void print( String s )
	{
		stream.print( s );
	}

	/* ---------- */

	private PrintStream stream;
	private String prefix;

	PrefixStream( PrintStream stream, String prefix )
	{
		this.stream = stream;
		this.prefix = prefix;
	}
}
