package dalvario.misc;

/**
 * Text sink: println() ends a line and print() does not.
 */
interface Printer
{
	/** print a line */
	void println( String s );

	/** print text */
	void print( String s );
}
