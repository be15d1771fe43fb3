/*
 * Filters the base scanner's tokens for conditional sections: a BEGIN_IF header naming a variable
 * and a number keeps the tokens that follow only when values maps that name to that number. The
 * BEGIN_IF and END_IF markers are consumed and never returned.
 */
package dalvario.client.display.cellparser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import java_cup.runtime.Symbol;

public class ExtScanner extends Scanner {

    public Symbol next_token() throws java.io.IOException {
        Symbol token = super.next_token();
        // A BEGIN_IF met while inIf is set is returned as an ordinary token, so headers do not
        // nest.
        if (token.sym == Symbols.BEGIN_IF && !inIf) {
            inIf = true;
            token = super.next_token();
            if (token.sym != Symbols.WORD) throw new RuntimeException("WORD expected after BEGIN_IF");
            String var = (String) token.value;
            token = super.next_token();
            if (token.sym != Symbols.EQUALS) throw new RuntimeException("EQUALS expected after BEGIN_IF, WORD");
            token = super.next_token();
            if (token.sym != Symbols.NUMBER) throw new RuntimeException("NUMBER expected after BEGIN_IF, WORD, NUMBER");
            int number = ((Integer)token.value).intValue();
            Object o = values.get(var);
            // A missing name reads as Integer.MAX_VALUE, so it matches only that number; with x
            // mapped to 2, a header x = 3 skips every token through END_IF.
            int value = (o != null) ? ((Integer)o).intValue() : Integer.MAX_VALUE;
            if (value != number) {
                // skip this segment:
                while (token.sym != Symbols.END_IF && token.sym != Symbols.EOF) {
                    token = super.next_token();
                }
                inIf = false;
            }
            token = next_token(); // Continue reading tokens
        } else if (token.sym == Symbols.END_IF && inIf) {
            inIf = false;
            token = next_token(); // Continue reading tokens
        }
        return token;
    }

    public ExtScanner(java.io.InputStream dis, Hashtable values) {
        super(dis);
        this.values = values;
    }

    private boolean inIf = false;
    private Hashtable values = new Hashtable();

}
