package examples;

import bios.report.core.model.Sheet;
import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.docket.DataSet;
import bios.report.core.model.docket.Dockets;
import bios.report.core.model.docket.Parameter;
import bios.report.engine.ColStyle;
import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportContext;
import bios.report.engine.ReportDocument;
import bios.report.engine.ReportEngine;
import bios.report.engine.ReportPage;
import bios.report.engine.RowProps;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's caller: builds a one-sheet report through the model (a title, a header row, a customer
 * cell bound to a data-set column that expands down with its amount, a total summing the amounts), fills
 * an in-memory H2 database, calculates the report with a region parameter used in the query, paginates it
 * in print mode 1 and prints every page's rows.
 * <p>
 * Arguments (or system properties calc.region, calc.rows, calc.table): the region (default North),
 * the body rows per page (default 20), the table the query reads (default sales; another name
 * shows the error sheet).
 */
public class CalcExample {

	public static void main(String[] args) throws Exception {
		String region = arg(args, 0, "calc.region", "North");
		String rowsPerPage = arg(args, 1, "calc.rows", "20");
		String table = arg(args, 2, "calc.table", "sales");

		Connection con = DriverManager.getConnection("jdbc:h2:mem:calc");
		fill(con);

		ReportDocument report = buildReport(table, rowsPerPage);
		((Parameter) report.getParameters().getChild("region")).setValue(region);

		ReportContext context = new ReportContext(report);
		context.setConnection(con, "UTF-8", "H2");
		new ReportEngine(context).calc();

		int pages = report.getPageCount(0);
		for (int page = 1; page <= pages; page++) {
			System.out.println("page " + page + " of " + pages);
			print(report.getPagedGrid(0, page));
		}
	}

	public static ReportDocument buildReport(String table, String rowsPerPage) {
		ExtGrid grid = new ExtGrid(4, 2);
		String[] rowTypes = { "1", "2", "3", "0" }; // title, header, body, after the body
		for (int row = 1; row <= 4; row++) {
			RowProps props = new RowProps();
			props.setPropValue(0, rowTypes[row - 1]);
			grid.setRow(row, props);
		}
		for (int col = 1; col <= 2; col++) {
			grid.setCol(col, new ColStyle());
		}
		ExtCell title = cell(grid, 1, 1, "=\"Sales of region \" + @region");
		title.setColSpan(2);
		cell(grid, 2, 1, "Customer");
		cell(grid, 2, 2, "Amount");
		cell(grid, 3, 1, "=ds.name").setPropValue(2, "1"); // one cell per row, down
		cell(grid, 3, 2, "=ds.amount");
		cell(grid, 4, 1, "Total");
		cell(grid, 4, 2, "=SumFunction(B3)");

		ReportPage page = new ReportPage();
		page.setPropValue(0, "1"); // print mode 1: rows per page
		page.setPropValue(1, rowsPerPage);

		ReportDocument report = new ReportDocument();
		report.setSheets(new Sheet[] { new Sheet("sales", page, grid, null) });

		Dockets params = new Dockets("params");
		params.addChild(new Parameter("region", "0", null, "North", "the sales region"));
		report.setParameters(params);

		// the type is the data set's own; see README: the default type's runtime query is spaced out
		DataSet ds = new DataSet("ds", "sql", null, "sales of a region");
		ds.setQuery("SELECT name, amount FROM " + table + " WHERE region = ? ORDER BY name");
		List queryParams = new ArrayList();
		queryParams.add(new String[] { "region", null });
		ds.setQueryParams(queryParams);
		Dockets dataSets = new Dockets("dataSets");
		dataSets.addChild(ds);
		report.setDataSets(dataSets);
		return report;
	}

	static ExtCell cell(ExtGrid grid, int row, int col, String content) {
		ExtCell cell = new ExtCell();
		cell.setPropValue(0, content);
		grid.setCell(row, col, cell);
		return cell;
	}

	public static void fill(Connection con) throws Exception {
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TABLE sales (name VARCHAR(40), region VARCHAR(20), amount INT)");
		}
		Object[][] rows = { { "Anna", "North", 120 }, { "Bert", "North", 75 }, { "Carl", "South", 300 },
				{ "Dora", "North", 42 }, { "Emil", "North", 18 }, { "Fred", "South", 99 }, { "Gina", "North", 250 } };
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO sales VALUES (?, ?, ?)")) {
			for (Object[] row : rows) {
				for (int i = 0; i < row.length; i++) {
					ps.setObject(i + 1, row[i]);
				}
				ps.executeUpdate();
			}
		}
	}

	static void print(IGrid grid) {
		for (int row = 1; row <= grid.getRowCount(); row++) {
			StringBuilder line = new StringBuilder("  ");
			for (int col = 1; col <= grid.getColCount(); col++) {
				if (grid.isTopLeft(row, col)) {
					ICell cell = grid.getCell(row, col);
					line.append(col > 1 ? " | " : "").append(cell.getView());
				}
			}
			System.out.println(line);
		}
	}

	private static String arg(String[] args, int index, String property, String fallback) {
		return args.length > index ? args[index] : System.getProperty(property, fallback);
	}
}
