package dalvario.world.monsterparser;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * Tokens of the monster and NPC definition files: words and numbers (decimal or 0x hex), strings
 * in '...' or "...", the braces { and }, and # comments to the end of the line.
 */
public class Scanner extends StreamTokenizer {

	public Scanner(Reader in) {
		super(in);
		// All default syntax is cleared first, so '/' and digits get no special treatment.
		resetSyntax();
		whitespaceChars(0, ' ');
		// This range also covers the braces, quotes and '#'. The calls below must follow it to
		// take those characters back out of words.
		wordChars('!', 255);
		ordinaryChar('{');
		ordinaryChar('}');
		quoteChar('\'');
		quoteChar('"');
		commentChar('#');
	}

	/** Reads the next token if it is the word w. */
	public boolean next(String w) throws IOException {
		// On a mismatch the token is pushed back, so the next call reads it again.
		if (nextToken() == TT_WORD && sval.equals(w)) return true;
		pushBack();
		return false;
	}

	/** Reads the next token if it is the brace c. */
	public boolean next(char c) throws IOException {
		if (nextToken() == c) return true;
		pushBack();
		return false;
	}

	public void expect(char c) throws IOException {
		if (!next(c)) throw error("'" + c + "' expected");
	}

	public boolean atString() throws IOException {
		nextToken();
		pushBack();
		return ttype == '\'' || ttype == '"';
	}

	public boolean atEOF() throws IOException {
		nextToken();
		pushBack();
		return ttype == TT_EOF;
	}

	public String word() throws IOException {
		if (nextToken() != TT_WORD) throw error("word expected");
		return sval;
	}

	public String string() throws IOException {
		if (!atString()) throw error("string expected");
		// atString pushed the token back, so this rereads the string.
		nextToken();
		return sval;
	}

	public int number() throws IOException {
		String w = word();
		try {
			// Numbers are words, so decode accepts "-5" and "0x1F"; a leading zero means octal
			// ("010" is 8).
			return Integer.decode(w).intValue();
		} catch (NumberFormatException e) {
			throw error("number expected");
		}
	}

	/** An error at the current token, naming it and its line. */
	public IOException error(String msg) {
		// The tokenizer's toString includes the current token and line number.
		return new IOException(msg + " (" + this + ")");
	}
}
