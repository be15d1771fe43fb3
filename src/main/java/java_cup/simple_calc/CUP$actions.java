package java_cup.simple_calc;

import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

class CUP$actions
{
	/**
	 * Runs the semantic action for one reduction. nt_top is the stack index of the last
	 * right-hand-side symbol, so a three-symbol rule starts at nt_top-2. Each new Symbol spans
	 * from the left of the first symbol to the right of the last.
	 */
	public final Symbol
	CUP$do_action(
		final int actionNumber,
		final lr_parser p,
		final Stack stack,
		final int nt_top
	)
	throws java.lang.Exception
	{
		/* Symbol object for return from actions */
		Symbol result;


		/* select the action based on the action number */
		switch (actionNumber)
		{
			/*. . . . . . . . . . . . . . . . . . . . . . . . */
			case 0: // program ::= program statement
		{
		
		// Two-symbol rule: the span runs from nt_top-1 to nt_top and carries no value.
		result = new Symbol(1, /*program*/
			((Symbol)stack.elementAt(nt_top-1)).left,
			((Symbol)stack.elementAt(nt_top)).right,
			null);
		
		}
			return result;

		/*. . . . . . . . . . . . . . . . . . . . . . . . */
		case 1: // $START ::= program EOF
		{
		result = new Symbol(0, /*$START*/
			((Symbol)stack.elementAt(nt_top-1)).left,
			((Symbol)stack.elementAt(nt_top)).right,
			null);
		// Reducing the start rule stops the parser, so this case must stay the only one that calls
		// done_parsing.
		p.done_parsing();
		
		}
	return result;

/*. . . . . . . . . . . . . . . . . . . . . . . . */
case 2:
{
// Single-symbol rule: both ends of the span come from the top of the stack.
result = new Symbol(1, /*program*/
	((Symbol)stack.elementAt(nt_top)).left,
	((Symbol)stack.elementAt(nt_top)).right,
	null);

}
return result;

/*. . . . . . . . . . . . . . . . . . . . . . . . */
	case 3: // prints the value of the top symbol
{
		/* Declare arg0 */
		final Object arg0 = null;
		final Symbol in = (Symbol)stack.elementAt(nt_top);
		/* Symbol in Variable In  */
		final Object _In = in.value;
		// The cast throws ClassCastException if the value is not an Integer. A null value prints
		// "= null".
		Integer In = (Integer)_In;
		System.out.println("= " + In);
		// Left and right are both taken from the right end of the top symbol, so the result has an
		// empty span.
		result = new Symbol(4,
			((Symbol)stack.elementAt(nt_top)).right,
			((Symbol)stack.elementAt(nt_top)).right,
			arg0);

}
			return result;

		/*. . . . . . . . . . . . . . . . . . . . . . . . */
		case 4:
{
		/* Declare arg0 */
		final Object arg0 = null;
		/* Symbol in-2 Variable Value */
		final Symbol Value = (Symbol)stack.elementAt(nt_top-2);
		/* Symbol in-2 Variable this_node */
		final Object _this_node = Value.value;
		Integer this_node = (Integer)_this_node;
		result = new Symbol(2,
			((Symbol)stack.elementAt(nt_top-2)).left,
			((Symbol)stack.elementAt(nt_top)).right,
			arg0);

}
			return result;

		/*. . . . . . . . . . . . . . . . . . . . . . . . */
		case 5: // expr ::= expr PLUS expr
{
		/* Declare arg0 */
		Object arg0 = null;
		/* Symbol in-2 Variable lhs */
		final Symbol lhs = (Symbol)stack.elementAt(nt_top-2);
		/* Symbol in-2 Variable this_node */
		final Object _this_node = lhs.value;
		final Integer this_node = (Integer)_this_node;
		/* Symbol in Variable rhs */
		final Symbol rhs = (Symbol)stack.elementAt(nt_top);
		/* Symbol in Variable that_node */
		final Object _that_node = rhs.value;
		final Integer that_node = (Integer)_that_node;
		// int addition wraps on overflow, for example Integer.MAX_VALUE + 1 gives
		// Integer.MIN_VALUE. A null operand throws NullPointerException.
		arg0 = new Integer(this_node.intValue() + that_node.intValue());
		result = new Symbol(3, /*expr*/
			((Symbol)stack.elementAt(nt_top-2)).left,
			((Symbol)stack.elementAt(nt_top)).right,
			arg0);

}
			return result;

/*. . . . . . . . . . . . . . . . . . . . . . . . */
	case 6: // expr ::= expr MINUS expr
{
		/* Declare arg0 */
		Object arg0 = null;
		final Symbol lhs = (Symbol)stack.elementAt(nt_top-2);
		/* Symbol in-2 Variable this_node */
		final Object _this_node = lhs.value;
		final Integer this_node = (Integer)_this_node;
		/* Symbol in Variable rhs */
		final Symbol rhs = (Symbol)stack.elementAt(nt_top);
		/* Symbol in Variable that_node */
		final Object _that_node = rhs.value;
		Integer that_node = (Integer)_that_node;
		arg0 = new Integer(this_node.intValue() - that_node.intValue());
		result = new Symbol(3, /*expr*/
			((Symbol)stack.elementAt(nt_top-2)).left,
			((Symbol)stack.elementAt(nt_top)).right,
			arg0);

}
			return result;

		/*. . . . . . . . . . . . . . . . . . . . . . . . */
		case 7: // expr ::= expr TIMES expr
{
		/* Declare arg0 */
		Object arg0 = null;
		/* Symbol in-2 Variable lhs */
		final Symbol lhs = (Symbol)stack.elementAt(nt_top-2);
		/* Symbol in-2 Variable this_node */
		final Object _this_node = lhs.value;
		final Integer this_node = (Integer)_this_node;
		/* Symbol in Variable rhs */
		final Symbol rhs = (Symbol)stack.elementAt(nt_top);
		/* Symbol in Variable that_node */
		final Object _that_node = rhs.value;
		Integer that_node = (Integer)_that_node;
		arg0 = new Integer(this_node.intValue() * that_node.intValue());
		result = new Symbol(3, /*expr*/
			((Symbol)stack.elementAt(nt_top-2)).left,
			((Symbol)stack.elementAt(nt_top)).right,
			arg0);

}
			return result;

		/*. . . . . . . . . . . . . . . . . . . . . . . . */
		case 8: // expr ::= expr DIVIDE expr
{
		/* Declare arg0 */
		Object arg0 = null;
		final Symbol lhs = (Symbol)stack.elementAt(nt_top-2);
		/* Symbol in-2 Variable this_node */
		final Object _this_node = lhs.value;
		final Integer this_node = (Integer)_this_node;
		final Symbol rhs = (Symbol)stack.elementAt(nt_top);
		/* Symbol in Variable that_node */
		final Object _that_node = rhs.value;
		final Integer that_node = (Integer)_that_node;
		// Division truncates toward zero, so -7 / 2 is -3. A zero divisor throws
		// ArithmeticException, which leaves this method.
		arg0 = new Integer(this_node.intValue() / that_node.intValue());
		result = new Symbol(3, /*expr*/
			((Symbol)stack.elementAt(nt_top-2)).left,
			((Symbol)stack.elementAt(nt_top)).right,
			arg0);

}
			return result;

		/*. . . . . . . . . . . . . . . . . . . . . . . . */
		case 9: // expr ::= expr MOD expr
{
		/* Declare arg0 */
		Object arg0 = null;
		final Symbol lhs = (Symbol)stack.elementAt(nt_top-2);
		/* Symbol in-2 Variable this_node */
		final Object _this_node = lhs.value;
		Integer this_node = (Integer)_this_node;
		final Symbol rhs = (Symbol)stack.elementAt(nt_top);
		/* Symbol in Variable that_node */
		final Object _that_node = rhs.value;
		Integer that_node = (Integer)_that_node;
		// The sign follows the dividend, so -7 % 3 is -1. A zero divisor throws
		// ArithmeticException.
		arg0 = new Integer(this_node.intValue() % that_node.intValue());
		result = new Symbol(3, /*expr*/
			((Symbol)stack.elementAt(nt_top-2)).left,
			((Symbol)stack.elementAt(nt_top)).right,
			arg0);

}
			return result;

		/*. . . . . . . . . . . . . . . . . . . . . . . . */
		case 10: // expr ::= NUMBER
{
		/* Declare arg0 */
		Object arg0 = null;
		/* Symbol in Variable RESULT */
		final Symbol RESULT = (Symbol)stack.elementAt(nt_top);
		/* Symbol in Variable RESULT */
		final Object _RESULT = RESULT.value;
		// The same Integer object is passed up unchanged.
		arg0 = ((Integer)_RESULT);
		result = new Symbol(3, /*expr*/
			((Symbol)stack.elementAt(nt_top)).left,
			((Symbol)stack.elementAt(nt_top)).right,
			arg0);

}
			return result;

		/*. . . . . . . . . . . . . . . . . . . . . . . . */
		case 11: // expr ::= MINUS expr
{
		/* Declare arg0 */
		Object arg0 = null;
		/* Symbol in Variable e */
		final Symbol e = (Symbol)stack.elementAt(nt_top);
		/* Symbol in Variable e */
		final Object _e = e.value;
		Integer copy_e = (Integer)_e;
		// Negating Integer.MIN_VALUE yields Integer.MIN_VALUE.
		arg0 = new Integer(-copy_e.intValue());
		// The span starts at the MINUS token below the operand.
		result = new Symbol(3, /*expr*/
			((Symbol)stack.elementAt(nt_top-1)).left,
			((Symbol)stack.elementAt(nt_top)).right,
			arg0);

}
			return result;

		/*. . . . . . . . . . . . . . . . . . . . . . . . */
		case 12: // expr ::= LPAREN expr RPAREN
{
		/* Declare arg0 */
		Object arg0 = null;
		/* Symbol in-1 Variable e */
		final Symbol e = (Symbol)stack.elementAt(nt_top-1);
		final Object _e = e.value;
		Integer copy_e = (Integer)_e;
		arg0 = copy_e;
		// The span includes both parentheses, but the value is the inner expression's.
		result = new Symbol(3, /*expr*/
			((Symbol)stack.elementAt(nt_top-2)).left,
			((Symbol)stack.elementAt(nt_top)).right,
			arg0);

}
		return result;
	// Reached when an action number has no case here.
	default:
		throw new Exception(
			"Invalid action number found in internal parse table");
	}
}
}
