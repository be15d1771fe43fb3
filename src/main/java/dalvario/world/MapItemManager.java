package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import dalvario.misc.Dbg;

/** Handle items on a map.
 *  The Item objects themselves are stored, not copies of them.
 */
class MapItemManager
{
/**
 * Indexed [y][x] in grid coordinates; a null cell has no items, and a Vector is kept in ascending
 * Z order.
 */
private Vector[][]					items;
private Map							map;


// Clear a location
public void clear(int x,int y)
{

Vector		v=items[y][x];
if (v!=null)
	{
	for (int t=0,s=v.size();t<s;t++)
		{
		Item i=(Item)v.elementAt(t);
		// Detaches each item before the cell is dropped; nobody is notified.
		i.setPosition(null,-1,-1);
		}
	items[y][x]=null;
	}
	
}

/** Load items from an input stream.
 *  parentMap is the map containing *us*
 */
public void load(DataInputStream dis,ItemFactory fac,ActorManager actMan,int x,int y,Map parentMap)
		throws IOException,WorldIOError
{

int							nr=dis.readInt();

// A count below 1 leaves the cell null.
if (nr<1)
	{
	items[y][x]=null;
	return;
	}

Vector		v=new Vector();
int			lastZ=Integer.MIN_VALUE;
for (int t=0;t<nr;t++)
	{
	Item		i=fac.create(dis);
	// Z order is enforced while loading, raising an item to the previous Z if needed; for example
	// Z values 3,1 become 3,3.
	if (i.z<lastZ)
		{
		Dbg.errln("MapItemmanager.load: items in wrong Z order, fixed");
		i.z=lastZ;
		}
	lastZ=i.z;
	v.addElement(i);
	i.setPosition(parentMap,x+map.offX,y+map.offY);
	// Register actors with the server
	if (actMan!=null && i.info instanceof Actor)
		actMan.addActor((Actor)i.info,parentMap,map.offX+x,map.offY+y,i.z);
	}
items[y][x]=v;

}

/** Editor Function. Paste items from one location to another.
 * 	Only the first layer (->items[][]) is copied!
 *  THIS MUST NEVER BE USED TO CLONE ITEMS!
 */
public void pasteItems(MapItemManager src,int srcx,int srcy,int destx,int desty,int width,int height)
{

for (int y=0;y<height;y++)
	for (int x=0;x<width;x++)
		{
		// Copies the Vector reference, so both locations share the same item objects.
		items[y+desty][x+destx]=src.items[y+srcy][x+srcx];
		}

}

/** save items to an output stream (in client form if forClient)
 */
public void save(DataOutputStream dos,int x,int y,boolean forClient) throws IOException
{

Vector		v=items[y][x];

// Throws if the cell is null, so callers must only save cells that hold items.
dos.writeInt(v.size());

for (Enumeration e=v.elements();e.hasMoreElements();)
	{
	Item		i=(Item)e.nextElement();
	if (!forClient) { i.save(dos); } else i.saveForClient(dos);
	}

}

/** Add an item to a location in Z order, stacking it onto a present
 *  item if possible. Returns the item that now holds it.
 *  Does notify nobody of this. x/y are absolute coordinates.
 */
private Item add_abs(Map parentMap,int x,int y,Item item,boolean stack)
{

x-=map.offX;
y-=map.offY;
		
Vector						v=items[y][x];

if (v!=null)
	{
	int		s=v.size();
	// With no item at or below the new Z, target stays -1 and the item is inserted at the front.
	int		target=-1;
	for (int index=0;index<s;index++)
		{
		Item	old=(Item)v.elementAt(index);
		// Stacking is tried before the Z position is looked at; the first item that accepts the
		// new one ends the search.
		if (stack && old.stack(item,false))
			return old;			// Don't post a notify, we just modified the old
											// stack but didn't replace it.
		if (old.z<=item.z)
			{
			// We'll append just after this element
			target=index;
			}
		}
	v.insertElementAt(item,target+1);
	}
else 	{
	// Just create a new stack of items
	v=new Vector();
	items[y][x]=v;
	v.addElement(item);
	}

item.setPosition(parentMap,x+map.offX,y+map.offY);

return item;

}

/** Delete all items at location.
 *  Does notify nobody of this.
 */
public void erase(int x,int y)
{

clear(x,y);

}

/**
	get items at specified location (the Vector will usually be
	treated r/o, but not always!)
*/
public Vector get(int x,int y)
{

if (!map.contains(x,y))
	throw new WorldParanoia("Map "+map+": "+x+","+y+" out of range.");
return items[y][x];

}

/**
	return true if nothing stands on the location (fixed items are ignored if fixedSpecial)
*/
public boolean empty(int x,int y,boolean fixedSpecial)
{

Vector						v=items[y][x];
if (v==null)
	return true;
for (Enumeration e=v.elements();e.hasMoreElements();)
	{
	Item	i=(Item)e.nextElement();
	// Found one?
	if (!fixedSpecial || !i.type.fixed)
		return false;
	}
return true;

}

/**
	drop item at Z location
*/
public void drop_abs(Map notifyMap,int x,int y,int z,Item item,boolean stack)
{

item.z=z;
Item				newItem=add_abs(notifyMap,x,y,item,stack);
// Another item being returned means the item was merged into an existing stack, so a change is
// sent instead of an add.
if (newItem==item)
	notifyItemAdd_abs(notifyMap,x,y,item);
else
	{
	map.notifyItemChange(x,y,newItem);
	}

}

/** Remove an item from a location.
 *  Does notify listeners.
 *  fixed items may not be removed if fixedSpecial is set.
 */
public void remove_abs(Map notifyMap,int x,int y,Item item,boolean fixedSpecial)
				throws WorldError
{

// Checked before any lookup, so a fixed item throws even if it is not at this location.
if (fixedSpecial && item.type.fixed)
	throw new WorldParanoia("Item is fixed!");

x-=map.offX;
y-=map.offY;
Vector				v=items[y][x];
		
if (v==null)
	throw new WorldError("v==null");
int					i=v.indexOf(item);
if (i<0)
	throw new WorldError("Can't find item in MapItemManager.remove");
		
// The last item leaves the cell null rather than an empty Vector.
if (v.size()==1)
	items[y][x]=null;
else
	v.removeElementAt(i);
	
item.setPosition(null,-1,-1);

notifyItemRemove_abs(notifyMap,x+map.offX,y+map.offY,item);
		
}

/** Remove all items from a location.
 *  Does notify listeners.
 *  fixed items may not be removed if fixedSpecial is set.
 */
public void removeAll_abs(Map notifyMap,int x,int y,boolean fixedSpecial)
					throws WorldError
{

x-=map.offX;
y-=map.offY;
Vector				v=items[y][x];
		
if (v==null)
	return;
	
if (fixedSpecial)
	for (int t=0,s=v.size();t<s;t++)
		if (((Item)v.elementAt(t)).type.fixed)
			throw new WorldParanoia("Item is fixed!");

for (int t=0,s=v.size();t<s;t++)
	{
	Item				item=(Item)v.elementAt(t);

	item.setPosition(null,-1,-1);

	notifyItemRemove_abs(notifyMap,x+map.offX,y+map.offY,item);
	}

items[y][x]=null;
		
}

/** Get highest item at a location that Z coordinates are between
 *  fromZ and toZ inclusive.
 *  If there's more than one item with a certain Z coordinate
 *  the one that is highest up in the item vector is returned
 */
public Item getTop(int x,int y,int fromZ,int toZ,boolean fixedSpecial,boolean usableOnly)
{

Vector				vec=items[y][x];
if (vec==null)
	return null;

// Scans from the top, so the last matching item in the vector wins.
for (int t=vec.size()-1;t>=0;t--)
	{
	Item				i=(Item)vec.elementAt(t);
	if (fixedSpecial && i.type.fixed)
		continue;
	if (usableOnly && i.type.use==null)
		continue;
	int					z=i.z;
	if (z>=fromZ && z<=toZ)
		return i;
	}

return null;

}

/** Get triggers at a location.
 *  Looks for those items that hold a trigger interface.
 *  This WON'T return the item itself but only its trigger interface!
 * 	@param	x			x location, must be in range
 *  @param	y			y location, must be in range
 *  @return	r			a {@link Vector} of triggers, or null if there are none
 */
public Vector triggers(int x,int y)
{

if (!map.contains(x,y))
	throw new WorldParanoia("x,y out of range");
Vector				ite=items[y][x];
if (ite==null)
	return null;
Vector				v=null;
for (Enumeration e=ite.elements();e.hasMoreElements();)
	{
	Item					i=(Item)e.nextElement();
	if (i.info instanceof Trigger)
		{
		if (v==null)
			v=new Vector();
		v.addElement(i.info);
		}
	}

return v;

}

/** Notify beings on map that we added a new item at x/y.
 */
private void notifyItemAdd_abs(Map notifyMap,int x,int y,Item item)
{

// Only beings on the same cell are notified.
Vector				beings=notifyMap.getBeings(x,y,null);
if (beings!=null)
	{
	int				runId=item.id;
	int				imgIdFloor=item.getImgIdFloor();
	int				imgIdInv=item.getImgIdInv();
	for (Enumeration e=beings.elements();e.hasMoreElements();)
		{
		Being					b=(Being)e.nextElement();
		b.noticeItemAdd(x,y,item,runId,imgIdFloor,imgIdInv);
		}
	}

}

/** Notify beings on map that we removed an item from x/y.
 */
private void notifyItemRemove_abs(Map notifyMap,int x,int y,Item item)
{

Vector				beings=notifyMap.getBeings(x,y,null);
if (beings!=null)
	{
	int				runId=item.id;
	for (Enumeration e=beings.elements();e.hasMoreElements();)
		{
		Being					b=(Being)e.nextElement();
		b.noticeItemRemove(x,y,runId);
		}
	}

}

/** Returns true if there is an item blocking beings at this location and height.
 */
public boolean existsBlockingItem(int x,int y,int z)
{

Vector				v=items[y][x];
if (v==null)
	return false;
for (Enumeration e=v.elements();e.hasMoreElements();)
	{
	Item						i=(Item)e.nextElement();
	if (i.z==z && i.blocksBeings())
		return true;
	}

return false;

}

/** construct.
 */
public MapItemManager(Map map,int width,int height)
{

if (map==null)
	throw new WorldParanoia("null map");

this.map=map;

items=new Vector[height][width];

}

}
