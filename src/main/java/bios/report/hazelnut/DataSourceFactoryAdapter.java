package bios.report.hazelnut;

import bios.report.api.factory.IDataSourceFactory;

public class DataSourceFactoryAdapter implements ConnectionProvider {
   private IDataSourceFactory dataSourceFactory;
   private OutputSet nameResolver;

   public DataSourceFactoryAdapter(IDataSourceFactory factory, OutputSet resolver) {
      dataSourceFactory = factory;
      nameResolver = resolver;
   }

   @Override
   public ConnectionSource getSource(String dataSourceName) {
      return new DataSourceResolver(dataSourceFactory, dataSourceName, nameResolver.findByName(dataSourceName));
   }

   @Override
   public ConnectionSource getDefaultSource() {
      return new DataSourceResolver(dataSourceFactory, nameResolver.findDefault());
   }
}
