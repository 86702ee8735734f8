package bios.report.api.usermodel;

import java.sql.Connection;

/**
 * A data source handed out by an IDataSourceFactory: a JDBC connection with its
 * charset and database type, an XML document (URL and encoding), or a WSDL URI.
 * The data source type tells which of them it is.
 */
public class DataSourceEntity {

	private String dataSourceType;
	private Connection connection;
	private String charSet;
	private String dbType;
	private String xmlUrl;
	private String xmlEncoding;
	private String wsdlUri;

	public DataSourceEntity() {
	}

	public DataSourceEntity(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public String getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public String getCharSet() {
		return charSet;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getXmlUrl() {
		return xmlUrl;
	}

	public void setXmlUrl(String xmlUrl) {
		this.xmlUrl = xmlUrl;
	}

	public String getXmlEncoding() {
		return xmlEncoding;
	}

	public void setXmlEncoding(String xmlEncoding) {
		this.xmlEncoding = xmlEncoding;
	}

	public String getWsdlUri() {
		return wsdlUri;
	}

	public void setWsdlUri(String wsdlUri) {
		this.wsdlUri = wsdlUri;
	}
}
