/*
 * Binary expression node that yields Boolean.TRUE when ValueUtil.compare puts its left operand's
 * value at or below its right operand's value. It renders as the two operand texts joined by
 * MESSAGES[2].
 */
package bios.report.hazelnut;

public class LessOrEqualFunction extends Expression
{
	public LessOrEqualFunction() {
		super();
		precedence = 8;
	}

	@Override
    public boolean isConstant() { return true; }

	@Override
    public Object calculate()
	{
		// A missing left operand is reported first with MESSAGES[1]; only then is the right
		// checked, with MESSAGES[0].
		if (left == null) throw new EvalException(MESSAGES[1]);
		if (right == null) throw new EvalException(MESSAGES[0]);
		if (ValueUtil.compare(left.calculate(), right.calculate()) <= 0) return Boolean.TRUE;
		return Boolean.FALSE;
	}

	@Override
    public String toText(int indent)
	{
		// Same operand checks and order as calculate, so a node with a missing side cannot be
		// rendered either.
		if (left == null) throw new EvalException(MESSAGES[1]);
		if (right == null) throw new EvalException(MESSAGES[0]);
		return "" + left.toText(indent) + MESSAGES[2] + right.toText(indent) + "";
	}

   private static final String MESSAGES[] = {"", "", ""};
}
