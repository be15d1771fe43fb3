package dalvario.world.script;

import org.python.core.CompileMode;
import org.python.core.CompilerFlags;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyException;
import org.python.core.PyFrame;
import org.python.core.PyObject;
import org.python.core.ThreadState;
import org.python.core.TraceFunction;

/**
 * Runs Python statements with a being's interpreter locals (NPC runj actions, the !script
 * command). A statement runs to its end in one slice; past the deadline it is stopped with a
 * ScriptException.
 */
public class PInterpreter implements Interpreter {
	private PyObject locals;
	private PyCode code;

	public PInterpreter(String statement, PyObject locals) throws ScriptException {
		this.locals = locals;
		setStatement(statement);
	}

	public void setStatement(String statement) throws ScriptException {
		try {
			// The code is compiled once and can then run any number of times.
			code = Py.compile_flags(statement, "<script>", CompileMode.exec, new CompilerFlags());
		} catch (PyException e) {
			throw error(e);
		}
	}

	public int interpret(final long deadline) throws ScriptException {
		ThreadState ts = Py.getThreadState();
		// The thread's previous trace function is saved here and restored in the finally block,
		// even after a timeout.
		TraceFunction old = ts.tracefunc;
		// checks the deadline at every line, call and return of the script
		ts.tracefunc = new TraceFunction() {
			private TraceFunction check() {
				// The deadline is checked only at line, call and return events. Time spent inside
				// a single native call is not interrupted.
				if (System.currentTimeMillis() > deadline)
					throw Py.RuntimeError("script time-out");
				return this;
			}
			public TraceFunction traceCall(PyFrame f) { return check(); }
			public TraceFunction traceReturn(PyFrame f, PyObject ret) { return check(); }
			public TraceFunction traceLine(PyFrame f, int line) { return check(); }
			public TraceFunction traceException(PyFrame f, PyException e) { return this; }
		};
		try {
			// locals serve as both globals and locals, so assignments persist in the being's
			// namespace between runs.
			Py.runCode(code, locals, locals);
		} catch (PyException e) {
			throw error(e);
		} finally {
			ts.tracefunc = old;
		}
		// The statement always finishes within one slice, so -1 is returned.
		return -1;
	}

	public void interpreteUntilFinished(long deadline) throws ScriptException {
		interpret(deadline);
	}

	private static ScriptException error(PyException e) {
		return new ScriptException(Py.formatException(e.type, e.value).trim());
	}
}
