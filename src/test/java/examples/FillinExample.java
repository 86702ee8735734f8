package examples;

import bios.report.core.model.Sheet;
import bios.report.core.model.docket.DataSet;
import bios.report.core.model.docket.Dockets;
import bios.report.core.model.fillin.FillinField;
import bios.report.core.model.fillin.FillinOperation;
import bios.report.core.model.fillin.FillinSet;
import bios.report.engine.ColStyle;
import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportContext;
import bios.report.engine.ReportDocument;
import bios.report.engine.ReportEngine;
import bios.report.engine.ReportPage;
import bios.report.engine.RowProps;
import bios.report.hazelnut.FillinUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * The host of a fill-in report (report type 1): a name/score table of an in-memory H2 database shown
 * one row per person (A2 = ds.name, B2 = ds.score, expanding down), written back to the table "scores"
 * by one fill-in operation (name from A2 as the key, score from B2). The engine calculates the report
 * (FillinUtil prepares the fill-in set); the host enters the values given as arguments ("B3=25", by
 * cell name; none: no edited cell), prints the operations, the SQL prepare() gives, the rows
 * FillinUtil.fill changed and the table afterwards.
 */
public class FillinExample {

	public static void main(String[] args) throws Exception {
		Connection con = DriverManager.getConnection("jdbc:h2:mem:fillin");
		fill(con);
		ReportDocument report = buildReport();
		// the engine closes the connection it is given when it ends: give it one of its own
		ReportContext context = new ReportContext(report);
		context.setConnection(DriverManager.getConnection("jdbc:h2:mem:fillin"), "UTF-8", "H2");
		new ReportEngine(context).calc();
		CalcExample.print(report.getGrid(0));

		for (Object o : report.getFillinSet().getOperations()) {
			FillinOperation op = (FillinOperation) o;
			StringBuilder fields = new StringBuilder();
			for (Object f : op.getFillinFields()) {
				FillinField field = (FillinField) f;
				fields.append(' ').append(field.getDbField()).append(" <- ").append(field.getCell());
			}
			op.prepare();
			System.out.println("operation " + op.getName() + ":" + fields + "; insert SQL: \"" + op.getInsertSql()
					+ "\"; update SQL: \"" + op.getUpdateSql() + "\"; delete SQL: \"" + op.getDeleteSql() + "\"");
		}

		Map<String, String> edited = new HashMap<String, String>();
		for (String arg : args) {
			edited.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		}
		try {
			System.out.println("rows changed: " + FillinUtil.fill(report.getFillinSet(), (ExtGrid) report.getGrid(0), edited, con));
		} catch (Exception e) {
			System.out.println("fill-in failed: " + e.getMessage());
		}
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT name, score FROM scores ORDER BY name")) {
			while (rs.next()) {
				System.out.println("  " + rs.getString(1) + " | " + rs.getInt(2));
			}
		}
	}

	public static ReportDocument buildReport() {
		ExtGrid grid = new ExtGrid(2, 2);
		for (int row = 1; row <= 2; row++) {
			grid.setRow(row, new RowProps());
		}
		for (int col = 1; col <= 2; col++) {
			grid.setCol(col, new ColStyle());
		}
		CalcExample.cell(grid, 1, 1, "Name");
		CalcExample.cell(grid, 1, 2, "Score");
		CalcExample.cell(grid, 2, 1, "=ds.name").setPropValue(2, "1"); // one cell per row, down
		CalcExample.cell(grid, 2, 2, "=ds.score");

		FillinOperation save = new FillinOperation("save", null);
		save.setFillinTable("scores");
		save.addFillinField("name", "A2", true);
		save.addFillinField("score", "B2", false);
		FillinSet fillin = new FillinSet();
		fillin.addOperation(save);

		ReportDocument report = new ReportDocument();
		report.setReportType(1); // fill-in
		report.setSheets(new Sheet[] { new Sheet("scores", new ReportPage(), grid, fillin) });
		DataSet ds = new DataSet("ds", "sql", null, "the scores");
		ds.setQuery("SELECT name, score FROM scores ORDER BY name");
		Dockets dataSets = new Dockets("dataSets");
		dataSets.addChild(ds);
		report.setDataSets(dataSets);
		return report;
	}

	public static void fill(Connection con) throws Exception {
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TABLE scores (name VARCHAR(20) PRIMARY KEY, score INT)");
		}
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO scores VALUES (?, ?)")) {
			for (Object[] row : new Object[][] { { "Anna", 10 }, { "Bert", 20 } }) {
				ps.setObject(1, row[0]);
				ps.setObject(2, row[1]);
				ps.executeUpdate();
			}
		}
	}
}
