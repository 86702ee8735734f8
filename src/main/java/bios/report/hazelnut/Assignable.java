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

	/** The grouping key and its order, set by {@link #setGroupKey}. */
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
	public void setGroupKey(NodeEvaluator key, boolean reverse) {
		this.condition = key;
		this.reverse = reverse;
	}

	/** The number of rows that pass the filters. */
	public int count() {
		return passingRows().size();
	}

	/** The rows that pass the filters (the data set's current row is put back afterwards). */
	private List passingRows() {
		FunctionRow saved = target.currentRow();
		try {
			List passing = new ArrayList();
			for (int i = 0; i < rows.size(); i++) {
				FunctionRow row = getRow(i);
				boolean passes = true;
				for (int j = 0; j < filters.size() && passes; j++) {
					passes = ((RowPredicate) filters.get(j)).accepts(row);
				}
				if (passes) {
					passing.add(row);
				}
			}
			return passing;
		} finally {
			target.enterRow(saved);
		}
	}

	/**
	 * What the rows give under a value: without a grouping key (setGroupKey), the value of each row that passes
	 * the filters; with one, the groups of those rows with equal keys, in key order (descending when reversed),
	 * each a row set holding the value for its group (evaluated with the group as the data set's current row set
	 * and its first row as the current row).
	 */
	public List collect(NodeEvaluator value) {
		List passing = passingRows();
		List results = new ArrayList();
		FunctionRow savedRow = target.currentRow();
		Assignable savedSet = target.saveState();
		try {
			if (condition == null) {
				for (int i = 0; i < passing.size(); i++) {
					results.add(value.evaluate((FunctionRow) passing.get(i)));
				}
				return results;
			}
			List keys = new ArrayList();
			for (int i = 0; i < passing.size(); i++) {
				FunctionRow row = (FunctionRow) passing.get(i);
				Object key = ValueUtil.unwrap(condition.evaluate(row));
				int group = 0;
				while (group < keys.size() && !ValueUtil.isEqual(keys.get(group), key)) {
					group++;
				}
				if (group == keys.size()) {
					keys.add(key);
					results.add(new Assignable(target, new ArrayList()));
				}
				((Assignable) results.get(group)).rows.add(row);
			}
			Integer[] order = new Integer[keys.size()];
			for (int i = 0; i < order.length; i++) {
				order[i] = Integer.valueOf(i);
			}
			final List sortKeys = keys;
			java.util.Arrays.sort(order, new java.util.Comparator() {
				public int compare(Object a, Object b) {
					int c = ValueUtil.compare(sortKeys.get(((Integer) a).intValue()), sortKeys.get(((Integer) b).intValue()));
					return reverse ? -c : c;
				}
			});
			List groups = new ArrayList();
			for (int i = 0; i < order.length; i++) {
				Assignable group = (Assignable) results.get(order[i].intValue());
				target.enter(group);
				group.assign(ValueUtil.unwrap(value.evaluate(group.getRow(0))));
				groups.add(group);
			}
			return groups;
		} finally {
			target.enter(savedSet);
			target.enterRow(savedRow);
		}
	}

	/** The rows the set covers, as a list that may be changed (PairwiseRangeFunction takes rows out). */
	public List getCells() {
		return rows;
	}

	/**
	 * Looks values up under a key: the 1-based numbers of the rows (passing the filters) whose key is one of the
	 * values, in the order of the values, or ascending with order; unique: only the first row for each value.
	 */
	public List search(ExpressionParser key, List values, boolean order, boolean unique) {
		List passing = passingRows();
		NodeEvaluator keys = new NodeValueSupplier(key);
		FunctionRow saved = target.currentRow();
		Object[] rowKeys = new Object[passing.size()];
		try {
			for (int i = 0; i < rowKeys.length; i++) {
				rowKeys[i] = ValueUtil.unwrap(keys.evaluate((FunctionRow) passing.get(i)));
			}
		} finally {
			target.enterRow(saved);
		}
		List found = new ArrayList();
		for (int v = 0; v < values.size(); v++) {
			Object wanted = ValueUtil.unwrap(values.get(v));
			for (int i = 0; i < rowKeys.length; i++) {
				if (ValueUtil.isEqual(rowKeys[i], wanted)) {
					Object number = ValueUtil.valueOf(((FunctionRow) passing.get(i)).getRowIndex() + 1);
					if (!found.contains(number)) {
						found.add(number);
					}
					if (unique) {
						break;
					}
				}
			}
		}
		if (order) {
			java.util.Collections.sort(found, new java.util.Comparator() {
				public int compare(Object a, Object b) {
					return ValueUtil.compare(a, b);
				}
			});
		}
		return found;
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
