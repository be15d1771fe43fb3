package dalvario.world.script;

/**
 * Error from a script: a Python error or a script that ran past its deadline.
 */
public class ScriptException extends Exception {
	/**
	 * Carries only the message text; no cause exception is kept.
	 */
	public ScriptException(String s) {
		super(s);
	}
}
