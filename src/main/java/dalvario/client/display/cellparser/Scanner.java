package dalvario.client.display.cellparser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import java_cup.runtime.Symbol;

class Scanner {

    /** This character denotes the end of file */
    public static final int YYEOF = -1;

    /** initial size of the lookahead buffer */
    private static final int YY_BUFFERSIZE = 16384;

    /** lexical states */
    public static final int YYINITIAL = 0;

    /**
     * Translates characters to character classes
     */
    private static final String yycmap_packed = "\t\0\u0001\u0003\u0001\u0002\u0001\0\u0001\u0003\u0001\u0001\u0012\0\u0001\u0003\u0001"
            + "#\u0001\0\u0001\t\u0003\0\u0001&\u0004\0\u0001\u000b\u0001\u0004\u0001%"
            + "\u0001\r\u0001\u0006\t\u0005\u0001\f\u0002\0\u0001$\u0003\0\u0001\u001c\u0001\u0017"
            + "\u0001\b\u0001\u0018\u0001!\u0001 \u0001\u0014\u0001\u0015\u0001\u0013\u0001\n\u0001\u001e"
            + "\u0001\u0012\u0001\u001b\u0001\u0010\u0001\u0011\u0001\"\u0001\n\u0001\u001f\u0001\u001d"
            + "\u0001\u0016\u0001\n\u0001\u001a\u0001\n\u0001\u0007\u0001\u0019\u0001\n\u0004\0\u0001\n"
            + "\u0001\0\u0001\u001c\u0001\u0017\u0001\b\u0001\u0018\u0001!\u0001 \u0001\u0014\u0001\u0015"
            + "\u0001\u0013\u0001\n\u0001\u001e\u0001\u0012\u0001\u001b\u0001\u0010\u0001\u0011\u0001\""
            + "\u0001\n\u0001\u001f\u0001\u001d\u0001\u0016\u0001\n\u0001\u001a\u0001\n\u0001\u0007\u0001"
            + "\u0019\u0001\n\u0001\u000e\u0001\0\u0001\u000f\uff82\0";

    /**
     * Translates characters to character classes
     */
    private static final char[] yycmap = yy_unpack_cmap(yycmap_packed);

    /* error codes */
    private static final int YY_UNKNOWN_ERROR = 0;
    private static final int YY_ILLEGAL_STATE = 1;
    private static final int YY_NO_MATCH = 2;
    private static final int YY_PUSHBACK_2BIG = 3;

    /* error messages for the codes above */
    private static final String YY_ERROR_MSG[] = {
        "Unkown internal scanner error",
        "Internal error: unknown state",
        "Error: could not match input",
        "Error: pushback value was too large"
    };

    /**
     * the input device
     */
    private Reader yy_reader;

    /**
     * the current state of the DFA
     */
    private int yy_state;

    /**
     * the current lexical state
     */
    private int yy_lexical_state = YYINITIAL;

    /**
     * this buffer contains the current text to be matched and is the source of the yytext() string
     */
    private char yy_buffer[] = new char[YY_BUFFERSIZE];

    /**
     * the textposition at the last accepting state
     */
    private int yy_markedPos;

    /**
     * the current text position in the buffer
     */
    private int yy_currentPos;

    /**
     * startRead marks the beginning of the yytext() string in the buffer
     */
    private int yy_startRead;

    /**
     * endRead marks the last character in the buffer, that has been read from input
     */
    private int yy_endRead;

    /**
     * the number of the current line
     */
    private int yyline;

    /**
     * the number of characters up to the start of the matched text
     */
    private int yychar;

    /**
     * the number of characters from the last newline up to the start of the matched text
     */
    private int yycolumn;

    /**
     * yy_atBOL == true <=> the scanner is currently at the beginning of a line
     */
    private boolean yy_atBOL;

    /**
     * yy_atEOF == true <=> the scanner is at the EOF
     */
    private boolean yy_atEOF;

    void init() {
    }

    private Symbol symbol(int type) {
        return new Symbol(type, yyline, yycolumn);
    }

    private Symbol symbol(int type, Object value) {
        return new Symbol(type, yyline, yycolumn, value);
    }

    /**
     * Unpacks the compressed character translation table.
     *
     * @param packed the packed character translation table
     * @return the unpacked character translation table
     */
    private static char[] yy_unpack_cmap(String packed) {
        char[] map = new char[0x10000];
        int i = 0; /* index in packed string  */
        int j = 0; /* index in unpacked array */

        while (i < 166) {
            int count = packed.charAt(i++);
            char value = packed.charAt(i++);
            do {
                map[j++] = value;
            } while (--count > 0);
        }
        return map;
    }

    /**
     * Returns the next input character, refilling the buffer if needed.
     *
     * @return the next character, or <code>YYEOF</code> at the end of input.
     * @exception java.io.IOException if any I/O-Error occurs
     */
    private int yy_advance() throws IOException {
        int i;
        if (yy_currentPos < yy_endRead) {
            return yy_buffer[yy_currentPos++];
        }
        if (yy_atEOF) {
            return YYEOF;
        }

        if (yy_startRead > 0) {
            System.arraycopy(yy_buffer, yy_startRead,
                                yy_buffer, 0,
                                yy_endRead-yy_startRead);

            yy_endRead -= yy_startRead;
            yy_currentPos -= yy_startRead;
            yy_markedPos -= yy_startRead;
            yy_startRead = 0;
        }

        if (yy_currentPos >= yy_buffer.length) {
            char newBuffer[] = new char[yy_currentPos*2];
            System.arraycopy(yy_buffer, 0, newBuffer, 0, yy_buffer.length);
            yy_buffer = newBuffer;
        }

        i = yy_reader.read(yy_buffer, yy_endRead,
                                           yy_buffer.length-yy_endRead);

        if (i == -1) {
            return YYEOF;
        }

        yy_endRead += i;
        return yy_buffer[yy_currentPos++];
    }

    /**
     * Closes the input reader.
     *
     * @throws java.io.IOException if the reader could not be closed.
     */
    public final void yyclose() throws IOException {
        yy_atEOF = true;            /* indicate end of file */
        yy_endRead = yy_startRead;  /* invalidate buffer    */
        yy_reader.close();
    }


    /**
     * Returns the current lexical state.
     */
    public final int yystate() {
        return yy_lexical_state;
    }

    /**
     * Enters a new lexical state
     *
     * @param newState the new lexical state
     */
    public final void yybegin(int newState) {
        yy_lexical_state = newState;
    }

    /**
     * Returns the text matched by the current regular expression.
     */
    public final String yytext() {
        return new String(yy_buffer, yy_startRead, yy_markedPos-yy_startRead);
    }


    /**
     * Returns the length of the matched text region.
     */
    public final int yylength() {
        return yy_markedPos-yy_startRead;
    }


    /**
     * Reports an error that occured while scanning.
     *
     * In a wellformed scanner (no or only correct usage of
     * yypushback(int) and a match-all fallback rule) this method
     * will only be called with things that "Can't Possibly Happen".
     *
     * If this method is called, something is seriously wrong
     * (e.g. a JFlex bug producing a faulty scanner etc.).
     *
     * Usual syntax/scanner level error handling should be done
     * in error fallback rules.
     *
     * @param   errorCode  the code of the errormessage to display
     */
    private void yy_ScanError(int errorCode) {
        try {
            System.out.println(YY_ERROR_MSG[errorCode]);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            System.out.println(YY_ERROR_MSG[YY_UNKNOWN_ERROR]);
        }

        System.exit(1);
    }


    /**
     * Pushes the specified amount of characters back into the input stream.
     *
     * They will be read again by then next call of the scanning method
     *
     * @param number  the number of characters to be read again.This number must not be greater than yylength()!
     */
    private void yypushback(int number)  {
        if ( number > yylength() )
            yy_ScanError(YY_PUSHBACK_2BIG);

        yy_markedPos -= number;
    }


    /**
     * Resumes scanning until the next regular expression is matched, the end of input is encountered or an I/O-Error occurs.
     *
     * @return the next token
     * @exception java.io.IOException if any I/O-Error occurs
     */
    public Symbol next_token() throws java.io.IOException {
        yy_scan:
        while (true) {
            // count lines and columns of the previously matched text
            boolean yy_r = false;
            for (yy_currentPos = yy_startRead; yy_currentPos < yy_markedPos;
                                                                 yy_currentPos++) {
                switch (yy_buffer[yy_currentPos]) {
                case '\n':
                    if (yy_r)
                        yy_r = false;
                    else {
                        yyline++;
                        yycolumn = 0;
                    }
                    break;
                case '\r':
                    yyline++;
                    yycolumn = 0;
                    yy_r = true;
                    break;
                default:
                    yy_r = false;
                    yycolumn++;
                }
            }

            if (yy_r) {
                // handle CRLF sequence split between two tokens
                if (yy_advance() == '\n') {
                    yyline--;
                }
                if (!yy_atEOF) {
                    yy_currentPos--;
                }
            }

            // yy_action starts with a value of YY_NO_MATCH.
            int yy_action = -1;
            yy_currentPos = yy_startRead = yy_markedPos;
            yy_state = yy_lexical_state;
            int yy_input;

            yy_forAction:
            while (true) {
                yy_input = yy_advance();
                if (yy_input == YYEOF) {
                    break;
                }
                yy_input = yycmap[yy_input];

                boolean yy_isFinal = false;
                boolean yy_noLookAhead = false;

                switch (yy_state) {
                case 0:
                    switch (yy_input) {
                    case 0: case 37:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 1; break;
                    case 1:
                        yy_isFinal = true; yy_state = 2; break;
                    case 2: case 3:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 3; break;
                    case 4:
                        yy_isFinal = true; yy_state = 4; break;
                    case 5:
                        yy_isFinal = true; yy_state = 5; break;
                    case 6:
                        yy_isFinal = true; yy_state = 6; break;
                    case 9:
                        yy_isFinal = true; yy_state = 8; break;
                    case 11:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 9; break;
                    case 12:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 10; break;
                    case 13:
                        yy_isFinal = true; yy_state = 11; break;
                    case 14:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 12; break;
                    case 15:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 13; break;
                    case 16:
                        yy_isFinal = true; yy_state = 14; break;
                    case 19:
                        yy_isFinal = true; yy_state = 15; break;
                    case 22:
                        yy_isFinal = true; yy_state = 16; break;
                    case 23:
                        yy_isFinal = true; yy_state = 17; break;
                    case 24:
                        yy_isFinal = true; yy_state = 18; break;
                    case 27:
                        yy_isFinal = true; yy_state = 19; break;
                    case 28:
                        yy_isFinal = true; yy_state = 20; break;
                    case 31:
                        yy_isFinal = true; yy_state = 21; break;
                    case 32:
                        yy_isFinal = true; yy_state = 22; break;
                    case 35:
                        yy_isFinal = true; yy_state = 23; break;
                    case 36:
                        yy_isFinal = true; yy_state = 24; break;
                    case 38:
                        yy_isFinal = true; yy_state = 25; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 2:
                    switch (yy_input) {
                    case 2:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 3; break;
                    default:
                        break yy_forAction;
                    }
                    break;
                case 4:
                case 5:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 5: case 6:
                        yy_isFinal = true; yy_state = 5; break;
                    case 13:
                        yy_state = 26; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 6:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 5: case 6:
                        yy_isFinal = true; yy_state = 5; break;
                    case 7:
                        yy_isFinal = true; yy_state = 28; break;
                    case 13:
                        yy_state = 26; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 7:
                case 48:
                case 52:
                case 62:
                case 63:
                case 64:
                case 65:
                case 71:
                case 73:
                case 78:
                case 80:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 8:
                case 29:
                    switch (yy_input) {
                    case 1:
                        yy_isFinal = true; yy_state = 2; break;
                    case 2:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 3; break;
                    default:
                        yy_state = 29; break;
                    }
                    break;
                case 11:
                case 26:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_state = 26; break;
                    }
                    break;
                case 14:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 17:
                        yy_isFinal = true; yy_state = 30; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 15:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 16:
                        yy_isFinal = true; yy_state = 31; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 16:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 31:
                        yy_isFinal = true; yy_state = 32; break;
                    case 33:
                        yy_isFinal = true; yy_state = 33; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 17:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 17:
                        yy_isFinal = true; yy_state = 34; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 18:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 33:
                        yy_isFinal = true; yy_state = 35; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 19:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 28:
                        yy_isFinal = true; yy_state = 36; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 20:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 31:
                        yy_isFinal = true; yy_state = 37; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 21:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 33:
                        yy_isFinal = true; yy_state = 38; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 22:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 31:
                        yy_isFinal = true; yy_state = 39; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 23:
                    switch (yy_input) {
                    case 19:
                        yy_state = 40; break;
                    case 33:
                        yy_state = 41; break;
                    default:
                        break yy_forAction;
                    }
                    break;
                case 24:
                    switch (yy_input) {
                    case 36:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 42; break;
                    default:
                        break yy_forAction;
                    }
                    break;
                case 25:
                case 43:
                    switch (yy_input) {
                    case 38:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 44; break;
                    default:
                        yy_state = 43; break;
                    }
                    break;
                case 27:
                    switch (yy_input) {
                    case 20:
                        yy_state = 45; break;
                    default:
                        break yy_forAction;
                    }
                    break;
                case 28:
                case 46:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 5: case 6: case 8: case 23: case 24: case 28: case 32: case 33:
                        yy_isFinal = true; yy_state = 46; break;
                    case 13:
                        yy_state = 26; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 30:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 18:
                        yy_isFinal = true; yy_state = 47; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 31:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 26:
                        yy_isFinal = true; yy_state = 48; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 32:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 28:
                        yy_isFinal = true; yy_state = 49; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 33:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 27:
                        yy_isFinal = true; yy_state = 50; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 34:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 24:
                        yy_isFinal = true; yy_state = 51; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 35:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 32:
                        yy_isFinal = true; yy_state = 52; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 36:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 29:
                        yy_isFinal = true; yy_state = 53; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 37:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 33:
                        yy_isFinal = true; yy_state = 54; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 38:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 8:
                        yy_isFinal = true; yy_state = 55; break;
                    case 13:
                        yy_state = 26; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 39:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 28:
                        yy_isFinal = true; yy_state = 56; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 40:
                    switch (yy_input) {
                    case 32:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 57; break;
                    default:
                        break yy_forAction;
                    }
                    break;
                case 41:
                    switch (yy_input) {
                    case 16:
                        yy_state = 58; break;
                    default:
                        break yy_forAction;
                    }
                    break;
                case 45:
                    switch (yy_input) {
                    case 19:
                        yy_state = 59; break;
                    default:
                        break yy_forAction;
                    }
                    break;
                case 47:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 19:
                        yy_isFinal = true; yy_state = 60; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 49:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 16:
                        yy_isFinal = true; yy_state = 61; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 50:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 34:
                        yy_isFinal = true; yy_state = 62; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 51:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 25:
                        yy_isFinal = true; yy_state = 63; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 53:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 30:
                        yy_isFinal = true; yy_state = 64; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 54:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 28:
                        yy_isFinal = true; yy_state = 65; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 55:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 22:
                        yy_isFinal = true; yy_state = 66; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 56:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 27:
                        yy_isFinal = true; yy_state = 67; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 58:
                    switch (yy_input) {
                    case 24:
                        yy_state = 68; break;
                    default:
                        break yy_forAction;
                    }
                    break;
                case 59:
                    switch (yy_input) {
                    case 32:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 69; break;
                    default:
                        break yy_forAction;
                    }
                    break;
                case 60:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 20:
                        yy_isFinal = true; yy_state = 70; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 61:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 29:
                        yy_isFinal = true; yy_state = 71; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 66:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 18:
                        yy_isFinal = true; yy_state = 72; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 67:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 33:
                        yy_isFinal = true; yy_state = 73; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 68:
                    switch (yy_input) {
                    case 19:
                        yy_state = 74; break;
                    default:
                        break yy_forAction;
                    }
                    break;
                case 70:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 21:
                        yy_isFinal = true; yy_state = 75; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 72:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 19:
                        yy_isFinal = true; yy_state = 76; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 74:
                    switch (yy_input) {
                    case 32:
                        yy_isFinal = true; yy_noLookAhead = true; yy_state = 77; break;
                    default:
                        break yy_forAction;
                    }
                    break;
                case 75:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 22:
                        yy_isFinal = true; yy_state = 78; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 76:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 29:
                        yy_isFinal = true; yy_state = 79; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                case 79:
                    switch (yy_input) {
                    case 0: case 1: case 2: case 3: case 9: case 11: case 12: case 14: case 15: case 35: case 36: case 38:
                        break yy_forAction;
                    case 13:
                        yy_state = 26; break;
                    case 22:
                        yy_isFinal = true; yy_state = 80; break;
                    case 37:
                        yy_isFinal = true; yy_state = 27; break;
                    default:
                        yy_isFinal = true; yy_state = 7; break;
                    }
                    break;
                default:
                    yy_ScanError(YY_ILLEGAL_STATE);
                    break;
                }

                if (!yy_isFinal) {
                    continue;
                }
                // remember the last accepting state and its position
                yy_action = yy_state;
                yy_markedPos = yy_currentPos;
                if (yy_noLookAhead) {
                    break;
                }
            }

            switch (yy_action) {
            case 1:
            case 8:
            case 23:
            case 24:
            case 25:
                {
                throw new RuntimeException("Illegal character <"+
                                            yytext()+"> at line " + yyline +
                                            ", char " + yycolumn);
                }
            case 2:
            case 3:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
                {
                // whitespace is skipped
                continue yy_scan;
                }
            case 4:
            case 7:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 28:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 47:
            case 49:
            case 50:
            case 51:
            case 53:
            case 54:
            case 55:
            case 56:
            case 60:
            case 61:
            case 66:
            case 67:
            case 70:
            case 72:
            case 75:
            case 76:
            case 79:
                {
        return symbol(3, yytext());
                }
            case 5:
            case 6:
                {
        try {
          return symbol(2, Integer.valueOf(yytext(), 10));
        }
        catch (Exception ex) {
          throw new RuntimeException(ex.toString()+" parsing int '"+yytext()+"'");
        }
                }
            case 9:
                {
        return symbol(5);
                }
            case 10:
                {
        return symbol(7);
                }
            case 11:
                {
        return symbol(12);
                }
            case 12:
                {
        return symbol(18);
                }
            case 13:
                {
        return symbol(19);
                }
            case 27:
                {
        return symbol(9, yytext()+"gif");
                }
            case 42:
                {
        return symbol(21);
                }
            case 44:
                {
        return symbol(4, yytext().substring(1, yytext().length()-1));
                }
            case 46:
                {
        try {
          return symbol(2, Integer.valueOf(yytext().substring(2), 16));
        }
        catch (Exception ex) {
          throw new RuntimeException(ex.toString()+" parsing hex '"+yytext()+"'");
        }
                }
            case 48:
                {
        return symbol(11);
                }
            case 52:
                {
        return symbol(16);
                }
            case 57:
                {
        return symbol(20);
                }
            case 62:
                {
        return symbol(15);
                }
            case 63:
                {
        return symbol(10);
                }
            case 64:
                {
        return symbol(6);
                }
            case 65:
                {
        return symbol(23);
                }
            case 69:
                {
        return symbol(9, yytext());
                }
            case 71:
                {
        return symbol(14);
                }
            case 73:
                {
        return symbol(13);
                }
            case 77:
                {
        return symbol(22);
                }
            case 78:
                {
        return symbol(8);
                }
            case 80:
                {
        return symbol(17);
                }
            default:
                if (yy_input == YYEOF && yy_startRead == yy_currentPos) {
                    yy_atEOF = true;
                    {
                      return new Symbol(0);
                    }
                }
                else {
                    yy_ScanError(YY_NO_MATCH);
                }
                continue yy_scan;
            }
        }
    }

    /**
     * Creates a new scanner.
     *
     * @param in the java.io.Reader to read input from.
     */
    Scanner(Reader in) {
        this.yy_reader = in;
    }

    /**
     * Creates a new scanner.
     *
     * @param in the java.io.InputStream to read input from.
     */
    Scanner(InputStream in) {
        this(new InputStreamReader(in));
    }
}
