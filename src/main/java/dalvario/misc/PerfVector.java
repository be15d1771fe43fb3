package dalvario.misc;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A fixed size pool of Vector's addressed by integer keys,
 * managed through a free list, without reallocation. <br>
 *	@see Vector
 */

public class PerfVector {

	/** number of slots (maxSize+2) */
	protected int size;

	/** free list */
	protected int[] list;
	/**
	 * Holds a Vector while the key is allocated and null while it is free; list[key]==-1 alone
	 * also matches the free-list tail.
	 */
	protected Vector[] vectors;

	/** statistics */
	protected int used;
	protected int free;
	protected int nextFree;
	protected int lastFree;


	/**
	 * return a Vector index in a PerfVector, cleared <br>
	 * throws <code>PerfVectorFullException</code> if no slot is left
	 */
	public synchronized int create()
		throws PerfVectorFullException
	{
		int listKey;
		listKey = getFree();
		list[ listKey ] = -1; //marks the slot as allocated for remove(...)
		vectors[ listKey ] = (new Vector());
		return listKey;
	}
	/**
	 * return a Vector index in a PerfVector, holding the given Vector <br>
	 * the given Vector is _not_ copied <br>
	 * throws <code>PerfVectorFullException</code> if no slot is left
	 */
	public synchronized int insert( Vector v )
		throws PerfVectorFullException
	{
		int listKey;
		listKey = getFree();
		list[ listKey ] = -1; //marks the slot as allocated for remove(...)
		vectors[ listKey ] = v;
		return listKey;
	}
	/**
	 * free a Vector from a PerfVector <br>
	 * throws <code>PerfVectorInvalidArgException</code> if key is invalid
	 */
	public synchronized void remove( int key )
		throws PerfVectorInvalidArgException
	{
		// Key 0 and key 1 never leave the free pool, and free slots are null, so both are refused.
		// A key at or above size() raises ArrayIndexOutOfBoundsException instead.
		if( key<=0 || vectors[key]==null || list[key]!=-1 )
			throw new PerfVectorInvalidArgException();
		addFree( key );
		vectors[ key ] = null;
	}
	/**
	 * get a Vector
	 */
	public synchronized Vector get( int key )
		throws PerfVectorInvalidArgException
	{
		Vector o;
		// No range check, so a key outside 0..size()-1 raises ArrayIndexOutOfBoundsException.
		o = vectors[ key ];
		if( o==null )
			throw new PerfVectorInvalidArgException();
		return o;
	}
	/**
	 * append all elements of a Vector to another vector
	 */
	public synchronized void addToVector( Vector dest, int key )
	{
		Vector   v;
		Enumeration  e;
		Object       o;

		// A free key throws before dest is touched; elements are appended in their order.
		v = get( key );
		e = v.elements();
		while( e.hasMoreElements() )
		{
			o = e.nextElement();
			dest.addElement( o );
		}
	}
	/**
	 * return the number of free (not allocated) elements
	 */
	public synchronized int freeCount()
	{
		// Counts the entry getFree() keeps back, so create() succeeds one time fewer than this.
		return free;
	}
	/**
	 * return the maximum number of elements
	 */
	public synchronized int size()
	{
		// This is maxSize+2, not the number of keys that can be allocated.
		return size;
	}

	/**
	 * get first key from the free list <br>
	 * warning: one element is always kept in the free list
	 */
	protected int getFree()
		throws PerfVectorFullException
	{
		int key;
		// Stops at one remaining entry, so the free list never empties and that entry is never
		// handed out.
		if( free<=1 )
			throw new PerfVectorFullException();
		used++; free--;
		key = nextFree;
		// Keys come from the head while addFree() appends at lastFree, so freed keys are reused
		// last.
		nextFree = list[ nextFree ];
		if( nextFree<0 )
			throw new RuntimeException( "PerfVector.getFree(): none left!" );
		return key;
	}
	/**
	 * add one key to the free list <br>
	 * warning: one element is always kept in the free list
	 */
	protected void addFree( int key )
		throws PerfVectorInvalidArgException
	{
		if( key<=0 )		
			throw new PerfVectorInvalidArgException();
		if( free==1 )
			nextFree = key;
		else
			list[ lastFree ] = key;
		list[ key ] = -1;
		lastFree = key;
		used--; free++;
	}

	/**
	 * allocate lookup tables for <code>maxSize</code> elements
	 */
	public PerfVector( int maxSize )
	{
		Dbg.dbgln( "PerfVector(" + maxSize + ") allocating "
			 	+ (maxSize*(4+4+4)/1024/1024)
				+ " MB (if Object==8 bytes)..." );
		// Two extra slots, because indices 0 and 1 never enter the free list.
		size = maxSize+2;

		list = new int[ size ];
		vectors = new Vector[ size ];

		//chain the free list, starting at index 2
		used = 0;
		// Indices 2..size-2 are chained. Example: maxSize 10 gives size 12, free 9, and eight
		// successful create() calls.
		free = size-3;
		nextFree = 2;
		lastFree = size-2;
		// Index 1 is linked to 2 here, but nothing points at 1, so it is never handed out.
		for( int t=1; t<size-2; t++ )
			list[ t ] = t+1;
		list[ lastFree ] = -1;
		//index 0 is never handed out
		list[ 0 ] = -1;
	}
}
