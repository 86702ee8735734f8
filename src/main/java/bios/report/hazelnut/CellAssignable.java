package bios.report.hazelnut;

import bios.report.engine.dataset.DataSetEntity;

/**
 * A data-set column in a formula (ds.column, ds.#n, or a column of the formula's own data set):
 * the column's value in the current row.
 */
public class CellAssignable extends Expression2 {

	protected DataSetEntity dataSet;

	protected int column;

	protected String name;

	public CellAssignable(DataSetEntity dataSet, int column) {
		this.dataSet = dataSet;
		this.column = column;
	}

	/** A column known by name only, bound to a data set later (after the '.' operator). */
	public CellAssignable(DataSetEntity dataSet, String name) {
		this.dataSet = dataSet;
		this.name = name;
	}

	public void setDataSet(DataSetEntity dataSet) {
		this.dataSet = dataSet;
	}

	public DataSetEntity getDataSet() {
		return dataSet;
	}

	/** The 1-based column index (a column known by name is looked up in the bound data set). */
	public int getColumn() {
		return name != null ? dataSet.getColumnIndex(name) : column;
	}

	@Override
	public Object calculate() {
		if (dataSet == null) {
			throw new EvalException(toText(0));
		}
		FunctionRow row = dataSet.currentRow();
		if (row == null) {
			// the whole column, over which a cell expands
			throw new UnsupportedOperationException("Report calculation and pagination");
		}
		return row.getValue(getColumn());
	}

	@Override
	public String toText(int mode) {
		return name != null ? name : "#" + column;
	}

	@Override
	protected boolean canOptimized() {
		return false;
	}
}
