/*
 * Checks ExtGrid.adjustCells on small hand-built grids. The no-argument form fills empty positions
 * and clips spans to the grid, while the form taking two booleans also grows rows to their text
 * and columns to their unwrapped text. The helpers build grids with default row and column props
 * and cells whose value and view are the same text.
 */
package bios.report.engine.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bios.report.engine.ColStyle;
import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;
import bios.report.engine.RowProps;

import org.junit.jupiter.api.Test;

class GridAdjusterTest {

	static ExtGrid grid(int rows, int cols) {
		ExtGrid grid = new ExtGrid(rows, cols);
		for (int r = 1; r <= rows; r++) {
			grid.setRow(r, new RowProps());
		}
		for (int c = 1; c <= cols; c++) {
			grid.setCol(c, new ColStyle());
		}
		return grid;
	}

	static ExtCell cell(ExtGrid grid, int r, int c, String text) {
		ExtCell cell = new ExtCell();
		cell.setCellValue(text);
		cell.setCellView(text);
		grid.setCell(r, c, cell);
		return cell;
	}

	@Test
	void fillsHolesAndClipsSpansForTheRenderer() {
		ExtGrid grid = grid(2, 3);
		ExtCell wide = cell(grid, 1, 1, "a");
		// Five columns wide on a three-column grid: the span runs past the grid's edge.
		wide.setColSpan(5);
		cell(grid, 2, 1, "b");

		grid.adjustCells();

		// Clipped to the columns the grid has, 1 to 3.
		assertEquals(3, wide.getColSpan());
		// Positions inside the span are covered, not top-left cells of their own.
		assertFalse(grid.isTopLeft(1, 2));
		assertTrue(grid.isTopLeft(2, 3));
		// (2,3) had no cell; a filler with an empty view and its own borders now sits there.
		assertEquals("", grid.getCell(2, 3).getView());
		assertNotNull(grid.getCell(2, 3).getSelfBorders());
		// A row whose text needs no more keeps the height of 20.
		assertEquals(20, grid.getRow(1).getRowHeight());
	}

	@Test
	void growsRowsToTheirTextAndColumnsToUnwrappedText() {
		ExtGrid grid = grid(2, 2);
		cell(grid, 1, 1, "one\ntwo\nthree\nfour");
		cell(grid, 2, 1, "x");
		ExtCell unwrapped = cell(grid, 2, 2, "a rather long text on one line");
		// Prop 17 as "no" keeps this text on one line, so it widens its column and leaves row 2 at
		// 20.
		unwrapped.setPropValue(17, "no");

		grid.adjustCells(true, true);

		// Four lines of text need more than 10 px each.
		assertTrue(grid.getRow(1).getRowHeight() > 4 * 10, "four lines");
		assertEquals(20, grid.getRow(2).getRowHeight());
		assertTrue(grid.getCol(2).getColWidth() > 80, "wider than its 80 px");
		// Column 1 stays at 80 px: its multi-line text grows the row, not the column.
		assertEquals(80, grid.getCol(1).getColWidth());
	}
}
