package dalvario.misc;

/**
   Thrown in case of errors in inifile.
*/
public class IniFileException extends RuntimeException {
	/**
	 * Package-private constructor: only classes in this package can create it; callers only catch
	 * it.
	 */
	IniFileException(String s) {super(s);}
}
