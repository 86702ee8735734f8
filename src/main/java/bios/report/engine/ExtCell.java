package bios.report.engine;

import bios.report.api.customize.CustomCell;
import bios.report.core.model.core.CellLayer;
import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.docket.IDocket;
import bios.report.core.model.docket.IDockets;
import bios.report.engine.adapter.ReportGetter;
import bios.report.engine.dataset.DataSetEntity;
import bios.report.engine.exception.CellDependException;
import bios.report.engine.exception.EngineException;
import bios.report.hazelnut.Assignable;
import bios.report.hazelnut.ColumnExpression;
import bios.report.hazelnut.EvalException;
import bios.report.hazelnut.Expression;
import bios.report.hazelnut.ExpressionParser;
import bios.report.hazelnut.FunctionRow;
import bios.report.hazelnut.MacroProcessor;
import bios.report.hazelnut.ValueUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A cell of a report grid, as the grid calculates it (expansion over data, heads, dependencies)
 * and as the formulas see it (value, references, ranges).
 * <p>
 * Property 0 is the cell's content: a formula after "=", else a constant text. Property 2 is the
 * expansion: "" none, "1" down, "2" right; a cell whose formula is a data-set column (ds.col) and
 * that expands becomes one cell per row of its rows, or with property 3 "1" one cell per group of
 * equal values. A cell's rows are those of its heads (intersected); without heads a data set's rows
 * are all its rows. The left head of a cell is the nearest cell to its left that expands down, its
 * top head the nearest cell above it that expands right; heads expand with their sub cells.
 */
public class ExtCell implements ICell {

	private static final long serialVersionUID = 3014L;

	private String[] props = new String[PROP_NAMES.length];

	private int type;

	private int rowIndex;

	private int colIndex;

	private int rowSpan = 1;

	private int colSpan = 1;

	private IGrid grid;

	private List[] selfBorders;

	private CellLayer cellLayer;

	private Object image;

	private Object cellValue;

	private String cellView;

	/** The id of the template cell this cell comes from (its name before expansion). */
	protected String sourceId;

	private ExtCell topHead;

	private ExtCell leftHead;

	/** The cells whose top or left head this cell is. */
	private List subCells = new ArrayList();

	/** This cell and its copies made by the expansion of its head. */
	private ExtCell[] extCells;

	/** The cells this cell waits for. */
	private transient List dependCells;

	/** The cell's parsed formula (null when it has none). */
	protected transient ExpressionParser expression;

	/** Set when a formula of the cell reads a data set or another dynamic source. */
	private transient boolean dynamic;

	/** The ranges the cell's formulas registered. */
	private transient List ranges;

	private transient CustomCell customCell;

	/** The template cell this cell was copied from by an expansion (null: the cell is a template). */
	private transient ExtCell template;

	/** Set once the cell's value is calculated (or given by its head's expansion). */
	private transient boolean calculated;

	/** The rows the cell stands for, per data set (a cell bound to a data-set column). */
	private transient Map rowSets;

	/** The groups a bound expanding cell found: Object[]{key, List of FunctionRow} each. */
	private transient List groups;

	private transient DataSetEntity groupSet;

	/** Property formulas: the indexes and their parsed formulas, evaluated by postCalculate. */
	private transient int[] propIndexes;

	private transient ExpressionParser[] propFormulas;

	public ExtCell() {
		System.arraycopy(PROP_DEFAULT_VALUES, 0, props, 0, props.length);
	}

	// ---- ICell

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public void setRowIndex(int row) {
		this.rowIndex = row;
	}

	@Override
	public int getColIndex() {
		return colIndex;
	}

	@Override
	public void setColIndex(int col) {
		this.colIndex = col;
	}

	@Override
	public int getRowSpan() {
		return rowSpan;
	}

	@Override
	public void setRowSpan(int span) {
		this.rowSpan = span;
	}

	@Override
	public int getColSpan() {
		return colSpan;
	}

	@Override
	public void setColSpan(int span) {
		this.colSpan = span;
	}

	@Override
	public ExtGrid getGrid() {
		return (ExtGrid) grid;
	}

	@Override
	public void setGrid(IGrid grid) {
		this.grid = grid;
	}

	@Override
	public List[] getSelfBorders() {
		return selfBorders;
	}

	@Override
	public void setSelfBorders(List[] borders) {
		this.selfBorders = borders;
	}

	/** The border of a side (0 top, 1 bottom, 2 left, 3 right). */
	@Override
	public List getBorder(int side) {
		return selfBorders == null ? null : selfBorders[side];
	}

	@Override
	public CellLayer getCellLayer() {
		return cellLayer;
	}

	public void setCellLayer(CellLayer cellLayer) {
		this.cellLayer = cellLayer;
	}

	@Override
	public Object getImage() {
		return image;
	}

	public void setImage(Object image) {
		this.image = image;
	}

	/** The text shown in the cell. */
	@Override
	public String getView() {
		return cellView;
	}

	public void setCellView(String view) {
		this.cellView = view;
	}

	public Object getCellValue() {
		return cellValue;
	}

	public void setCellValue(Object value) {
		this.cellValue = value;
	}

	@Override
	public String[] getPropNames() {
		return PROP_NAMES;
	}

	@Override
	public String[] getProps() {
		return props;
	}

	@Override
	public String getPropValue(int index) {
		return props[index];
	}

	@Override
	public void setPropValue(int index, String value) {
		props[index] = value;
	}

	@Override
	public void resetPropValue(int index) {
		props[index] = PROP_DEFAULT_VALUES[index];
	}

	// ---- placement and size

	/** Called by the grid when the cell is placed. */
	public void init() {
		if (selfBorders == null) {
			selfBorders = new List[4];
		}
	}

	public int getEndRow() {
		return rowIndex + rowSpan - 1;
	}

	public int getEndCol() {
		return colIndex + colSpan - 1;
	}

	public void move(int rows, int cols) {
		rowIndex += rows;
		colIndex += cols;
	}

	public void expand(int rows, int cols) {
		rowSpan += rows;
		colSpan += cols;
	}

	/** The width of the columns the cell spans. */
	public int getWidth() {
		int width = 0;
		for (int col = colIndex; col <= getEndCol(); col++) {
			width += grid.getCol(col).getColWidth();
		}
		return width;
	}

	/** The height of the rows the cell spans. */
	public int getHeight() {
		int height = 0;
		for (int row = rowIndex; row <= getEndRow(); row++) {
			height += grid.getRow(row).getRowHeight();
		}
		return height;
	}

	/**
	 * Grows the cell to the width: its last column gets the missing width (a sub-report larger than
	 * its cell). The other cells of that column grow with it.
	 */
	public void resizeWidth(int width, boolean keepOthers) {
		int missing = width - getWidth();
		if (missing > 0) {
			BaseGrid col = (BaseGrid) grid.getCol(getEndCol());
			col.updatePropValue(2, String.valueOf(grid.getCol(getEndCol()).getColWidth() + missing));
		}
	}

	/** Grows the cell to the height: its last row gets the missing height. */
	public void resizeHeight(int height, boolean keepOthers) {
		int missing = height - getHeight();
		if (missing > 0) {
			BaseGrid row = (BaseGrid) grid.getRow(getEndRow());
			row.updatePropValue(2, String.valueOf(grid.getRow(getEndRow()).getRowHeight() + missing));
		}
	}

	/** The cell's name from its position, e.g. "B3". */
	public String getExcelId() {
		StringBuffer letters = new StringBuffer();
		for (int col = colIndex; col > 0; col = (col - 1) / 26) {
			letters.insert(0, (char) ('A' + (col - 1) % 26));
		}
		return letters.append(rowIndex).toString();
	}

	/** The name of the template cell: its position in the grid before the expansion. */
	public String getSourceId() {
		if (sourceId == null) {
			sourceId = getExcelId();
		}
		return sourceId;
	}

	/** The expansion of the cell (property 2): "" none, "1" down, "2" right. */
	public String getExtend() {
		return props[2];
	}

	// ---- calculation (driven by ExtGrid.calculate)

	/** Prepares the cell for a calculation: forgets the state of an earlier one. */
	public void prepare() {
		getSourceId();
		template = null;
		calculated = false;
		expression = null;
		propIndexes = null;
		propFormulas = null;
		topHead = null;
		leftHead = null;
		subCells = new ArrayList();
		extCells = null;
		dependCells = null;
		ranges = null;
		rowSets = null;
		groups = null;
		groupSet = null;
		dynamic = false;
	}

	/**
	 * Parses the cell's formula and its property formulas (after "=") with the report variables put in
	 * (${name}); a constant content is the cell's value.
	 */
	public void prepareCalculate(Map vars) {
		try {
			String content = props[0];
			if (content != null && content.startsWith("=")) {
				expression = new ExpressionParser(getGrid(), MacroProcessor.expand(content.substring(1), vars));
			} else if (content != null && content.length() > 0) {
				cellValue = content;
			}
			int count = 0;
			int[] indexes = new int[props.length];
			for (int i = 1; i < props.length; i++) {
				if (props[i] != null && props[i].startsWith("=")) {
					indexes[count++] = i;
				}
			}
			if (count > 0) {
				propIndexes = new int[count];
				propFormulas = new ExpressionParser[count];
				for (int i = 0; i < count; i++) {
					propIndexes[i] = indexes[i];
					propFormulas[i] = new ExpressionParser(getGrid(),
							MacroProcessor.expand(props[indexes[i]].substring(1), vars));
				}
			}
		} catch (EvalException e) {
			throw engineCause(e);
		}
	}

	/** Marks the exception with the cell it happened in. */
	public void catchError(EngineException e) {
		e.setSourceId(getSourceId());
	}

	/**
	 * Calculates the cell's value once its heads are calculated (else CellDependException). A cell bound to
	 * a data-set column that expands finds its rows or groups here; extend() then makes its cells.
	 */
	public void calculateValue() {
		if (calculated) {
			return;
		}
		waitFor(leftHead);
		waitFor(topHead);
		if (type == 5) {
			calculateSubReport();
			calculated = true;
			return;
		}
		Object[] cursors = enterRows();
		try {
			if (expression != null) {
				Expression root = expression.getRoot();
				if (root instanceof ColumnExpression) {
					ColumnExpression column = (ColumnExpression) root;
					groupSet = column.getDataSet();
					List found = findGroups(column);
					if (extendsDown() || extendsRight()) {
						groups = found;
					}
					cellValue = found.isEmpty() ? null : ((Object[]) found.get(0))[0];
				} else {
					// a list keeps the values of the rows, row sets and cells it holds: the report stays serializable
					cellValue = ValueUtil.unwrapAll(expression.evaluate());
				}
			}
			if (cellValue instanceof byte[]) {
				image = cellValue;
			} else if ((type == 3 || type == 4) && image == null && props[30] != null && props[30].length() > 0) {
				ReportGetter getter = getGrid().getContext().getReportGetter();
				if (getter != null) {
					image = getter.getImage(props[30]);
				}
			}
			calculated = true;
		} catch (EvalException e) {
			throw engineCause(e);
		} finally {
			leaveRows(cursors);
		}
	}

	private void waitFor(ExtCell head) {
		if (head != null && !head.calculated) {
			throw new CellDependException(head);
		}
	}

	/** The rows of the cell's data set under the cell, one group per row, or per value with property 3 "1". */
	private List findGroups(ColumnExpression column) {
		DataSetEntity set = column.getDataSet();
		int index = column.getColumn();
		List rows = getRows(set);
		if (rows == null) {
			rows = set.getAllRows().getRows();
		}
		boolean byValue = "1".equals(props[3]);
		List found = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			FunctionRow row = (FunctionRow) rows.get(i);
			Object key = row.getValue(index);
			Object[] group = null;
			for (int g = 0; byValue && g < found.size() && group == null; g++) {
				if (ValueUtil.isEqual(((Object[]) found.get(g))[0], key)) {
					group = (Object[]) found.get(g);
				}
			}
			if (group == null) {
				group = new Object[] { key, new ArrayList() };
				found.add(group);
			}
			((List) group[1]).add(row);
		}
		return found;
	}

	/**
	 * The rows of the data set this cell stands for: its own (a bound expanded cell), else those of its heads
	 * (both heads: the rows in both); null when no head is bound to the data set (all rows).
	 */
	public List getRows(DataSetEntity set) {
		List own = rowSets == null ? null : (List) rowSets.get(set);
		if (own != null) {
			return own;
		}
		List left = leftHead == null ? null : leftHead.getRows(set);
		List top = topHead == null ? null : topHead.getRows(set);
		if (left == null || top == null) {
			return left == null ? top : left;
		}
		List both = new ArrayList();
		for (int i = 0; i < left.size(); i++) {
			FunctionRow row = (FunctionRow) left.get(i);
			for (int j = 0; j < top.size(); j++) {
				if (((FunctionRow) top.get(j)).getRowIndex() == row.getRowIndex()) {
					both.add(row);
					break;
				}
			}
		}
		return both;
	}

	/** Sets every data set's cursor to the cell's rows; returns the cursors to put back. */
	private Object[] enterRows() {
		ReportContext context = getGrid().getContext();
		Map sets = context == null ? null : context.getDataSetsMap();
		if (sets == null || sets.isEmpty()) {
			return null;
		}
		List saved = new ArrayList();
		for (Iterator it = sets.values().iterator(); it.hasNext();) {
			DataSetEntity set = (DataSetEntity) it.next();
			if (set == null) {
				continue;
			}
			saved.add(new Object[] { set, set.saveState(), set.currentRow() });
			List rows = getRows(set);
			set.enter(rows == null ? null : new Assignable(set, rows));
			set.enterRow(null);
		}
		return saved.toArray();
	}

	private void leaveRows(Object[] cursors) {
		for (int i = 0; cursors != null && i < cursors.length; i++) {
			Object[] cursor = (Object[]) cursors[i];
			DataSetEntity set = (DataSetEntity) cursor[0];
			set.enter((Assignable) cursor[1]);
			set.enterRow((FunctionRow) cursor[2]);
		}
	}

	/** The engine failure (a data source's, for one) under a formula error, or the formula error itself. */
	private static RuntimeException engineCause(EvalException e) {
		for (Throwable t = e.getCause(); t != null; t = t.getCause()) {
			if (t instanceof EngineException) {
				return (EngineException) t;
			}
			if (t instanceof CellDependException) {
				return (CellDependException) t;
			}
		}
		return e;
	}

	/**
	 * A sub-report cell: content (or formula) is the report's URI, read through the context's ReportGetter and
	 * calculated in a child context that gets the values of the parameters and variables it shares with this
	 * report. The cell's value is the calculated sub-report.
	 */
	private void calculateSubReport() {
		ReportContext context = getGrid().getContext();
		String uri = expression != null ? ValueUtil.asString(expression.evaluate()) : props[0];
		cellValue = null;
		cellView = "";
		ReportDocument report = context.getSubReport(uri, null, null);
		if (report == null) {
			return;
		}
		ReportContext child = new ReportContext(report, context);
		IDockets params = report.getParameters();
		for (int i = 0; params != null && i < params.getChildren().length; i++) {
			IDocket param = params.getChildren()[i];
			if (context.isParamName(param.getName())) {
				child.putParam(param.getName(), context.getParam(param.getName()));
			}
		}
		IDockets vars = report.getVariables();
		for (int i = 0; vars != null && i < vars.getChildren().length; i++) {
			IDocket var = vars.getChildren()[i];
			if (context.getVarsMap().containsKey(var.getName())) {
				child.putVar(var.getName(), context.getVarsMap().get(var.getName()));
			}
		}
		new ReportEngine(child).calc();
		cellValue = report;
	}

	/**
	 * Makes the cells of a bound expanding cell: one per row or group (through ExtGrid.expandRowHeads or
	 * expandColHeads, which copy the cells it heads with it); each takes its group's value and rows.
	 * No rows leave one empty cell.
	 */
	public void extend() {
		if (groups == null) {
			return;
		}
		List found = groups;
		groups = null;
		if (found.size() > 1) {
			if (extendsDown()) {
				getGrid().expandRowHeads(this, found.size());
			} else {
				getGrid().expandColHeads(this, found.size());
			}
		} else {
			setExtCells(new ExtCell[] { this });
		}
		ExtCell[] cells = extCells;
		for (int i = 0; i < cells.length; i++) {
			Object[] group = i < found.size() ? (Object[]) found.get(i) : new Object[] { null, new ArrayList() };
			ExtCell cell = cells[i];
			cell.cellValue = group[0];
			cell.rowSets = new java.util.HashMap();
			cell.rowSets.put(groupSet, group[1]);
			cell.calculated = true;
		}
	}

	/** Evaluates the cell's property formulas in its rows. */
	public void postCalculate() {
		if (propFormulas == null) {
			return;
		}
		Object[] cursors = enterRows();
		try {
			for (int i = 0; i < propFormulas.length; i++) {
				props[propIndexes[i]] = ValueUtil.asString(ValueUtil.unwrap(propFormulas[i].evaluate()));
			}
		} catch (EvalException e) {
			throw engineCause(e);
		} finally {
			leaveRows(cursors);
		}
	}

	/** Gives a calculated cell the text of its value. */
	public void finish() {
		if (calculated) {
			cellView = (cellValue instanceof byte[] || cellValue instanceof ReportDocument) ? ""
					: ValueUtil.asString(cellValue);
		} else if (cellView == null) {
			cellView = ValueUtil.asString(cellValue);
		}
	}

	/** Drops what only the calculation needs. */
	public void release() {
		expression = null;
		propIndexes = null;
		propFormulas = null;
		template = null;
		topHead = null;
		leftHead = null;
		subCells = new ArrayList();
		extCells = null;
		dependCells = null;
		ranges = null;
		rowSets = null;
		groups = null;
		groupSet = null;
	}

	/** Makes sure the cell's value is calculated; throws CellDependException when it is not yet. */
	public void refresh() {
		if (!calculated) {
			throw new CellDependException(this);
		}
	}

	/** A copy of the cell for an expansion: same template, same heads (the grid moves it under the copies of its heads). */
	public ExtCell duplicate() {
		ExtCell copy = (ExtCell) clone();
		copy.template = getTemplate();
		copy.subCells = new ArrayList();
		copy.extCells = null;
		copy.dependCells = null;
		copy.ranges = null;
		copy.rowSets = null;
		copy.groups = null;
		copy.calculated = false;
		copy.topHead = null;
		copy.leftHead = null;
		copy.setTopHead(topHead);
		copy.setLeftHead(leftHead);
		return copy;
	}

	// ---- heads

	public ExtCell getTopHead() {
		return topHead;
	}

	public void setTopHead(ExtCell head) {
		if (topHead != null && topHead != head && topHead != leftHead) {
			topHead.subCells.remove(this);
		}
		this.topHead = head;
		if (head != null && !head.subCells.contains(this)) {
			head.subCells.add(this);
		}
	}

	public ExtCell getLeftHead() {
		return leftHead;
	}

	public void setLeftHead(ExtCell head) {
		if (leftHead != null && leftHead != head && leftHead != topHead) {
			leftHead.subCells.remove(this);
		}
		this.leftHead = head;
		if (head != null && !head.subCells.contains(this)) {
			head.subCells.add(this);
		}
	}

	/** The nearest cell above this one, over its column, that expands right; null when none. */
	public ExtCell findTopHead() {
		for (int row = rowIndex - 1; row >= 1; row--) {
			ExtCell cell = coveringCell(getGrid(), row, colIndex);
			if (cell != null && cell != this && cell.canBeTopHeadOf(this)) {
				return cell;
			}
		}
		return null;
	}

	/** The nearest cell left of this one, over its row, that expands down; null when none. */
	public ExtCell findLeftHead() {
		for (int col = colIndex - 1; col >= 1; col--) {
			ExtCell cell = coveringCell(getGrid(), rowIndex, col);
			if (cell != null && cell != this && cell.canBeLeftHeadOf(this)) {
				return cell;
			}
		}
		return null;
	}

	/** The cell whose area holds the position, or null. */
	private static ExtCell coveringCell(ExtGrid grid, int row, int col) {
		ExtCell cell = grid.getExtCell(row, col);
		if (cell != null) {
			return cell;
		}
		for (int r = row; r >= 1; r--) {
			for (int c = col; c >= 1; c--) {
				cell = grid.getExtCell(r, c);
				if (cell != null && cell.getRowIndex() == r && cell.getColIndex() == c) {
					if (cell.getEndRow() >= row && cell.getEndCol() >= col) {
						return cell;
					}
				}
			}
		}
		return null;
	}

	public boolean extendsDown() {
		return "1".equals(getExtend());
	}

	public boolean extendsRight() {
		return "2".equals(getExtend());
	}

	/** Whether this cell expands right over the columns of the cell, which lies below it. */
	public boolean canBeTopHeadOf(ExtCell cell) {
		return extendsRight() && cell.getRowIndex() > getEndRow() && cell.getColIndex() >= colIndex
				&& cell.getColIndex() <= getEndCol();
	}

	/** Whether this cell expands down over the rows of the cell, which lies right of it. */
	public boolean canBeLeftHeadOf(ExtCell cell) {
		return extendsDown() && cell.getColIndex() > getEndCol() && cell.getRowIndex() >= rowIndex
				&& cell.getRowIndex() <= getEndRow();
	}

	/** Whether this cell is the cell or one of its top heads, directly or through other heads. */
	public boolean isTopHeadOf(ExtCell cell) {
		for (ExtCell c = cell; c != null; c = c.topHead) {
			if (c == this) {
				return true;
			}
		}
		return false;
	}

	/** Whether this cell is the cell or one of its left heads, directly or through other heads. */
	public boolean isLeftHeadOf(ExtCell cell) {
		for (ExtCell c = cell; c != null; c = c.leftHead) {
			if (c == this) {
				return true;
			}
		}
		return false;
	}

	/** The top heads span the columns a right expansion of this cell added. */
	public void expandTopHead(int cols) {
		for (ExtCell head = topHead; head != null; head = head.topHead) {
			head.expand(0, cols);
		}
	}

	/** The left heads span the rows a down expansion of this cell added. */
	public void expandLeftHead(int rows) {
		for (ExtCell head = leftHead; head != null; head = head.leftHead) {
			head.expand(rows, 0);
		}
	}

	public List getSubCells() {
		return subCells;
	}

	public int getSubSize() {
		return subCells.size();
	}

	public ExtCell getSubCell(int index) {
		return (ExtCell) subCells.get(index);
	}

	public ExtCell[] getExtCells() {
		return extCells;
	}

	public void setExtCells(ExtCell[] cells) {
		this.extCells = cells;
	}

	// ---- dependencies

	public void addDependCell(ExtCell cell) {
		if (dependCells == null) {
			dependCells = new ArrayList();
		}
		if (!dependCells.contains(cell)) {
			dependCells.add(cell);
		}
	}

	/** Whether this cell is the cell or waits for it, directly or through other cells. */
	public boolean dependOn(ExtCell cell) {
		return dependOn(cell, new ArrayList());
	}

	private boolean dependOn(ExtCell cell, List seen) {
		if (this == cell) {
			return true;
		}
		if (dependCells == null || seen.contains(this)) {
			return false;
		}
		seen.add(this);
		for (int i = 0; i < dependCells.size(); i++) {
			if (((ExtCell) dependCells.get(i)).dependOn(cell, seen)) {
				return true;
			}
		}
		return false;
	}

	// ---- formula side

	public ExpressionParser getExpression() {
		return expression;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	/** The ranges (lists of cells) the cell's formulas registered. */
	public List getRanges() {
		if (ranges == null) {
			ranges = new ArrayList();
		}
		return ranges;
	}

	public CustomCell getCustomCell() {
		return customCell;
	}

	public void setCustomCell(CustomCell customCell) {
		this.customCell = customCell;
	}

	/** The template cell this cell comes from (itself for a template cell). */
	public ExtCell getTemplate() {
		return template == null ? this : template;
	}

	/** The head the cell expands under: its left head, else its top head. */
	public ExtCell getParent() {
		return leftHead != null ? leftHead : topHead;
	}

	/** The kind of the cell's expansion as the references walk it: "3" down, "2" right, "0" none. */
	public String getTypeCode() {
		return extendsDown() ? "3" : extendsRight() ? "2" : "0";
	}

	/** The number of cells of the expansion the cell belongs to (1 when it did not expand). */
	public int getItemCount() {
		return extCells == null ? 1 : extCells.length;
	}

	/** A cell of the expansion the cell belongs to. */
	public ExtCell getItem(int index) {
		return extCells == null ? this : extCells[index];
	}

	public ExtCell getRowGroup() {
		return leftHead;
	}

	public ExtCell getColumnGroup() {
		return topHead;
	}

	/** The outermost left head of the template (the template itself when it has none). */
	public ExtCell getRowRoot() {
		ExtCell cell = getTemplate();
		while (cell.leftHead != null) {
			cell = cell.leftHead.getTemplate();
		}
		return cell;
	}

	/** The outermost top head of the template (the template itself when it has none). */
	public ExtCell getColumnRoot() {
		ExtCell cell = getTemplate();
		while (cell.topHead != null) {
			cell = cell.topHead.getTemplate();
		}
		return cell;
	}

	/** The nearest template among this template and its left heads that is also one of the other's. */
	public ExtCell findRowAnchor(ExtCell template) {
		for (ExtCell cell = getTemplate(); cell != null; cell = cell.leftHead) {
			if (cell.isRowAncestorOf(template)) {
				return cell;
			}
		}
		return null;
	}

	/** The nearest template among this template and its top heads that is also one of the other's. */
	public ExtCell findColumnAnchor(ExtCell template) {
		for (ExtCell cell = getTemplate(); cell != null; cell = cell.topHead) {
			if (cell.isColumnAncestorOf(template)) {
				return cell;
			}
		}
		return null;
	}

	/** The cell among this cell and its left heads that comes from the template. */
	public ExtCell resolveRowAnchor(ExtCell anchor) {
		for (ExtCell cell = this; cell != null; cell = cell.leftHead) {
			if (cell.getTemplate() == anchor.getTemplate()) {
				return cell;
			}
		}
		return null;
	}

	/** The cell among this cell and its top heads that comes from the template. */
	public ExtCell resolveColumnAnchor(ExtCell anchor) {
		for (ExtCell cell = this; cell != null; cell = cell.topHead) {
			if (cell.getTemplate() == anchor.getTemplate()) {
				return cell;
			}
		}
		return null;
	}

	/** Whether this template is the other's template or one of its left heads. */
	public boolean isRowAncestorOf(ExtCell cell) {
		ExtCell self = getTemplate();
		for (ExtCell c = cell.getTemplate(); c != null; c = c.leftHead) {
			if (c == self) {
				return true;
			}
		}
		return false;
	}

	/** Whether this template is the other's template or one of its top heads. */
	public boolean isColumnAncestorOf(ExtCell cell) {
		ExtCell self = getTemplate();
		for (ExtCell c = cell.getTemplate(); c != null; c = c.topHead) {
			if (c == self) {
				return true;
			}
		}
		return false;
	}

	/** Whether this template is the left head of the other's template. */
	public boolean isRowParentOf(ExtCell cell) {
		return cell.getTemplate().leftHead == getTemplate();
	}

	/** Whether this template is the top head of the other's template. */
	public boolean isColumnParentOf(ExtCell cell) {
		return cell.getTemplate().topHead == getTemplate();
	}

	public boolean inSameRow(ExtCell cell) {
		return rowIndex <= cell.getEndRow() && cell.getRowIndex() <= getEndRow();
	}

	public boolean inSameColumn(ExtCell cell) {
		return colIndex <= cell.getEndCol() && cell.getColIndex() <= getEndCol();
	}

	/**
	 * The cells the given cell's template expanded into along its row, left to right; when this cell's head
	 * has a head of its own (a nested group), only those under that same outer head (FindIndexFunction).
	 */
	public List rowRange(ExtCell base) {
		return expansionOf(base, true);
	}

	/** The same down the given cell's column, top to bottom (FindIndexFunction). */
	public List columnRange(ExtCell base) {
		return expansionOf(base, false);
	}

	private List expansionOf(ExtCell base, boolean alongRow) {
		ExtCell head = getParent();
		ExtCell outer = head == null ? null : head.getParent();
		List cells = new ArrayList();
		int count = alongRow ? grid.getColCount() : grid.getRowCount();
		for (int i = 1; i <= count; i++) {
			int row = alongRow ? base.getRowIndex() : i;
			int col = alongRow ? i : base.getColIndex();
			if (grid.isTopLeft(row, col)) {
				ExtCell cell = (ExtCell) grid.getCell(row, col);
				if (cell.getTemplate() == base.getTemplate() && (outer == null || cell.getParent() == outer)) {
					cells.add(cell);
				}
			}
		}
		return cells;
	}

	/** Whether the other cell lies in this cell's rows: the same record of a fill-in report. */
	public boolean matches(ExtCell other) {
		return inSameRow(other);
	}

	@Override
	public Object clone() {
		try {
			ExtCell copy = (ExtCell) super.clone();
			copy.props = props.clone();
			if (selfBorders != null) {
				copy.selfBorders = selfBorders.clone();
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new EngineException(e.getMessage(), e);
		}
	}
}
