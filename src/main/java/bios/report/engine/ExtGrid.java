/*
 * Lays out a report template as a grid of cells and runs its calculation, which expands and
 * rearranges cells, rows and columns in place. A Matrix holds everything: row 0 holds the column
 * objects, column 0 holds the row objects, and slots from (1,1) on hold ExtCell instances, so data
 * rows and columns count from 1. calculate() drives one run in this order: linkHeads registers,
 * queues and links cells; queued cells are calculated and extended, and a cell whose dependency is
 * not ready goes back to the end of the queue; subreport cells are then sized and merged. Last
 * come finish, clearState, removal of flagged rows and columns, and filling of empty slots. During
 * the run context, currentCell, sourceCells and cellQueue are shared by these steps; afterwards
 * clearState drops them and the context is set to null.
 */
package bios.report.engine;

import bios.report.core.model.core.ExportConfig;
import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IColumn;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IRow;
import bios.report.core.model.utils.CellPosition;
import bios.report.core.model.utils.Matrix;
import bios.report.engine.exception.CellDependException;
import bios.report.engine.exception.EngineException;
import bios.report.engine.expression.DataSetListener;
import bios.report.engine.expression.DataSetFilter;
import bios.report.engine.expression.DebugFlags;
import bios.report.engine.dataset.DataSetEntity;
import bios.report.engine.utils.GridAdjuster;
import bios.report.hazelnut.ExpressionParser;
import bios.report.hazelnut.ValueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ExtGrid extends BaseGrid implements IGrid
{
	
	
	/**
	 * Message texts used to build exception messages, picked by index at each call site: 5 for
	 * column lookups, 6 for row lookups, 7 for both setters, 8 for setCell, and 9 as the key of
	 * the placeholder source cell.
	 */
	private static String[] strings;
	
	// message texts are stored XOR-encoded and decoded once on class load
	static {
		// Each entry becomes the message at the same index, so the length of this array fixes how
		// many message slots exist.
		String[] encoded = new String[] {
			"", 
			"", 
			"", 
			"", 
			"", 
			"", 
			"", 
			"", 
			"", 
			""};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}
	
	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, so the key
	 * pattern repeats every five characters; position 7, for example, uses the key for 7 % 5 = 2.
	 * The result is interned.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 82;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 10;
				break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	
	
	private static final long serialVersionUID = 3008l;
	/**
	 * Values for state: DEFAULT_START at construction, ROW_STEP once the main grid's props are
	 * loaded in calculate, and MAX_STEP after subreports are merged; getState exposes the current
	 * one.
	 */
	public static final int DEFAULT_START = 0;
	public static final int SPAN_STEP = 10;
	public static final int ROW_STEP = 20;
	public static final int MAX_STEP = 50;

	/**
	 * Transient, so it is not serialized; calculate sets it to null on the success path and on
	 * both failure paths.
	 */
	private transient ReportContext context;
	
	
	/**
	 * A cell covering several slots is stored at every slot it covers once fillSpan has run, so a
	 * lookup at any covered slot returns the owning cell.
	 */
	protected Matrix matrix;
	
	
	/**
	 * Grid-level property values, indexed like IGrid.PROP_NAMES; the constructor fills it with
	 * IGrid.PROP_DEFAULT_VALUES.
	 */
	private String[] props;
	
	
	
	/**
	 * Maps source id to cell for the current run; isSource and getSource upper-case the id before
	 * looking it up.
	 */
	protected HashMap sourceCells;
	
	
	/**
	 * Cells still to be calculated; calculate removes the head on success and moves it to the tail
	 * when a dependency is not ready.
	 */
	protected LinkedList cellQueue;
	
	
	/**
	 * The cell being prepared or calculated; the catch blocks of calculate use it to attach a
	 * source id to errors.
	 */
	protected ExtCell currentCell;
	
	
	/**
	 * A single save slot, not a stack: a second saveCurrent overwrites the first, and
	 * resumeCurrent restores only the latest.
	 */
	protected ExtCell savedCell;
	
	
	/**
	 * Filled by loadProps from context.getImage, or set directly through setBgImg.
	 */
	protected byte[] bgImage;
	
	
	private int state;

	/**
	 * When true, newCell creates FExtCell instances instead of plain ExtCell.
	 */
	public boolean useFExtCell = false;

	// fill-in: the cell names FillinUtil collects, and the link order of the input cells (LinkResolver)
	public List usedCells;
	public List refCellNames;
	public List linkOrder;
	
	protected List rowsList;
	protected List fcells;
	protected FExtCell fCell;
	/**
	 * Holds -1 until getRadixValue first parses rawValue in base radix (21); after that the parsed
	 * value is kept and reused.
	 */
	private int cachedRadixValue = -1;
	private String rawValue = null;
	private int radix = 21;
	/**
	 * Set to the queue size at the end of linkHeads, then raised by one for each non-source copy
	 * that expandRowHeads or expandColHeads adds to the queue.
	 */
	protected int cellCount;
	
	public ExtGrid() {
		
	}
	
	
	
	/**
	 * The matrix is one larger in each direction to hold the header row and column; ExtGrid(3, 4)
	 * builds a 4 x 5 matrix, and getRowCount then returns 3.
	 */
	public ExtGrid(int rows, int cols) {
		state = DEFAULT_START;
		
		matrix = new Matrix(rows + 1, cols + 1);
		matrix.setRowSize(rows + 1);
		matrix.setColSize(cols + 1);
		
		
		props = new String[IGrid.PROP_NAMES.length];
		System.arraycopy(IGrid.PROP_DEFAULT_VALUES, 0, props, 0, props.length);
		
		
		sourceCells = new HashMap();
		
		cellQueue = new LinkedList();
	}
	
	
	public ReportContext getContext() {
		return context;
	}
	
	
	public void setContext(ReportContext context) {
		this.context = context;
	}
	
	
	/**
	 * Subtracts the header row that holds the row objects.
	 */
	public int getRowCount() {
		return matrix.getRowSize() - 1;
	}
	
	
	public int getColCount() {
		return matrix.getColSize() - 1;
	}
	
	
	public ICell getCell(int row, int col) {
		return getExtCell(row, col);
	}
	
	
	/**
	 * CellPosition.toPoint turns the name into a {row, col} pair, which is then looked up like
	 * getCell(row, col).
	 */
	public ICell getCell(String name) {
		int[] point = CellPosition.toPoint(name);
		return getExtCell(point[0], point[1]);
	}
	
	
	/**
	 * Rejects positions outside 1..count, which also rules out the header row and column. The cell
	 * gets its indices and grid before it is stored, and init runs after it is placed, so init
	 * sees the cell in its final position.
	 */
	public void setCell(int row, int col, ICell cell) {
		if (row <= 0 || row > getRowCount() || col <= 0 || col > getColCount()) {
			throw new RuntimeException(
					strings[8] +
					row + "" + col);
		}
		
		
		cell.setRowIndex(row);
		cell.setColIndex(col);
		cell.setGrid(this);
		matrix.set(row, col, cell);
		
		
		((ExtCell)cell).init();
		
		
		// Type 5 is the type that calculate sets aside as a subreport cell; containsSubReport
		// reports this flag.
		if (cell.getType() == 5 && !containsSub) {
			containsSub = true;
		}
		
	}
	
	
	/**
	 * Checks only the upper bounds, so a position past the last row or column returns null instead
	 * of throwing; scans that run past an edge rely on this.
	 */
	public ExtCell getExtCell(int row, int col) {
		if (matrix.getRowSize() > row && matrix.getColSize() > col) {
			return (ExtCell)matrix.get(row, col);
		}
		return null;
	}
	
	
	/**
	 * Unlike setCell, this checks no range, calls no init and accepts null; a null cell simply
	 * empties the slot.
	 */
	private void placeCell(int row, int col, ExtCell cell) {
		matrix.set(row, col, cell);
		if (cell != null) {
			cell.setRowIndex(row);
			cell.setColIndex(col);
			cell.setGrid(this);
		}
	}
	
	
	/**
	 * True only at the cell's own anchor slot. A slot filled by a span holds a cell whose stored
	 * indices point elsewhere, so it returns false.
	 */
	public boolean isTopLeft(int row, int col) {
		ExtCell cell = getExtCell(row, col);
		if (cell != null && cell.getRowIndex() == row && cell.getColIndex() == col) {
			return true;
		}
		return false;
	}
	
	
	public IColumn getCol(int col) {
		if (col > 0 && col <= getColCount()) {
			return (IColumn)matrix.get(0, col);
		}
		throw new RuntimeException(strings[5] + col);
	}
	
	
	public IRow getRow(int row) {
		if (row > 0 && row <= getRowCount()) {
			return (IRow)matrix.get(row, 0);
		}
		throw new RuntimeException(strings[6] + row);
	}
	
	
	public void setCol(int col, IColumn column) {
		if (col > 0 && col <= getColCount()) {
			column.setColIndex(col);
			column.setGrid(this);
			matrix.set(0, col, column);
		} else {
			throw new RuntimeException(strings[7] + col);
		}
	}
	
	
	public void setRow(int row, IRow r) {
		if (row > 0 && row <= getRowCount()) {
			r.setRowIndex(row);
			r.setGrid(this);
			matrix.set(row, 0, r);
		} else {
			throw new RuntimeException(strings[7] + row);
		}
	}
	
	
	/**
	 * Sums the row heights, so rows of height 20, 20 and 30 give 70; getWidth does the same over
	 * the column widths.
	 */
	public int getHeight() {
		int height = 0;
		for (int row = 1; row <= getRowCount(); row++) {
			height += getRow(row).getRowHeight();
		}
		return height;
	}
	
	
	public int getWidth() {
		int width = 0;
		for (int col = 1; col <= getColCount(); col++) {
			width += getCol(col).getColWidth();
		}
		return width;
	}
	
	
	/**
	 * The index addresses the props array directly, so it must lie within IGrid.PROP_NAMES.
	 */
	public void setPropValue(int index, String value) {
		props[index] = value;
	}

	
	public void resetPropValue(int index) {
		props[index] = IGrid.PROP_DEFAULT_VALUES[index];
	}
	
	
	public String[] getPropNames() {
		return IGrid.PROP_NAMES;
	}
	
	
	public String[] getProps() {
		return props;
	}
	
	
	protected void setProps(String[] props) {
		this.props = props;
	}

	/**
	 * Detaches the filter and listener from each dataset entity and skips null entries. calculate
	 * runs this just before bindDataSets, so whatever cell calculation attached is replaced by
	 * each entity's default filter.
	 */
	protected void clearDataSets() {
		Map dataSets = getContext().getDataSetsMap();
		if (dataSets == null) {
			return;
		}
		for (Iterator itor = dataSets.values().iterator(); itor.hasNext();) {
			DataSetEntity entity = (DataSetEntity)itor.next();
			if (entity == null) {
				continue;
			}
			
			entity.setFilter((DataSetFilter)null);
			entity.setListener((DataSetListener)null);
		}
	}

	/**
	 * Sets the default filter only on entities that have no filter at this point.
	 */
	protected void bindDataSets() {
		Map dataSets = context.getDataSetsMap();
		if (dataSets == null) {
			return;
		}
		for (Iterator itor = dataSets.values().iterator(); itor.hasNext();) {
			DataSetEntity entity = (DataSetEntity)itor.next();
			if (entity == null) {
				continue;
			}
			if (entity.getFilter() == null) {
				entity.setFilter(entity.getDefaultFilter());
			}
			
		}
	}

	public void setCurrent(ExtCell cell) {
		this.currentCell = cell;
	}

	public ExtCell getCurrent() {
		return currentCell;
	}

	public void saveCurrent() {
		this.savedCell = currentCell;
	}

	public ExtCell getSavedCurrent() {
		return savedCell;
	}

	public void resumeCurrent() {
		this.currentCell = savedCell;
	}

	/**
	 * A null sourceId throws NullPointerException from toUpperCase.
	 */
	public boolean isSource(String sourceId) {
		return sourceCells.containsKey(sourceId.toUpperCase());
	}
	
	public ExtCell getSource(String sourceId) {
		return (ExtCell)sourceCells.get(sourceId.toUpperCase());
	}
	
	/**
	 * Final pass after calculate. A null slot gets an empty cell, and each anchor goes through
	 * mergeCell, which writes the anchor into the other slots it covers. Because anchors in
	 * earlier rows are handled first, the slots that their row spans cover in later rows already
	 * hold the cell when reached. The column skip avoids revisiting slots covered by a column
	 * span.
	 */
	private void fillEmptyCells() {
		for (int row = 1; row <= getRowCount(); row++) {
			for (int col = 1; col <= getColCount(); col++) {
				ExtCell cell = getExtCell(row, col);
				if (cell == null) {
					placeCell(row, col, newEmptyCell());
				} else {
					if (isTopLeft(row, col)) {
						mergeCell(cell);
					}
					if (cell.getColSpan() > 1) {
						col += cell.getColSpan() - 1;
					}
				}
			}
		}
	}

	/**
	 * Depending on prop 34, each branch fills the cell's span, merges it into the cell above, or
	 * merges it into the cell to the left; if a merge does not take place, the span is filled
	 * instead.
	 */
	private void mergeCell(ExtCell cell) {
		
		if ("".equals(cell.getPropValue(34))) {
			fillSpan(cell);
		} else if ("".equals(cell.getPropValue(34))) {
			boolean merged = false;
			
			// Merges only a plain cell (type 0) below row 1 into the cell directly above, and only
			// when that cell has the same view, column and column span.
			if (cell.getType() == 0 && cell.getRowIndex() > 1) {
				ExtCell anchor = getExtCell(cell.getRowIndex() - 1, cell.getColIndex());
				if ("".equals(anchor.getPropValue(34))
						&& anchor.getView().equals(cell.getView())
						&& anchor.getColIndex() == cell.getColIndex()
						&& anchor.getColSpan() == cell.getColSpan()) {
					
					// The anchor's row span grows by the absorbed cell's span, e.g. 2 + 1 = 3, and
					// every slot of the absorbed cell is pointed at the anchor.
					anchor.setRowSpan(anchor.getRowSpan() + cell.getRowSpan());
					
					int endRow = cell.getEndRow();
					int endCol = cell.getEndCol();
					for (int row = cell.getRowIndex(); row <= endRow; row++) {
						for (int col = cell.getColIndex(); col <= endCol; col++) {
							matrix.set(row, col, anchor);
						}
					}
					merged = true;
				}
			}
			if (!merged) {
				fillSpan(cell);
			}
		} else if ("".equals(cell.getPropValue(34))) {
			boolean merged = false;
			// The same merge across columns: a plain cell right of column 1 joins its left
			// neighbour when the view, row and row span match, and the neighbour's column span
			// grows.
			if (cell.getType() == 0 && cell.getColIndex() > 1) {
				ExtCell anchor = getExtCell(cell.getRowIndex(), cell.getColIndex() - 1);
				if ("".equals(anchor.getPropValue(34))
						&& anchor.getView().equals(cell.getView())
						&& anchor.getRowIndex() == cell.getRowIndex()
						&& anchor.getRowSpan() == cell.getRowSpan()) {
					
					anchor.setColSpan(anchor.getColSpan() + cell.getColSpan());
					
					int endRow = cell.getEndRow();
					int endCol = cell.getEndCol();
					for (int row = cell.getRowIndex(); row <= endRow; row++) {
						for (int col = cell.getColIndex(); col <= endCol; col++) {
							matrix.set(row, col, anchor);
						}
					}
					merged = true;
				}
			}
			if (!merged) {
				fillSpan(cell);
			}
		}
	}

	
	/**
	 * Writes the cell into each covered slot except its anchor, which already holds it; a cell at
	 * (2,3) spanning 2 x 2 is written to (2,4), (3,3) and (3,4).
	 */
	private void fillSpan(ExtCell cell) {
		
		if (cell.getRowSpan() == 1 && cell.getColSpan() == 1) {
			return;
		}
		int endRow = cell.getEndRow();
		int endCol = cell.getEndCol();
		for (int row = cell.getRowIndex(); row <= endRow; row++) {
			for (int col = cell.getColIndex(); col <= endCol; col++) {
				if (row == cell.getRowIndex() && col == cell.getColIndex()) {
					continue;
				}
				matrix.set(row, col, cell);
			}
		}
	}
	
	protected ExtCell newCell() {
		if (!useFExtCell) {
			return new ExtCell();
		} else {
			return new FExtCell();
		}
	}

	/**
	 * new List[4] gives four null border entries, one for each side.
	 */
	private ExtCell newEmptyCell() {
		ExtCell cell = newCell();
		cell.setCellValue(null);
		cell.setCellView("");
		cell.setSelfBorders(new List[4]);
		return cell;
	}
	
	
	public IGrid getGrid() {
		return this;
	}
	
	private void linkHeads() {
		
		// Both collections are emptied before the scan so each cell is registered and queued only
		// once per run.
		cellQueue.clear();
		sourceCells.clear();

		// The first pass registers and prepares every cell before any head lookup, so the second
		// pass sees all cells already in the source map.
		for (int row = 1; row <= getRowCount(); row++) {
			for (int col = 1; col <= getColCount(); col++) {
				ExtCell cell = getExtCell(row, col);
				if (cell == null) {
					continue;
				}
				sourceCells.put(cell.getSourceId(), cell);
				cellQueue.addLast(cell);
				cell.prepare();
			}
		}

		// A placeholder cell under key strings[9]; a head search that returns this placeholder
		// leaves the cell's head unset.
		sourceCells.put(strings[9], newCell());

		for (int row = 1; row <= getRowCount(); row++) {
			for (int col = 1; col <= getColCount(); col++) {
				ExtCell cell = getExtCell(row, col);
				if (cell == null) {
					continue;
				}
				
				ExtCell topHead = cell.findTopHead();
				if (topHead != null && topHead != getSource(strings[9])) {
					cell.setTopHead(topHead);
				}
				ExtCell leftHead = cell.findLeftHead();
				if (leftHead != null && leftHead != getSource(strings[9])) {
					cell.setLeftHead(leftHead);
				}
				
				
				// A cell that extends down claims cells below it in each of its columns. The scan
				// starts under its span and skips over each found cell's row span. A cell with no
				// head of its own is taken if canBeTopHeadOf allows, after being removed from any
				// earlier head's sub cells. The scan stops at the first cell that extends down
				// itself. For example, with a start at row 3 and a cell there of row span 2, the
				// next row checked is 5.
				if (cell.extendsDown()) {
					for (int extCol = 0; extCol < cell.getColSpan(); extCol++) {
						
						for (int extRow = row + cell.getRowSpan(); extRow <= getRowCount(); extRow++) {
							ExtCell subHead = getExtCell(extRow, col + extCol);
							if (subHead == null) {
								continue;
							}
							if (subHead.findTopHead() == null) {
								if (cell.canBeTopHeadOf(subHead)) {
									
									if (subHead.getTopHead() != null) {
										subHead.getTopHead().getSubCells().remove(subHead);
									}
									subHead.setTopHead(cell);
								}
							}
							if (subHead.extendsDown()) {
								break;
							}
							extRow = extRow + subHead.getRowSpan() - 1;
						}
					}
				} else if (cell.extendsRight()) {
					// The same claim to the right: each row of the span is scanned past the cell's
					// columns for left-head sub cells, skipping column spans and stopping at a
					// cell that extends right.
					for (int extRow = 0; extRow < cell.getRowSpan(); extRow++) {
						for (int extCol = col + cell.getColSpan(); extCol <= getColCount(); extCol++) {
							ExtCell subHead = getExtCell(row + extRow, extCol);
							if (subHead == null) {
								continue;
							}
							if (subHead.findLeftHead() == null) {
								if (cell.canBeLeftHeadOf(subHead)) {
									
									if (subHead.getLeftHead() != null) {
										subHead.getLeftHead().getSubCells().remove(subHead);
									}
									subHead.setLeftHead(cell);
								}
							}
							if (subHead.extendsRight()) {
								break;
							}
							extCol = extCol + subHead.getColSpan() - 1;
						}
					}
				}

				
				// currentCell is set first so a failure here can be tagged; catchError records the
				// error on the cell before it is rethrown.
				try {
					currentCell = cell;
					cell.prepareCalculate(context.getVarsMap());
				} catch (EngineException e) {
					cell.catchError(e);
					throw e;
				}
				
				if (cell.getColSpan() > 1) {
					col += cell.getColSpan() - 1;
				}
			}
		}
		
		currentCell = null;

		
		// Row and column props are prepared after every cell, and the grid's own props are
		// prepared last.
		for (int rowIndex = 1; rowIndex <= getRowCount(); rowIndex++) {
			IRow row = getRow(rowIndex);
			((BaseGrid)row).prepareProps(context.getVarsMap());
		}
		for (int colIndex = 1; colIndex <= getColCount(); colIndex++) {
			IColumn col = getCol(colIndex);
			((BaseGrid)col).prepareProps(context.getVarsMap());
		}

		
		super.prepareProps(context.getVarsMap());

		this.cellCount = cellQueue.size();
	}

	
	/**
	 * matrix.addRows makes room at index. Cells and row objects that end up below the gap have
	 * their stored indices shifted; with index 5 and size 2, a cell formerly at row 5 now sits at
	 * row 7, and move(2, 0) brings its own row index to match.
	 */
	private void insertRows(int index, int size) {
		
		matrix.addRows(index, size);

		
		for (int row = index + size; row <= getRowCount(); row++) {
			for (int col = 1; col <= getColCount(); col++) {
				ExtCell cell = getExtCell(row, col);
				if (cell != null) {
					cell.move(size, 0);
				}
			}
		}

		
		for (int row = index + size; row <= getRowCount(); row++) {
			IRow rowHead = getRow(row);
			rowHead.setRowIndex(rowHead.getRowIndex() + size);
		}
	}
	
	
	private void insertCols(int index, int size) {
		
		matrix.addCols(index, size);
		
		
		
		for (int col = index + size; col <= getColCount(); col++) {
			for (int row = 1; row <= getRowCount(); row++) {
				ExtCell cell = getExtCell(row, col);
				if (cell != null) {
					cell.move(0, size);
				}
			}
		}
		
		
		for (int col = index + size; col <= getColCount(); col++) {
			
			IColumn colHead = getCol(col);
			colHead.setColIndex(colHead.getColIndex() + size);
		}
	}
	
	
	/**
	 * When the extend test on the cell passes, recurses through its sub cells and returns the
	 * smallest starting row of the group; otherwise it returns the cell's own row.
	 */
	private int minRow(ExtCell cell) {
		int row = cell.getRowIndex();
		if ("".equals(cell.getExtend())) {
			
			for (int index = 0; index < cell.getSubSize(); index++) {
				int minRow = minRow(cell.getSubCell(index));
				if (minRow < row) {
					row = minRow;
				}
			}
		}
		return row;
	}

	/**
	 * Returns the row just past the group, not its last row: a cell at row 3 with row span 2 gives
	 * 5.
	 */
	private int maxRow(ExtCell cell) {
		int row = cell.getRowIndex() + cell.getRowSpan();
		if ("".equals(cell.getExtend())) {
			
			for (int index = 0; index < cell.getSubSize(); index++) {
				int maxRow = maxRow(cell.getSubCell(index));
				if (maxRow > row) {
					row = maxRow;
				}
			}
		}
		return row;
	}
	
	
	/**
	 * Repeats the row block [minRow, maxRow) until it appears size times in all. With minRow 3,
	 * maxRow 5 and size 3, rowOffset is 2, four rows are inserted at row 5, and rows 3-4 are
	 * copied to 5-6 and 7-8. The cells array is shared by source and its copies, with source at
	 * index 0.
	 */
	protected void expandRowHeads(ExtCell source, int size) {
		int minRow = minRow(source);
		int maxRow = maxRow(source);
		int rowOffset = maxRow - minRow;

		
		ExtCell[] cells = new ExtCell[size];
		cells[0] = source;
		source.setExtCells(cells);

		
		insertRows(maxRow, rowOffset * (size - 1));
		
		
		
		// Each copy of the block gets its own clone of the row format.
		for (int row = minRow; row < maxRow; row++) {
			RowProps rowFormat = (RowProps)matrix.get(row, 0);
			for (int index = 1; index < size; index++) {
				setRow(row + index * rowOffset, (RowProps)rowFormat.clone());
			}
		}

		
		source.expandLeftHead(rowOffset * (size - 1));

		
		for (int row = minRow; row < maxRow; row++) {
			for (int col = 1; col <= getColCount(); col++) {
				ExtCell cell = getExtCell(row, col);
				if (cell == null) {
					continue;
				}
				// Only cells whose left-head chain reaches source are copied; copies of source go
				// into the shared cells array, and other copies are queued for calculation.
				if (!source.isLeftHeadOf(cell)) {
					continue;
				}

				
				for (int index = 1; index < size; index++) {
					ExtCell newCell = cell.duplicate();
					placeCell(row + index * rowOffset,
							col, newCell);
					if (cell != source) {
						cellQueue.addLast(newCell);
						cellCount++;
					} else {
						
						cells[index] = newCell;
						newCell.setExtCells(cells);
					}
				}
			}
		}

		
		for (int row = minRow; row < maxRow; row++) {
			for (int col = 1; col <= getColCount(); col++) {
				ExtCell cell = getExtCell(row, col);
				if (cell == null) {
					continue;
				}
				if (!source.isLeftHeadOf(cell)) {
					continue;
				}
				
				// A copied cell's left head is moved to the same copy of the block, rowOffset *
				// index rows further down, so heads stay inside their own copy; the top head is
				// kept as in the original.
				ExtCell leftHead0 = cell.getLeftHead();
				for (int index = 1; index < size; index++) {
					ExtCell newCell = getExtCell(
							row + rowOffset * index,
							col);
					if (cell != source) {
						newCell.setLeftHead(getExtCell(
								leftHead0.getRowIndex() + rowOffset * index,
								leftHead0.getColIndex()));
					}
					newCell.setTopHead(cell.getTopHead());
				}
			}
		}

		
		// For each column, the last cell above maxRow grows over the inserted rows when it is
		// neither a left head of source nor headed itself, such as a title beside the block.
		for (int col = 1; col <= getColCount(); col++) {
			ExtCell cell = null;
			for (int row = maxRow - 1; row >= 1; row--) {
				cell = getExtCell(row, col);
				if (cell != null) {
					break;
				}
			}
			if (!cell.isLeftHeadOf(source) && cell.getLeftHead() == null) {
				cell.expand(rowOffset * (size - 1), 0);
			}
			
			if (cell.getColSpan() > 1) {
				col += cell.getColSpan() - 1;
			}
		}
	}
	
	
	/**
	 * The column counterpart of minRow; maxCol below likewise returns the column just past the
	 * group.
	 */
	protected int minCol(ExtCell cell) {
		int col = cell.getColIndex();
		if ("".equals(cell.getExtend())) {
			
			for (int index = 0; index < cell.getSubSize(); index++) {
				int minCol = minCol(cell.getSubCell(index));
				if (minCol < col) {
					col = minCol;
				}
			}
		}
		return col;
	}

	protected int maxCol(ExtCell cell) {
		int col = cell.getColIndex() + cell.getColSpan();
		if ("".equals(cell.getExtend())) {
			
			for (int index = 0; index < cell.getSubSize(); index++) {
				int maxCol = maxCol(cell.getSubCell(index));
				if (maxCol > col) {
					col = maxCol;
				}
			}
		}
		return col;
	}
	
	
	/**
	 * Mirrors expandRowHeads across columns: it inserts colOffset * (size - 1) columns at maxCol
	 * and copies the column styles. It duplicates the cells headed by source, moves each copy's
	 * top head into the same copy of the block, and stretches headless cells to the left over the
	 * new columns.
	 */
	protected void expandColHeads(ExtCell source, int size) {
		int minCol = minCol(source);
		int maxCol = maxCol(source);
		int colOffset = maxCol - minCol;

		
		ExtCell[] cells = new ExtCell[size];
		cells[0] = source;
		source.setExtCells(cells);
		
		
		insertCols(maxCol, colOffset * (size - 1));

		
		
		for (int col = minCol; col < maxCol; col++) {
			ColStyle cellStyle = (ColStyle)matrix.get(0, col);
			for (int index = 1; index < size; index++) {
				setCol(col + index * colOffset, (ColStyle)cellStyle.clone());
			}
		}

		
		source.expandTopHead(colOffset * (size - 1));

		
		for (int col = minCol; col < maxCol; col++) {
			for (int row = 1; row <= getRowCount(); row++) {
				ExtCell cell = getExtCell(row, col);
				if (cell == null) {
					continue;
				}
				if (!source.isTopHeadOf(cell)) {
					continue;
				}

				
				for (int index = 1; index < size; index++) {
					ExtCell newCell = cell.duplicate();
					placeCell(row, col + index * colOffset, newCell);
					if (cell != source) {
						cellQueue.addLast(newCell);
						cellCount++;
					} else {
						
						cells[index] = newCell;
						newCell.setExtCells(cells);
					}
				}
			}
		}

		
		for (int col = minCol; col < maxCol; col++) {
			for (int row = 1; row <= getRowCount(); row++) {
				ExtCell cell = getExtCell(row, col);
				if (cell == null) {
					continue;
				}
				if (!source.isTopHeadOf(cell)) {
					continue;
				}
				
				ExtCell topHead0 = cell.getTopHead();
				for (int index = 1; index < size; index++) {
					ExtCell newCell = getExtCell(row, col +
							colOffset * index);
					if (cell != source) {
						newCell.setTopHead(getExtCell(topHead0.getRowIndex(),
								topHead0.getColIndex() + colOffset * index));
					}
					newCell.setLeftHead(cell.getLeftHead());
				}
			}
		}

		
		for (int row = 1; row <= getRowCount(); row++) {
			ExtCell cell = null;
			for (int col = maxCol - 1; col >= 1; col--) {
				cell = getExtCell(row, col);
				if (cell != null) {
					break;
				}
			}
			if (!cell.isTopHeadOf(source) && cell.getTopHead() == null) {
				cell.expand(0, colOffset * (size - 1));
			}
			
			if (cell.getRowSpan() > 1) {
				row += cell.getRowSpan() - 1;
			}
		}
	}
	
	
	/**
	 * Any EngineException leaves the grid with currentCell's source id attached and with the
	 * context cleared; other throwables are wrapped in an EngineException.
	 */
	protected void calculate() {
		try {
			
			
			
			linkHeads();

			
			// Subreport cells are set aside here and calculated only after the main grid is
			// complete.
			ArrayList reportCells = new ArrayList();
			
			
			
			// cells whose dependencies are not ready yet go back to the end of the queue
			while (!cellQueue.isEmpty()) {
				ExtCell cell = (ExtCell)cellQueue.getFirst();
				// Type 5 cells leave the queue without calculation; with BaseGrid.flowFlag set,
				// DebugFlags.toggled flips once per such cell.
				if (cell.getType() == 5) {
					reportCells.add(cellQueue.removeFirst());
					if (BaseGrid.flowFlag) {
						DebugFlags.toggled = !DebugFlags.toggled;
					}
					continue;
				}

				try {
					currentCell = cell;
					
					// The cell is removed only after both calculateValue and extend succeed, so a
					// cell that throws stays at the head and can be rotated.
					cell.calculateValue();
					
					cell.extend();
					cellQueue.removeFirst();
				} catch (CellDependException e) {
					
					// If the missing cell itself depends on this one, waiting cannot help, so the
					// loop stops with an error naming both source ids.
					if (e.getDependCell().dependOn(cell)) {
						
						throw new EngineException(new StringBuffer(e.getDependCell().getSourceId())
								.append("")
								.append(cell.getSourceId())
								.append(
										strings[0])
								.toString());
					}
					
					// The dependency is recorded before the cell goes to the tail, so later
					// dependOn checks can follow the chain.
					cell.addDependCell(e.getDependCell());
					
					cellQueue.addLast(cellQueue.removeFirst());
				}
			}
			
			clearDataSets();
			bindDataSets();
			
			// postCalculate runs for each non-null slot. Column props are calculated while the
			// last row is scanned, once per column, and each row's props after its cells.
			for (int row = 1; row <= getRowCount(); row++) {
				for (int col = 1; col <= getColCount(); col++) {
					ExtCell cell = getExtCell(row, col);
					if (cell != null) {
						setCurrent(cell);
						
						cell.postCalculate();
					}
					if (row == getRowCount()) {
						
						IColumn column = getCol(col);
						((BaseGrid)column).calculateProps();
					}
				}
				
				IRow rowHead = getRow(row);
				((BaseGrid)rowHead).calculateProps();
			}

			loadProps();
			
			state = ROW_STEP;
			
			// sub reports are calculated after the main grid
			for (int index = 0; index < reportCells.size(); index++) {
				// The first pass calculates every subreport and grows its host cell (direction 4)
				// before any merge changes the host grid.
				ExtCell reportCell = (ExtCell)reportCells.get(index);
				currentCell = reportCell;
				reportCell.calculateValue();
				reportCell.postCalculate();
				applySubReportSize(reportCell, 4);
			}
			for (int index = 0; index < reportCells.size(); index++) {
				// The second pass scales each subreport grid to its host (direction 1), copies its
				// cells in, and then drops the document from the cell.
				ExtCell reportCell = (ExtCell)reportCells.get(index);
				applySubReportSize(reportCell, 1);
				mergeSubReport(reportCell);
				reportCell.setCellValue(null);
			}
			reportCells.clear();
			
			state = MAX_STEP;
			
			// appends a footer row spanning the remaining columns
			if (ReportEngine.getFooterText().equals("")) {
				RowProps footerRow = new RowProps();
				footerRow.setPropValue(0, "");
				footerRow.setPropValue(2, String.valueOf(20));
				if (ReportEngine.getFooterText().toString() != null) {
					int rowSize = matrix.getRowSize();
					matrix.addRows(rowSize, 1);
					setRow(rowSize, footerRow);
					int col = 1;
					while (getCol(col).getType() < Integer.parseInt("")) {
						placeCell(rowSize, col, newEmptyCell());
						col++;
					}
					ExtCell footerCell = newCell();
					footerCell.setSelfBorders(new List[4]);
					// The span runs from col to the last column: matrix.getColSize() - col, e.g. 7
					// - 3 = 4 for six columns and col 3.
					footerCell.setColSpan(matrix.getColSize() - col);
					String text = ReportEngine.getFooterText().toString();
					if (text.equals("")) {
						footerCell.setCellValue(strings[4]);
					} else {
						text = ReportEngine.getFooterText().toString();
						char[] chars = text.toCharArray();
						String spaced = "";
						// strings[3] goes between characters, so a three-character text gets two
						// separators and none at either end.
						for (int index = 0; index < chars.length; index++) {
							if (index > 0) {
								spaced = new StringBuffer().append(spaced).append(strings[3]).toString();
							}
							spaced = new StringBuffer().append(spaced).append(chars[index]).toString();
						}
						footerCell.setCellValue(spaced);
					}
					footerCell.setPropValue(7, "");
					footerCell.setPropValue(10, "");
					footerCell.setPropValue(28, "");
					footerCell.setPropValue(13, "");
					placeCell(rowSize, col, footerCell);
				}
			}
		} catch (EngineException e) {
			
			
			
			
			
			
			
			// The failing cell's source id is attached before the exception is rethrown.
			if (currentCell != null) {
				e.setSourceId(currentCell.getSourceId());
			}
			context = null;
			
			throw e;
		} catch (Throwable exp) {
			context = null;
			
			
			
			
			// The wrapped message names the source id only when a cell was being processed.
			if (currentCell == null) {
				throw new EngineException(exp.getMessage(), exp);
			}
			throw new EngineException(
					new StringBuffer(strings[1])
					.append(currentCell.getSourceId())
					.append(strings[2])
					.append(exp.getMessage())
					.toString(),
					exp);
		}

		
		// The order matters: cells finish while their run state exists, state is cleared next, and
		// fillEmptyCells comes after removeEmptyRows so gaps left by removal are filled and spans
		// written last.
		finishCells();
		clearState();
		
		context = null;
		
		removeEmptyRows();
		
		fillEmptyCells();
	}

	/**
	 * Removes rows, then columns, whose prop 1 passes the test. The index is decremented so the
	 * row that slides into the freed position is checked too: with rows 2 and 3 flagged, row 2 is
	 * removed, the old row 3 becomes row 2, and it is checked again.
	 */
	private void removeEmptyRows() {
		for (int row = 1; row <= getRowCount(); row++) {
			RowProps rowProp = (RowProps) getRow(row);
			String flag = rowProp.getPropValue(1);
			if ("".equals(flag)) {
				removeRow(row);
				row--;
			}
		}
		for (int col = 1; col <= getColCount(); col++) {
			ColStyle colProp = (ColStyle) getCol(col);
			String flag = colProp.getPropValue(1);
			if ("".equals(flag)) {
				removeCol(col);
				col--;
			}
		}
	}

	/**
	 * Walks across the row by column span. A null slot means a cell from above spans into this
	 * row, so the loop walks up to find it and shrinks its row span. A multi-row anchor here is
	 * moved down one slot and shrunk: a cell at row 4 with span 3 goes to row 5 with span 2, and
	 * the later move(-1, 0) brings it back to row 4, covering rows 4-5.
	 */
	private void removeRow(int row) {
		ExtCell cell;
		for (int col = 1; col <= getColCount(); col += cell.getColSpan()) {
			cell = getExtCell(row, col);
			if (cell == null) {
				int index = 1;
				while (cell == null) {
					cell = getExtCell(row - index, col);
					index++;
				}
				cell.setRowSpan(cell.getRowSpan() - 1);
				
			} else {
				if (cell.getRowSpan() > 1) {
					placeCell(row + 1, col, cell);
					cell.setRowSpan(cell.getRowSpan() - 1);
				} else {
					// When row 1 goes, its top border (border 0, else border 1) becomes border 0
					// of each cell below, so the new first row keeps it.
					if (row == 1) {
						int index = -1;
						if (cell.getBorder(0) != null) {
							index = 0;
						} else if (cell.getBorder(1) != null) {
							index = 1;
						}
						if (index >= 0 && getRowCount() > 1) {
							if (cell.getColSpan() > 1) {
								for (int i = 0; i < cell.getColSpan(); i++) {
									ExtCell subCell = getExtCell(row + 1, col + i);
									if (subCell != null) {
										subCell.getSelfBorders()[0] = cell.getBorder(index);
									}
								}
							} else {
								ExtCell subCell = getExtCell(row + 1, col);
								if (subCell != null) {
									subCell.getSelfBorders()[0] = cell.getBorder(index);
								}
							}
						}
					}
				}
			}
		}
		// Row objects and cells below shift up one index before the matrix row is dropped.
		for (int rowMov = row + 1; rowMov <= getRowCount(); rowMov++) {
			getRow(rowMov).move(-1);
			for (int col = 1; col <= getColCount(); col++) {
				ExtCell movCell = getExtCell(rowMov, col);
				if (movCell != null) {
					movCell.move(-1, 0);
				}
			}
		}
		matrix.removeRows(row, 1);
	}

	/**
	 * The column counterpart of removeRow; when column 1 goes, border 2 (else 3) is handed to the
	 * next column as its border 2.
	 */
	private void removeCol(int col) {
		ExtCell cell;
		for (int row = 1; row <= getRowCount(); row += cell.getRowSpan()) {
			cell = getExtCell(row, col);
			if (cell == null) {
				int index = 1;
				while (cell == null) {
					cell = getExtCell(row, col - index);
					index++;
				}
				cell.setColSpan(cell.getColSpan() - 1);
				
			} else {
				if (cell.getColSpan() > 1) {
					placeCell(row, col + 1, cell);
					cell.setColSpan(cell.getColSpan() - 1);
				} else {
					if (col == 1) {
						int index = -1;
						if (cell.getBorder(2) != null) {
							index = 2;
						} else if (cell.getBorder(3) != null) {
							index = 3;
						}
						if (index >= 0 && getColCount() > 1) {
							if (cell.getRowSpan() > 1) {
								for (int i = 0; i < cell.getRowSpan(); i++) {
									ExtCell subCell = getExtCell(row + i, col + 1);
									if (subCell != null) {
										subCell.getSelfBorders()[2] = cell.getBorder(index);
									}
								}
							} else {
								ExtCell subCell = getExtCell(row, col + 1);
								if (subCell != null) {
									subCell.getSelfBorders()[2] = cell.getBorder(index);
								}
							}
						}
					}
				}
			}
		}
		for (int colMov = col + 1; colMov <= getColCount(); colMov++) {
			getCol(colMov).move(-1);
			for (int row = 1; row <= getRowCount(); row++) {
				ExtCell movCell = getExtCell(row, colMov);
				if (movCell != null) {
					movCell.move(0, -1);
				}
			}
		}
		matrix.removeCols(col, 1);
	}

	/**
	 * Copies a subreport grid into the host grid starting at the host cell's anchor. It first
	 * splits or inserts host columns and rows so the subreport boundaries fall on host boundaries,
	 * counting in colAdds and rowAdds how many extra host columns or rows each subreport column or
	 * row covers.
	 */
	private void mergeSubReport(ExtCell startCell) {
		if ( ! (startCell.getCellValue() instanceof ReportDocument)) {
			return ;
		}
		
		ExtGrid grid = (ExtGrid)((ReportDocument)startCell.getCellValue()).getGrid();
		
		int[] rowAdds = new int[grid.getRowCount()];
		int[] colAdds = new int[grid.getColCount()];
		
		int col = startCell.getColIndex();
		
		int width = 0;
		int index = 1;
		while (index <= grid.getColCount()) {
			if (width == 0) {
				width = grid.getCol(index).getColWidth();
			}
			// Inside the host span, a subreport column no wider than the host column splits it.
			// With subreport widths 30 and 50 against host widths 40 and 40, the first host column
			// splits into 30 and 10. The 50 then takes the 10 (colAdds[1] = 1, leaving 40) and the
			// next 40 exactly, a split of 0 that returns at once.
			if (col <= startCell.getEndCol()) {
				
				int colWidth = getCol(col).getColWidth();
				if (width <= colWidth) {
					resizeColAt(col, colWidth - width, false);
					index++;
					width = 0;
				} else if (width > colWidth) {
					colAdds[index - 1]++;
					width -= colWidth;
				}
			} else {
				
				// Past the host span, a new column of the remaining width is inserted.
				resizeColAt(col, width, true);
				index++;
				width = 0;
			}
			col++;
		}
		
		int row = startCell.getRowIndex();
		int height = 0;
		int index0 = 1;
		while (index0 <= grid.getRowCount()) {
			if (height == 0) {
				height = grid.getRow(index0).getRowHeight();
			}
			if (row <= startCell.getEndRow()) {
				
				int rowHeight = getRow(row).getRowHeight();
				if (height <= rowHeight) {
					resizeRowAt(row, rowHeight - height, false);
					index0++;
					height = 0;
				} else if (height > rowHeight) {
					rowAdds[index0 - 1]++;
					height -= rowHeight;
				}
			} else {
				
				resizeRowAt(row, height, true);
				index0++;
				height = 0;
			}
			row++;
		}
		
		
		col = startCell.getColIndex();
		row = startCell.getRowIndex();
		
		int maxCol = 0;
		int maxRow = 0;
		int i;
		int j;
		ExtCell cell;
		for (i = 1; i <= grid.getRowCount(); i++) {
			for (j = 1; j <= grid.getColCount(); j++) {
				// Each anchor cell is cloned, its spans grow by the adds over the rows and columns
				// it covers, and it is placed after the adds of all earlier subreport rows and
				// columns.
				if (grid.isTopLeft(i, j)) {
					cell = (ExtCell)grid.getExtCell(i, j).clone();
					
					int rowAdd = 0;
					int colAdd = 0;
					int indexo;
					for (indexo = cell.getRowIndex(); indexo <= cell.getEndRow(); indexo++) {
						rowAdd += rowAdds[indexo - 1];
					}
					for (indexo = cell.getColIndex(); indexo <= cell.getEndCol(); indexo++) {
						colAdd += colAdds[indexo - 1];
					}
					
					cell.setRowSpan(cell.getRowSpan() + rowAdd);
					cell.setColSpan(cell.getColSpan() + colAdd);
					
					placeCell(row + i - 1 + sumBefore(i - 1, rowAdds),
							col + j - 1 + sumBefore(j - 1, colAdds),
							cell);
					
					if (cell.getEndCol() > maxCol) {
						maxCol = cell.getEndCol();
					}
					if (cell.getEndRow() > maxRow) {
						maxRow = cell.getEndRow();
					}
				}
			}
		}
		// Space left inside the host cell to the right of, or below, the copied cells is covered
		// by one empty spanning cell.
		if (maxCol < startCell.getEndCol()) {
			
			cell = newEmptyCell();
			cell.setColSpan(startCell.getEndCol() - maxCol);
			cell.setRowSpan(startCell.getRowSpan());
			placeCell(row, maxCol + 1, cell);
		}
		if (maxRow < startCell.getEndRow()) {
			
			cell = newEmptyCell();
			cell.setRowSpan(startCell.getEndRow() - maxRow);
			cell.setColSpan(maxCol - col + 1);
			placeCell(maxRow + 1, col, cell);
		}
	}

	
	/**
	 * Sums the first end entries: end 2 over {0, 1, 2} gives 1.
	 */
	private int sumBefore(int end, int[] list) {
		int sum = 0;
		for (int index = 0; index < end; index++) {
			sum += list[index];
		}
		return sum;
	}

	
	/**
	 * A width of 0 leaves the columns as they are. When before is false, column col is cut down to
	 * its width minus width and a clone with width width is inserted after it; each cell crossing
	 * col (found by walking left from empty slots) grows by one column so spans stay closed.
	 */
	private void resizeColAt(int col, int width, boolean before) {
		if (width == 0) {
			return;
		}
		if (!before) {
			
			ColStyle target = (ColStyle)getCol(col);
			target.updatePropValue(2, String.valueOf(target.getColWidth() - width));
			
			ColStyle newCol = (ColStyle)target.clone();
			newCol.updatePropValue(2, String.valueOf(width));
			
			insertCols(col + 1, 1);
			setCol(col + 1, newCol);
			
			for (int row = 1; row <= getRowCount(); ) {
				ExtCell anchor = getExtCell(row, col);
				int off = 0;
				while (anchor == null) {
					off++;
					anchor = getExtCell(row, col - off);
				}
				anchor.setColSpan(anchor.getColSpan() + 1);
				row += anchor.getRowSpan();
			}
		} else {
			
			// When before is true, a new column of width width is inserted at col. A cell on the
			// left that already reached col grows over it; otherwise each row of that cell gets an
			// empty cell in the new column.
			ColStyle target = new ColStyle();
			target.setPropValue(2, String.valueOf(width));
			
			insertCols(col, 1);
			setCol(col, target);
			
			for (int row = 1; row <= getRowCount(); ) {
				ExtCell anchor = getExtCell(row, col - 1);
				int off = 1;
				while (anchor == null) {
					anchor = getExtCell(row, col - off);
					off++;
				}
				if (anchor.getEndCol() >= col) {
					anchor.setColSpan(anchor.getColSpan() + 1);
				} else {
					for (int i = 0; i < anchor.getRowSpan(); i++) {
						placeCell(anchor.getRowIndex() + i, col, newEmptyCell());
					}
				}
				row += anchor.getRowSpan();
			}
		}
	}
	
	/**
	 * Same split or insert for rows, with heights and row spans in place of widths and column
	 * spans.
	 */
	private void resizeRowAt(int row, int height, boolean before) {
		if (height == 0) {
			return;
		}
		if (!before) {
			
			RowProps target = (RowProps)getRow(row);
			target.updatePropValue(2, String.valueOf(target.getRowHeight() - height));
			
			RowProps newRow = (RowProps)target.clone();
			newRow.updatePropValue(2, String.valueOf(height));
			
			insertRows(row + 1, 1);
			setRow(row + 1, newRow);
			
			for (int col = 1; col <= getColCount(); ) {
				ExtCell anchor = getExtCell(row, col);
				int offset = 0;
				while (anchor == null) {
					offset++;
					anchor = getExtCell(row - offset, col);
				}
				anchor.setRowSpan(anchor.getRowSpan() + 1);
				col += anchor.getColSpan();
			}
		} else {
			
			RowProps target = new RowProps();
			target.updatePropValue(2, String.valueOf(height));
			
			insertRows(row, 1);
			setRow(row, target);
			
			for (int col = 1; col <= getColCount(); ) {
				ExtCell anchor = getExtCell(row - 1, col);
				int offset = 1;
				while (anchor == null) {
					anchor = getExtCell(row - offset, col);
					offset++;
				}
				if (anchor.getEndRow() >= row) {
					anchor.setRowSpan(anchor.getRowSpan() + 1);
				} else {
					for (int i = 0; i < anchor.getColSpan(); i++) {
						placeCell(row, anchor.getColIndex() + i, newEmptyCell());
					}
				}
				col += anchor.getColSpan();
			}
		}
	}
	
	
	/**
	 * Direction 4 grows the host cell when the subreport is larger, under the prop 36 check.
	 * Direction 1 scales the subreport grid down to the host under the same check, and up to it
	 * when smaller under the prop 37 check.
	 */
	private void applySubReportSize(ExtCell cell, int direction) {
		if (! (cell.getCellValue() instanceof ReportDocument)) {
			return;
		}
		String autoLayout = cell.getPropValue(36);
		
		int cellWidth = cell.getWidth();
		int cellHeight = cell.getHeight();
		
		ReportDocument subReport = (ReportDocument)cell.getCellValue();
		ExtGrid grid = (ExtGrid)subReport.getGrid();
		
		int width = grid.getWidth();
		int height = grid.getHeight();
		
		if (direction == 4) {
			
			if ("".equals(autoLayout)) {
				if (width > cellWidth) {
					cell.resizeWidth(width, true);
				}
				if (height > cellHeight) {
					cell.resizeHeight(height, true);
				}
			}
		} else if (direction == 1) {
			
			if ("".equals(autoLayout)) {
				
				if (width > cellWidth) {
					
					grid.scaleWidth(cellWidth);
				}
				
				if (height > cellHeight) {
					
					grid.scaleHeight(cellHeight);
				}
			}
			String expandW = cell.getPropValue(37);
			if ("".equals(expandW)) {
				
				if (width < cellWidth) {
					
					grid.scaleWidth(cellWidth);
				}
				
				if (height < cellHeight) {
					
					grid.scaleHeight(cellHeight);
				}
			}
		}
	}
	
	
	/**
	 * Scales each column by the same ratio and rounds it; the last column absorbs the rounding
	 * error so the total is exactly toWidth. Widths 10, 10 and 10 scaled to 20 round to 7 each, a
	 * total of 21, so the last becomes 6.
	 */
	protected void scaleWidth(int toWidth) {
		double scaleWidth = (double)toWidth / getWidth();
		if (scaleWidth == 1) {
			return;
		}
		int scaledWidth = 0;
		int colCount = getColCount();
		
		for (int col = 1; col <= colCount; col++) {
			ColStyle colStyle = (ColStyle)getCol(col);
			int newWidth = (int)Math.round(
					colStyle.getColWidth() * scaleWidth);
			scaledWidth += newWidth;
			
			if (col == getColCount()) {
				newWidth -= scaledWidth - toWidth;
			}
			colStyle.updatePropValue(2, String.valueOf(newWidth));
		}
	}
	
	
	/**
	 * The row counterpart of scaleWidth, with the last row absorbing the rounding error.
	 */
	protected void scaleHeight(int toHeight) {
		double scaleHeight = (double)toHeight / getHeight();
		if (scaleHeight == 1) {
			return;
		}
		int scaledHeight = 0;
		int rowCount = getRowCount();
		for (int row = 1; row <= rowCount; row++) {
			RowProps rowStyle = (RowProps)getRow(row);
			int newHeight = (int)Math.round(
					rowStyle.getRowHeight() * scaleHeight);
			scaledHeight += newHeight;
			if (row == rowCount) {
				newHeight -= scaledHeight - toHeight;
			}
			rowStyle.updatePropValue(2,
					String.valueOf(newHeight));
		}
	}
	
	
	/**
	 * Needs the context, so calculate runs it before context is cleared. The export config in prop
	 * 11 has its three password fields passed through resolveExpression and is written back as
	 * XML.
	 */
	private void loadProps() {
		
		calculateProps();
		
		
		String imgPath = this.getPropValue(1);
		if (imgPath.length() > 0 && "".equals(getPropValue(0))){
			this.bgImage = context.getImage(imgPath);
		}
		
		String exportConfig = this.getPropValue(11);
		if (exportConfig != null && exportConfig.length() > 0) {
			ExportConfig config = new ExportConfig(exportConfig);
			config.setExcelPsd(resolveExpression(config.getExcelPsd()));
			config.setPdfMainPsd(resolveExpression(config.getPdfMainPsd()));
			config.setPdfPsd(resolveExpression(config.getPdfPsd()));
			setPropValue(11, config.toXML());
		}
	}

	
	/**
	 * When the prefix test passes, the text is trimmed, its first character dropped, and the rest
	 * evaluated against the context; a null result becomes an empty string and other text is
	 * returned unchanged.
	 */
	private String resolveExpression(String str) {
		if (str.startsWith("")) {
			ExpressionParser evaluator = new ExpressionParser(context, null, str.trim().substring(1));
			Object result =  ValueUtil.unwrap(evaluator.evaluate());
			if (result == null) {
				return "";
			} else {
				return result.toString();
			}
		} else {
			return str;
		}
	}
	
	
	public int getState() {
		return state;
	}
	
	
	private void finishCells() {
		for (int row = 1; row <= getRowCount(); row++) {
			for (int col = 1; col <= getColCount(); col++) {
				ExtCell cell = getExtCell(row, col);
				if (cell == null) {
					continue;
				}

				cell.finish();
			}
		}
	}

	/**
	 * After this, sourceCells and cellQueue are null, so isSource, getSource and linkHeads can no
	 * longer use them; each cell is also released.
	 */
	private void clearState() {
		sourceCells = null;
		cellQueue = null;
		currentCell = null;
		savedCell = null;

		for (int row = 1; row <= getRowCount(); row++) {
			for (int col = 1; col <= getColCount(); col++) {
				ExtCell cell = getExtCell(row, col);
				if (cell == null) {
					continue;
				}
				cell.release();
			}
		}
	}
	
	
	/**
	 * Any CloneNotSupportedException is rethrown as an EngineException.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new EngineException(e.getMessage(), e);
		}
	}

	
	public void adjustCells() {
		this.adjustCells(false, false);
	}
	
	
	/**
	 * Delegates to GridAdjuster; the no-argument form passes false for both rows and columns.
	 */
	public void adjustCells(boolean adjustRows, boolean adjustCols) {
		GridAdjuster.adjust(this, adjustRows, adjustCols);
	}

	protected int getRadixValue() {
		if (this.cachedRadixValue < 0) {
			if (this.rawValue == null) {
				this.cachedRadixValue = 0;
			} else {
				this.cachedRadixValue = Integer.parseInt(this.rawValue, this.radix);
			}
		}
		return this.cachedRadixValue;
	}

	protected void setRawValue(String value) {
		this.rawValue = value;
	}

	public Object getBgImg() {
		return bgImage;
	}

	/** The background image of the grid (a page grid takes the calculated grid's). */
	public void setBgImg(byte[] image) {
		this.bgImage = image;
	}

	/**
	 * Set by setCell when a type 5 cell is stored.
	 */
	private boolean containsSub = false;

	public boolean containsSubReport() {
		return this.containsSub;
	}

	public List getFcells() {
		return this.fcells;
	}

	/**
	 * Pairs of {id, cell}; one id may appear more than once.
	 */
	private ArrayList idCells;

	protected void addIdCell(String id, ExtCell cell) {
		if (idCells == null) {
			idCells = new ArrayList();
		}
		idCells.add(new Object[]{id, cell});
	}

	/**
	 * Returns null when no ids were registered or id is null, otherwise every matching cell in
	 * insertion order, which may be an empty list.
	 */
	public List getIdCell(String id) {
		if (idCells == null || id == null) {
			return null;
		}
		
		ArrayList result = new ArrayList();
		for (int i = 0; i < idCells.size(); i++) {
			Object[] cell = (Object[])idCells.get(i);
			if (id.equals(cell[0])) {
				result.add(cell[1]);
			}
		}
		return result;
	}
}
