/*
 * Gives the terminal numbers shared by the scanners and the parser; ExtScanner compares token.sym
 * against them.
 */
package dalvario.client.display.cellparser;

/**
 * Contains the numeric codes for the terminal symbols given in the parser.
 */
public class Symbols {
    /**
     * EOF and error have to stay 0 and 1, the values CellParser returns from EOF_sym and
     * error_sym.
     */
    static final int EOF = 0;
    static final int error = 1;
    static final int NUMBER = 2;
    static final int WORD = 3;
    static final int STRING = 4;
    static final int COMMA = 5;
    static final int MASK = 6;
    static final int COLON = 7;
    static final int NOLIGHT = 8;
    static final int FILE = 9;
    static final int BODY = 10;
    static final int INV = 11;
    static final int SLASH = 12;
    static final int FRAME = 13;
    static final int TRANS = 14;
    static final int TEMPLATE = 15;
    static final int DEF = 16;
    static final int RECTLIST = 17;
    static final int OBRACE = 18;
    static final int CBRACE = 19;
    static final int BEGIN_IF = 20;   //  followed by WORD, EQUALS, NUMBER
    /**
     * EQUALS and then NUMBER follow the WORD of a conditional header, the order in which
     * ExtScanner checks them.
     */
    static final int EQUALS = 21;     
    static final int END_IF = 22;
    static final int AREA = 23;
}
