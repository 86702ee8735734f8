/*
 * Checks how SqlMap and TableMap read their columns from an in-memory H2 database and how DbUtil
 * lists tables. One table is created before all tests, and each test opens its own connections to
 * it.
 */
package bios.report.core.model.bizmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DbUtilTest {

	/**
	 * With DB_CLOSE_DELAY=-1, H2 keeps the named in-memory database after its last connection
	 * closes, so the table created once survives between tests.
	 */
	static final String URL = "jdbc:h2:mem:dbutil;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void createTable() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			c.createStatement().execute("create table orders (id int, customer varchar(20), amount decimal(10,2))");
		}
	}

	/**
	 * Gives the names of the fields the view makes available, in the view's order, for comparison
	 * with the expected lists.
	 */
	static List<String> names(BaseViewMap view) {
		List<String> names = new ArrayList<>();
		for (Object field : view.getAvailableFields(false))
			names.add(((FieldMap) field).getName());
		return names;
	}

	@Test
	void viewsReadTheirColumnsAndCloseTheConnection() throws Exception {
		SqlMap query = new SqlMap();
		query.setSql("select id, amount * 2 as doubled from orders where id > 0;");
		Connection connection = DriverManager.getConnection(URL);
		query.initDbFields(connection);
		// H2 upper-cases unquoted identifiers, so the column and the alias come back as ID and
		// DOUBLED.
		assertEquals(List.of("ID", "DOUBLED"), names(query));
		// initDbFields is expected to close the connection it was handed.
		assertTrue(connection.isClosed());

		// a bad query gives no columns (the error is printed)
		SqlMap bad = new SqlMap();
		bad.setSql("select nothing from nowhere");
		bad.initDbFields(DriverManager.getConnection(URL));
		assertEquals(List.of(), names(bad));
	}

	@Test
	void tableQueriesAreHidden() throws Exception {
		// the text put before a table name and the catalogue queries are hidden (empty)
		TableMap table = new TableMap();
		table.setName("orders");
		table.initDbFields(DriverManager.getConnection(URL));
		assertEquals(List.of(), names(table));
		Connection connection = DriverManager.getConnection(URL);
		assertEquals(List.of(), DbUtil.getTables(connection));
		// getTables closes its connection too, even when it returns no tables.
		assertTrue(connection.isClosed());
	}
}
