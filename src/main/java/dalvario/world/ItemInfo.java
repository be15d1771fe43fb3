package dalvario.world;

import java.awt.TextField;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Item information. Used by an <code>Item</code> object.
 * Almost equal to {@link ItemType}, but all attributes can be changed during the game.
 */
public class ItemInfo implements Cloneable {
	public boolean visible = true;
	protected Item theItem = null;
	protected int count = 1; // only relevant for stackable ItemTypes

	/**
	 * Shallow clone; theItem is copied too and must be reset with setItem() on the new item.
	 */
	public Object clone() throws CloneNotSupportedException {return super.clone();}

	/** Sets default field values. */
	protected void defaults() {}

	/** Sets the item this ItemInfo is attached to. */
	protected void setItem(Item item) {theItem = item;}

	/* Save / Load: */
	protected void load(DataInputStream dis, Item item) throws IOException, WorldIOError {
		theItem = item;
		int cnt = dis.readInt();
		// Zero fields means count stays at its default of 1.
		if (cnt>0) count = dis.readInt();
		if (cnt<0 || cnt>1) throw new WorldIOError("Too many fields: "+cnt);
	}

	protected void save(DataOutputStream dos) throws IOException {
		// A count below 2 is stored as zero fields, which loads back as the default 1.
		if (count<2) dos.writeInt(0); else {
			dos.writeInt(1);
			dos.writeInt(count);
		}
	}

	public String[][] describeOptions() {
		String[][] ss = {
			{"Count", "int", "1"},
		};
		String[][] o = ss;
		return o;
	}

	public void setOptions(Object[] o) {
		// Count is clamped to 1..10000; a clamped value is written back into the options array.
		count = getInt(o, 0, 1, 10000);
	}

	public String toString() {
		return getClass().getName()+" [visible="+visible+", count="+count+"]";
	}

	/**
	 * Returns a human-readable description of the item. The default implementation
	 * simply returns the ItemType's <code>name</code> field. ItemInfo classes may
	 * override this.
	 * @param item The parent item of this info.
	 */
	protected String getDescription(Item item) {
		return item.type.name;
	}

	/** Helper methods. */
	private static String getNonEmptyText(TextField field) {
		String s = field.getText();
		// An empty field is replaced by the visible marker "*empty*" both in the field and in the
		// return value.
		if (s.length()==0) {
			field.setText("*empty*");
			return "*empty*";
		}
		return s;
	}

	/** Helper methods. */
	protected static boolean getBool(Object[] o, int nr) {
		return ((Boolean)o[nr]).booleanValue();
	}

	/** Helper methods. Clamps the value and writes a clamped value back into the array. */
	protected static int getInt(Object[] o, int nr, int min, int max) {
		// Throws ClassCastException if the slot does not hold an Integer.
		int i = ((Integer)o[nr]).intValue();
		if (i<min) {
			i = min;
			o[nr] = new Integer(i);
		}
		else if (i>max) {
			i = max;
			o[nr] = new Integer(i);
		}
		return i;
	}

	/** Helper methods. */
	protected static String getText(Object[] o, int nr) {
		return (String)o[nr];
	}

	protected ItemInfo() {}
}
