/*
 * Runs the report engine end to end on reports built either from the example against an in-memory
 * H2 database or by hand through the static helpers grid, cell and report, which ExtGridTest
 * reuses. Each test builds a ReportDocument, wraps it in a ReportContext, sets up what the report
 * needs on that context (connection, report getter, parameters), calls ReportEngine.calc and then
 * reads the calculated views back from report.getGrid(0). Everything the engine reads must be on
 * the context before calc runs.
 */
package bios.report.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bios.report.core.model.Sheet;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.docket.Dockets;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.engine.adapter.ReportGetter;

import examples.CalcExample;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

class ReportEngineTest {

	/** The example's report: the bound cell expands into one row per customer, the total sums them. */
	@Test
	void calculatesExpandedRowsAndTheirSum() throws Exception {
		// The helper fills a fresh database, builds the example report and sets its region
		// parameter before calculating.
		ReportDocument report = calc("sales", "South");
		IGrid grid = report.getGrid(0);
		// Five rows after expansion: the title in row 1, one row per customer in rows 3 and 4, and
		// the total in row 5.
		assertEquals(5, grid.getRowCount());
		assertEquals("Sales of region South", view(grid, 1, 1));
		assertEquals("Carl", view(grid, 3, 1));
		assertEquals("300", view(grid, 3, 2));
		assertEquals("Fred", view(grid, 4, 1));
		assertEquals("99", view(grid, 4, 2));
		// The total is the sum of the expanded rows: 300 + 99 = 399.
		assertEquals("399", view(grid, 5, 2));
	}

	/** A failing query ends in the 1x1 error sheet holding the database's message. */
	@Test
	void databaseErrorShowsTheErrorSheet() throws Exception {
		// The report queries a table the filled database does not have, so calc ends in the error
		// sheet rather than throwing.
		IGrid grid = calc("orders", "North").getGrid(0);
		assertEquals(1, grid.getRowCount());
		assertTrue(view(grid, 1, 1).startsWith("Table \"ORDERS\" not found"), view(grid, 1, 1));
	}

	/** Two cells waiting for each other raise the engine's error: the error sheet names both. */
	@Test
	void dependencyCycleShowsTheErrorSheet() {
		ExtGrid grid = grid(1, 2);
		// A1 needs B1 and B1 needs A1, so neither can be calculated first.
		cell(grid, 1, 1, "=B1+1");
		cell(grid, 1, 2, "=A1+1");
		ReportDocument report = report(grid);
		new ReportEngine(new ReportContext(report)).calc();
		IGrid shown = report.getGrid(0);
		assertEquals(1, shown.getRowCount());
		// The error sheet's only cell holds exactly the two cell names, joined.
		assertEquals("A1B1", view(shown, 1, 1));
	}

	/** A calculated variable, a parameter calculated from it (${v}) and cells reading both. */
	@Test
	void evaluatesParameterAndVariableFormulas() {
		ExtGrid grid = grid(1, 2);
		cell(grid, 1, 1, "=@p+1");
		cell(grid, 1, 2, "=${v}*10");
		ReportDocument report = report(grid);
		// With setValueCalc(true) the variable's value is its formula's result, 1 + 2 = 3.
		Variable v = new Variable("v", "=1+2");
		v.setValueCalc(true);
		Dockets vars = new Dockets("vars");
		vars.addChild(v);
		report.setVariables(vars);
		// The parameter's formula reads the variable: 3 * 2 = 6.
		Parameter p = new Parameter("p", "1", null, "=${v}*2", "");
		p.setValueCalc(true);
		report.setParameters(params(p));

		ReportContext context = new ReportContext(report);
		// The context works out the calculated parameter when it is built, so the value is already
		// there before calc.
		assertEquals(6, context.getParam("p"));
		new ReportEngine(context).calc();
		// A1 is @p + 1 = 6 + 1 = 7, and B1 is ${v} * 10 = 3 * 10 = 30.
		assertEquals("7", view(report.getGrid(0), 1, 1));
		assertEquals("30", view(report.getGrid(0), 1, 2));
	}

	/** A sub-report cell (type 5) is read through the ReportGetter, calculated with the shared parameter, merged. */
	@Test
	void calculatesAndMergesASubReport() {
		ExtGrid subGrid = grid(1, 1);
		cell(subGrid, 1, 1, "=\"sub \" + @x");
		ReportDocument sub = report(subGrid);
		// The sub-report's own value for x is "none"; the result shows it is replaced by the main
		// report's value.
		sub.setParameters(params(new Parameter("x", "0", null, "none", "")));
		ExtGrid grid = grid(2, 1);
		cell(grid, 1, 1, "=@x");
		cell(grid, 2, 1, "sub.rpt").setType(5);
		ReportDocument report = report(grid);
		// The main report's value for x, "given", is the one both reports end up showing.
		report.setParameters(params(new Parameter("x", "0", null, "given", "")));
		ReportContext context = new ReportContext(report);
		// The engine asks this getter for the report named by the type-5 cell's content.
		context.setReportGetter(new ReportGetter() {
			public byte[] getImage(String uri) {
				return null;
			}

			// Only "sub.rpt" resolves; any other uri yields null.
			public ReportDocument getReport(String uri, String encrypted, String extraUri) {
				return "sub.rpt".equals(uri) ? sub : null;
			}
		});
		new ReportEngine(context).calc();
		assertEquals("given", view(report.getGrid(0), 1, 1));
		// The sub-report's cell, "sub " + @x, calculated with the main report's x, is merged into
		// row 2.
		assertEquals("sub given", view(report.getGrid(0), 2, 1));
	}

	private static Dockets params(Parameter param) {
		Dockets params = new Dockets("params");
		params.addChild(param);
		return params;
	}

	private static ReportDocument calc(String table, String region) throws Exception {
		// The database name joins table and region, so each call gets its own in-memory database.
		Connection con = DriverManager.getConnection("jdbc:h2:mem:" + table + region);
		CalcExample.fill(con);
		ReportDocument report = CalcExample.buildReport(table, "20");
		((Parameter) report.getParameters().getChild("region")).setValue(region);
		ReportContext context = new ReportContext(report);
		// The connection is passed on the context together with an encoding and the database's
		// name.
		context.setConnection(con, "UTF-8", "H2");
		new ReportEngine(context).calc();
		return report;
	}

	/**
	 * Rows and columns count from 1; each one gets its own default RowProps or ColStyle.
	 */
	static ExtGrid grid(int rows, int cols) {
		ExtGrid grid = new ExtGrid(rows, cols);
		for (int row = 1; row <= rows; row++) {
			grid.setRow(row, new RowProps());
		}
		for (int col = 1; col <= cols; col++) {
			grid.setCol(col, new ColStyle());
		}
		return grid;
	}

	/**
	 * Prop 0 holds the cell's content, which a leading "=" makes a formula; the cell is returned
	 * so callers can set further props.
	 */
	static ExtCell cell(ExtGrid grid, int row, int col, String content) {
		ExtCell cell = new ExtCell();
		cell.setPropValue(0, content);
		grid.setCell(row, col, cell);
		return cell;
	}

	static ReportDocument report(ExtGrid grid) {
		ReportDocument report = new ReportDocument();
		// A single sheet with a default ReportPage around the given grid.
		report.setSheets(new Sheet[] { new Sheet("s", new ReportPage(), grid, null) });
		return report;
	}

	static String view(IGrid grid, int row, int col) {
		return grid.getCell(row, col).getView();
	}
}
