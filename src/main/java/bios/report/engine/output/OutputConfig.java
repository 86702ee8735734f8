package bios.report.engine.output;

import java.util.HashMap;
import java.util.Map;

/**
 * A configured data source: its name, whether it is the default one, the JDBC URL,
 * user and password, the database charset and type, XML sources by id and a WSDL URI.
 * hazelnut.OutputSet hands these out through OutputWrapper.
 */
public class OutputConfig {

	private String name;
	private boolean defaultOutput;
	private String url;
	private String user;
	private String password;
	private String dbCharset;
	private String dbType;
	private String wsdlUri;
	private Map<String, String[]> xmlInfos = new HashMap<String, String[]>();

	public OutputConfig() {
	}

	public OutputConfig(String name, boolean defaultOutput) {
		this.name = name;
		this.defaultOutput = defaultOutput;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDefault() {
		return defaultOutput;
	}

	public void setDefault(boolean defaultOutput) {
		this.defaultOutput = defaultOutput;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDbCharset() {
		return dbCharset;
	}

	public void setDbCharset(String dbCharset) {
		this.dbCharset = dbCharset;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getWsdlUri() {
		return wsdlUri;
	}

	public void setWsdlUri(String wsdlUri) {
		this.wsdlUri = wsdlUri;
	}

	/** {xml URL, encoding} of the XML source with that id, or null. */
	public String[] getXmlInfo(String sourceId) {
		return xmlInfos.get(sourceId);
	}

	public void setXmlInfo(String sourceId, String xmlUrl, String encoding) {
		xmlInfos.put(sourceId, new String[] { xmlUrl, encoding });
	}
}
