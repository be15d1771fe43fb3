package dalvario.world.monsterparser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import java_cup.runtime.Symbol;

import dalvario.world.MonsterDef;

/**
 * Reads the monster definitions; parse().value is a Vector of MonsterDef.
 * <pre>
 * monster '&lt;name&gt;' &lt;imgId&gt; { class 'C'  mind 'M'  group n  exp n  heal n  speed ms
 *                            max { a b c d e f }  atr { s d c i }  die 'text'  noattack }
 * npc '&lt;name&gt;' ['&lt;editor description&gt;' ['&lt;editor group&gt;']]
 * </pre>
 * atr and max are required for every monster.
 */
public class MonsterParser {
	private Scanner s;

	public MonsterParser(InputStream in) {
		s = new Scanner(new InputStreamReader(in));
	}

	public Symbol parse() throws Exception {
		Vector defs = new Vector();
		while (!s.atEOF()) {
			if (s.next("npc")) {
				String name = s.string();
				String descr = s.atString() ? s.string() : null;
				// A group is read only after a description.
				String group = descr != null && s.atString() ? s.string() : null;
				defs.addElement(new MonsterDef(name, descr, group));
			} else if (s.next("monster")) {
				String name = s.string();
				int imgId = s.number();
				Hashtable attrs = attributes(name);
				if (!attrs.containsKey("atr") || !attrs.containsKey("max"))
					throw s.error("monster '" + name + "' needs atr and max");
				// Definitions keep their file order.
				defs.addElement(new MonsterDef(name, imgId, attrs));
			} else
				throw s.error("monster or npc expected");
		}
		// The result is wrapped in a Symbol so callers read it like the CUP-generated parsers.
		return new Symbol(0, defs);
	}

	/** { key value ... } with the value types MonsterDef reads. */
	private Hashtable attributes(String name) throws IOException {
		Hashtable attrs = new Hashtable();
		s.expect('{');
		// A repeated key replaces its earlier value.
		while (!s.next('}')) {
			String key = s.word();
			if (key.equals("class") || key.equals("mind") || key.equals("die"))
				attrs.put(key, s.string());
			else if (key.equals("group") || key.equals("heal") || key.equals("exp") || key.equals("speed"))
				attrs.put(key, new Integer(s.number()));
			else if (key.equals("max") || key.equals("atr")) {
				Vector v = new Vector();
				s.expect('{');
				while (!s.next('}')) v.addElement(new Integer(s.number()));
				attrs.put(key, v);
			} else if (key.equals("noattack"))
				attrs.put(key, Boolean.TRUE);
			else
				throw s.error("unknown attribute '" + key + "' of monster '" + name + "'");
		}
		return attrs;
	}
}
