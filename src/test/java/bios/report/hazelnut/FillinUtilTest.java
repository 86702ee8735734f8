package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bios.report.core.model.fillin.FillinField;
import bios.report.core.model.fillin.FillinOperation;
import bios.report.engine.ExtGrid;
import bios.report.engine.FExtCell;
import bios.report.engine.ReportContext;
import bios.report.engine.ReportDocument;
import bios.report.engine.ReportEngine;

import examples.FillinExample;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A fill-in report calculated by the engine, its edited cells written back. */
class FillinUtilTest {

	private static int dbs;
	private String url;
	private Connection con;

	@BeforeEach
	void database() throws Exception {
		url = "jdbc:h2:mem:fillin" + dbs++;
		con = DriverManager.getConnection(url);
		FillinExample.fill(con);
	}

	@AfterEach
	void close() throws Exception {
		con.close();
	}

	private int score(String name) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement("SELECT score FROM scores WHERE name = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	@Test
	void fillinReportThroughTheEngine() throws Exception {
		ReportDocument report = FillinExample.buildReport();
		ReportContext context = new ReportContext(report);
		context.setConnection(DriverManager.getConnection(url), "UTF-8", "H2");
		new ReportEngine(context).calc();
		ExtGrid grid = (ExtGrid) report.getGrid(0);
		assertEquals("Bert", grid.getExtCell(3, 1).getView());

		// prepareFillinSet splits each field's cell name with split(""): one operation per character
		FillinOperation first = (FillinOperation) report.getFillinSet().getOperations().get(0);
		FillinOperation second = (FillinOperation) report.getFillinSet().getOperations().get(1);
		assertEquals("A", ((FillinField) first.getFillinFields().get(0)).getCell());
		assertEquals("B", ((FillinField) first.getFillinFields().get(1)).getCell());
		assertEquals("2", ((FillinField) second.getFillinFields().get(1)).getCell());

		// the edited cell takes its value, but no operation reads B3: nothing is written
		assertEquals(0, FillinUtil.fill(report.getFillinSet(), grid, Map.of("b3", "25"), con));
		assertEquals("25", grid.getExtCell(3, 2).getCellValue());
		assertEquals(20, score("Bert"));
		// no edited cell
		assertEquals(0, FillinUtil.fill(report.getFillinSet(), grid, Collections.emptyMap(), con));
		// a number cell of the fill-in cleared: no value
		FExtCell cleared = new FExtCell();
		cleared.setDataType(1);
		cleared.setCellValue(20);
		grid.setCell(3, 2, cleared);
		assertEquals(0, FillinUtil.fill(report.getFillinSet(), grid, Map.of("B3", ""), con));
		assertNull(cleared.getCellValue());
		// a date its pattern cannot read is an error, nothing is written; a cleared date has no value
		FExtCell date = new FExtCell();
		date.setDataType(3);
		date.setDatePattern("yyyy-MM-dd");
		date.setCellValue(Date.valueOf("2024-01-31"));
		grid.setCell(3, 2, date);
		assertThrows(IllegalArgumentException.class,
				() -> FillinUtil.fill(report.getFillinSet(), grid, Map.of("B3", "31.01.2024"), con));
		assertEquals(Date.valueOf("2024-01-31"), date.getCellValue());
		assertEquals(0, FillinUtil.fill(report.getFillinSet(), grid, Map.of("B3", ""), con));
		assertNull(date.getCellValue());
	}

	@Test
	void runningOperations() throws Exception {
		// the statements prepare() gives hold the hidden SQL fragments: the database rejects the first
		FillinOperation generated = new FillinOperation("save", null);
		generated.setFillinTable("scores");
		generated.toXML(); // a table without fields yet is saved too
		generated.addFillinField("name", "A2", true);
		generated.addFillinField("score", "B2", false);
		SQLException e = assertThrows(SQLException.class,
				() -> FillinUtil.execute(generated, new Object[] { "Bert", 25 }, con));
		assertTrue(e.getMessage().contains("scorescoresname"), e.getMessage());

		// an operation's own SQL runs as given, the field values bound in order
		FillinOperation own = new FillinOperation("own", null);
		own.setFillinSql("UPDATE scores SET score = ? WHERE name = ?");
		own.addFillinField("score", "B2", false);
		own.addFillinField("name", "A2", true);
		assertEquals(1, FillinUtil.execute(own, new Object[] { 25, "Bert" }, con));
		assertEquals(25, score("Bert"));
	}

	@Test
	void clonedOperationHasItsOwnFields() {
		FillinOperation op = new FillinOperation("save", null);
		op.addFillinField("name", "A2", true);
		FillinOperation copy = (FillinOperation) op.clone();
		copy.addFillinField("score", "B2", false);
		assertEquals(1, op.getFillinFields().size());
	}
}
