package dalvario.misc;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
   A heap (aka binary tree) that moves a small element towards
   the root (closer to index 0) while larger elements sink towards
   the leaves.

   <br>Heap can have null objects which are only removed on access.
*/
public class Heap {
	/**
	 * Number of live slots in keys and objects; both vectors always hold exactly size entries, and
	 * keys[i] belongs to objects[i].
	 */
	protected int size = 0;
	protected Vector keys = new Vector();
	protected Vector objects = new Vector();

	public synchronized void clear() {
		size = 0;
		keys.setSize(0);
		objects.setSize(0);
	}

	/**
	   Adds a new object. The object must not be null.
	*/
	public synchronized void insert(long key, Object o) {
		if (o == null)
			throw new RuntimeException("o==null");

		// The new object is added to the end of the vector
		// and is then sorted upwards.
		keys.addElement(new Long(key));
		objects.addElement(o);
		size++;

		int sonIdx = size - 1;
		// Parent of index i is (i+1)/2-1, so index 1 and 2 both map to 0, 3 and 4 to 1; the root
		// yields -1 and ends the loop.
		int parIdx = ((sonIdx + 1) / 2) - 1;
		while (parIdx >= 0) {

			Long parKeyL = (Long) keys.elementAt(parIdx);
			long parKey = parKeyL.longValue();
			// Equal keys stop the rise, so a new entry never overtakes an existing one with the
			// same key.
			if (key >= parKey)
				break; // yes, the object stays here

			// no, the object rises upwards, swap with the parent
			Object parObj = objects.elementAt(parIdx);
			objects.setElementAt(o, parIdx);
			objects.setElementAt(parObj, sonIdx);
			// The son's key slot still holds the new key here, so it is copied up before the
			// parent's key is written down.
			keys.setElementAt(keys.elementAt(sonIdx), parIdx);
			keys.setElementAt(parKeyL, sonIdx);

			// Check the parent (on next iteration)
			sonIdx = parIdx;
			parIdx = ((sonIdx + 1) / 2) - 1;
		}
	}

	/**
	   Removes all objects equal (as with equals(Object)) to o.
	   It has to search through the whole heap in O(size), the
	   larger the slower.
	*/
	public synchronized void remove(Object o) {
		int s = objects.size();
		for (int t = 0; t < s; t++) {
			// Matches are only nulled, not taken out, so size and key order stay intact; the slots
			// are dropped later when they reach the root. A null o throws NullPointerException.
			if (o.equals(objects.elementAt(t)))
				objects.setElementAt(null, t);
		}
	}

	/** Returns an enumeration of all objects in the heap. */
	public synchronized Enumeration elements() {
		return new HeapEnumeration();
	}

	class HeapEnumeration implements Enumeration {
		Enumeration e;
		Object peek = null;
		public boolean hasMoreElements() {
			// Skips the null slots left by remove(); the enumeration walks the vector in storage
			// order, not key order.
			while (peek == null && e.hasMoreElements()) {
				peek = e.nextElement();
			}
			return peek != null;
		}

		public Object nextElement() {
			if (hasMoreElements()) {
				Object o = peek;
				peek = null;
				return o;
			}
			else
				throw new NoSuchElementException();
		}

		HeapEnumeration() {e = objects.elements();}
	}
	
	/**
	   Removes all objects with a key value smaller than key.
	   <br><font color=red>Warning:</font>The key is compared with &lt; as usual, 
	   so the order of Long.MAX_VALUE and Long.MAX_VALUE+1 is 0x8000_0000_0000_0000.
	*/
	public synchronized void removeSmallerThan(long key) {
		// Null slots are popped like live ones here, so they count against the key bound too.
		while (size > 0 && ((Long) keys.firstElement()).longValue() < key)
			_popFirstObject(false);
	}
	/**
	   Same as removeSmallerThan() but returns all removed objects in a vector.
	*/
	public synchronized Vector getSmallerThan(long key) {
		Vector rc = new Vector();
		while (size > 0 && ((Long) keys.firstElement()).longValue() < key) {
			Object o = _popFirstObject(false);
			// Nulled slots are discarded instead of being returned.
			if (o != null)
				rc.addElement(o);
		}
		return rc;
	}

	/**
	   Returns the key of the first object.
	   @throws NoSuchElementException if there are no objects in the heap.
	*/
	public synchronized long peekFirstKey() {
		// Nulled roots are dropped first so the key returned belongs to a live object.
		removeLeadingNulls();
		if (size < 1)
			throw new NoSuchElementException();
		return ((Long) keys.firstElement()).longValue();
	}

	/**
	   Removes the first object and returns it.
	   This changes the order of objects in the Heap.
	   @throws NoSuchElementException if the heap is empty.
	*/
	public synchronized Object popFirstObject() {
		removeLeadingNulls();
		return _popFirstObject(true);
	}

	/**
	 * Pops the root even if its object is null; with throwExc false an empty heap yields null
	 * instead of an exception.
	 */
	private Object _popFirstObject(boolean throwExc) {
		if (size < 1) {
			if (throwExc)
				throw new NoSuchElementException();
			else
				return null;
		}
		Object rc = objects.firstElement();
		// The last entry fills the root and the tail is cut, so the vectors shrink by one without
		// shifting.
		objects.setElementAt(objects.lastElement(), 0);
		objects.removeElementAt(size-1);
		keys.setElementAt(keys.lastElement(), 0);
		keys.removeElementAt(size-1);
		size--;
		// The last element was moved to the root. We have to
		// spot its new position within the smaller heap.
		if (size < 1)
			return rc; // no elements left.

		int suspectIdx = 0;
		long suspectVal = ((Long) keys.firstElement()).longValue();

		// check bottom to find the smaller son.
		// suspectIdx==1 -> son1 == 4
		// Note: son1 is not used if (son1>=size) and, no, it is no error.
		while (true) {
			int son = 0;
			// Children of i sit at 2i+1 and 2i+2; son1 is the right child, son2 the left. For
			// suspectIdx 1 they are 4 and 3.
			int son1 = (suspectIdx + 1) * 2;
			int son2 = son1 - 1;
			if (son2 >= size)
				return rc; // no other elements
			long val = ((Long) keys.elementAt(son2)).longValue();
			son = son2;
			if (son1 < size) {
				long val1 = ((Long) keys.elementAt(son1)).longValue();
				if (val1 < val) {
					son = son1;
					val = val1;
				}
			}
			// Stops on equal keys, so the sinking entry does not pass a child with the same key.
			if (val >= suspectVal)
				return rc; // suspect is smaller than any other

			// Son is smaller, swap with suspect object:
			Object o;
			o = keys.elementAt(son);
			keys.setElementAt(keys.elementAt(suspectIdx), son);
			keys.setElementAt(o, suspectIdx);
			o = objects.elementAt(son);
			objects.setElementAt(objects.elementAt(suspectIdx), son);
			objects.setElementAt(o, suspectIdx);
			// now the suspect object continues its downward sink.
			suspectIdx = son;
		}
	}
	
	/** Returns true if there are no objects in the heap. */
	public synchronized boolean isEmpty() {
		removeLeadingNulls();
		return size == 0;
	}
	/** Returns the size of the heap, possibly including objects that are null. */
	public synchronized int sizeWithNulls() {
		// Only leading nulls are dropped, so nulled slots deeper in the heap still count.
		removeLeadingNulls();
		return size;
	}
	
	/** Debugging only, prints keys and data. */
	public synchronized String toString() {
		return "Heap [keys="+keys+", objects="+objects+"]";
	}
	
	private void removeLeadingNulls() {
		// Stops at the first live root; nulls deeper down surface only after later pops.
		while (objects.size() > 0 && objects.firstElement() == null)
			_popFirstObject(false);
	}
}
