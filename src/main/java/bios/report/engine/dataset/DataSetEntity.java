package bios.report.engine.dataset;

import bios.report.core.model.docket.DataSet;
import bios.report.engine.ReportContext;
import bios.report.engine.expression.DataSetFilter;
import bios.report.engine.expression.DataSetListener;
import bios.report.hazelnut.Assignable;
import bios.report.hazelnut.EvalException;
import bios.report.hazelnut.Evaluator;
import bios.report.hazelnut.FunctionRow;
import bios.report.hazelnut.ReportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A data set as formulas see it: named columns (1-based) and rows (Object[], 0-based),
 * plus the evaluation cursor of the formula functions (the current row and the current row set).
 */
public class DataSetEntity {

	private ReportContext context;

	private DataSet definition;

	private String[] columnNames = new String[0];

	private List data;

	private DataSetFilter filter;

	private DataSetFilter defaultFilter;

	private DataSetListener listener;

	private FunctionRow currentRow;

	private Assignable currentSet;

	public DataSetEntity() {
	}

	/** A table with these columns and rows (each row an Object[] in column order). */
	public DataSetEntity(String[] columnNames, List rows) {
		this.columnNames = columnNames;
		this.data = rows;
	}

	/** A copy of another data set's columns and rows. */
	public DataSetEntity(DataSetEntity source) {
		source.ensureLoaded();
		this.columnNames = source.columnNames;
		this.data = source.data == null ? null : new ArrayList(source.data);
	}

	/** The data set of a report definition; its rows are loaded when first used. */
	public DataSetEntity(ReportContext context, DataSet definition) {
		this.context = context;
		this.definition = definition;
	}

	public DataSet getDefinition() {
		return definition;
	}

	public String[] getColumnNames() {
		ensureLoaded();
		return columnNames;
	}

	public int getColumnCount() {
		ensureLoaded();
		return columnNames.length;
	}

	public boolean hasColumn(String name) {
		return findColumn(name) > 0;
	}

	/** The 1-based index of the column with that name (case ignored). */
	public int getColumnIndex(String name) {
		int index = findColumn(name);
		if (index <= 0) {
			throw new EvalException(name);
		}
		return index;
	}

	private int findColumn(String name) {
		ensureLoaded();
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i] != null && columnNames[i].equalsIgnoreCase(name)) {
				return i + 1;
			}
		}
		return 0;
	}

	/** The rows (Object[] each); null until loaded. */
	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

	/**
	 * Reads the definition's rows from its source (ReportUtils.loadDataSet: its query through the context's
	 * connection) and takes its columns; gives the rows.
	 */
	public List loadData() {
		if (definition == null) {
			return data;
		}
		DataSetEntity loaded = ReportUtils.loadDataSet(context, definition, 0);
		columnNames = loaded.columnNames;
		return loaded.data == null ? new ArrayList() : loaded.data;
	}

	/** A definition's rows are read when first used. */
	private void ensureLoaded() {
		if (data == null && definition != null) {
			data = loadData();
		}
	}

	public int getRowCount() {
		ensureLoaded();
		return data == null ? 0 : data.size();
	}

	public Object[] getRow(int index) {
		ensureLoaded();
		return (Object[]) data.get(index);
	}

	/** Appends the values of another data set's row. */
	public void addRow(FunctionRow row) {
		ensureLoaded();
		if (data == null) {
			data = new ArrayList();
		}
		data.add(row.getTable().getRow(row.getRowIndex()));
	}

	/** Appends the rows of another data set. */
	public void merge(DataSetEntity other) {
		ensureLoaded();
		if (data == null) {
			data = new ArrayList();
		}
		other.ensureLoaded();
		if (other.data != null) {
			data.addAll(other.data);
		}
	}

	/** What a data-set function gives when no row is selected. */
	public Object getEmptyValue() {
		return null;
	}

	public DataSetFilter getFilter() {
		return filter;
	}

	public void setFilter(DataSetFilter filter) {
		this.filter = filter;
	}

	/** The filter the definition gives (none until loading sets one). */
	public DataSetFilter getDefaultFilter() {
		return defaultFilter;
	}

	public DataSetListener getListener() {
		return listener;
	}

	public void setListener(DataSetListener listener) {
		this.listener = listener;
	}

	public ReportContext getContext() {
		return context;
	}

	// ---- evaluation cursor

	/** Makes a row the current row of the formulas evaluated over this data set. */
	public void enterRow(FunctionRow row) {
		this.currentRow = row;
	}

	public FunctionRow currentRow() {
		return currentRow;
	}

	/** The current row set (for saving before {@link #enter}). */
	public Assignable saveState() {
		return currentSet;
	}

	/** Makes a row set the current row set. */
	public void enter(Assignable rows) {
		this.currentSet = rows;
	}

	/** All rows, as a row set. */
	public Assignable getAllRows() {
		List rows = new ArrayList();
		for (int i = 0; i < getRowCount(); i++) {
			rows.add(new FunctionRow(this, i));
		}
		return new Assignable(this, rows);
	}

	/** The rows of the current row set (those of the cell being calculated; all rows when none is set), as a row set. */
	public Assignable getFilteredRows() {
		return new Assignable(this, new ArrayList(currentSet != null ? currentSet.getRows() : getAllRows().getRows()));
	}

	/** A grouping evaluator over the current rows. */
	public Evaluator getEvaluator() {
		return new Evaluator(this, currentSet != null ? currentSet.getRows() : getAllRows().getRows());
	}

	/** The row set that a function copies and narrows (PairwiseRangeFunction): the current rows. */
	public Assignable getTemplate() {
		return getFilteredRows();
	}

	/** What a function over the current row set gives when none of its cases applies: the empty value. */
	public Object getDefault() {
		return getEmptyValue();
	}

	/**
	 * The number (1-based) of the current row, or else of the first row of the current row set (the row a cell
	 * of an expanded row stands for); 0 when there is none.
	 */
	public int getNumber() {
		if (currentRow != null) {
			return currentRow.getRowIndex() + 1;
		}
		List rows = currentSet != null ? currentSet.getRows() : null;
		return rows == null || rows.isEmpty() ? 0 : ((FunctionRow) rows.get(0)).getRowIndex() + 1;
	}
}
