/*
 * Adapts an IDataSourceFactory to the engine's DataSourceFactory interface by wrapping each
 * requested source in a DataSourceResolver. The OutputSet maps a requested name to its configured
 * source, and a new resolver is built on every call.
 */
package bios.report.hazelnut;

import bios.report.api.factory.IDataSourceFactory;
import bios.report.engine.adapter.DataSourceFactory;
import bios.report.engine.adapter.ReportDataSource;

public class DataSourceFactoryAdapter implements DataSourceFactory {
   private IDataSourceFactory dataSourceFactory;
   private OutputSet nameResolver;

   public DataSourceFactoryAdapter(IDataSourceFactory factory, OutputSet resolver) {
      dataSourceFactory = factory;
      nameResolver = resolver;
   }

   @Override
   public ReportDataSource getDataSource(String dataSourceName) {
      // The requested name is passed to the resolver together with the entry the OutputSet
      // resolved for it.
      return new DataSourceResolver(dataSourceFactory, dataSourceName, nameResolver.getDataSource(dataSourceName));
   }

   @Override
   public ReportDataSource getDefaultDataSource() {
      return new DataSourceResolver(dataSourceFactory, nameResolver.getDefaultDataSource());
   }
}
