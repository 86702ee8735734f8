package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorts the list given as first argument; a true second argument sorts in descending order.
 */
public class SortFunction extends Function {

	/** Flag read by several functions; keeps its default value. */
	public static int strictMode;

	@Override
	public Object calculate() {
		if (arguments.size() == 0 || arguments.get(0) == null) {
			throw new EvalException(toText(0));
		}
		Object value = ValueUtil.unwrap(arguments.get(0).evaluate());
		if (!(value instanceof List)) {
			throw new EvalException(toText(0));
		}
		boolean descending = false;
		if (arguments.size() > 1 && arguments.get(1) != null) {
			descending = ValueUtil.isTrue(arguments.get(1).evaluate());
		}
		List sorted = new ArrayList((List) value);
		Collections.sort(sorted, new SortComparator(this, !descending));
		return sorted;
	}
}
