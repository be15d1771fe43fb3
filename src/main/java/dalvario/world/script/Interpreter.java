package dalvario.world.script;

/**
 * A script that runs in time slices.
 */
public interface Interpreter {
	/**
	 * Runs the script until it is done or until the absolute time deadline.
	 * @return the delay in ms after which the script wants to go on, or below 0 when it is finished
	 */
	public int interpret(long deadline) throws ScriptException;
}
