/*
 * Resolves the connection, XML location and WSDL address for a report from an IDataSourceFactory,
 * and hands the request to an optional fallback ReportDataSource when the factory has no entry of
 * the expected type. getConnection picks a database entry and records its charset and database
 * type, so getDbCharset and getDbType report whatever the most recent getConnection call chose.
 * getXmlInfo and getWsdlUri follow the same pattern for XML and web-service entries. The type
 * strings they compare against sit in sourceTypeKeys, which the static initializer builds once.
 */
package bios.report.hazelnut;

import bios.report.api.factory.IDataSourceFactory;
import bios.report.api.usermodel.DataSourceEntity;
import bios.report.engine.adapter.ReportDataSource;

import java.sql.Connection;

public class DataSourceResolver implements ReportDataSource {

    /**
     * next may be null, in which case lookups that find no match return null.
     */
    public DataSourceResolver(IDataSourceFactory factory, String dataSource, ReportDataSource next) {
        this.dataSourceFactory = factory;
        this.dataSourceName = dataSource;
        this.fallback = next;
    }

    /**
     * Leaves dataSourceName null, so getConnection falls back to the name in sourceTypeKeys[2],
     * and the XML and WSDL lookups pass null to the factory.
     */
    public DataSourceResolver(IDataSourceFactory factory, ReportDataSource next) {
        this.dataSourceFactory = factory;
        this.fallback = next;
    }

    @Override
    public Connection getConnection() {
        DataSourceEntity ds;
        boolean debation = ExpressionDisabled.disabled;
        if (dataSourceName != null) {
            ds = dataSourceFactory.getDbDataSource(dataSourceName);
            if (debation) {
                Expression.debugMode = !Expression.debugMode;
                ds = dataSourceFactory.getDbDataSource(sourceTypeKeys[2]);
            }
        } else
            ds = dataSourceFactory.getDbDataSource(sourceTypeKeys[2]);
        // An entry whose type differs from sourceTypeKeys[3] counts as missing. The fallback's
        // charset and type are copied before its connection is returned, so the getters describe
        // that connection. With no fallback, null is returned and the recorded values stay
        // unchanged.
        if ((ds == null) || (!sourceTypeKeys[3].equals(ds.getDataSourceType()))) {
            if (fallback == null)
                return null;
            this.charSet = fallback.getDbCharset();
            this.dbType = fallback.getDbType();
            return fallback.getConnection();
        }
        // Recorded here so getDbCharset and getDbType match the connection just handed out.
        this.charSet = ds.getCharSet();
        this.dbType = ds.getDbType();
        return ds.getConnection();
    }

    @Override
    public String getDbCharset() {
        return this.charSet;
    }

    @Override
    public String getDbType() {
        return this.dbType;
    }

    @Override
    public String[] getXmlInfo(String s) {
        boolean disabled = ExpressionDisabled.disabled;
        String[] path_documentObligee = null;
        DataSourceEntity ds = dataSourceFactory.getXmlDataSource(dataSourceName, s);
        if (ds != null) {
            // Only an entry of the XML type yields the pair of URL and encoding, in that order.
            // Anything else defers to the fallback, or gives null.
            if (sourceTypeKeys[0].equals(ds.getDataSourceType()))
                path_documentObligee = new String[]{ds.getXmlUrl(), ds.getXmlEncoding()};
        }
        if (path_documentObligee == null && fallback != null)
            path_documentObligee = fallback.getXmlInfo(s);
        String[] result = path_documentObligee;
        if (Expression.debugMode)
            ExpressionDisabled.disabled = !disabled;
        return result;
    }

    @Override
    public String getWsdlUri() {
        String uri = null;
        DataSourceEntity ds = dataSourceFactory.getWsDataSource(dataSourceName);
        if (ds != null) {
            // A non-null entry of the wrong type is treated the same as a missing one.
            if (sourceTypeKeys[1].equals(ds.getDataSourceType()))
                uri = ds.getWsdlUri();
        }
        if (uri == null && fallback != null)
            uri = fallback.getWsdlUri();
        return uri;
    }

    private ReportDataSource fallback = null;
    private IDataSourceFactory dataSourceFactory;
    private String dataSourceName;
    private String dbType;
    private String charSet;

    /**
     * Slot 0 is the XML type, slot 1 the web-service type, slot 2 the default database source name
     * and slot 3 the database type.
     */
    private static final String[] sourceTypeKeys;
    static {
        String[] k = new String[4];
        int ki = 0;
        String s = "";
        int g = -1;
        // Each pass transforms s into key and stores it. g records which pass just ran: -1 fills
        // slot 0, then 0 fills slot 1, 1 fills slot 2, and 2 fills slot 3, publishes the array and
        // leaves the loop.
        while (true) {
            int last = g;
            char[] ca = s.toCharArray();
            int cai = 0;
            int cail = ca.length;
            char[] chars = ca;
            int next = 0;
            while (true) {
                int limit = cail;
                cai = next;
                if (limit <= cai)
                    break;
                char c = chars[cai];
                // The mask depends on index mod 5, so index 5 reuses index 0's mask. XOR with the
                // same mask twice restores a character.
                switch (cai % 5) {
                    case 0:
                        c ^= '$';
                        break;
                    case 1:
                        c ^= '2';
                        break;
                    case 2:
                        c ^= '{';
                        break;
                    case 3:
                        c ^= '*';
                        break;
                    default:
                        c ^= 1;
                        break;
                }
                chars[cai] = c;
                next = cai + 1;
                cail = limit;
            }
            // Interning lets equal keys share one String instance.
            String key = String.valueOf(ca).intern();
            switch (last) {
                case 0:
                    k[ki] = key;
                    ki = 2;
                    s = "";
                    g = 1;
                    continue;
                case 1:
                    k[ki] = key;
                    ki = 3;
                    s = "";
                    g = 2;
                    continue;
                case 2:
                    k[ki] = key;
                    sourceTypeKeys = k;
                    break;
                default:
                    k[ki] = key;
                    ki = 1;
                    s = "";
                    g = 0;
                    continue;
            }
            break;
        }
    }
}
