/*
 * Multiplies two operand results with ValueUtil.multiply; when exactly one of them is a List, each
 * element is multiplied by the other operand and that same list is returned.
 */
package bios.report.hazelnut;

import java.util.List;

/**
 * The multiplication operator (*); a list operand is multiplied element by element.
 */
public class MultiplyOperator extends Expression {

	public MultiplyOperator() {
		precedence = 11;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public Object calculate() {
		if (left == null || right == null) {
			throw new EvalException(toText(0));
		}
		Object a = left.calculate();
		Object b = right.calculate();
		List list = null;
		Object operand = null;
		// Two lists, or two non-lists, leave list null and fall through to a plain product of a
		// and b.
		if (a instanceof List && !(b instanceof List)) {
			list = (List) a;
			operand = b;
		} else if (!(a instanceof List) && b instanceof List) {
			list = (List) b;
			operand = a;
		}
		if (list == null) {
			return ValueUtil.multiply(a, b);
		}
		for (int i = 0; i < list.size(); i++) {
			Object item = list.get(i);
			// Assignable and FunctionRow items keep their slot and take the product through assign
			// or setResult; any other item is replaced in the list by it.
			if (item instanceof Assignable) {
				((Assignable) item).assign(ValueUtil.multiply(item, operand));
			} else if (item instanceof FunctionRow) {
				((FunctionRow) item).setResult(ValueUtil.multiply(item, operand));
			} else {
				list.set(i, ValueUtil.multiply(item, operand));
			}
		}
		return list;
	}

	@Override
	public String toText(int mode) {
		return "(" + (left == null ? "" : left.toText(mode)) + "*" + (right == null ? "" : right.toText(mode)) + ")";
	}
}
