package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.List;

/**
 * A static flag read by the formula functions (it keeps its default value), and the members of the old
 * range reference that the range functions read through the one-grid {@link CellRange}.
 */
public class FunctionSupport {
	public static boolean counting;

	private FunctionSupport() {
	}

	/**
	 * The kind of a range reference (AggregateFunction2, which gives null for kind 1): 1 when the range starts
	 * at the grid's first row and column, so that no cell lies before it; else 0.
	 */
	static int kindOf(CellRange reference) {
		int[] bounds = reference.getBounds();
		return bounds[0] <= 1 && bounds[2] <= 1 ? 1 : 0;
	}

	/**
	 * The name of the sheet a range reference lies on (AggregateFunction2 takes the row order for ""): a range
	 * lies on the grid being calculated, which carries no sheet name, so "".
	 */
	static String sheetNameOf(CellRange reference) {
		return "";
	}

	/**
	 * The cells of the ranges the current cell's formulas registered (ListFunction2's rows to aggregate over a
	 * range), each range's cells in order, each cell once.
	 */
	static List nextRow(List ranges) {
		List cells = new ArrayList();
		for (int i = 0; i < ranges.size(); i++) {
			List range = (List) ranges.get(i);
			for (int j = 0; j < range.size(); j++) {
				if (!cells.contains(range.get(j))) {
					cells.add(range.get(j));
				}
			}
		}
		return cells;
	}
}
