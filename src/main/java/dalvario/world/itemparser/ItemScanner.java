package dalvario.world.itemparser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.lang.reflect.Field;
import java.util.Hashtable;

import java_cup.runtime.Symbol;

/**
 * Scanner of the item definition file for ItemParser. Keywords are the lower-case names of the
 * Symbols codes, '{' '}' '/' stand alone, numbers are decimal or 0x hex (Integer), strings are in
 * single or double quotes (String), '#' starts a comment to the end of the line. Every token is a
 * new Symbol whose left and right hold its line number.
 */
class ItemScanner implements java_cup.runtime.Scanner {
	private static Hashtable keywords = new Hashtable();
	static {
		Field[] f = Symbols.class.getFields();
		for (int t=0; t<f.length; t++) {
			String name = f[t].getName();
			if (name.equals("EOF") || name.equals("error") || name.equals("NUMBER") || name.equals("STRING")
				|| name.equals("OPENCURLY") || name.equals("CLOSECURLY") || name.equals("SLASH"))
				continue;
			try {
				// Each keyword maps to the Integer value of its Symbols field; lookup in
				// next_token is case-sensitive.
				keywords.put(name.toLowerCase(), f[t].get(null));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e.toString());
			}
		}
	}

	private PushbackReader in;
	private int line = 1;

	ItemScanner(InputStream is) throws IOException {
		in = new PushbackReader(new InputStreamReader(is, "ISO-8859-1"));
	}

	public Symbol next_token() throws IOException {
		int c = in.read();
		while (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '#') {
			if (c == '#')
				while (c != '\n' && c != -1) c = in.read();
			if (c == '\n') line++;
			c = in.read();
		}
		if (c == -1) return symbol(Symbols.EOF, null);
		if (c == '{') return symbol(Symbols.OPENCURLY, null);
		if (c == '}') return symbol(Symbols.CLOSECURLY, null);
		if (c == '/') return symbol(Symbols.SLASH, null);
		if (c == '\'' || c == '"') {
			StringBuffer s = new StringBuffer();
			// A string has no escapes and cannot span lines; the same quote that opened it closes
			// it.
			for (int d = in.read(); d != c; d = in.read()) {
				if (d == -1 || d == '\n') throw error("unterminated string '"+s+"'");
				s.append((char) d);
			}
			return symbol(Symbols.STRING, s.toString());
		}
		if (!Character.isLetterOrDigit((char) c)) throw error("illegal character '"+(char) c+"'");
		StringBuffer w = new StringBuffer();
		// Letters and digits form one word, so "0x1F" is read as a single token.
		while (c != -1 && Character.isLetterOrDigit((char) c)) {
			w.append((char) c);
			c = in.read();
		}
		// -1 is not pushed back, since unread would store it as a char.
		if (c != -1) in.unread(c);
		String word = w.toString();
		// A word starting with a digit must be a number, so "3abc" gives a "bad number" error, as
		// does a value beyond int range.
		if (Character.isDigit(word.charAt(0))) {
			try {
				if (word.startsWith("0x") || word.startsWith("0X"))
					return symbol(Symbols.NUMBER, Integer.valueOf(word.substring(2), 16));
				return symbol(Symbols.NUMBER, Integer.valueOf(word));
			} catch (NumberFormatException e) {
				throw error("bad number '"+word+"'");
			}
		}
		Integer sym = (Integer) keywords.get(word);
		if (sym == null) throw error("unknown keyword '"+word+"'");
		return symbol(sym.intValue(), null);
	}

	private Symbol symbol(int sym, Object value) {
		return new Symbol(sym, line, line, value);
	}

	private IOException error(String msg) {
		return new IOException("item file, line "+line+": "+msg);
	}
}
