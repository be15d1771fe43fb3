package dalvario.misc;

import java.util.Enumeration;
import java.util.Hashtable;

// a table keyed by int; a null value is kept like any other
public class IntHashtable {
	/**
	 * Hashtable rejects null values, so a stored null is kept as this marker and unwrapped on the
	 * way out.
	 */
	private static final Object NULL = new Object();
	private final Hashtable table = new Hashtable();

	public synchronized Object put(int key, Object value) {
		// The old value is returned, and null means either no old entry or a stored null. Use
		// containsKey to tell them apart.
		return unwrap(table.put(new Integer(key), value == null ? NULL : value));
	}

	public synchronized Object get(int key) {
		return unwrap(table.get(new Integer(key)));
	}

	public synchronized Object remove(int key) {
		return unwrap(table.remove(new Integer(key)));
	}

	public synchronized boolean containsKey(int key) {
		return table.containsKey(new Integer(key));
	}

	// the values of a copy, so that the table may change while it is walked
	public synchronized Enumeration elements() {
		// The clone is shallow: the values are the same objects, but puts and removes do not reach
		// this enumeration.
		final Enumeration e = ((Hashtable) table.clone()).elements();
		return new Enumeration() {
			public boolean hasMoreElements() {
				return e.hasMoreElements();
			}

			public Object nextElement() {
				return unwrap(e.nextElement());
			}
		};
	}

	public synchronized int size() {
		return table.size();
	}

	public synchronized void clear() {
		table.clear();
	}

	private static Object unwrap(Object o) {
		return o == NULL ? null : o;
	}
}
