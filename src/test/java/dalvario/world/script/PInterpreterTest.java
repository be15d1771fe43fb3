/*
 * Builds a Jython interpreter with a minimal npc object and the shopkeeper module loaded. Against
 * those locals it checks that PInterpreter turns both a Python NameError and a loop that runs past
 * its deadline into a ScriptException.
 */
package dalvario.world.script;

import static org.junit.Assert.*;

import org.junit.Test;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

public class PInterpreterTest {
	/** Locals of a personal interpreter built as Being.createPersonalInterpreter builds them. */
	private static PyObject npcLocals() {
		Libraries.init("data/world/lib");
		PythonInterpreter inter = new PythonInterpreter();
		inter.exec("import sys");
		inter.exec("sys.dont_write_bytecode = True"); // leaves data/ clean
		inter.exec("sys.path.append('data/world/lib')");
		// The npc object's only method, getRawName, returns Bob; the shopkeeper import below runs
		// with it in scope.
		inter.exec("class Npc:\n  def getRawName(self): return 'Bob'\nnpc = Npc()");
		inter.exec("import shopkeeper");
		return inter.getLocals();
	}

	@Test
	public void pythonErrorsAndTimeOutsRaiseScriptException() throws Exception {
		PyObject locals = npcLocals();
		try {
			// The deadline is an absolute time in milliseconds, one second from now; the NameError
			// is raised long before it.
			new PInterpreter("x = missing + 1", locals).interpret(System.currentTimeMillis() + 1000);
			fail();
		} catch (ScriptException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NameError: name 'missing' is not defined"));
		}
		try {
			// The loop never ends, so this returns only if the 200 ms deadline stops it; the
			// message must mention time-out.
			new PInterpreter("while True: pass", locals).interpreteUntilFinished(System.currentTimeMillis() + 200);
			fail();
		} catch (ScriptException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("time-out"));
		}
	}
}
