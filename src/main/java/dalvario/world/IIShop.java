/*
 * Shop item info, hidden from clients, that stores a shop name; loading the name also builds that
 * shop's ShopInventory, and saving writes the name and then has the inventory save itself.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import dalvario.misc.Dbg;

/**
 * Item info for shops.
 */
public class IIShop extends ItemInfo {
	private String name = null;
	private ShopInventory inventory = null;

	protected void defaults() {
		super.defaults();
		name = "<enter a UNIQUE shop name here, containing only A-Z, a-z, 0-9 and _>";
	}

	protected void load(DataInputStream dis, Item item) throws IOException, WorldIOError {
		theItem = item;
		int cnt = dis.readInt();
		if (cnt>0) name = dis.readLine();
		// Exactly one field is required; the name is read before this check runs.
		if (cnt>1 || cnt<1) throw new WorldIOError("Too many fields: "+cnt);
		try {
			inventory = new ShopInventory(name);
		}
		catch (Exception e) {
			Dbg.errln("Error loading shop '"+name+"' inventory");
			e.printStackTrace();
		}
	}

	protected void save(DataOutputStream dos) throws IOException {
		dos.writeInt(1);
		dos.writeBytes(name+"\n");
		if (inventory!=null) inventory.save();
	}

	public String[][] describeOptions() {
		String[][] ss = {
			{"Shop Name", "text", name},
		};
		String[][] o = ss;
		return o;
	}

	public void setOptions(Object[] o) {
		String n = (String)o[0];
		if (n.length()<1) throw new WorldParanoia("Enter a shop name!");
		// Each character must be an ASCII letter or underscore; the empty name was rejected above.
		for (int t=0; t<n.length(); t++) {
			char c = n.charAt(t);
			if (!((c>='A' && c<='Z') || (c>='a' && c<='z') || (c=='_'))) throw new WorldParanoia("Only A-Z, a-z and _ allowed in shop name!");
		}
		name = n;
	}

	public String toString() {
		return "IIShop ["+name+"]";
	}

	public ShopInventory getInventory() {
		return inventory;
	}

	protected IIShop() {visible=false;}
}
