package bios.report.engine.pager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import bios.report.core.model.Report;
import bios.report.core.model.Sheet;
import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IGrid;
import bios.report.engine.ColStyle;
import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportDocument;
import bios.report.engine.ReportPage;
import bios.report.engine.RowProps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Pagination in each print mode ReportDocument.paginate knows, on grids built by hand. */
class PagerTest {

	/**
	 * A grid with the given row types, cols columns of width 60, rows of height 30; cell (r,c) shows "r<r>c<c>".
	 * span, when given, is {row, col, rows, cols}: that cell spans, the positions it covers hold nothing.
	 */
	static ExtGrid grid(int cols, int[] span, String... rowTypes) {
		ExtGrid grid = new ExtGrid(rowTypes.length, cols);
		for (int r = 1; r <= rowTypes.length; r++) {
			RowProps row = new RowProps();
			row.setPropValue(0, rowTypes[r - 1]);
			row.setPropValue(2, "30");
			grid.setRow(r, row);
		}
		for (int c = 1; c <= cols; c++) {
			ColStyle col = new ColStyle();
			col.setPropValue(2, "60");
			grid.setCol(c, col);
		}
		for (int r = 1; r <= rowTypes.length; r++) {
			for (int c = 1; c <= cols; c++) {
				boolean covered = span != null && r >= span[0] && r < span[0] + span[2] && c >= span[1]
						&& c < span[1] + span[3];
				if (covered && (r != span[0] || c != span[1])) {
					continue;
				}
				ExtCell cell = new ExtCell();
				cell.setCellValue("r" + r + "c" + c);
				cell.setCellView("r" + r + "c" + c);
				grid.setCell(r, c, cell);
				if (covered) {
					cell.setRowSpan(span[2]);
					cell.setColSpan(span[3]);
				}
			}
		}
		return grid;
	}

	static ReportPage page(String... modeAndProps) {
		ReportPage page = new ReportPage();
		page.setPropValue(0, modeAndProps[0]);
		for (int i = 1; i < modeAndProps.length; i += 2) {
			page.setPropValue(Integer.parseInt(modeAndProps[i]), modeAndProps[i + 1]);
		}
		return page;
	}

	static ReportDocument paginate(ExtGrid grid, ReportPage page) {
		ReportDocument doc = new ReportDocument(new Report() {
		}) {
			{
				sheets = new Sheet[] { new Sheet("", page, grid, null) };
			}
		};
		doc.paginate();
		return doc;
	}

	/** The views of the top-left cells of a column, row by row ("-" where none starts). */
	static List<String> column(IGrid grid, int col) {
		List<String> views = new ArrayList<>();
		for (int r = 1; r <= grid.getRowCount(); r++) {
			views.add(grid.isTopLeft(r, col) ? grid.getCell(r, col).getView() : "-");
		}
		return views;
	}

	@Test
	void rowsPerPageRepeatHeaderAndFooterRowsAndClipSpans() {
		// 1 report head (once), 2 header, 3-7 body, 8 footer, 9 report tail (once)
		ExtGrid grid = grid(2, new int[] { 4, 2, 2, 1 }, "0", "2", "3", "3", "3", "3", "3", "4", "6");
		byte[] background = { 1 };
		grid.setBgImg(background);
		ReportDocument doc = paginate(grid, page("1", "1", "2"));

		assertEquals(3, doc.getPageCount(0));
		assertEquals(List.of("r1c1", "r2c1", "r3c1", "r4c1", "r8c1"), column(doc.getPagedGrid(0, 1), 1));
		assertEquals(List.of("r2c1", "r5c1", "r6c1", "r8c1"), column(doc.getPagedGrid(0, 2), 1));
		assertEquals(List.of("r2c1", "r7c1", "r8c1", "r9c1"), column(doc.getPagedGrid(0, 3), 1));

		// the cell spanning rows 4-5 is cut at the page edge: one row on each page, its value on both
		IGrid first = doc.getPagedGrid(0, 1);
		IGrid second = doc.getPagedGrid(0, 2);
		assertEquals(1, first.getCell(4, 2).getRowSpan());
		assertEquals("r4c2", second.getCell(2, 2).getView());
		assertEquals(1, second.getCell(2, 2).getRowSpan());
		assertNotSame(grid.getCell(4, 2), first.getCell(4, 2));
		assertSame(first, first.getCell(4, 2).getGrid());
		assertSame(background, second.getBgImg());
	}

	@Test
	void aHeaderRowAfterARowOfNoTypeShowsOnceAPage() {
		// rows 1 and 3 are header rows, row 2 between them is neither header, body nor footer
		ExtGrid grid = grid(1, null, "2", "0", "2", "3", "3", "3", "3");
		// rows a page, blocks of rows (given as a decimal), fit to the page, tabs
		for (ReportPage page : new ReportPage[] { page("1", "1", "1"), page("5", "1", "1.0"),
				page("0", "4", "70", "5", "60"), page("4") }) {
			List<String> first = column(paginate(grid, page).getPagedGrid(0, 1), 1);
			assertEquals(1, Collections.frequency(first, "r3c1"), page.getPropValue(0) + ": " + first);
			assertEquals("r4c1", first.get(first.indexOf("r3c1") + 1));
		}
	}

	@Test
	void columnsPerPageKeepTheOtherColumnsAndClipSpans() {
		ExtGrid grid = grid(5, new int[] { 1, 2, 1, 4 }, "2", "3");
		grid.getCol(1).setPropValue(0, "0");
		ReportDocument doc = paginate(grid, page("2", "2", "2"));

		assertEquals(2, doc.getPageCount(0));
		IGrid p1 = doc.getPagedGrid(0, 1);
		IGrid p2 = doc.getPagedGrid(0, 2);
		assertEquals(3, p2.getColCount());
		assertEquals("r2c1", p2.getCell(2, 1).getView());
		assertEquals("r2c4", p2.getCell(2, 2).getView());
		assertEquals("r1c2", p1.getCell(1, 2).getView());
		assertEquals(2, p1.getCell(1, 2).getColSpan());
		assertEquals("r1c2", p2.getCell(1, 2).getView());
		assertEquals(2, p2.getCell(1, 2).getColSpan());
	}

	@Test
	void tabsBreakAtRowAndColumnPropFour() {
		ExtGrid grid = grid(3, null, "2", "3", "3", "3");
		grid.getRow(2).setPropValue(4, "0");
		grid.getCol(1).setPropValue(4, "0");
		ReportDocument doc = paginate(grid, page("4"));

		assertEquals(4, doc.getPageCount(0));
		// down the row segments, then across the column segments
		assertEquals(List.of("r1c1", "r2c1"), column(doc.getPagedGrid(0, 1), 1));
		assertEquals(List.of("r1c1", "r3c1", "r4c1"), column(doc.getPagedGrid(0, 2), 1));
		assertEquals(List.of("r1c2", "r3c2", "r4c2"), column(doc.getPagedGrid(0, 4), 1));
		assertEquals(2, doc.getPagedGrid(0, 4).getColCount());
	}

	@Test
	void repeatBlocksOfRowsPlusBreaks() {
		ExtGrid grid = grid(1, null, "3", "3", "3", "3", "3", "3");
		grid.getRow(2).setPropValue(4, "0");
		ReportDocument doc = paginate(grid, page("5", "1", "3"));

		assertEquals(3, doc.getPageCount(0));
		assertEquals(List.of("r1c1", "r2c1"), column(doc.getPagedGrid(0, 1), 1));
		assertEquals(List.of("r3c1", "r4c1", "r5c1"), column(doc.getPagedGrid(0, 2), 1));
		assertEquals(List.of("r6c1"), column(doc.getPagedGrid(0, 3), 1));

		// RepeatPager(grid, page, block) as ReportDocument.getPager builds it
		assertEquals(2, new RepeatPager(grid, page("5"), 5).getPageCount());
	}

	@Test
	void fitToThePageHeightWithFillerRowsAndBreaks() {
		// 70 mm high, 10 mm margins: 50 mm = 189 px; 159 px under the header row: 5 body rows of 30 px
		String[] types = { "2", "3", "3", "3", "3", "3", "3", "3", "3" };
		ReportDocument doc = paginate(grid(2, null, types), page("0", "4", "70", "5", "70", "19", "0"));
		assertEquals(2, doc.getPageCount(0));
		assertEquals(List.of("r1c1", "r2c1", "r3c1", "r4c1", "r5c1", "r6c1"), column(doc.getPagedGrid(0, 1), 1));
		// the last page is filled up with 2 empty copies of its last row
		assertEquals(List.of("r1c1", "r7c1", "r8c1", "r9c1", "", ""), column(doc.getPagedGrid(0, 2), 1));

		// mode 6 also breaks after a body row whose prop 4 is "0"
		ExtGrid grid = grid(2, null, types);
		grid.getRow(3).setPropValue(4, "0");
		doc = paginate(grid, page("6", "4", "70", "5", "70"));
		assertEquals(3, doc.getPageCount(0));
		assertEquals(List.of("r1c1", "r2c1", "r3c1"), column(doc.getPagedGrid(0, 1), 1));
		assertEquals(List.of("r1c1", "r9c1"), column(doc.getPagedGrid(0, 3), 1));

		// 40 mm wide: one 60 px column per page, 4 pages; prop 16 = "2" fits the width, and the height grows with it
		assertEquals(4, paginate(grid(2, null, types), page("0", "4", "40", "5", "70")).getPageCount(0));
		assertEquals(1, paginate(grid(2, null, types), page("0", "4", "40", "5", "70", "16", "2")).getPageCount(0));

		// a page too narrow for a column leaves the grid on one page
		doc = paginate(grid(2, null, types), page("0", "4", "25", "5", "70"));
		assertEquals(1, doc.getPageCount(0));
		assertEquals(9, doc.getPagedGrid(0, 1).getRowCount());
	}

	@Test
	void rowPagerWithRowsAndColumnsAndOtherModes() {
		ExtGrid grid = grid(4, null, "2", "3", "3", "3");
		Pager pager = new RowPager(grid, page("1"), 2, 3);
		assertEquals(4, pager.getPageCount());
		IGrid last = pager.getPageGrid(4);
		assertEquals(List.of("r1c4", "r4c4"), column(last, 1));

		// a print mode paginate does not know: one page, the grid itself
		ReportDocument doc = paginate(grid, page("3"));
		assertEquals(1, doc.getPageCount(0));
		assertSame(grid, doc.getPagedGrid(0, 1));
		// a grid without body rows is one page holding all of it
		ICell cell = new RowPager(grid(1, null, "0", "0"), page("1")).getPageGrid(1).getCell(2, 1);
		assertEquals("r2c1", cell.getView());
	}
}
