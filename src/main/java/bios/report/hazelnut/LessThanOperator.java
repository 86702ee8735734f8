/*
 * Evaluates left < right as a Boolean, true only when ValueUtil.compare of the operand results is
 * negative; its precedence 8 matches the > operator.
 */
package bios.report.hazelnut;

/**
 * The comparison operator <.
 */
public class LessThanOperator extends Expression {

	public LessThanOperator() {
		precedence = 8;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public Object calculate() {
		// A missing side raises EvalException with the operator's text, where the absent operand
		// prints as empty, e.g. "(x<)".
		if (left == null || right == null) {
			throw new EvalException(toText(0));
		}
		return ValueUtil.compare(left.calculate(), right.calculate()) < 0 ? Boolean.TRUE : Boolean.FALSE;
	}

	@Override
	public String toText(int mode) {
		return "(" + (left == null ? "" : left.toText(mode)) + "<" + (right == null ? "" : right.toText(mode)) + ")";
	}
}
