/*
 * Range function with two paths. evaluateValues collects the cells named by the first argument,
 * refreshes them, records the list on the current cell and returns the topmost cell's value.
 * evaluateReference filters the stored reference's cells by its bounds and picks the topmost the
 * same way.
 */
package bios.report.hazelnut;

import java.util.List;

public class ListFunction4 extends AbstractRangeFunction {

	@Override
	Object evaluateValues() {
		if (arguments.size() == 0) {
			throw new EvalException(errorMessages[1]);
		}
		Object o1 = cellsOf(arguments.get(0));
		if (o1 instanceof List) {
			List list = (List) o1;

			// The cells are refreshed before they are registered and read, so the returned value
			// reflects their current state.
			refreshCells(list);

			bios.report.engine.ExtCell cell = owner.getCurrent();
			// Each evaluation appends this list to the current cell's ranges.
			cell.getRanges().add(list);
			return valueOfTopmostCell(list, 1);
		} else {
			// Raised when the first argument does not resolve to a List of cells.
			throw new EvalException(errorMessages[0]);
		}
	}

	@Override
	Object evaluateReference() {
		int[] refString = reference.getBounds();
		List list = filterByRange(reference.getCells(), refString);
		return valueOfTopmostCell(list, 1);
	}

	private static final String[] encrypt = {
		"",
		""
	};

	private static final String errorMessages[] = new String[encrypt.length];

	static {
		getString();
	}

	/**
	 * XORs each char with a key picked by position mod 5 and stores the interned result at the
	 * same index.
	 */
	private static void getString() {
		char[] chars;
		int limit = encrypt.length;
		for (int i = 0; i < limit; i++) {
			chars = encrypt[i].toCharArray();
			for (int j = 0, len = chars.length; j < len; j++) {
				switch (j % 5) {
				case 0:
					chars[j] = (char) (chars[j] ^ 0x77);
					break;
				case 1:
					chars[j] = (char) (chars[j] ^ 0x7f);
					break;
				case 2:
					chars[j] = (char) (chars[j] ^ 0x13);
					break;
				case 3:
					chars[j] = (char) (chars[j] ^ 0x18);
					break;
				default:
					chars[j] = (char) (chars[j] ^ 0x67);
					break;
				}
			}
			errorMessages[i] = new String(chars).intern();
		}
	}
}
