package dalvario.world.npcparser;

import java.util.Hashtable;

/**
 * A state of an NPC: its reactions by trigger. Heard text matches a trigger ignoring case and
 * surrounding blanks.
 */
public class State {
	private String name;
	Hashtable reactions = new Hashtable();

	State(String name) {
		this.name = name;
	}

	public Reaction getReaction(String trigger) {
		// A null trigger throws NullPointerException.
		return (Reaction) reactions.get(trigger.trim().toLowerCase());
	}

	public String getName() {
		return name;
	}
}
