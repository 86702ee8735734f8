package bios.report.engine.utils;

import bios.report.engine.ExtGrid;

/**
 * Fits a grid's rows and columns to their cells' contents (ExtGrid.adjustCells).
 */
public class GridAdjuster {

	private GridAdjuster() {
	}

	public static void adjust(ExtGrid grid, boolean adjustRows, boolean adjustCols) {
		throw new UnsupportedOperationException("Report calculation and pagination");
	}
}
