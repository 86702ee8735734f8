package bios.report.hazelnut;

import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * A rectangular range of a grid's cells: the reference a range function
 * (AbstractRangeFunction) is evaluated over.
 */
public class CellRange {

	private final ExtGrid grid;

	private final int[] bounds;

	public CellRange(ExtGrid grid, int firstRow, int lastRow, int firstCol, int lastCol) {
		this.grid = grid;
		this.bounds = new int[] { firstRow, lastRow, firstCol, lastCol };
	}

	public ExtGrid getGrid() {
		return grid;
	}

	/** {firstRow, lastRow, firstCol, lastCol}, as AbstractRangeFunction.filterByRange takes them. */
	public int[] getBounds() {
		return (int[]) bounds.clone();
	}

	/** The cells whose top-left corner lies in the range, row by row. */
	public List getCells() {
		List cells = new ArrayList();
		for (int row = bounds[0]; row <= bounds[1]; row++) {
			for (int col = bounds[2]; col <= bounds[3]; col++) {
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
