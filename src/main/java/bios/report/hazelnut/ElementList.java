/*
 * Ordered sequence of ReportSource items that can be tokenized, added to from StatementParameter
 * values, read by index and reordered by swapping.
 */
package bios.report.hazelnut;

public interface ElementList extends Iterable<ReportSource>{
	public void tokenize() throws PositionalException;

	public void swapElements(int firstStartIndex, int secondStartIndex);


	public int elementAt(int index);

	public void addElement (StatementParameter statementParameter);


	public int size();



}
