package dalvario.world;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dalvario.misc.Dbg;
import dalvario.misc.IniFile;

/**
 * Place the beings on a {@link SingleMap} into a {@link Hashtable},
 * and provide a grid for fast access to the {@link SingleMap}'s
 * coordinates.
 */
class MapBeingManager
{
/**
 * Keyed and valued by the being itself, so each being is listed once and can be removed by
 * identity.
 */
private Hashtable               allBeings=new Hashtable();
/**
 * Indexed [y][x] in map-relative coordinates; a cell holds null, a single Being, or a Vector of
 * two or more beings.
 */
private Object[][]              beings;
private SingleMap               map;


public void save(IniFile ini,boolean inGame) throws IOException
{

try 	{
	int 							cnt=0;

	for (Enumeration e=allBeings.elements();e.hasMoreElements();)
		{
		Being							b=(Being)e.nextElement();
		if (b instanceof Monster)
			{
			ini.setSectionPrefix(null);
			// The prefix is cleared first, then set to the running monster number, so the
			// monster's sections become "0 ...", "1 ..." and so on.
			ini.setSectionPrefix(""+cnt+" ");
			try 	{
				((Monster)b).save(ini,inGame);
				}
			catch (Exception ee)
				{
				ee.printStackTrace();
				}
			ini.setSectionPrefix(null);
			// Written after the prefix is cleared, so the map name lands in the shared "nr"
			// section as "<cnt> map".
			ini.set("nr",""+cnt+" map",map.getName());
			cnt++;
			}
		}
	// Only monsters are counted, so the count matches the numbered sections that load() reads
	// back.
	ini.set("nr","count",cnt);

	}

finally {
	// Reset even if saving throws, so later writes are not misfiled under a monster prefix.
	ini.setSectionPrefix(null);
	}

}

// Note: parentMap is *not* our map but the one containing *us*
public void load(IniFile ini,ServerI server,World world,Map parentMap)
		throws IOException,WorldWarning,WorldError,WorldIOError
{

int							orphan=0,error=0;

int 							cnt=ini.getInt("nr","count");

try 	{
	for (int t=0;t<cnt;t++)
		{
		ini.setSectionPrefix(""+t+" ");
		try 	{
			// A false result is counted as an orphan; an exception is counted as an error, and
			// loading goes on with the next monster.
			if (!Monster.load(parentMap,ini,server,world))
				orphan++;
			}
		catch (Exception e)
			{
			e.printStackTrace();
			error++;
			}
		ini.setSectionPrefix(null);
		}

	}

finally {
	ini.setSectionPrefix(null);
	}

Dbg.infoln("Loaded "+cnt+" monsters in "+map.getName()+", "
		+orphan+" orphans"+", "+error+" errors.");

}

/** low-level method that also returns the Z coordinate
 */
public int canMoveTo(Being b,int x,int y,boolean force)
{

// Starts the height search from the being's current height.
return canMoveTo(b,b.z,x,y,force);

}

/** low-level method that also returns the Z coordinate
 */
public int canMoveTo(Being b,int fromZ,int x,int y,boolean force)
{

// Absolute coordinates are turned into grid indices; Integer.MAX_VALUE means the move is not
// possible.
x-=map.offX;
y-=map.offY;
if (!map.contains(x,y))
	return Integer.MAX_VALUE;

int z=map.getNextHeight(x,y,fromZ,b);
if (!force)
	{
	// Compared with b.z, not fromZ, so the allowed step is measured from where the being actually
	// stands.
	if (Math.abs(z-b.z)>b.stepHeight)
		{
		// Too high for stepping up or too deep for stepping down
		return Integer.MAX_VALUE;
		}
	}
else	{
	// When forced, stay at the starting height if no height was found
	if (z==Integer.MAX_VALUE)
		z=fromZ;
	}

// See if there is a being at this height,
// or a blocking item
if (!force)
	{
	// Another being at exactly the target height blocks the cell; beings at other heights do not.
	Object o=beings[y][x];

	if (o!=null)
		if (o instanceof Being)
			{
			if (((Being)o).z==z)
				return Integer.MAX_VALUE;
			}
		else
			{
			for (Enumeration e=((Vector)o).elements();e.hasMoreElements();)
				{
				Being 		other=(Being)e.nextElement();
				if (other.z==z)
					return Integer.MAX_VALUE;
				}
			}

	if (map.existsBlockingItem(x,y,z))
		return Integer.MAX_VALUE;
	}

return z;

}

public boolean moveTo(Being b,int x,int y,boolean force)
{

int						z=canMoveTo(b,x,y,force);
if (z==Integer.MAX_VALUE)
	return false;

// The height found here is passed on with force set, so moveTo(b,x,y,z,force) does not reject it
// again.
moveTo(b,x,y,z,true);

return true;

}

/** Move a being to a certain location on the map.
 *  NOTE: Our being has to be on our map already.
 */
public void moveTo(Being b,int toX,int toY,int toZ,boolean force)
{

// The result is checked only through toZ below; the being is re-placed at toZ whenever toZ is not
// Integer.MAX_VALUE.
int newz=canMoveTo(b,toZ,toX,toY,false);
if (force && newz==Integer.MAX_VALUE)
	newz=toZ;
if (toZ!=Integer.MAX_VALUE)
	{
	// Removal uses the being's old position, so it has to run before add() moves it.
	remove(b);
	add(b,toX,toY,toZ);
	}

}

public Vector get(int x,int y,int w,int h,Being not)
{

// The rectangle is clipped to the grid; for example x=-2,w=5 on a width of 10 gives columns 0 to
// 2.
int								a=x>0 ? x:0,
								mgw=map.getWidth(),
								b=mgw<(x+w) ? mgw:(x+w),
								c=y>0 ? y:0,
								mgh=map.getHeight(),
								d=mgh<(y+h) ? mgh:(y+h);
x=a;y=c;w=b-a;h=d-c;

// Stays null when no being is found, so callers must check for null rather than for an empty
// Vector.
Vector						r=null;

for (int dy=0;dy<h;dy++)
	for (int dx=0;dx<w;dx++)
		{
		Object o=beings[y+dy][x+dx];
		
		if (o!=null)
			if (o instanceof Being)
				{
				if (!o.equals(not))
					{
					if (r==null)
						r=new Vector();
					r.addElement(o);
					}
				}
			else
				{
				Vector v=(Vector)o;
				for (Enumeration e=v.elements();e.hasMoreElements();)
					{
					Object other=e.nextElement();
					if (!other.equals(not))
						{
						if (r==null)
							r=new Vector();
						r.addElement(other);
						}
					}
				}

		}

return r;

}

/** Add a being to this map. x/y/z are absolute coordinates.
 */
public void add(Being b,int x,int y,int z)
{

// A being may only be on this map once; a second add throws instead of leaving a duplicate grid
// entry.
if (allBeings.containsKey(b))
	throw new WorldParanoia("Being "+b+" is already on map "+this);

x-=map.offX;
y-=map.offY;

Object o=beings[y][x];

if (o==null)
	{
	o=b;
	beings[y][x]=o;
	}
else 	{
	if (o instanceof Being)
		{
		if (!b.equals(o))
			{
			// A second being turns the single-being cell into a Vector.
			Vector v=new Vector(2);
			v.addElement(o);
			v.addElement(b);
			beings[y][x]=v;
			}
		}
	else
		{
		Vector v=(Vector)o;
		if (v.indexOf(b)<0)
			v.addElement(b);
		}
	}

// Position is stored in absolute coordinates again.
b.setPosition(x+map.offX,y+map.offY,z);

allBeings.put(b,b);

}

/** Remove a being from this map, using its current position.
 */
public void remove(Being b)
{

// Uses the being's stored position, so the position has to be unchanged since add() for the grid
// entry to be found.
int								x=b.x-map.offX,
								y=b.y-map.offY;

Object o=beings[y][x];

if (o!=null)
	{
	if (o instanceof Being)
		{
		if (b.equals(o))
			{
			beings[y][x]=null;
			}
		}
	else
		{
		Vector v=(Vector)o;
		v.removeElement(b);
		// An emptied Vector is replaced by null, keeping null as the only form of an empty cell.
		if (v.size()==0)
			beings[y][x]=null;
		}
	}

allBeings.remove(b);

}

public Enumeration elements()
{

return allBeings.elements();

}

/** Returns true if there is a being at this location
 */
public boolean existBeing(int x,int y)
{

// x and y are grid indices here, not absolute coordinates.
Object o=beings[y][x];
if (o==null)
	return false;
else
if (o instanceof Being)
	{
	return true;
	}
else 	{
	Vector v=(Vector)o;
	return v.size()>0;
	}

}

MapBeingManager(SingleMap map,int width,int height)
{

if (map==null)
	throw new WorldParanoia("null map");
	
this.map=map;

beings=new Object[height][width];

}

}
