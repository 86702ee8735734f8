package bios.report.engine.adapter;

/**
 * Hands the report context its data sources by name (ReportContext.setDsFactory).
 */
public interface DataSourceFactory {

	/** The data source of that name, or null. */
	ReportDataSource getDataSource(String name);

	/** The default data source, or null. */
	ReportDataSource getDefaultDataSource();
}
