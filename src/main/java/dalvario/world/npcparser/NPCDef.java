package dalvario.world.npcparser;

import java.util.Hashtable;
import java.util.Vector;

/** The definition of an NPC, read by NPCParser. */
public class NPCDef {
	/** Jython modules imported for the NPC's scripts, or null. */
	public Vector libraries = null;
	/**
	 * The start state must exist; NPCParser rejects a definition where getStartState() returns
	 * null.
	 */
	int imgId;
	boolean singleImg = false;
	String busy = null;
	String start = null;
	Hashtable states = new Hashtable();

	public int getImgId() {
		return imgId;
	}

	public boolean isSingleImg() {
		return singleImg;
	}

	public State getStartState() {
		return getState(start);
	}

	public State getState(String name) {
		// An unknown name gives null.
		return (State) states.get(name);
	}

	public String getBusyString() {
		return busy;
	}
}
