/*
 * Range function that returns the maximum of a cell list found by findMaximum. From arguments, it
 * takes the cells of the first argument, refreshes them and adds the list to the owner's current
 * ranges before taking the maximum. From a reference, it first filters the reference's cells by
 * the reference's bounds.
 */
package bios.report.hazelnut;

import java.util.List;

public class ListAggregateFunction2 extends AbstractRangeFunction {
	
	@Override
	Object evaluateValues() {
		if(arguments.size() == 0) {
			throw new EvalException(STRINGS[1]);
		}

		ExpressionParser fun = arguments.get(0);
		Object obj = cellsOf(fun);
		// Any result from cellsOf that is not a List, null included, raises EvalException.
		if(obj instanceof List) {
			List list = (List) obj;
			refreshCells(list);
			// Requires owner and its current element to be set, as neither is checked here.
			owner.getCurrent().getRanges().add(list);
			return findMaximum(list);
		}
		throw new EvalException(STRINGS[0]);
	}
	
	@Override
	Object evaluateReference() {
		return findMaximum(filterByRange(reference.getCells(), reference.getBounds()));
	}

	private static final String[] STRINGS;

	// XOR で符号化された文字列表を復号する
	static {
		String[] strings = new String[2];
		strings[0] = decode("");
		strings[1] = decode("");
		STRINGS = strings;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 31;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
