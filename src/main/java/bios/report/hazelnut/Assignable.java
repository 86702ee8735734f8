package bios.report.hazelnut;

import bios.report.engine.dataset.DataSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of rows of a data set that holds a value of its own (the operators assign to it):
 * what the data-set functions select, filter and group.
 */
public class Assignable implements ValueSupplier, Cloneable {

	protected DataSetEntity target;

	/** The rows (FunctionRow each). */
	protected List rows;

	protected Object value;

	/** Row filters (RowPredicate each), all of which a row must pass. */
	protected List filters = new ArrayList();

	/** The grouping key and its order, set by {@link #setCondition}. */
	protected NodeEvaluator condition;

	protected boolean reverse;

	public Assignable(DataSetEntity target, List rows) {
		this.target = target;
		this.rows = rows;
	}

	/** The data set the rows belong to. */
	public DataSetEntity getTarget() {
		return target;
	}

	public List getRows() {
		return rows;
	}

	public int getRowCount() {
		return rows.size();
	}

	public FunctionRow getRow(int index) {
		return (FunctionRow) rows.get(index);
	}

	public void assign(Object value) {
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}

	/** Adds a filter every row must pass. */
	public void addFilter(RowPredicate filter) {
		filters.add(filter);
	}

	/** Sets the key the rows are grouped by, and whether the order is reversed. */
	public void setCondition(NodeEvaluator key, boolean reverse) {
		this.condition = key;
		this.reverse = reverse;
	}

	/** The number of rows that pass the filters. */
	public int count() {
		int count = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (passes(getRow(i))) {
				count++;
			}
		}
		return count;
	}

	private boolean passes(FunctionRow row) {
		for (int i = 0; i < filters.size(); i++) {
			if (!((RowPredicate) filters.get(i)).accepts(row)) {
				return false;
			}
		}
		return true;
	}

	/** The groups (or values) the rows give under the key. */
	public List collect(NodeEvaluator key) {
		throw new UnsupportedOperationException("The formula functions");
	}

	/** The cells the row set covers. */
	public List getCells() {
		throw new UnsupportedOperationException("The formula functions");
	}

	/** Looks the key up in the values. */
	public List search(ExpressionParser key, List values, boolean order, boolean unique) {
		throw new UnsupportedOperationException("The formula functions");
	}

	@Override
	public Object clone() {
		try {
			Assignable copy = (Assignable) super.clone();
			copy.rows = new ArrayList(rows);
			copy.filters = new ArrayList(filters);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new EvalException(e.getMessage(), e);
		}
	}
}
