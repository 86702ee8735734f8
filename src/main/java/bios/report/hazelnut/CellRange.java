package bios.report.hazelnut;

import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * A rectangular range of a calculated grid: the reference a range function (AbstractRangeFunction) is
 * evaluated over. A formula makes one with the range operator between two cell references (A3:B5), which
 * spans the cells the two references stand for after the expansion.
 */
public class CellRange {

	private final ExtGrid grid;

	private final int[] bounds;

	public CellRange(ExtGrid grid, int firstRow, int lastRow, int firstCol, int lastCol) {
		this.grid = grid;
		this.bounds = new int[] { firstRow, lastRow, firstCol, lastCol };
	}

	/** The rectangle from the first to the last of the cells two anchored references stand for. */
	public static CellRange spanning(ReferenceFunction from, ReferenceFunction to) {
		List cells = from.collectCells(null);
		to.collectCells(cells);
		if (cells.isEmpty()) {
			throw new EvalException(from.getBase().getSourceId() + ":" + to.getBase().getSourceId());
		}
		int[] b = { Integer.MAX_VALUE, 0, Integer.MAX_VALUE, 0 };
		for (int i = 0; i < cells.size(); i++) {
			ExtCell cell = (ExtCell) cells.get(i);
			cell.refresh(); // the cells must be calculated (and expanded) first
			b[0] = Math.min(b[0], cell.getRowIndex());
			b[1] = Math.max(b[1], cell.getEndRow());
			b[2] = Math.min(b[2], cell.getColIndex());
			b[3] = Math.max(b[3], cell.getEndCol());
		}
		return new CellRange(((ExtCell) cells.get(0)).getGrid(), b[0], b[1], b[2], b[3]);
	}

	public ExtGrid getGrid() {
		return grid;
	}

	/** {firstRow, lastRow, firstCol, lastCol}, as AbstractRangeFunction.filterByRange takes them. */
	public int[] getBounds() {
		return bounds.clone();
	}

	/**
	 * The cells of the sheet the range lies on (the grid's cells, by their top-left corner, row by row);
	 * the range functions keep those within the bounds, or (AggregateFunction2) those before them.
	 */
	public List getCells() {
		List cells = new ArrayList();
		for (int row = 1; row <= grid.getRowCount(); row++) {
			for (int col = 1; col <= grid.getColCount(); col++) {
				if (grid.isTopLeft(row, col)) {
					cells.add(grid.getExtCell(row, col));
				}
			}
		}
		return cells;
	}

	/** The cell at the range's top-left corner. */
	public ExtCell getFirst() {
		return grid.getExtCell(bounds[0], bounds[2]);
	}
}
