/*
 * Wraps one row of a DataSetEntity so expressions can read and write its cells by 1-based column
 * position or by column name. It also carries a separate result value, which the no-argument
 * getValue returns.
 */
package bios.report.hazelnut;

import bios.report.engine.dataset.DataSetEntity;

/**
 * Row for functions
 */
public class FunctionRow
       implements ValueSupplier
{
	
    public FunctionRow(DataSetEntity dataset, int i) {
		table = dataset;
		rowIndex = i;
    }

	public DataSetEntity getTable() { return table; }
	public int getRowIndex() { return rowIndex; }
	private final Object[] getRowValues() { return table.getRow(rowIndex); }
    /**
     * Column positions are 1-based: i is shifted down by one to index the row array, so i of 0 or
     * past the row length throws ArrayIndexOutOfBoundsException.
     */
    public void setValue(int i, Object obj) { getRowValues()[i - 1] = obj; }
    public void setValue(String s, Object obj) { setValue(table.getColumnIndex(s), obj); }
    // index 0 stands for the row index itself, columns start at 1
    public Object getValue(int i) { return i == 0 ? ValueUtil.valueOf(rowIndex) : getRowValues()[i - 1]; }
    /**
     * Unlike getValue(int), a name never maps to the row index; the name is resolved to its
     * 1-based position, then shifted by one.
     */
    public Object getValue(String s) { return getRowValues()[table.getColumnIndex(s) - 1]; }
    public void setResult(Object obj) { result = obj; }
    @Override
    public Object getValue() { return result; }
    protected DataSetEntity table;
    protected Object result;
    private int rowIndex;
}
