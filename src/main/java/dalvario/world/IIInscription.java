/*
 * Holds an item's inscription text, persists it as a field count plus one newline-terminated line,
 * and appends it to the item's description.
 */
package dalvario.world;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Item info for items that carry an inscription text.
 */
public class IIInscription extends ItemInfo {

	/** The contents of the inscription. */
	private String text = "Unreadable";

	protected void defaults() {
		super.defaults();
		text = "Unreadable";
	}

	protected void load(DataInputStream dis, Item item) throws IOException, WorldIOError {
		theItem = item;
		int cnt = dis.readInt();
		// Only counts 0 and 1 are accepted; with 0 the text keeps its prior value.
		if (cnt<0 || cnt>1) throw new WorldIOError("Wrong number of fields: "+cnt);
		if (cnt>0) text = dis.readLine();
	}

	protected void save(DataOutputStream dos) throws IOException {
		dos.writeInt(1);
		// Newlines become spaces, in the field itself, because load reads the text back with one
		// readLine.
		text = text.replace('\n', ' ');
		dos.writeBytes(text+"\n");
	}

	public String[][] describeOptions() {
		String[][] ss = {
			{"Text", "text"},
		};
		String[][] o = ss;
		return o;
	}

	public void setOptions(Object[] o) {
		text = getText(o, 0);
	}

	public String toString() {
		return "IIInscription [\""+text+"\"]";
	}

	protected String getDescription(Item item) {
		String n = item.type.name;
		// Lowercases the first letter, so type "Scroll" yields "a scroll: " plus the text.
		n = n.substring(0, 1).toLowerCase() + n.substring(1);
		return "a "+n+": "+text;
	}

	protected IIInscription() {}
}
