/*
 * Parses an NPC file with the monster Scanner into a Hashtable of NPC name to NPCDef, wrapped in a
 * Symbol. parse loops over npc entries and npc reads each entry's keys and states. action recurses
 * through braces to build NPCAction trees through NPCActionFact. Every syntax error is an
 * IOException naming the path and the scanner's current token.
 */
package dalvario.world.npcparser;

import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import java_cup.runtime.Symbol;

import dalvario.world.NPCAction;
import dalvario.world.NPCActionFact;
import dalvario.world.monsterparser.Scanner;

/**
 * Reads an NPC file; parse().value is a Hashtable of NPC name to NPCDef.
 * <pre>
 * npc '&lt;name&gt;' {
 *     img &lt;id&gt;  singleimg  busy '&lt;text&gt;'  lib '&lt;module&gt;'  start '&lt;state&gt;'
 *     state '&lt;name&gt;' { on '&lt;trigger&gt;' &lt;action&gt; ... }
 * }
 * action ::= say '&lt;text&gt;' | state '&lt;name&gt;' | give &lt;typeId&gt; | sleep &lt;min&gt; &lt;randomMax&gt;
 *          | nop | runj '&lt;python&gt;' [now] | { &lt;action&gt; ... }
 * </pre>
 * busy and start are required.
 */
public class NPCParser {
	private String path;

	public NPCParser(String path) {
		this.path = path;
	}

	public Symbol parse() throws Exception {
		FileReader in = new FileReader(path);
		try {
			Scanner s = new Scanner(in);
			Hashtable npcs = new Hashtable();
			while (!s.atEOF()) {
				if (!s.next("npc")) throw s.error(path + ": npc expected");
				String name = s.string();
				// put returns the earlier entry for a repeated name, so a second definition fails;
				// names compare exactly, case included.
				if (npcs.put(name, npc(s)) != null) throw s.error(path + ": NPC '" + name + "' defined twice");
			}
			return new Symbol(0, npcs);
		} finally {
			in.close();
		}
	}

	private NPCDef npc(Scanner s) throws IOException {
		NPCDef def = new NPCDef();
		s.expect('{');
		while (!s.next('}')) {
			String key = s.word();
			if (key.equals("img"))
				def.imgId = s.number();
			else if (key.equals("singleimg"))
				def.singleImg = true;
			else if (key.equals("busy"))
				def.busy = s.string();
			else if (key.equals("start"))
				def.start = s.string();
			else if (key.equals("lib")) {
				// libraries stays null until the first lib key, so an NPC without lib keeps null.
				if (def.libraries == null) def.libraries = new Vector();
				def.libraries.addElement(s.string());
			} else if (key.equals("state")) {
				State state = new State(s.string());
				s.expect('{');
				while (!s.next('}')) {
					if (!s.next("on")) throw s.error(path + ": on expected");
					// Triggers are stored trimmed and lower-cased to match State.getReaction's
					// lookup; a repeated trigger within one state replaces the earlier reaction.
					state.reactions.put(s.string().trim().toLowerCase(), new Reaction(action(s)));
				}
				// A later state with the same name replaces the earlier one.
				def.states.put(state.getName(), state);
			} else
				throw s.error(path + ": unknown key '" + key + "'");
		}
		// Checked after the closing brace, so keys may come in any order; start must name a state
		// defined in this NPC.
		if (def.busy == null || def.start == null || def.getStartState() == null)
			throw s.error(path + ": an NPC needs busy and the start state");
		return def;
	}

	private NPCAction action(Scanner s) throws IOException {
		if (s.next('{')) {
			Vector v = new Vector();
			while (!s.next('}')) v.addElement(action(s));
			return NPCActionFact.actions(v);
		}
		String w = s.word();
		if (w.equals("say")) return NPCActionFact.say(s.string());
		if (w.equals("state")) return NPCActionFact.newState(s.string());
		if (w.equals("give")) return NPCActionFact.giveItem(s.number());
		if (w.equals("sleep")) return NPCActionFact.sleep(s.number(), s.number());
		if (w.equals("nop")) return NPCActionFact.nop();
		// The word now is optional: next consumes it only when it is the following word.
		if (w.equals("runj")) return NPCActionFact.runj(s.string(), s.next("now"));
		throw s.error(path + ": unknown action '" + w + "'");
	}
}
