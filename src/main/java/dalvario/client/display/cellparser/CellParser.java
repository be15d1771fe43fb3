package dalvario.client.display.cellparser;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

public class CellParser extends java_cup.runtime.lr_parser {

  /** Default constructor. */
  public CellParser() { super(); }

  /** Constructor which sets the default scanner. */
  public CellParser(Component comp, java.io.InputStream dis, boolean darker, Hashtable values) throws IOException {
    super();
    scanner = new ExtScanner(dis, values);
    this.darker = darker;
  }

  /** Production table. */
  protected static final short _production_table[][] = 
    unpackFromStrings(new String[] {""

  });

  /** Access to production table. */
  public short[][] production_table() {return _production_table;}

  /** Parse-action table. */
  protected static final short[][] _action_table = 
    unpackFromStrings(new String[] {""

  });

  /** Access to parse-action table. */
  public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected static final short[][] _reduce_table = 
    unpackFromStrings(new String[] {""

  });

  /** Access to <code>reduce_goto</code> table. */
  public short[][] reduce_table() {return _reduce_table;}

  /** Instance of action encapsulation class. */
  protected CUP$CellParser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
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

    public void user_init() throws Exception {
        scanner.init();
        action_obj.darker = darker;
    }

    public Symbol scan() throws Exception {
        return scanner.next_token();
    }

    Scanner scanner = null;
    boolean darker;

}
