/*
 * Runs an interactive Jython console on its own thread, started by the constructor, with the
 * editor bound to the name editor. run initializes the interpreter, makes the __main__ dict its
 * namespace, puts the empty path first on sys.path and imports the editor package. It then blocks
 * in interact, and any Throwable is printed and ends the thread.
 */
package dalvario.tools.editor;

import org.python.core.Py;
import org.python.core.PyModule;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.core.imp;
import org.python.util.InteractiveConsole;
import org.python.util.PythonInterpreter;

import dalvario.misc.Dbg;

/**
 * Simple class to create a JPython console as part of the map editor.
 */
class JPython implements Runnable
{
	private Editor editor;

	public void run()
	{
		try {
			PySystemState.initialize();
			System.err.println(InteractiveConsole.getDefaultBanner());
			InteractiveConsole interp=new InteractiveConsole();
			PyModule mod=imp.addModule("__main__");
			((PythonInterpreter)interp).setLocals(mod.__dict__);
			Py.getSystemState().path.insert(0,new PyString(""));
			((PythonInterpreter)interp).exec("import dalvario.tools.editor");
			((PythonInterpreter)interp).set("editor",editor);
			Dbg.infoln("Welcome to the JPython interpreter. 'editor' contains the current editor.");
			Dbg.infoln("  editor.clickedLeft(int x,int y,bool doubleclick)");
			Dbg.infoln("  editor.paintTile(int x,int y,int tileid,bool updateoverview)");
			interp.interact(null, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	JPython(Editor editor)
	{
		// The field is set before the thread starts, so run always sees the editor.
		this.editor=editor;
		new Thread(this).start();
	}
}
