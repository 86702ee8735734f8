package examples;

import java.sql.Connection;
import java.sql.DriverManager;

import bios.report.core.model.bizmodel.FieldMap;
import bios.report.core.model.bizmodel.SqlMap;

/**
 * A business-model query reads its columns from a JDBC connection (SqlMap.initDbFields, which
 * runs DbUtil.getSqlFields). The database is H2 in memory; argument (optional): the query.
 */
public class DbFieldsExample {

	public static void main(String[] args) throws Exception {
		String url = "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url)) {
			c.createStatement().execute("create table orders (id int, customer varchar(20), amount decimal(10,2))");
		}
		SqlMap query = new SqlMap();
		query.setSql(args.length > 0 ? args[0] : "select customer, sum(amount) as total from orders group by customer");
		query.initDbFields(DriverManager.getConnection(url)); // DbUtil closes the connection
		for (Object field : query.getAvailableFields(false))
			System.out.println(((FieldMap) field).getName());
	}
}
