package bios.report.hazelnut;

import java.util.List;

/**
 * Parses a fill-in field's cell expression over the grid's cells: collects the names of
 * the cells it references and gives the expression text back (toString).
 */
public class CellRefParser {

	private String text;

	/**
	 * @param expression the field's cell expression
	 * @param cellNames  names of the grid's cells (upper case)
	 * @param refCells   receives the names of the referenced cells
	 * @param option     0 as FillinUtil passes it
	 */
	public CellRefParser(String expression, List<String> cellNames, List<String> refCells, int option) {
		throw new UnsupportedOperationException("Query form, fill-in, templates and the business model");
	}

	@Override
	public String toString() {
		return text;
	}
}
