package dalvario.world.npcparser;

import dalvario.world.NPCAction;

/** What an NPC does on a trigger. */
public class Reaction {
	private NPCAction action;

	/**
	 * The action is fixed when the file is parsed.
	 */
	Reaction(NPCAction action) {
		this.action = action;
	}

	public NPCAction getAction() {
		return action;
	}
}
