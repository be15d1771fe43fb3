/*
 * Parses a cell description read from an input stream with the java_cup LR parser runtime. The
 * inherited parse loop pulls tokens through scan, looks up its moves in the three packed tables,
 * and hands each reduction to the action object through do_action. Tokens come from an ExtScanner,
 * which removes sections whose condition does not match the values table before the grammar sees
 * them. The darker flag waits on the parser until parsing starts, because the action object only
 * exists once init_actions has run; user_init then copies the flag across and initialises the
 * scanner.
 */
package dalvario.client.display.cellparser;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/**
 * The tables below are packed as strings and unpacked by unpackFromStrings once, when the class
 * loads; the accessor methods return those same static arrays, so every instance shares one copy.
 */
public class CellParser extends java_cup.runtime.lr_parser {

  /** Default constructor. */
  public CellParser() { super(); }

  /** Constructor which sets the default scanner. */
  public CellParser(Component comp, java.io.InputStream dis, boolean darker, Hashtable values) throws IOException {
    // Nothing is parsed here; parsing starts only when the inherited parse method is called, and
    // it runs init_actions and user_init before the first scan.
    super();
    // Using ExtScanner resolves conditional sections against values before any token reaches the
    // grammar; for example, with values mapping a name to 2, a section guarded by that name equal
    // to 3 is dropped.
    scanner = new ExtScanner(dis, values);
    // Kept on the parser rather than set on action_obj, because action_obj is still null until
    // init_actions runs at the start of parsing.
    this.darker = darker;
  }

  /** Production table. */
  protected static final short _production_table[][] = 
    unpackFromStrings(new String[] {"\000\036\000\002\003\003\000\002\002\004\000\002\003" +
    "\004\000\002\003\003\000\002\003\004\000\002\010\004" +
    "\000\002\010\004\000\002\006\002\000\002\006\004\000" +
    "\002\006\007\000\002\014\003\000\002\014\003\000\002" +
    "\014\003\000\002\014\003\000\002\014\003\000\002\004" +
    "\014\000\002\004\013\000\002\004\003\000\002\007\002" +
    "\000\002\007\004\000\002\005\011\000\002\005\015\000" +
    "\002\005\005\000\002\005\003\000\002\011\004\000\002" +
    "\011\002\000\002\012\002\000\002\012\006\000\002\013" +
    "\003\000\002\013\004"

  });

  /** Access to production table. */
  public short[][] production_table() {return _production_table;}

  /** Parse-action table. */
  protected static final short[][] _action_table = 
    unpackFromStrings(new String[] {"\000\076\000\012\003\005\013\uffef\016\007\017\011\001" +
    "\002\000\014\002\001\003\001\013\001\016\001\017\001" +
    "\001\002\000\014\002\ufff0\003\ufff0\013\ufff0\016\ufff0\017" +
    "\ufff0\001\002\000\004\013\021\001\002\000\004\005\020" +
    "\001\002\000\016\002\ufffe\003\ufffe\004\016\013\ufffe\016" +
    "\ufffe\017\ufffe\001\002\000\004\004\017\001\002\000\014" +
    "\002\015\003\005\013\uffef\016\007\017\011\001\002\000" +
    "\014\002\uffff\003\uffff\013\uffff\016\uffff\017\uffff\001\002" +
    "\000\016\002\ufffd\003\ufffd\004\016\013\ufffd\016\ufffd\017" +
    "\ufffd\001\002\000\004\002\000\001\002\000\016\002\ufffb" +
    "\003\ufffb\004\ufffb\013\ufffb\016\ufffb\017\ufffb\001\002\000" +
    "\016\002\ufffc\003\ufffc\004\ufffc\013\ufffc\016\ufffc\017\ufffc" +
    "\001\002\000\004\013\uffee\001\002\000\010\003\022\004" +
    "\024\010\025\001\002\000\012\003\uffea\004\uffea\011\uffea" +
    "\025\uffea\001\002\000\006\004\050\011\031\001\002\000" +
    "\004\007\036\001\002\000\004\013\026\001\002\000\006" +
    "\003\022\004\024\001\002\000\006\004\030\011\031\001" +
    "\002\000\004\005\033\001\002\000\004\004\032\001\002" +
    "\000\012\003\uffeb\004\uffeb\011\uffeb\025\uffeb\001\002\000" +
    "\004\005\034\001\002\000\004\006\035\001\002\000\014" +
    "\002\ufff1\003\ufff1\013\ufff1\016\ufff1\017\ufff1\001\002\000" +
    "\004\004\037\001\002\000\004\007\040\001\002\000\004" +
    "\004\041\001\002\000\004\007\042\001\002\000\004\004" +
    "\043\001\002\000\014\003\uffed\004\uffed\007\044\011\uffed" +
    "\025\uffed\001\002\000\004\004\045\001\002\000\004\007" +
    "\046\001\002\000\004\004\047\001\002\000\012\003\uffec" +
    "\004\uffec\011\uffec\025\uffec\001\002\000\004\005\051\001" +
    "\002\000\004\005\052\001\002\000\004\006\053\001\002" +
    "\000\034\002\ufffa\003\ufffa\012\ufffa\013\ufffa\014\ufffa\015" +
    "\ufffa\016\ufffa\017\ufffa\020\ufffa\021\ufffa\022\ufffa\023\ufffa" +
    "\031\ufffa\001\002\000\034\002\uffe8\003\uffe8\012\057\013" +
    "\uffe8\014\056\015\064\016\uffe8\017\uffe8\020\060\021\065" +
    "\022\061\023\uffe8\031\055\001\002\000\004\004\076\001" +
    "\002\000\034\002\ufff6\003\ufff6\012\ufff6\013\ufff6\014\ufff6" +
    "\015\ufff6\016\ufff6\017\ufff6\020\ufff6\021\ufff6\022\ufff6\023" +
    "\ufff6\031\ufff6\001\002\000\034\002\ufff7\003\ufff7\012\ufff7" +
    "\013\ufff7\014\ufff7\015\ufff7\016\ufff7\017\ufff7\020\ufff7\021" +
    "\ufff7\022\ufff7\023\ufff7\031\ufff7\001\002\000\034\002\ufff4" +
    "\003\ufff4\012\ufff4\013\ufff4\014\ufff4\015\ufff4\016\ufff4\017" +
    "\ufff4\020\ufff4\021\ufff4\022\ufff4\023\ufff4\031\ufff4\001\002" +
    "\000\034\002\ufff3\003\ufff3\012\ufff3\013\ufff3\014\ufff3\015" +
    "\ufff3\016\ufff3\017\ufff3\020\ufff3\021\ufff3\022\ufff3\023\ufff3" +
    "\031\ufff3\001\002\000\034\002\ufff9\003\ufff9\012\ufff9\013" +
    "\ufff9\014\ufff9\015\ufff9\016\ufff9\017\ufff9\020\ufff9\021\ufff9" +
    "\022\ufff9\023\ufff9\031\ufff9\001\002\000\016\002\uffe7\003" +
    "\uffe7\013\uffe7\016\uffe7\017\uffe7\023\070\001\002\000\034" +
    "\002\ufff5\003\ufff5\012\ufff5\013\ufff5\014\ufff5\015\ufff5\016" +
    "\ufff5\017\ufff5\020\ufff5\021\ufff5\022\ufff5\023\ufff5\031\ufff5" +
    "\001\002\000\004\004\066\001\002\000\016\002\uffe9\003" +
    "\uffe9\013\uffe9\016\uffe9\017\uffe9\023\uffe9\001\002\000\014" +
    "\002\ufff2\003\ufff2\013\ufff2\016\ufff2\017\ufff2\001\002\000" +
    "\004\024\071\001\002\000\006\003\022\004\024\001\002" +
    "\000\010\003\022\004\024\025\075\001\002\000\012\003" +
    "\uffe5\004\uffe5\011\031\025\uffe5\001\002\000\012\003\uffe4" +
    "\004\uffe4\011\031\025\uffe4\001\002\000\014\002\uffe6\003" +
    "\uffe6\013\uffe6\016\uffe6\017\uffe6\001\002\000\004\007\077" +
    "\001\002\000\004\004\100\001\002\000\034\002\ufff8\003" +
    "\ufff8\012\ufff8\013\ufff8\014\ufff8\015\ufff8\016\ufff8\017\ufff8" +
    "\020\ufff8\021\ufff8\022\ufff8\023\ufff8\031\ufff8\001\002"

  });

  /** Access to parse-action table. */
  public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected static final short[][] _reduce_table = 
    unpackFromStrings(new String[] {"\000\076\000\012\003\011\004\003\007\005\010\007\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\010\004\012\007\005\010\013\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\004\005\022\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\004\005\026\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\004" +
    "\006\053\001\001\000\006\011\062\014\061\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\004\012" +
    "\066\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\006\005" +
    "\072\013\071\001\001\000\004\005\073\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001"

  });

  /** Access to <code>reduce_goto</code> table. */
  public short[][] reduce_table() {return _reduce_table;}

  /** Instance of action encapsulation class. */
  protected CUP$CellParser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
      // A new action object is made at each parse start, so its darker field starts over and has
      // to be set again by user_init.
      action_obj = new CUP$CellParser$actions();
    }

  /** Invoke a user supplied parse action. */
  public Symbol do_action(
    int                 act_num,
    lr_parser parser,
    Stack               stack,
    int                 top)
    throws Exception
  {
    // act_num is the number of the production being reduced, and stack with top locates the
    // symbols the action reads; the returned Symbol becomes the result of that reduction.
    return action_obj.CUP$CellParser$do_action(act_num, parser, stack, top);
  }

  /** Indicates start state. */
  public int start_state() {return 0;}
  /** Indicates start production. */
  public int start_production() {return 1;}

  /** <code>EOF</code> Symbol index. */
  public int EOF_sym() {return 0;}

  /** <code>error</code> Symbol index. */
  public int error_sym() {return 1;}

    /**
     * The runtime calls this after init_actions and before the first token is scanned, so
     * action_obj exists here; with the no-argument constructor, code in this package must assign
     * the scanner field before parse is called.
     */
    public void user_init() throws Exception {
        scanner.init();
        // Passes the constructor's flag on to the actions, which could not receive it any earlier.
        action_obj.darker = darker;
    }

    /**
     * Replaces the runtime's token source, so with the stream constructor each token passes
     * through ExtScanner.next_token with conditional markers and skipped sections already removed.
     */
    public Symbol scan() throws Exception {
        return scanner.next_token();
    }

    /**
     * Package-visible so that code in this package can set it; the stream constructor fills it
     * with an ExtScanner.
     */
    Scanner scanner = null;
    /**
     * Copy of the constructor's flag, false with the no-argument constructor, held until user_init
     * hands it to action_obj.
     */
    boolean darker;

}
