/*
 * Hidden teleporter info that, as a Trigger, moves a being to a destination map and coordinates.
 * Records save four fields and load from three or four. The first act resolves the map name
 * through MapReferenceManager, which may supply the map and an x/y offset; otherwise the world is
 * asked by name on each act until a map is found.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import dalvario.misc.Dbg;

/**
 * Item info for teleporters. Teleport a being to a certain destination.
 */
public class IITeleport extends ItemInfo implements Trigger {

	private String destMapName;
	private Map destMap = null;
	private int destX, destY, destZ;
	private boolean checkRef = true;

	protected void defaults() {
		super.defaults();
		destMapName = "";
		destX = 0;
		destY = 0;
		destZ = 0;
	}

	protected void load(DataInputStream dis, Item item) throws IOException, WorldIOError {
		theItem = item;
		int cnt = dis.readInt();
		if (cnt>0) destMapName = dis.readLine();
		if (cnt>1) destX = dis.readInt();
		if (cnt>2) destY = dis.readInt();
		// A three-field record has no z, so z is reset to 0.
		if (cnt>3) destZ = dis.readInt(); else destZ = 0;
		if (cnt<3 || cnt>4) throw new WorldIOError("Wrong number of fields: "+cnt);
	}

	protected void save(DataOutputStream dos) throws IOException {
		dos.writeInt(4);
		dos.writeBytes(destMapName+"\n");
		dos.writeInt(destX);
		dos.writeInt(destY);
		dos.writeInt(destZ);
	}

	public String[][] describeOptions() {
		String[][] ss = {
			{"Destination Map", "text"},
			{"Destination X", "int"},
			{"Destination Y", "int"},
			{"Destination Z (normally 0)", "int", "0"},
		};
		String[][] o = ss;
		return o;
	}

	public void setOptions(Object[] o) {
		destMapName = getText(o, 0);
		// getInt clamps each coordinate to 0..1000 and writes clamped values back into o.
		destX = getInt(o, 1, 0, 1000);
		destY = getInt(o, 2, 0, 1000);
		destZ = getInt(o, 3, 0, 1000);
	}

	public String toString() {
		return "IITeleport ["+destMapName+","+destX+","+destY+","+destZ+"]";
	}

	public void act(World world, Being being) throws WorldError {
		if (checkRef) {
			MapReferenceManager.Reference r = MapReferenceManager.inst().getRef(destMapName);
			if (r!=null) {
				Dbg.dbgln("Map reference resolved: "+destMapName+" -> "+r.map);
				destMap = r.map;
				destX += r.offx;
				destY += r.offy;
			}
			// Clearing checkRef applies the offset only once; destX 5 with offx 10 becomes 15 and
			// stays 15 on later acts.
			checkRef = false;
		}
		if (destMap==null) destMap = world.getMapByName(destMapName);
		if (destMap!=null) being.teleport(destMap, destX, destY, destZ);
	}

	public IITeleport(String destMapName, int destX, int destY, int destZ) {
		// Only the base defaults run, so the fields set below stay, and visible stays true.
		super.defaults();
		this.destMapName = destMapName;
		this.destX = destX;
		this.destY = destY;
		this.destZ = destZ;
	}

	IITeleport() {visible=false;}
}
