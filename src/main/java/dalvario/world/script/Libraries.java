package dalvario.world.script;

import java.util.Properties;

import org.python.util.PythonInterpreter;

/**
 * Sets up Jython once for the beings' personal interpreters.
 */
public class Libraries {
	/**
	 * Initializes the Python system state with libDir on the module path; the site module is not
	 * imported (it only slows down the start).
	 */
	public static void init(String libDir) {
		Properties props = new Properties();
		props.setProperty("python.path", libDir);
		props.setProperty("python.import.site", "false");
		// props are passed as post-properties, so they take precedence over same-named system
		// properties.
		PythonInterpreter.initialize(System.getProperties(), props, new String[0]);
	}
}
