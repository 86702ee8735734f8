package bios.report.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bios.report.engine.dataset.DataSetEntity;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ExtGridTest {

	/**
	 * Region groups, city groups under each region, a sum per city and a grand total: the outer group's
	 * cell spans its inner groups' rows.
	 */
	@Test
	void expandsTwoNestedGroups() {
		ExtGrid grid = ReportEngineTest.grid(2, 3);
		ReportEngineTest.cell(grid, 1, 1, "=ds.region").setPropValue(2, "1");
		grid.getExtCell(1, 1).setPropValue(3, "1");
		ReportEngineTest.cell(grid, 1, 2, "=ds.city").setPropValue(2, "1");
		grid.getExtCell(1, 2).setPropValue(3, "1");
		ReportEngineTest.cell(grid, 1, 3, "=SumFunction(ds.amount)");
		ReportEngineTest.cell(grid, 2, 1, "");
		ReportEngineTest.cell(grid, 2, 2, "");
		ReportEngineTest.cell(grid, 2, 3, "=SumFunction(C1)");
		ReportDocument report = ReportEngineTest.report(grid);
		ReportContext context = new ReportContext(report);
		context.putDataSet("ds", new DataSetEntity(new String[] { "region", "city", "amount" }, Arrays.asList(
				new Object[] { "N", "a", 1 }, new Object[] { "N", "b", 2 }, new Object[] { "N", "a", 4 },
				new Object[] { "S", "c", 8 }, new Object[] { "S", "c", 16 }, new Object[] { "S", "d", 32 })));
		new ReportEngine(context).calc();

		ExtGrid result = (ExtGrid) report.getGrid(0);
		assertEquals(5, result.getRowCount());
		String[][] expected = { { "N", "a", "5" }, { "N", "b", "2" }, { "S", "c", "24" }, { "S", "d", "32" } };
		for (int row = 1; row <= 4; row++) {
			for (int col = 1; col <= 3; col++) {
				assertEquals(expected[row - 1][col - 1], result.getCell(row, col).getView(), "row " + row + " col " + col);
			}
		}
		assertEquals(2, result.getExtCell(1, 1).getRowSpan());
		assertEquals(3, result.getExtCell(3, 1).getRowIndex());
		assertEquals("63", result.getCell(5, 3).getView());
	}

	/** Months across, regions down, a sum per region and month, totals per row, per column and overall. */
	@Test
	void expandsRightAndDownIntoACrossTable() {
		ExtGrid grid = ReportEngineTest.grid(3, 3);
		ReportEngineTest.cell(grid, 1, 1, "");
		ExtCell months = ReportEngineTest.cell(grid, 1, 2, "=ds.month");
		months.setPropValue(2, "2");
		months.setPropValue(3, "1");
		ReportEngineTest.cell(grid, 1, 3, "");
		ExtCell regions = ReportEngineTest.cell(grid, 2, 1, "=ds.region");
		regions.setPropValue(2, "1");
		regions.setPropValue(3, "1");
		ReportEngineTest.cell(grid, 2, 2, "=SumFunction(ds.amount)");
		ReportEngineTest.cell(grid, 2, 3, "=SumFunction(B2)");
		ReportEngineTest.cell(grid, 3, 1, "");
		ReportEngineTest.cell(grid, 3, 2, "=SumFunction(B2)");
		ReportEngineTest.cell(grid, 3, 3, "=SumFunction(C2)");
		ReportDocument report = ReportEngineTest.report(grid);
		ReportContext context = new ReportContext(report);
		context.putDataSet("ds", new DataSetEntity(new String[] { "region", "month", "amount" }, Arrays.asList(
				new Object[] { "N", "jan", 1 }, new Object[] { "N", "feb", 2 }, new Object[] { "S", "jan", 4 },
				new Object[] { "S", "feb", 8 }, new Object[] { "S", "jan", 16 })));
		new ReportEngine(context).calc();

		ExtGrid result = (ExtGrid) report.getGrid(0);
		String[][] expected = { { "", "jan", "feb", "" }, { "N", "1", "2", "3" }, { "S", "20", "8", "28" },
				{ "", "21", "10", "31" } };
		for (int row = 1; row <= 4; row++) {
			for (int col = 1; col <= 4; col++) {
				assertEquals(expected[row - 1][col - 1], result.getCell(row, col).getView(), "row " + row + " col " + col);
			}
		}
	}

	/**
	 * Regions down over two rows, names down in the first, months across: a formula in the second row names the
	 * sum cell of the first, whose copies hang under the names, which have no month head, so the formula's
	 * region and month lead to none of them. The error of the formula's missing operand still names the cell.
	 */
	@Test
	void namesAReferenceItsHeadsHoldNoCopyOf() {
		ExtGrid grid = ReportEngineTest.grid(3, 3);
		ReportEngineTest.cell(grid, 1, 1, "");
		ReportEngineTest.cell(grid, 1, 2, "");
		ReportEngineTest.cell(grid, 1, 3, "=ds.month").setPropValue(2, "2");
		ExtCell regions = ReportEngineTest.cell(grid, 2, 1, "=ds.region");
		regions.setPropValue(2, "1");
		regions.setRowSpan(2);
		ReportEngineTest.cell(grid, 2, 2, "=ds.name").setPropValue(2, "1");
		ReportEngineTest.cell(grid, 2, 3, "=SumFunction(ds.amount)");
		ReportEngineTest.cell(grid, 3, 2, "");
		ReportEngineTest.cell(grid, 3, 3, "=> C2");
		ReportDocument report = ReportEngineTest.report(grid);
		ReportContext context = new ReportContext(report);
		context.putDataSet("ds", new DataSetEntity(new String[] { "region", "name", "month", "amount" }, Arrays.asList(
				new Object[] { "N", "a", "jan", 1 }, new Object[] { "S", "b", "feb", 2 })));
		new ReportEngine(context).calc();

		String error = report.getGrid(0).getCell(1, 1).getView();
		assertTrue(error.endsWith("(>C2)"), error);
	}
}
