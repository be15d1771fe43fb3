package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import dalvario.misc.IntHashtable;

/**
 * An item. An item has an <code>ItemType</code> and an <code>ItemInfo</code>,
 * which for example contain the image id's used when drawing the item.
 * It also contains the item's z-position.
 * If located on the floor of a map, it also contains the position on the map.
 * Otherwise, the position fields are set to invalid values.<br><br>
 * 
 * All items get an unique integer id assigned on creation.
 */
public class Item {

	/** Used for the creation of new id's. */
	private static int nextId = 1;

	/** Maps id's to items. */
	private static IntHashtable ids = new IntHashtable();

	/** Must be set to the garbage collector actor. */
	protected static GarbageActor garbage = null;

	/* Fields: */
	protected int id;
	public ItemType type = null;
	public ItemInfo info = null;
	public int z = 0; // z-position
	private Being holder = null; // being that holds the item, or null

	/* Position: */
	public int x = -1; // position on map (if on map)
	public int y = -1;
	public Map map = null;

	/**
	 * Creates an id for a given item. Used by constructors only.
	 */
	protected static int createId(Item item) {
		int id = nextId++;
		ids.put(id, item);
		return id;
	}

	/**
	 * Sets the {@link #map}, {@link #x} and {@link #y} fields.
	 * An item held by a <code>Being</code> must be unequipped before
	 * it can be placed on a map.
	 */
	public void setPosition(Map map, int x, int y) {
		if (map!=null && holder!=null) throw new WorldParanoia("Must first unequip the item.");
		this.map = map;
		this.x = x;
		this.y = y;
	}

	/**
	 * Writer.
	 */
	public void save(DataOutputStream dos) throws IOException {
		// Field count 3: type, info and z, matching the loading constructor.
		dos.writeInt(3);
		type.save(dos);
		info.save(dos);
		dos.writeInt(z);
	}

	/**
	 * Writer for items that are sent to a client.
	 * If the item's info is set to <code>visible=false</code>, simply writes an empty line.
	 */
	public void saveForClient(DataOutputStream dos) throws IOException {
		saveForClient(dos, id, getImgIdFloor(), type.getImgIdInv());
	}

	/**
	 * Extended version.
	 * saveId and the image ids are usually id, getImgIdFloor() and getImgIdInv(),
	 * in which case saveForClient(dos) is called normally.
	 * They can also be set to other values to hide the actual object.
	 */
	public void saveForClient(DataOutputStream dos, int saveId, int saveImgIdFloor, int saveImgIdInv) throws IOException {
		// Invisible items are sent as an empty line only, so the client must treat a blank
		// description as "nothing further follows".
		if (!info.visible) dos.writeBytes("\n"); else {
			dos.writeBytes(getDescription()+"\n");
			dos.writeInt(saveId);
			dos.writeInt(saveImgIdFloor);
			dos.writeInt(saveImgIdInv);
			dos.writeInt(z);
			boolean isCont = isContainer();
			boolean hasRange = type.lightRange>0;
			boolean hasCount = type.stackable && info.count>1;
			// Bit 1 means a light range follows, bit 2 a container content list, bit 4 a count;
			// extras are written in that order. For example a stackable lit item with count 5 gets
			// flags 5, then range, then 5.
			int flags =
				(hasRange ? 1 : 0) |
				(isCont ? 2 : 0) |
				(hasCount ? 4 : 0);
			dos.writeInt(flags);
			if (hasRange) dos.writeInt(type.lightRange);
			if (hasCount) dos.writeInt(info.count);
			if (isCont) {
				IIContainer cont = (IIContainer)info;
				dos.writeInt(cont.content.size());
				int s = cont.content.size();
				for (int t=0; t<s; t++) {
					Item i = (Item)cont.content.elementAt(t);
					// Container contents are sent recursively with their real ids and images.
					i.saveForClient(dos);
				}
			}
		}
	}

	/**
	 * Forgets about the item: removes it from its map, if any, and turns
	 * all its attributes into something invalid.
	 * Doesn't do anything recursively; containers must have been emptied
	 * before calling destroy(), and the item must not be held by a being.
	 */
	public void destroy() {
		if (info instanceof IIContainer && ((IIContainer)info).content.size()>0) throw new WorldParanoia("Can't destroy non-empty containers");
		if (map!=null) {
			if (holder!=null) throw new WorldParanoia("map!=null && holder!=null)");
			try {
				map.removeItem(x, y, this, false);
			}
			catch (WorldError e) {
				e.printStackTrace();
				throw new WorldParanoia(e.toString()); // rethrow
			}
		}
		else if (holder!=null) throw new WorldParanoia("Can't destroy (garbage collect?) items still worn by Beings.");
		// Removing the id means getItem() returns null for it afterwards; id is reset to 0, which
		// createId() never hands out.
		ids.remove(id);
		map = null;
		x = -1;
		y = -1;
		id = 0;
		type = null;
		// info is detached here, so destroy() on an already destroyed item throws a
		// NullPointerException.
		info.theItem = null;
		info = null;
		z = 0;
		holder = null;
	}

	/**
	 * Recursively tries to find and destroy the given item within
	 * this item and its container content. Returns whether it was
	 * found and destroyed or not.
	 */
	public boolean destroy(Item item) throws WorldError {
		if (item==this) {
			destroy();
			return true;
		}
		if (!isContainer()) return false;
		return ((IIContainer)info).destroy(item);
	}

	/**
	 * Tries to find the Item that contains the given item, recursively.
	 * Returns the parent Item if found, null otherwise.
	 */
	public Item findParent(Item item) {
		if (!isContainer()) return null;
		// Checks direct children first, then descends; the first matching parent found depth-first
		// is returned.
		if (((IIContainer)info).content.indexOf(item)>=0) return this;
		int s = ((IIContainer)info).content.size();
		for (int t=0; t<s; t++) {
			Item p = ((Item)((IIContainer)info).content.elementAt(t)).findParent(item);
			if (p!=null) return p;
		}
		return null;
	}

	/**
	 * Sets the holder recursively, if a container.
	 */
	public void setHolder(Being holder) {
		// An item may be re-held by the same being or released with null, but never passed
		// directly between two beings.
		if (this.holder!=null && holder!=null && this.holder!=holder) throw new WorldParanoia("Item "+this+" already held by "+this.holder.getRawName()+", cannot be held by "+holder.getRawName());
		this.holder = holder;
		if (!isContainer()) return;
		Enumeration e = ((IIContainer)info).content.elements();
		while (e.hasMoreElements()) {
			Item i = (Item)e.nextElement();
			i.setHolder(holder);
		}
	}

	/**
	 * Non-recursive.
	 */
	public Being getHolder() {
		return holder;
	}

	/**
	 * Returns true if this item's info is an IIContainer.
	 */
	public boolean isContainer() {
		return info instanceof IIContainer;
	}

	public String toString() {
		return "Item [type="+type+", info="+info+"]";
	}

	/**
	 * Returns the item with the given id, or null if no item with
	 * such an id exists.
	 */
	public static Item getItem(int id) {
		return (Item)ids.get(id);
	}

	/**
	 * Calls type.getImgIdFloor().
	 */
	public int getImgIdFloor() {
		return info instanceof IIImgToggle ? type.getImgIdFloor(((IIImgToggle)info).closed) : type.getImgIdFloor(true);
	}

	/**
	 * Calls type.getImgIdInv().
	 */
	public int getImgIdInv() {
		return type.getImgIdInv();
	}

	/**
	 * Determines whether this item is blocking on the map floor for beings.
	 * Blocking item types block always; toggle items block while closed.
	 */
	public boolean blocksBeings() {
		// Precedence makes this (blocking || (toggle && closed)).
		return type.blocking || info instanceof IIImgToggle && ((IIImgToggle)info).closed ? true : false;
	}

	protected boolean isJunk() {
		// A destroyed item has no type and is never reported as junk again.
		if (type==null) return false; // already destroyed
		return type.isJunk && holder==null;
	}

	/**
	 * Calls getDescription(Item) of info.
	 */
	protected String getDescription() {
		if (info==null) return type.name;
		return info.getDescription(this);
	}

	protected boolean canStack(Item item) {
		return type.stackable && type.equals(item.type);
	}

	/**
	 * Tries to merge the argument item with the current one.
	 * If possible, increments the current item's info.count field by the other's count.
	 * If successful, the argument item is destroy()ed.
	 * @param force if true, a paranoia is thrown in case the two items cannot be stacked.
	 */
	protected boolean stack(Item item, boolean force) {
		boolean can = canStack(item);
		if (force && !can) throw new WorldParanoia("force && !canStack");
		if (can) {
			info.count += item.info.count;
			// The holder is cleared first because destroy() refuses items still held by a being.
			item.setHolder(null);
			item.destroy();
			return true;
		}
		return false;
	}

	public Item(ItemType type, ItemInfo info) {
		id = createId(this);
		this.type = type;
		this.info = info;
		info.setItem(this);
		if (garbage!=null) garbage.addItem(this);
	}

	public Item(ItemType type) {
		id = createId(this);
		this.type = type;
		info = type.getDefaultInfo();
		info.setItem(this);
		if (garbage!=null) garbage.addItem(this);
	}

	/**
	 * Loads an item. The holder may be null. See also setHolder().
	 */
	public Item(DataInputStream dis, Being holder) throws IOException, WorldIOError {
		this.holder = holder;
		// Same as createId(this), inlined.
		id = nextId++;
		ids.put(id, this);
		int cnt = dis.readInt();
		if (cnt>0) type = ItemType.loadType(dis);
		if (cnt>1) info = type.loadInfo(dis, this);
		if (cnt>2) z = dis.readInt();
		// Fields are read before validation; fewer than two fields means no info and is rejected.
		if (cnt<2 || cnt>3) throw new WorldIOError("Too many fields: "+cnt);
		// Repeats the item link the info loader normally sets, also covering info classes that
		// skip it.
		info.setItem(this);
		if (garbage!=null) garbage.addItem(this);
	}
}
