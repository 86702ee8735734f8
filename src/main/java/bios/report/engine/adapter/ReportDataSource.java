package bios.report.engine.adapter;

import java.sql.Connection;

/**
 * One data source: a JDBC connection with its charset and database type,
 * XML documents by source id, and a web service's WSDL URI.
 */
public interface ReportDataSource {

	Connection getConnection();

	String getDbCharset();

	String getDbType();

	/** {xml URL, encoding} of the XML source with that id, or null. */
	String[] getXmlInfo(String sourceId);

	String getWsdlUri();
}
