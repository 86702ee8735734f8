/*
 * Implements a list aggregate in two phases. evaluateValues requires at least two arguments, a
 * first argument that resolves to a list of cells and a String operator from the accepted set,
 * then adds that list to the owner's current ranges. evaluateReference later takes the next row
 * from those ranges, filters it to the reference bounds and hands it to the aggregation helper
 * that matches the operator.
 */
package bios.report.hazelnut;

import java.util.List;

public class ListFunction2 extends AbstractRangeFunction {

	@Override
	Object evaluateValues() {
		// The flag is captured on entry, so the checks below use its value from before this call
		// changes it.
		boolean wasInterrupted = interrupted;
		if (arguments.size() < 2) {
			throw new EvalException(J_ARGUMENTS_REQUIRED);
		}
		Object first = cellsOf(arguments.get(0));
		List list;
		if (first instanceof List) {
			list = (List) first;
		} else {
			throw new EvalException(J_INVALID_FIRST_PARAM);
		}
		// Cells are refreshed before the interrupted check, so the refresh runs even when the call
		// then throws.
		refreshCells(list);
		if (wasInterrupted) {
			throw new EvalException(J_INVALID_FIRST_PARAM);
		}
		
		Object second = arguments.get(1).evaluate();
		String value;
		if (second instanceof String) {
			value = (String) second;
		} else {
			throw new EvalException(J_INVALID_LIST_OPERATOR);
		}
		if (J_OPERATOR_SUM.equalsIgnoreCase(value) 
					|| J_OPERATOR_AVERAGE.equalsIgnoreCase(value) 
					|| J_OPERATOR_MIN.equalsIgnoreCase(value) 
					|| J_OPERATOR_MAX.equalsIgnoreCase(value) 
					|| J_OPERATOR_FIRST.equalsIgnoreCase(value) 
					|| J_OPERATOR_LAST.equalsIgnoreCase(value)) {
			if (wasInterrupted) {
				throw new EvalException(J_INVALID_LIST_OPERATOR);
			}
			// Only an accepted operator registers the list; an unknown one throws before anything
			// is added.
			owner.getCurrent().getRanges().add(list);
		} else {
			throw new EvalException(J_UNKNOWN_OPERATOR);
		}
		if (Settings.debugMode) {
			interrupted = !wasInterrupted;
		}
		return null;
	}

	@Override
	Object evaluateReference() {
		// When exactly one range is registered, no aggregate is computed and null is returned.
		if (owner.getCurrent().getRanges().size() == 1) {
			return null;
		}
		List listing = filterByRange(FunctionSupport.nextRow(owner.getCurrent().getRanges()),
						reference.getBounds());
		Object value = arguments.get(1).evaluate();
		// This cast is not checked here; it relies on evaluateValues having already rejected a
		// non-String second argument.
		String op = (String) value;
		if (J_OPERATOR_SUM.equalsIgnoreCase(op)) {
			return sumValues(listing);
		}
		if (J_OPERATOR_AVERAGE.equalsIgnoreCase(op)) {
			return averageValues(listing);
		}
		if (J_OPERATOR_MIN.equalsIgnoreCase(op)) {
			return findMinimum(listing);
		}
		if (J_OPERATOR_MAX.equalsIgnoreCase(op)) {
			return findMaximum(listing);
		}
		if (J_OPERATOR_FIRST.equalsIgnoreCase(op)) {
			// The first and last operators both pass 1 to their cell-picking helpers.
			return valueOfTopmostCell(listing, 1);
		}
		if (J_OPERATOR_LAST.equalsIgnoreCase(op)) {
			return valueOfBottommostCell(listing, 1);
		}
		// An operator that matches none of the branches gives null rather than an error.
		return null;
	}

	
	
	private final static String J_ARGUMENTS_REQUIRED = "";
	private final static String J_INVALID_FIRST_PARAM = "";
	private final static String J_INVALID_LIST_OPERATOR = "";
	private final static String J_UNKNOWN_OPERATOR = "";
	
	private final static String J_OPERATOR_SUM = "";
	private final static String J_OPERATOR_AVERAGE = "";
	private final static String J_OPERATOR_MIN = "";
	private final static String J_OPERATOR_MAX = "";
	private final static String J_OPERATOR_FIRST = "";
	private final static String J_OPERATOR_LAST = "";
}
