package bios.report.api.factory;

import bios.report.api.usermodel.DataSourceEntity;

/**
 * Supplies the data sources a report names: JDBC, XML and web service sources.
 * A method returns null for a name it does not know.
 */
public interface IDataSourceFactory {

	DataSourceEntity getDbDataSource(String name);

	DataSourceEntity getXmlDataSource(String name, String sourceId);

	DataSourceEntity getWsDataSource(String name);
}
