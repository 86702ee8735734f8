package bios.report.hazelnut;

import java.util.List;

/**
 * A static flag read by the formula functions (it keeps its default value), and the
 * members of a range reference that the one-grid {@link CellRange} has no counterpart for yet.
 */
public class FunctionSupport {
	public static boolean counting;

	private FunctionSupport() {
	}

	/** The kind of a range reference (AggregateFunction2); not designed yet. */
	static int kindOf(CellRange reference) {
		throw new UnsupportedOperationException("The formula functions");
	}

	/** The sheet a range reference names (AggregateFunction2); not designed yet. */
	static String sheetNameOf(CellRange reference) {
		throw new UnsupportedOperationException("The formula functions");
	}

	/** The next row of cells of a template (ListFunction2); not designed yet. */
	static List nextRow(List ranges) {
		throw new UnsupportedOperationException("The formula functions");
	}
}
