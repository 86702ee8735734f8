package bios.report.hazelnut;

import bios.report.engine.dataset.DataSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A data-set column in a formula (ds.column, ds.#n, or a column of the formula's own data set):
 * the column's value in the current row, or without one the list of its values over the current row set.
 */
public class ColumnExpression extends Expression {

	protected DataSetEntity dataSet;

	protected int column;

	protected String name;

	public ColumnExpression(DataSetEntity dataSet, int column) {
		this.dataSet = dataSet;
		this.column = column;
	}

	/** A column known by name only, bound to a data set later (after the '.' operator). */
	public ColumnExpression(DataSetEntity dataSet, String name) {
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
			// no current row: the column's values over the current row set (all rows when none is set)
			Assignable set = dataSet.saveState();
			List rows = set != null ? set.getRows() : dataSet.getAllRows().getRows();
			List values = new ArrayList();
			for (int i = 0; i < rows.size(); i++) {
				values.add(((FunctionRow) rows.get(i)).getValue(getColumn()));
			}
			return values;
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
