package bios.report.engine;

import bios.report.api.customize.CustomCell;
import bios.report.core.model.core.CellLayer;
import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IGrid;
import bios.report.engine.exception.EngineException;
import bios.report.hazelnut.ExpressionParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A cell of a report grid, as the grid calculates it (expansion over data, heads, dependencies)
 * and as the formulas see it (value, references, ranges).
 */
public class ExtCell implements ICell {

	private static final long serialVersionUID = 3014L;

	private static final String CALCULATION = "Report calculation and pagination";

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

	public void resizeWidth(int width, boolean keepOthers) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public void resizeHeight(int height, boolean keepOthers) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	/** The cell's name from its position, e.g. "B3". */
	public String getExcelId() {
		StringBuffer letters = new StringBuffer();
		for (int col = colIndex; col > 0; col = (col - 1) / 26) {
			letters.insert(0, (char) ('A' + (col - 1) % 26));
		}
		return letters.append(rowIndex).toString();
	}

	public String getSourceId() {
		return sourceId;
	}

	/** The expansion direction of the cell. */
	public String getExtend() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	// ---- calculation (driven by ExtGrid.calculate)

	/** Prepares the cell for a calculation: its source id and calculation state. */
	public void prepare() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	/** Parses the cell's formulas with the report variables. */
	public void prepareCalculate(Map vars) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public void catchError(EngineException e) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public void calculateValue() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	/** Expands the cell over its values (through ExtGrid.expandRowHeads/expandColHeads). */
	public void extend() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public void postCalculate() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public void finish() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public void release() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	/** Makes sure the cell's value is calculated; throws CellDependException when it is not yet. */
	public void refresh() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	/** A copy of the cell for an expansion. */
	public ExtCell duplicate() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	// ---- heads

	public ExtCell getTopHead() {
		return topHead;
	}

	public void setTopHead(ExtCell head) {
		this.topHead = head;
		if (head != null && !head.subCells.contains(this)) {
			head.subCells.add(this);
		}
	}

	public ExtCell getLeftHead() {
		return leftHead;
	}

	public void setLeftHead(ExtCell head) {
		this.leftHead = head;
		if (head != null && !head.subCells.contains(this)) {
			head.subCells.add(this);
		}
	}

	public ExtCell findTopHead() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public ExtCell findLeftHead() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public boolean extendsDown() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public boolean extendsRight() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public boolean canBeTopHeadOf(ExtCell cell) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public boolean canBeLeftHeadOf(ExtCell cell) {
		throw new UnsupportedOperationException(CALCULATION);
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

	public void expandTopHead(int cols) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public void expandLeftHead(int rows) {
		throw new UnsupportedOperationException(CALCULATION);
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

	/** The template cell this cell comes from. */
	public ExtCell getTemplate() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public ExtCell getParent() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public String getTypeCode() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public int getItemCount() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public ExtCell getItem(int index) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public ExtCell getRowGroup() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public ExtCell getColumnGroup() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public ExtCell getRowRoot() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public ExtCell getColumnRoot() {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public ExtCell findRowAnchor(ExtCell template) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public ExtCell findColumnAnchor(ExtCell template) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public ExtCell resolveRowAnchor(ExtCell anchor) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public ExtCell resolveColumnAnchor(ExtCell anchor) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public boolean isRowAncestorOf(ExtCell cell) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public boolean isColumnAncestorOf(ExtCell cell) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public boolean isRowParentOf(ExtCell cell) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public boolean isColumnParentOf(ExtCell cell) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public boolean inSameRow(ExtCell cell) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	public boolean inSameColumn(ExtCell cell) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	/** The cells of this cell's row from this cell to the given one. */
	public List rowRange(ExtCell cell) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	/** The cells of this cell's column from this cell to the given one. */
	public List columnRange(ExtCell cell) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	/** Whether this cell and the other come from the same template cell under the same heads. */
	public boolean matches(ExtCell other) {
		throw new UnsupportedOperationException(CALCULATION);
	}

	@Override
	public Object clone() {
		try {
			ExtCell copy = (ExtCell) super.clone();
			copy.props = (String[]) props.clone();
			if (selfBorders != null) {
				copy.selfBorders = (List[]) selfBorders.clone();
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new EngineException(e.getMessage(), e);
		}
	}
}
