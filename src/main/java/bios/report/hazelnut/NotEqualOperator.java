/*
 * Evaluates left != right as the negation of ValueUtil.isEqual on both operand results; its
 * precedence is 7, against 8 for < and >.
 */
package bios.report.hazelnut;

/**
 * The comparison operator !=.
 */
public class NotEqualOperator extends Expression {

	public NotEqualOperator() {
		precedence = 7;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public Object calculate() {
		// Evaluation fails with the operator's own text whenever either operand is missing.
		if (left == null || right == null) {
			throw new EvalException(toText(0));
		}
		return !ValueUtil.isEqual(left.calculate(), right.calculate()) ? Boolean.TRUE : Boolean.FALSE;
	}

	@Override
	public String toText(int mode) {
		return "(" + (left == null ? "" : left.toText(mode)) + "!=" + (right == null ? "" : right.toText(mode)) + ")";
	}
}
