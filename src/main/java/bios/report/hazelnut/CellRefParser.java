package bios.report.hazelnut;

import java.util.List;

/**
 * Parses a fill-in field's cell expression over the grid's cells: collects the names of
 * the cells it references and gives the expression text back (toString), cell names in
 * upper case. Quoted texts are left as they are.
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
		StringBuffer out = new StringBuffer();
		int i = 0;
		int length = expression.length();
		while (i < length) {
			char c = expression.charAt(i);
			if (c == '"' || c == '\'') {
				int end = BracketUtil.findQuoteEnd(expression, i);
				end = end < 0 ? length - 1 : end;
				out.append(expression, i, end + 1);
				i = end + 1;
			} else if (Character.isLetterOrDigit(c) || c == '_' || c == '.') {
				int end = i;
				while (end < length && (Character.isLetterOrDigit(expression.charAt(end))
						|| expression.charAt(end) == '_' || expression.charAt(end) == '.')) {
					end++;
				}
				String word = expression.substring(i, end);
				String name = word.toUpperCase();
				if (cellNames.contains(name)) {
					if (!refCells.contains(name)) {
						refCells.add(name);
					}
					out.append(name);
				} else {
					out.append(word);
				}
				i = end;
			} else {
				out.append(c);
				i++;
			}
		}
		text = out.toString();
	}

	@Override
	public String toString() {
		return text;
	}
}
