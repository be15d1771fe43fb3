/*
 * Builds the values of a cell-image description as a java_cup LR parser reduces its grammar rules.
 * Each action number stands for one rule: the case reads the values of that rule's right-hand
 * symbols from the parser stack and returns a new Symbol with the left-hand nonterminal's id, its
 * source span and its value. Images become CellImage or MaskedCellImage objects built from a
 * Coord, an id, strings and an option Hashtable. Lists of images and frame lists gather into one
 * CellImages, which the start rule returns as the result of the parse. The darker field is read
 * while images are reduced, so it must be set before parsing to have any effect.
 */
package dalvario.client.display.cellparser;

import java.util.Hashtable;
import java.util.Vector;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.MaskedCellImage;

class CUP$CellParser$actions
    {
/**
 * Gates the nolight flag: case 15 passes true only when this is true and the image's options hold
 * "nolight". It starts true, and nothing in this class changes it.
 */
boolean darker = true;
  /**
   * Runs the action for one reduced rule. top is the index of the topmost stack symbol, so a rule
   * with k right-hand symbols finds its first at top-(k-1) and its last at top. Each returned
   * Symbol spans from the left position of the first symbol to the right position of the last.
   * Cases 17 and 23 abort with a RuntimeException, and the default case throws a checked
   * Exception.
   */
  public final java_cup.runtime.Symbol CUP$CellParser$do_action(
		int               act_num,
		java_cup.runtime.lr_parser parser,
		java.util.Stack   stack,
		int               top)
  throws java.lang.Exception
    {
      // Every non-throwing case assigns this before its return, so no case falls through into the
      // next.
      java_cup.runtime.Symbol CUP$CellParser$result;

      /* select the action based on the action number */
      switch (act_num)
	{
	  // A one-image list: a fresh CellImages that holds just the image on top of the stack.
	  case 0:
	    {
	      Object RESULT =null;
		int imgleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int imgright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object img = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		
CellImages e = new CellImages();
e.add((CellImage) img);
RESULT = e;
              CUP$CellParser$result = new java_cup.runtime.Symbol(1/*ImageList*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // The start rule has two symbols. The image list sits at top-1 and the symbol that ends the
	  // input sits on top, so the list's value becomes the result of the whole parse.
	  case 1:
	    {
	      Object RESULT =null;
		int start_valleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int start_valright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object start_val = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		RESULT = start_val;
              // After this Symbol is built, done_parsing() tells the parser to stop its loop and
              // accept, so this is the last action of a successful parse.
              CUP$CellParser$result = new java_cup.runtime.Symbol(0/*$START*/, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
	  /* ACCEPT */
	  parser.done_parsing();
          return CUP$CellParser$result;

	  // Appends to a list that already exists. The CellImages at top-1 is reused rather than
	  // copied, so images keep their input order: "A B C" reduces as (A), then (A,B), then
	  // (A,B,C).
	  case 2:
	    {
	      Object RESULT =null;
		int imgsleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int imgsright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object imgs = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int imgleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int imgright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object img = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		// The cast to CellImages assumes the left list came from cases 0, 2, 3 or 4, which all
		// yield that type.
		RESULT = imgs; ((CellImages)RESULT).add((CellImage) img);
              CUP$CellParser$result = new java_cup.runtime.Symbol(1/*ImageList*/, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // An image list that starts with a frame list: a new CellImages takes all elements of the
	  // Vector at once through addFrames.
	  case 3:
	    {
	      Object RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object f = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		
CellImages e = new CellImages();
e.addFrames((Vector) f);
RESULT = e;
              CUP$CellParser$result = new java_cup.runtime.Symbol(1/*ImageList*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Adds a frame list to an image list that already exists, in place, as case 2 does for
	  // single images.
	  case 4:
	    {
	      Object RESULT =null;
		int imgsleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int imgsright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object imgs = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object f = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		RESULT = imgs; ((CellImages)RESULT).addFrames((Vector) f);
              CUP$CellParser$result = new java_cup.runtime.Symbol(1/*ImageList*/, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // A frame list from two symbols. The span starts at the leading symbol at top-1, but only
	  // the value on top is kept, wrapped in a new one-element Vector.
	  case 5:
	    {
	      Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int nright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object n = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		RESULT = new Vector(); ((Vector)RESULT).addElement(n);
              CUP$CellParser$result = new java_cup.runtime.Symbol(6/*FrameList*/, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Grows the frame-list Vector in place with the next element, so elements stay in input
	  // order.
	  case 6:
	    {
	      Object RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object f = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int nleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int nright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object n = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		RESULT = f; ((Vector)RESULT).addElement(n);
              CUP$CellParser$result = new java_cup.runtime.Symbol(6/*FrameList*/, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // An empty option list. Both ends of the span are the right end of the symbol now on top,
	  // because an empty rule takes no input. A new Hashtable is made for each image, so options
	  // never leak between images.
	  case 7:
	    {
	      Object RESULT =null;
	RESULT = new Hashtable();
              CUP$CellParser$result = new java_cup.runtime.Symbol(4/*OptionList*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Stores each option keyword as both key and value. A repeated keyword just overwrites
	  // itself, since the image rule only checks containsKey.
	  case 8:
	    {
	      Object RESULT =null;
		int osleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int osright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object os = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int oleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int oright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object o = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		RESULT = os; ((Hashtable)RESULT).put(o,o);
              CUP$CellParser$result = new java_cup.runtime.Symbol(4/*OptionList*/, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // An area option takes five symbols: the option list at top-4, the width at top-2 and the
	  // height on top, with separator tokens at top-3 and top-1.
	  case 9:
	    {
	      Object RESULT =null;
		int osleft = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left;
		int osright = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).right;
		Object os = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-4)).value;
		int wleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int wright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object w = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int hleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int hright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object h = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
	// w and h must be Integer values, since each is cast and auto-unboxed here. For example, width
	// 3 and height 2 give r = {3, 2}.
	int r[] = {(Integer)w,(Integer)h};
	// Only one "area" entry is kept: a later area in the same list replaces an earlier one.
	RESULT = os; ((Hashtable)RESULT).put("area",r);
              CUP$CellParser$result = new java_cup.runtime.Symbol(4/*OptionList*/, ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Cases 10 to 14 each turn a keyword into a fixed string. Case 8 stores these strings, and
	  // case 15 tests some of them with containsKey, so the strings must match exactly.
	  case 10:
	    {
	      Object RESULT =null;
	RESULT = "nolight";
              CUP$CellParser$result = new java_cup.runtime.Symbol(10/*Option*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  case 11:
	    {
	      Object RESULT =null;
	RESULT = "body";
              CUP$CellParser$result = new java_cup.runtime.Symbol(10/*Option*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  case 12:
	    {
	      Object RESULT =null;
	RESULT = "inv";
              CUP$CellParser$result = new java_cup.runtime.Symbol(10/*Option*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  case 13:
	    {
	      Object RESULT =null;
	RESULT = "trans";
              CUP$CellParser$result = new java_cup.runtime.Symbol(10/*Option*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  case 14:
	    {
	      Object RESULT =null;
	RESULT = "def";
              CUP$CellParser$result = new java_cup.runtime.Symbol(10/*Option*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // A plain image takes ten symbols, from top-9 (category) through file, Coord, id, flags,
	  // color, name, options and tem, to add on top. Each value is read by its fixed offset, so
	  // adding a symbol to this rule shifts every offset.
	  case 15:
	    {
	      Object RESULT =null;
		int catleft = ((java_cup.runtime.Symbol)stack.elementAt(top-9)).left;
		int catright = ((java_cup.runtime.Symbol)stack.elementAt(top-9)).right;
		Object cat = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-9)).value;
		int fileleft = ((java_cup.runtime.Symbol)stack.elementAt(top-8)).left;
		int fileright = ((java_cup.runtime.Symbol)stack.elementAt(top-8)).right;
		Object file = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-8)).value;
		int cleft = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int cright = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		Object c = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int idleft = ((java_cup.runtime.Symbol)stack.elementAt(top-6)).left;
		int idright = ((java_cup.runtime.Symbol)stack.elementAt(top-6)).right;
		Object id = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-6)).value;
		int flagsleft = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int flagsright = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		Object flags = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int colorleft = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left;
		int colorright = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).right;
		Object color = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-4)).value;
		int nameleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int nameright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		Object name = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int optleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int optright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object opt = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int temleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int temright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object tem = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int addleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int addright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object add = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;

// x, y, w, h, offx, offy and height all come from the one Coord built by cases 20 to 22. "area" is
// null when no area option was given. tem is cast to Integer; case 25 makes it 0 when it is left
// out. add is passed on uncast.
RESULT= new CellImage((String) cat, ((Coord)c).x, ((Coord)c).y, ((Coord)c).w, ((Coord)c).h,
                      ((Coord)c).offx, ((Coord)c).offy, ((Coord)c).height, ((Integer) id).intValue(),
                      (String) flags, (String) color, 
                      (String) name, (String) file, 
                      darker && ((Hashtable) opt).containsKey("nolight"),
		      ((Hashtable) opt).containsKey("trans"),
                      ((Hashtable) opt).containsKey("def"),
 (int[]) ((Hashtable) opt).get("area"),(Integer)tem,add
);
              CUP$CellParser$result = new java_cup.runtime.Symbol(2/*Image*/, ((java_cup.runtime.Symbol)stack.elementAt(top-9)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // A masked image takes nine symbols, from top-8 to top. The symbol at top-6 is a token whose
	  // value is never read. The mask file name at top-5 is passed to MaskedCellImage, and no
	  // option list is read by this rule.
	  case 16:
	    {
	      Object RESULT =null;
		int catleft = ((java_cup.runtime.Symbol)stack.elementAt(top-8)).left;
		int catright = ((java_cup.runtime.Symbol)stack.elementAt(top-8)).right;
		Object cat = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-8)).value;
		int fileleft = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).left;
		int fileright = ((java_cup.runtime.Symbol)stack.elementAt(top-7)).right;
		Object file = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-7)).value;
		int maskleft = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left;
		int maskright = ((java_cup.runtime.Symbol)stack.elementAt(top-5)).right;
		Object mask = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-5)).value;
		int cleft = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left;
		int cright = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).right;
		Object c = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-4)).value;
		int idleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int idright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		Object id = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int flagsleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int flagsright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object flags = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int colorleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int colorright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object color = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int nameleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int nameright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object name = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;

// Unlike case 15, id is passed as Integer without intValue(), and no options, tem or add are
// given.
RESULT= new MaskedCellImage((String) cat, ((Coord)c).x, ((Coord)c).y, ((Coord)c).w, ((Coord)c).h,
                      ((Coord)c).offx, ((Coord)c).offy, ((Coord)c).height, (Integer) id,
                      (String) flags, (String) color, 
                      (String) name, (String) file, (String) mask
);
              CUP$CellParser$result = new java_cup.runtime.Symbol(2/*Image*/, ((java_cup.runtime.Symbol)stack.elementAt(top-8)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // A rule for input that is not an image. It throws rather than recovering, so the first
	  // malformed entry ends the whole parse with this message.
	  case 17:
	    {
	      Object RESULT =null;
	 throw new RuntimeException("Expected begin of image definition"); 
	    }

	  // An empty coordinate list yields null, so anything that uses this value must handle a
	  // missing list.
	  case 18:
	    {
	      Object RESULT =null;
	RESULT = null;
              CUP$CellParser$result = new java_cup.runtime.Symbol(5/*CoordList*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // A two-symbol coordinate list: the leading token at top-1 starts the span, and only the
	  // value on top is kept.
	  case 19:
	    {
	      Object RESULT =null;
		int sleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int sright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object s = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		RESULT = s;
              CUP$CellParser$result = new java_cup.runtime.Symbol(5/*CoordList*/, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Four coordinates in seven symbols: x, y, w and h at top-6, top-4, top-2 and top, with
	  // separators between them. Each must be an Integer. The four-argument Coord constructor is
	  // used, so no offsets are given here.
	  case 20:
	    {
	      Object RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.elementAt(top-6)).left;
		int xright = ((java_cup.runtime.Symbol)stack.elementAt(top-6)).right;
		Object x = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-6)).value;
		int yleft = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left;
		int yright = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).right;
		Object y = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-4)).value;
		int wleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int wright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object w = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int hleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int hright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object h = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		RESULT = new Coord(((Integer) x).intValue(),((Integer) y).intValue(),
                  ((Integer) w).intValue(),((Integer) h).intValue());
              CUP$CellParser$result = new java_cup.runtime.Symbol(3/*Coord*/, ((java_cup.runtime.Symbol)stack.elementAt(top-6)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Six coordinates in eleven symbols, with x at top-10 and the y offset on top. For example,
	  // 0,0,32,32,4,8 gives a Coord whose last two arguments are 4 and 8.
	  case 21:
	    {
	      Object RESULT =null;
		int xleft = ((java_cup.runtime.Symbol)stack.elementAt(top-10)).left;
		int xright = ((java_cup.runtime.Symbol)stack.elementAt(top-10)).right;
		Object x = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-10)).value;
		int yleft = ((java_cup.runtime.Symbol)stack.elementAt(top-8)).left;
		int yright = ((java_cup.runtime.Symbol)stack.elementAt(top-8)).right;
		Object y = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-8)).value;
		int wleft = ((java_cup.runtime.Symbol)stack.elementAt(top-6)).left;
		int wright = ((java_cup.runtime.Symbol)stack.elementAt(top-6)).right;
		Object w = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-6)).value;
		int hleft = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left;
		int hright = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).right;
		Object h = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-4)).value;
		int oxleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int oxright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object ox = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int oyleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int oyright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object oy = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		RESULT = new Coord(((Integer) x).intValue(),((Integer) y).intValue(),
                  ((Integer) w).intValue(),((Integer) h).intValue(),
                  ((Integer) ox).intValue(),((Integer) oy).intValue());
              CUP$CellParser$result = new java_cup.runtime.Symbol(3/*Coord*/, ((java_cup.runtime.Symbol)stack.elementAt(top-10)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Adds a height to a Coord that already exists: the Coord is at top-2 and the height on top.
	  // The same object is changed and returned, not a copy.
	  case 22:
	    {
	      Object RESULT =null;
		int cleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int cright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object c = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int heightleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int heightright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object height = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		((Coord) c).height = (Integer) height; 
		RESULT = c;
              CUP$CellParser$result = new java_cup.runtime.Symbol(3/*Coord*/, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Throws when the coordinate syntax does not fit either form above, and this stops the
	  // parse.
	  case 23:
	    {
	      Object RESULT =null;
	 throw new RuntimeException("Expected coordinates x,y,w,h or x,y,w,h,offx,offy"); 
	    }

	  // A number after a leading token: the span starts at top-1, and the value is the number on
	  // top.
	  case 24:
	    {
	      Object RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int nright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object n = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		RESULT = n;
              CUP$CellParser$result = new java_cup.runtime.Symbol(7/*NUMORNULL*/, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // The empty form of the same nonterminal defaults to Integer 0, not null, so that case 15
	  // can cast and use it without a null check.
	  case 25:
	    {
	      Object RESULT =null;
	RESULT = new Integer(0);
              CUP$CellParser$result = new java_cup.runtime.Symbol(7/*NUMORNULL*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // An empty rotation list yields null, not an empty Vector.
	  case 26:
	    {
	      Object RESULT =null;
	RESULT = null;
              CUP$CellParser$result = new java_cup.runtime.Symbol(8/*Rotlist*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Four symbols with the inner list at top-1. The symbols at top-3, top-2 and top are tokens
	  // that enclose it, and only the list's value is kept.
	  case 27:
	    {
	      Object RESULT =null;
		int rleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object r = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		RESULT = r;
              CUP$CellParser$result = new java_cup.runtime.Symbol(8/*Rotlist*/, ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Starts a rotation Vector with the one element on top.
	  case 28:
	    {
	      Object RESULT =null;
		int cleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int cright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object c = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		RESULT = new Vector(); ((Vector)RESULT).addElement(c);
              CUP$CellParser$result = new java_cup.runtime.Symbol(9/*Rotstuff*/, ((java_cup.runtime.Symbol)stack.elementAt(top)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Appends the next element to the same Vector, in place and in input order.
	  case 29:
	    {
	      Object RESULT =null;
		int rleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int rright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object r = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int cleft = ((java_cup.runtime.Symbol)stack.elementAt(top)).left;
		int cright = ((java_cup.runtime.Symbol)stack.elementAt(top)).right;
		Object c = (Object)((java_cup.runtime.Symbol) stack.elementAt(top)).value;
		RESULT = r; ((Vector)RESULT).addElement(c);
              CUP$CellParser$result = new java_cup.runtime.Symbol(9/*Rotstuff*/, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top)).right, RESULT);
	    }
          return CUP$CellParser$result;

	  // Action numbers outside 0 to 29 have no rule, so they throw a checked Exception instead of
	  // returning a Symbol.
	  default:
	    throw new Exception(
               "Invalid action number found in internal parse table");

	}
    }
}
