package dalvario.world.itemparser;

import java.util.BitSet;
import java.util.Vector;

import dalvario.world.ItemType;
import dalvario.world.Use;
import dalvario.world.UseFactory;

// Semantic actions of the item definition grammar.
class CUP$ItemParser$actions {
  /**
   * Unboxes a semantic value expected to be an Integer, used for the header numbers and the
   * single-number attributes. A value of another type fails with ClassCastException, and a null
   * value fails with NullPointerException during unboxing, so a missing number stops the parse at
   * the reduction that needs it.
   */
  static int intv(Object o) {
    return (Integer) o;
  }

  /**
   * Guards the attribute reductions: the value on the left of an attribute must be an ItemType,
   * otherwise a RuntimeException carrying the header format message stops the parse. Because
   * instanceof is false for null, a null value is rejected the same way.
   */
  static Object chkIT(Object o) {
    if (!(o instanceof ItemType))
      throw new RuntimeException("Item type definitions must start with 'id img name'");
    // Returns the very reference it was given, so callers assign it straight to RESULT and then
    // call one parse method on that object.
    return o;
  }

  // Runs the action of the reduced production and returns the resulting non-terminal symbol.
  public final java_cup.runtime.Symbol CUP$ItemParser$do_action(int act_num, java_cup.runtime.lr_parser parser, java.util.Stack stack, int top)
      throws Exception {
    // Dispatches on the production number. Each case either returns exactly one Symbol or throws,
    // so no case falls through to the next.
    switch (act_num) {
      // Production 0 starts a list of item definitions from a single item, which is the only
      // right-hand symbol and therefore sits at top.
      case 0: {
        Object RESULT = null;
        int ileft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int iright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        // The value is taken without a cast to a specific type, so the list accepts whatever the
        // item reduction produced.
        Object i = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        // A fresh Vector is made here. Later reductions of production 2 append to this same object
        // rather than copying it.
        RESULT = new Vector<Object>();
        ((Vector<Object>) RESULT).addElement(i);
        // Non-terminal 1 is also what production 2 returns, so both list forms yield the same kind
        // of value.
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(1,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // start production: accepting ends the parse
      case 1: {
        Object RESULT = null;
        // The start value lies one below top. The top entry is the symbol that follows it and
        // contributes only its right position to the span.
        int start_valleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int start_valright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object start_val = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        // The start value passes through unchanged, so what the parse returns is the Vector built
        // by productions 0 and 2.
        RESULT = start_val;
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(0,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
          // done_parsing is called before the Symbol is returned, so the parse loop stops after
          // this reduction while still receiving the result built here.
          parser.done_parsing();
        return parser$result;
      }

      // Production 2 adds one item to an existing list: the item is at top-1 and the list built
      // from the items after it is at top. The item is appended at the end, so the Vector comes
      // out in reverse input order. For items A B C the list is [C] after C, [C, B] after B and
      // [C, B, A] after A.
      case 2: {
        Object RESULT = null;
        int ileft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int iright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        // i is the newly completed item and sits below the list because it was read first.
        Object i = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        int isleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int isright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object is = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        // The list object is reused and mutated in place, so the Vector first made in production 0
        // is the one that reaches the start rule.
        RESULT = is;
        ((Vector<Object>) RESULT).addElement(i);
        // The span runs from the item's left position to the end of the list, covering the whole
        // right-hand side.
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(1,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 3 builds no value. Reducing it throws a RuntimeException with this message,
      // which propagates out of the parser and ends the parse.
      case 3: {
        Object RESULT = null;
        {
          throw new RuntimeException("expected one or more item definitions");
        }
      }

      // Production 4 completes one item definition: the built value is one below top and the top
      // entry is the symbol that closes the definition.
      case 4: {
        Object RESULT = null;
        int typeleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int typeright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object type = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        // The value must be an ItemType here, since it is cast directly below. Another type ends
        // in ClassCastException.
        RESULT = type;
        ((ItemType) type).constructionFinished();
        // The static field is written only after constructionFinished returns. If that call
        // throws, lastItem still holds the previously completed item.
        ItemParser.lastItem = RESULT;
        // The span starts at the item's left position and ends at the closing symbol.
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(2,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Productions 5 to 13 each map one keyword to a code 0 to 8 of non-terminal 9. The code is
      // the production number minus five, so production 10 gives 5 and production 13 gives 8.
      case 5: {
        Object RESULT = null;
        {
          // A new Integer object is allocated on each reduction, so two equal codes compare equal
          // with equals but not necessarily by reference.
          RESULT = new Integer(0);
        }
        // A single-symbol right-hand side is read at top only, so the span is that one token's
        // position.
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(9,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Code 1 of the same range. All nine cases return non-terminal 9, so their values are
      // interchangeable wherever that non-terminal is used.
      case 6: {
        Object RESULT = null;
        {
          RESULT = new Integer(1);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(9,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 7: {
        Object RESULT = null;
        {
          RESULT = new Integer(2);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(9,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 8: {
        Object RESULT = null;
        {
          RESULT = new Integer(3);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(9,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 9: {
        Object RESULT = null;
        {
          RESULT = new Integer(4);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(9,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 10 yields 5, following the minus-five rule of this range.
      case 10: {
        Object RESULT = null;
        {
          RESULT = new Integer(5);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(9,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 11: {
        Object RESULT = null;
        {
          RESULT = new Integer(6);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(9,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 12: {
        Object RESULT = null;
        {
          RESULT = new Integer(7);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(9,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 13 closes the range with code 8, the largest value non-terminal 9 takes.
      case 13: {
        Object RESULT = null;
        {
          RESULT = new Integer(8);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(9,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 14 builds nothing. It throws a RuntimeException whose message lists the
      // expected kind of keyword.
      case 14: {
        Object RESULT = null;
        {
          throw new RuntimeException("expected type (weapon, deco...)");
        }
      }

      // Production 15 is the five-symbol header: kind at top-4, id at top-2, image at top-1 and
      // name at top. The entry at top-3 is not read, so it contributes neither a value nor a
      // position.
      case 15: {
        Object RESULT = null;
        int tleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 4)).left;
        int tright = ((java_cup.runtime.Symbol) stack.elementAt(top - 4)).right;
        Object t = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 4)).value;
        int idleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int idright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        // id is the second header number. It is unboxed together with the others in the
        // constructor call below.
        Object id = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int imgleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int imgright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object img = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        int nameleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int nameright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        // The name is the last header element and comes from the top symbol.
        Object name = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        // Each number is unboxed by intv, so a missing or non-Integer value fails here. The name
        // must be a String or the cast throws ClassCastException, while a null name passes the
        // cast. The new ItemType is the object that every following attribute reduction receives.
        RESULT = new ItemType(intv(t), intv(id), intv(img), (String) name);
        // Non-terminal 5 is also what every attribute production returns, so a header and the
        // attribute chain built on it carry the same kind of value.
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 4)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 16 is the six-symbol header with two image numbers: kind at top-5, id at top-3,
      // floor image at top-2, inventory image at top-1 and name at top. top-4 is not read.
      case 16: {
        Object RESULT = null;
        int tleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 5)).left;
        int tright = ((java_cup.runtime.Symbol) stack.elementAt(top - 5)).right;
        Object t = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 5)).value;
        int idleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 3)).left;
        int idright = ((java_cup.runtime.Symbol) stack.elementAt(top - 3)).right;
        Object id = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 3)).value;
        int imgIdFloorleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int imgIdFloorright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        // The floor image lies directly below the inventory image, so swapping the two reads would
        // silently swap the images.
        Object imgIdFloor = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int imgIdInvleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int imgIdInvright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object imgIdInv = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        int nameleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int nameright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object name = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        // The five-argument constructor receives both image numbers, whereas production 15 passes
        // one. The kind, id and name arguments are in the same order in both.
        RESULT = new ItemType(intv(t), intv(id), intv(imgIdFloor), intv(imgIdInv), (String) name);
        // The span starts at top-5 because this right-hand side is one symbol longer than
        // production 15's.
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 5)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 17 and the valued attribute productions after it share one layout: the ItemType
      // so far at top-2, a separator at top-1 that is not read, and the attribute value at top.
      // Here the value is a Vector, cast raw and handed to parseSlots.
      case 17: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        // attr is the ItemType under construction. It may already carry attributes set by earlier
        // reductions of the chain.
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        // b is the attribute value. Its expected type differs per production, and here it is a
        // Vector.
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        // chkIT runs before the cast and the parse call, so a left value that is not an ItemType
        // is reported with the header message.
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseSlots((Vector) b);
        // Returning the same object under non-terminal 5 lets the next attribute reduction pick it
        // up again. Any number of attributes therefore accumulate on one ItemType in input order.
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 18 unboxes a single Integer with intv and passes it to parseTrigger. The chkIT
      // check and the returned object work as in production 17.
      case 18: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseTrigger(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 19 passes one unboxed Integer to parseTimer. A null value fails in intv before
      // parseTimer is called.
      case 19: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseTimer(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 20 feeds parseSkill one Integer. chkIT runs before intv, so a wrong left value
      // is reported before a wrong right value.
      case 20: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseSkill(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 21 expects a Dice at top, the kind of object production 57 creates, and passes
      // its z1 and z2 fields to parseDice in that order.
      case 21: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        // b must be a Dice. Its two fields are read directly rather than through intv.
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseDice(((Dice) b).z1, ((Dice) b).z2);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 22 passes its value to parseDefence: a 4 at top reaches parseDefence as the int
      // 4, and the separator between the two is ignored.
      case 22: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseDefence(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 23 passes the Vector at top to parseEffects without copying it. parseEffects
      // receives the same object the list reductions built, with their element order kept.
      case 23: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseEffects((Vector) b);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 24 gives parseImpacts the Vector at top through a raw cast. A non-Vector value
      // fails with ClassCastException.
      case 24: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseImpacts((Vector) b);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 25 passes a BitSet to parseClasses. Production 129 creates single-bit sets and
      // production 128 merges them into new sets.
      case 25: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        // b is a BitSet rather than a Vector, because class sets are merged by bits and not
        // listed.
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseClasses((BitSet) b);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 26 hands parseWeight one Integer via intv. No range is checked here, so zero or
      // negative numbers reach parseWeight unchanged.
      case 26: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseWeight(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 27 passes an Integer to parseSell. As with every single-number attribute, this
      // code applies no bound to it.
      case 27: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseSell(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 28 passes an Integer to parseBuy, the same way production 27 does for
      // parseSell.
      case 28: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseBuy(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 29 passes an Integer to parseVol. Repeating the attribute for the same item
      // calls parseVol again on the same object.
      case 29: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseVol(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 30 passes a Vector to parseShoots. Like the other list-valued attributes, it is
      // shared by reference.
      case 30: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseShoots((Vector) b);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 31 passes an Integer to parseRange. Production 32 does the same for
      // parseWRange, and the two are separate calls.
      case 31: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseRange(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Which of the two range attributes is set depends only on which of productions 31 and 32
      // the parser reduced.
      case 32: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseWRange(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 33 passes an Integer to parseDuration using the three-symbol layout.
      case 33: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseDuration(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 34 passes an Integer to parseSaturation using the three-symbol layout.
      case 34: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseSaturation(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 35 passes an Integer to parseHindrance using the three-symbol layout.
      case 35: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseHindrance(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Productions 36 and 37 have identical bodies except for the method called: parseHeatDefence
      // here and parseColdDefence in the next case.
      case 36: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseHeatDefence(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 37: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseColdDefence(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 38 passes an Integer to parseCapacity.
      case 38: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseCapacity(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 39 is a flag attribute with only two symbols: the ItemType at top-1 and the
      // keyword at top. The keyword has no value to read, so parseStackable takes no argument.
      case 39: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseStackable();
        // The span reaches back only to top-1 because this right-hand side has two symbols.
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 40 sets the fluid flag through parseFluid, using the two-symbol layout of
      // production 39.
      case 40: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseFluid();
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 41 passes a Use object to parseUse. Productions 148 to 153 are where these
      // actions create Use objects, and any other type at top fails the cast.
      case 41: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        // A null value passes the Use cast and reaches parseUse as null.
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseUse((Use) b);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 42 passes an Integer to parseValue.
      case 42: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseValue(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 43 passes an Integer to parseHitrate.
      case 43: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseHitrate(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 44 is a flag, so parseWritable is called with no argument.
      case 44: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseWritable();
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 45 passes an Integer to parseDoor using the three-symbol layout, with the value
      // at top.
      case 45: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseDoor(intv(b));
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Productions 46 to 48 are further two-symbol flags that call parseBlocking, parseFixed and
      // parseJunk respectively, each with no argument.
      case 46: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseBlocking();
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 47: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseFixed();
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 48: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseJunk();
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 49 passes the String at top to parseItemInfo. A non-String value fails the
      // cast, while null passes through to parseItemInfo.
      case 49: {
        Object RESULT = null;
        int attrleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int attrright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object attr = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int sleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int sright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object s = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = chkIT(attr);
        ((TypeI) RESULT).parseItemInfo((String) s);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(5,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Productions 50 to 56 map keywords to codes 0 to 6 of non-terminal 16. The code is the
      // production number minus 50, so production 53 gives 3.
      case 50: {
        Object RESULT = null;
        {
          RESULT = new Integer(0);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(16,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 51: {
        Object RESULT = null;
        {
          RESULT = new Integer(1);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(16,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 52: {
        Object RESULT = null;
        {
          RESULT = new Integer(2);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(16,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 53: {
        Object RESULT = null;
        {
          RESULT = new Integer(3);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(16,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 54: {
        Object RESULT = null;
        {
          RESULT = new Integer(4);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(16,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 55: {
        Object RESULT = null;
        {
          RESULT = new Integer(5);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(16,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 56: {
        Object RESULT = null;
        {
          RESULT = new Integer(6);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(16,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 57 builds a Dice from two Integers at top-2 and top, with an unread separator
      // between them. A value that is not an Integer fails the cast. The casts themselves accept
      // null, so what happens then depends on the Dice constructor.
      case 57: {
        Object RESULT = null;
        int aleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left;
        int aright = ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).right;
        Object a = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).value;
        int bleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int bright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        // b is the second number and a lies two entries below it, so the constructor receives them
        // in input order.
        Object b = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = new Dice((Integer) a, (Integer) b);
        // Non-terminal 3 carries the Dice, and production 21 expects that type at top.
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(3,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 58 forwards its single value unchanged as non-terminal 4, so the value keeps
      // whatever type it had.
      case 58: {
        Object RESULT = null;
        int aleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int aright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object a = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = a;
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(4,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 59 wraps one element in a new one-element Vector as non-terminal 6.
      case 59: {
        Object RESULT = null;
        int eleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int eright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object e = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = new Vector<Object>();
        ((Vector<Object>) RESULT).addElement(e);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(6,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 60 is the bracketed form of non-terminal 6. The inner value at top-1 is passed
      // on as is; the enclosing symbols at top-2 and top are dropped from the value but included
      // in the span.
      case 60: {
        Object RESULT = null;
        int cleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int cright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object c = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        // c is returned without being copied, so the enclosing form yields the same object as its
        // inner value.
        RESULT = c;
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(6,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Productions 61 and 62 build the list of non-terminal 7 the same right-recursive way as
      // productions 0 and 2.
      case 61: {
        Object RESULT = null;
        int eleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int eright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object e = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = new Vector<Object>();
        ((Vector<Object>) RESULT).addElement(e);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(7,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // The element at top-1 precedes the list at top in the input, and appending puts it last:
      // for e1 e2 e3 the Vector becomes [e3, e2, e1].
      case 62: {
        Object RESULT = null;
        int eleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int eright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object e = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        int esleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int esright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object es = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        // es is mutated in place and no copy is made, so the Vector from production 61 is the one
        // passed up the chain.
        RESULT = es;
        ((Vector<Object>) RESULT).addElement(e);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(7,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Productions 63 to 97 each map a keyword to a code 69 to 103 of non-terminal 8. The code
      // equals the production number plus six, so production 63 gives 69 and production 80 gives
      // 86.
      case 63: {
        Object RESULT = null;
        {
          RESULT = new Integer(69);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 64: {
        Object RESULT = null;
        {
          RESULT = new Integer(70);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 65: {
        Object RESULT = null;
        {
          RESULT = new Integer(71);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 66: {
        Object RESULT = null;
        {
          RESULT = new Integer(72);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 67: {
        Object RESULT = null;
        {
          RESULT = new Integer(73);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 68: {
        Object RESULT = null;
        {
          RESULT = new Integer(74);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 69: {
        Object RESULT = null;
        {
          RESULT = new Integer(75);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 70: {
        Object RESULT = null;
        {
          RESULT = new Integer(76);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 71: {
        Object RESULT = null;
        {
          RESULT = new Integer(77);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 72: {
        Object RESULT = null;
        {
          RESULT = new Integer(78);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 73: {
        Object RESULT = null;
        {
          RESULT = new Integer(79);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 74: {
        Object RESULT = null;
        {
          RESULT = new Integer(80);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 75 gives 81. The codes stay consecutive, without gaps, across the whole range
      // of non-terminal 8.
      case 75: {
        Object RESULT = null;
        {
          RESULT = new Integer(81);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 76: {
        Object RESULT = null;
        {
          RESULT = new Integer(82);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 77: {
        Object RESULT = null;
        {
          RESULT = new Integer(83);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 78: {
        Object RESULT = null;
        {
          RESULT = new Integer(84);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 79: {
        Object RESULT = null;
        {
          RESULT = new Integer(85);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 80: {
        Object RESULT = null;
        {
          RESULT = new Integer(86);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 81: {
        Object RESULT = null;
        {
          RESULT = new Integer(87);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 82: {
        Object RESULT = null;
        {
          RESULT = new Integer(88);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 83: {
        Object RESULT = null;
        {
          RESULT = new Integer(89);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 84: {
        Object RESULT = null;
        {
          RESULT = new Integer(90);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 85: {
        Object RESULT = null;
        {
          RESULT = new Integer(91);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 86: {
        Object RESULT = null;
        {
          RESULT = new Integer(92);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 87: {
        Object RESULT = null;
        {
          RESULT = new Integer(93);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 88: {
        Object RESULT = null;
        {
          RESULT = new Integer(94);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 89: {
        Object RESULT = null;
        {
          RESULT = new Integer(95);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 90: {
        Object RESULT = null;
        {
          RESULT = new Integer(96);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 91: {
        Object RESULT = null;
        {
          RESULT = new Integer(97);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 92: {
        Object RESULT = null;
        {
          RESULT = new Integer(98);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 93: {
        Object RESULT = null;
        {
          RESULT = new Integer(99);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 94: {
        Object RESULT = null;
        {
          RESULT = new Integer(100);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 95: {
        Object RESULT = null;
        {
          RESULT = new Integer(101);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 96: {
        Object RESULT = null;
        {
          RESULT = new Integer(102);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 97 ends the range at 103, the largest code non-terminal 8 takes.
      case 97: {
        Object RESULT = null;
        {
          RESULT = new Integer(103);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(8,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Productions 98 and 99 form non-terminal 22, either as one element wrapped in a new Vector
      // or as a bracketed value passed on unchanged, like productions 59 and 60.
      case 98: {
        Object RESULT = null;
        int eleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int eright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object e = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = new Vector<Object>();
        ((Vector<Object>) RESULT).addElement(e);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(22,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 99: {
        Object RESULT = null;
        int cleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int cright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object c = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        // Only the middle value is kept. The surrounding symbols serve just to mark the extent of
        // the span.
        RESULT = c;
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(22,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      // Productions 100 and 101 build the list for non-terminal 24 with the same append-at-end,
      // reverse-order behaviour as productions 61 and 62.
      case 100: {
        Object RESULT = null;
        int eleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int eright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object e = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = new Vector<Object>();
        ((Vector<Object>) RESULT).addElement(e);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(24,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 101: {
        Object RESULT = null;
        int eleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int eright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object e = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        int esleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int esright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object es = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        // e is appended after the existing elements: for inputs x then y the list is [y] after y
        // and [y, x] after x.
        RESULT = es;
        ((Vector<Object>) RESULT).addElement(e);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(24,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      // Productions 102 to 124 give codes 0 to 22 of non-terminal 23. The code is the production
      // number minus 102, so production 110 gives 8 and production 124 gives 22.
      case 102: {
        Object RESULT = null;
        {
          RESULT = new Integer(0);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 103: {
        Object RESULT = null;
        {
          RESULT = new Integer(1);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 104: {
        Object RESULT = null;
        {
          RESULT = new Integer(2);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 105: {
        Object RESULT = null;
        {
          RESULT = new Integer(3);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 106: {
        Object RESULT = null;
        {
          RESULT = new Integer(4);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 107: {
        Object RESULT = null;
        {
          RESULT = new Integer(5);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 108: {
        Object RESULT = null;
        {
          RESULT = new Integer(6);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 109: {
        Object RESULT = null;
        {
          RESULT = new Integer(7);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 110: {
        Object RESULT = null;
        {
          RESULT = new Integer(8);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 111: {
        Object RESULT = null;
        {
          RESULT = new Integer(9);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 112: {
        Object RESULT = null;
        {
          RESULT = new Integer(10);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 113: {
        Object RESULT = null;
        {
          RESULT = new Integer(11);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 114: {
        Object RESULT = null;
        {
          RESULT = new Integer(12);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 115: {
        Object RESULT = null;
        {
          RESULT = new Integer(13);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 116: {
        Object RESULT = null;
        {
          RESULT = new Integer(14);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 117: {
        Object RESULT = null;
        {
          RESULT = new Integer(15);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 118: {
        Object RESULT = null;
        {
          RESULT = new Integer(16);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 119: {
        Object RESULT = null;
        {
          RESULT = new Integer(17);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 120: {
        Object RESULT = null;
        {
          RESULT = new Integer(18);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 121: {
        Object RESULT = null;
        {
          RESULT = new Integer(19);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 122: {
        Object RESULT = null;
        {
          RESULT = new Integer(20);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 123: {
        Object RESULT = null;
        {
          RESULT = new Integer(21);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 124: {
        Object RESULT = null;
        {
          RESULT = new Integer(22);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(23,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Productions 125 and 126 give non-terminal 17 either the value at top unchanged or the
      // value between two enclosing symbols. Neither wraps it in a new object.
      case 125: {
        Object RESULT = null;
        int eleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int eright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object e = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = e;
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(17,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 126: {
        Object RESULT = null;
        int cleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int cright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        // c is the enclosed value at top-1. The span still runs from the opening symbol at top-2
        // to the closing one at top.
        Object c = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        RESULT = c;
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(17,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      // Production 127 starts the class set of non-terminal 18 by passing one value through
      // unchanged, without copying it.
      case 127: {
        Object RESULT = null;
        int eleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int eright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object e = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = e;
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(18,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // merges the class bits of both operands into a new set
      case 128: {
        Object RESULT = null;
        // The first class set is one below top and the rest of the set is at top, like the list
        // productions, but here order is irrelevant because union is commutative.
        int eleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int eright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object e = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        int esleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int esright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object es = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        // A new BitSet receives both operands through or, so neither input set is changed. {3}
        // with {5, 7} yields {3, 5, 7}, and a class written twice just sets the same bit again.
        RESULT = new BitSet();
        ((BitSet) RESULT).or((BitSet) e);
        ((BitSet) RESULT).or((BitSet) es);
        // The span covers both operands, from the first set's left position to the right end of
        // the rest.
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(18,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      // Production 129 turns one Integer into a BitSet with that single bit set, as non-terminal
      // 19. For 4 the set is {4}.
      case 129: {
        Object RESULT = null;
        int nleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int nright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object n = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        // BitSet.set throws IndexOutOfBoundsException for a negative index, and a null value fails
        // in intValue with NullPointerException.
        RESULT = new BitSet();
        ((BitSet) RESULT).set(((Integer) n).intValue());
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(19,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Productions 130 and 131 give non-terminal 10 either a new one-element Vector or the
      // bracketed inner value passed through.
      case 130: {
        Object RESULT = null;
        int sleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int sright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object s = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = new Vector<Object>();
        ((Vector<Object>) RESULT).addElement(s);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(10,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 131: {
        Object RESULT = null;
        int sleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int sright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        // s is the enclosed value and is returned as it is, so no new Vector is made for the
        // bracketed form.
        Object s = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        RESULT = s;
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(10,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      // Productions 132 and 133 collect non-terminal 15 as a list, right-recursive like
      // productions 0 and 2.
      case 132: {
        Object RESULT = null;
        int sleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int sright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object s = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = new Vector<Object>();
        ((Vector<Object>) RESULT).addElement(s);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(15,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 133: {
        Object RESULT = null;
        int sleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int sright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object s = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        int ssleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int ssright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object ss = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        // The earlier s is appended after the later ones, so two entries a b come out as [b, a].
        RESULT = ss;
        ((Vector<Object>) RESULT).addElement(s);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(15,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      // Productions 134 to 145 give codes 0 to 11 of non-terminal 13, the production number minus
      // 134. Production 140 gives 6.
      case 134: {
        Object RESULT = null;
        {
          RESULT = new Integer(0);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 135: {
        Object RESULT = null;
        {
          RESULT = new Integer(1);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 136: {
        Object RESULT = null;
        {
          RESULT = new Integer(2);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 137: {
        Object RESULT = null;
        {
          RESULT = new Integer(3);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 138: {
        Object RESULT = null;
        {
          RESULT = new Integer(4);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 139: {
        Object RESULT = null;
        {
          RESULT = new Integer(5);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 140: {
        Object RESULT = null;
        {
          RESULT = new Integer(6);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 141: {
        Object RESULT = null;
        {
          RESULT = new Integer(7);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 142: {
        Object RESULT = null;
        {
          RESULT = new Integer(8);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 143: {
        Object RESULT = null;
        {
          RESULT = new Integer(9);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 144: {
        Object RESULT = null;
        {
          RESULT = new Integer(10);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 145: {
        Object RESULT = null;
        {
          RESULT = new Integer(11);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(13,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Production 146 returns the code 22 as non-terminal 11, and production 147 returns 23 as
      // non-terminal 12. Each of these two non-terminals gets only this one value from these
      // actions.
      case 146: {
        Object RESULT = null;
        {
          RESULT = new Integer(22);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(11,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 147: {
        Object RESULT = null;
        {
          RESULT = new Integer(23);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(12,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      // Productions 148 to 153 call UseFactory.createUse with 32 to 37, the production number
      // minus 116, and return the result as non-terminal 14. The factory is called again on every
      // reduction, and production 41 is where such a Use is consumed.
      case 148: {
        Object RESULT = null;
        {
          RESULT = UseFactory.createUse(32);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(14,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      case 149: {
        Object RESULT = null;
        {
          RESULT = UseFactory.createUse(33);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(14,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      case 150: {
        Object RESULT = null;
        {
          RESULT = UseFactory.createUse(34);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(14,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      case 151: {
        Object RESULT = null;
        {
          RESULT = UseFactory.createUse(35);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(14,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      case 152: {
        Object RESULT = null;
        {
          RESULT = UseFactory.createUse(36);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(14,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      case 153: {
        Object RESULT = null;
        {
          RESULT = UseFactory.createUse(37);
        }
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(14,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      // Productions 154 and 155 give non-terminal 20 either a new one-element Vector or the
      // bracketed inner value unchanged.
      case 154: {
        Object RESULT = null;
        int wleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int wright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object w = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = new Vector<Object>();
        ((Vector<Object>) RESULT).addElement(w);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(20,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 155: {
        Object RESULT = null;
        int wleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int wright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        // w is the enclosed value at top-1. It is returned as is, so the bracketed form shares its
        // object with the inner value.
        Object w = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        RESULT = w;
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(20,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 2)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      // Productions 156 and 157 collect non-terminal 21 as a right-recursive list, so its Vector
      // is in reverse input order.
      case 156: {
        Object RESULT = null;
        int wleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int wright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object w = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        RESULT = new Vector<Object>();
        ((Vector<Object>) RESULT).addElement(w);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(21,
            ((java_cup.runtime.Symbol) stack.elementAt(top)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right, RESULT);
        return parser$result;
      }

      case 157: {
        Object RESULT = null;
        int wleft = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left;
        int wright = ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).right;
        Object w = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).value;
        int wwleft = ((java_cup.runtime.Symbol) stack.elementAt(top)).left;
        int wwright = ((java_cup.runtime.Symbol) stack.elementAt(top)).right;
        Object ww = (Object) ((java_cup.runtime.Symbol) stack.elementAt(top)).value;
        // ww is the list built from the later elements and is mutated in place; w is appended to
        // its end.
        RESULT = ww;
        ((Vector<Object>) RESULT).addElement(w);
        java_cup.runtime.Symbol parser$result = new java_cup.runtime.Symbol(21,
            ((java_cup.runtime.Symbol) stack.elementAt(top - 1)).left, ((java_cup.runtime.Symbol) stack.elementAt(top)).right,
            RESULT);
        return parser$result;
      }

      // Any production number outside 0 to 157 lands here and throws a checked Exception, which
      // the method's throws clause passes on to the caller.
      default:
        throw new Exception("Invalid action number found in internal parse table");

    }
  }
}
