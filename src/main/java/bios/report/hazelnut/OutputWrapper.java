package bios.report.hazelnut;

import bios.report.engine.adapter.ReportDataSource;
import bios.report.engine.output.OutputConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A configured output (OutputConfig) as a report data source: connections come
 * from the JDBC driver manager with the configured URL, user and password.
 */
public class OutputWrapper implements ReportDataSource {

	private OutputConfig config;

	public OutputWrapper(OutputConfig config) {
		this.config = config;
	}

	@Override
	public Connection getConnection() {
		if (config.getUrl() == null) {
			return null;
		}
		try {
			return DriverManager.getConnection(config.getUrl(), config.getUser(), config.getPassword());
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public String getDbCharset() {
		return config.getDbCharset();
	}

	@Override
	public String getDbType() {
		return config.getDbType();
	}

	@Override
	public String[] getXmlInfo(String sourceId) {
		return config.getXmlInfo(sourceId);
	}

	@Override
	public String getWsdlUri() {
		return config.getWsdlUri();
	}
}
