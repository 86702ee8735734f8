package bios.report.hazelnut;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Binds a StatementParameter to a callable statement (input value and/or output registration).
 */
public interface StatementBinder {

	void configureStatement(StatementParameter parameter, CallableStatement statement, int index)
			throws SQLException;
}
