/*
 * Enumeration that yields the elements of each added Enumeration in the order they were added,
 * taking sources from a queue. Both hasMoreElements and nextElement drop exhausted sources from
 * the front before answering, so empty sources are skipped.
 */
package dalvario.misc;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

// This class allows to concat multiple Enumeration classes
public class ConcatEnumeration implements Enumeration
{

	private Vector enums = new Vector();

	private Enumeration current = null;

	public void add(Enumeration e)
	{
		// Sources added later, even after hasMoreElements has returned false, are still reached by
		// the next call.
		enums.addElement(e);
	}

	public boolean hasMoreElements()
	{
		// skip over exhausted or empty enumerations
		while(current == null || !current.hasMoreElements()) {
			if(enums.size() == 0) return false;
			
			current = (Enumeration)enums.firstElement();
			enums.removeElementAt(0);
		}
		return true;
	}

	public Object nextElement()
	{
		while(current == null || !current.hasMoreElements()) {
			if(enums.size() == 0) throw new NoSuchElementException();
			
			current = (Enumeration)enums.firstElement();
			enums.removeElementAt(0);
		}
		return current.nextElement();
	}
	
}
