/*
 * Holds the state of one report run: the report's or form's parameters and variables, database
 * connections, cached XML and web-service source details, named data sets, and a queue of values
 * for formulas. Parameters and variables load in two passes: plain values are converted and stored
 * at once, while calculated ones get a marker that expressions later replace, variables before
 * parameters. Connections are fetched from the data source factory on first use. A child context
 * shares its parent's named-connection maps and hands back a default connection that it opened, so
 * only the root context closes connections.
 */
package bios.report.engine;

import bios.report.core.model.docket.IDocket;
import bios.report.core.model.docket.IDockets;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.core.model.form.ParamForm;
import bios.report.core.model.utils.ParameterDataType;
import bios.report.engine.adapter.DataSourceFactory;
import bios.report.engine.adapter.ReportDataSource;
import bios.report.engine.adapter.ReportGetter;
import bios.report.engine.dataset.DataSetEntity;
import bios.report.engine.utils.DateFactory;
import bios.report.hazelnut.ExpressionParser;
import bios.report.hazelnut.MacroProcessor;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportContext {
    private Connection connection;

    private String dbCharset;

    private String dbType;

    /**
     * Maps a data source name to its Connection and is kept in step with connectionCharsets and
     * connectionTypes; a child context points at the same three map objects as its parent.
     */
    private HashMap connections = new HashMap(3);

    private HashMap connectionCharsets = new HashMap(3);

    private HashMap connectionTypes = new HashMap(3);

    private HashMap xmlDsInfos = new HashMap(3);

    private HashMap wsDsInfos = new HashMap(3);

    private HashMap dataSets = new HashMap(3);

    /**
     * Holds a parameter's typed value, the unresolved marker until its expression is evaluated, or
     * whatever putParam stored.
     */
    private HashMap params = new HashMap();

    private HashMap vars = new HashMap();

    private ReportDocument report;

    private ParamForm form;

    private DateFactory dateFactory;

    // placeholder for values that still have to be evaluated as expressions
    private Object unresolvedMarker = new Object();

    private DataSourceFactory dsFactory;

    private ClassLoader loader;

    private ReportGetter reportGetter;

    private ReportContext parentContext;

    // values handed to the formulas one by one (ValueNode)
    private LinkedList pending = new LinkedList();

    public ReportContext() {
    }

    public ReportContext(ReportDocument report) {
        setReport(report);
    }

    /**
     * setReport runs before the parent's fields are copied, so the report's dockets are evaluated
     * first. Only connection state is inherited: the data source factory, loader, report getter,
     * data sets and pending values start empty here.
     */
    public ReportContext(ReportDocument report, ReportContext parent) {
        this(report);

        this.parentContext = parent;
        this.connection = parent.connection;
        this.dbCharset = parent.dbCharset;
        this.dbType = parent.dbType;
        this.connections = parent.connections;
        this.connectionCharsets = parent.connectionCharsets;
        this.connectionTypes = parent.connectionTypes;
    }

    public ReportContext(ParamForm form) {
        setForm(form);
    }

    /**
     * Adds the report's dockets to the existing maps; entries with other names from an earlier
     * report or form stay.
     */
    public void setReport(ReportDocument report) {
        this.report = report;
        loadDockets(report.getParameters(), report.getVariables());
    }

    public void setForm(ParamForm form) {
        this.form = form;
        loadDockets(form.getDefaultParams(), form.getDefaultVariables())
                ;
    }

    /**
     * Any type or value stored in a later pass overwrites one of the same name from an earlier
     * pass.
     */
    private void loadDockets(IDockets parameters, IDockets variables) {
        if (parameters != null) {
            IDocket[] dockets = parameters.getChildren();
            for (int i = 0; i < dockets.length; i++) {
                Parameter param = (Parameter) dockets[i];
                // A calculated docket with a non-null value that passes the prefix test is stored
                // as the marker and converted later by evaluateDockets.
                if (param.isValueCalc()) {
                    if (param.getValue() != null
                            && param.getValue().startsWith("")) {
                        params.put(param.getName(), unresolvedMarker);
                        continue;
                    }
                }
                // The type string must parse as an int, or Integer.parseInt throws
                // NumberFormatException and loading stops.
                params.put(param.getName(), ParameterDataType.getProperData(
                        Integer.parseInt(param.getType()), param.getValue(),
                        param.getDateFormat()));
            }
        }

        if (variables != null) {
            IDocket[] dockets = variables.getChildren();
            for (int i = 0; i < dockets.length; i++) {
                Variable var = (Variable) dockets[i];
                if (var.isValueCalc()) {
                    if (var.getValue() != null
                            && var.getValue().startsWith("")) {
                        vars.put(var.getName(), unresolvedMarker);
                        continue;
                    }
                }
                // Variables keep their raw string value; only parameters are converted by type.
                vars.put(var.getName(), var.getValue());
            }
        }

        // Variables go first because parameter expressions are macro-expanded against this.vars,
        // which must already hold the evaluated variable values.
        evaluateDockets(variables, vars);

        evaluateDockets(parameters, params);
    }

    /**
     * The map argument is the target being filled (params or vars), while macro expansion always
     * reads this.vars. Only entries still identical to the marker are evaluated. Any docket that
     * is not a Parameter is cast to Variable.
     */
    private void evaluateDockets(IDockets params, Map vars) {
        if (params == null) {
            return;
        }
        IDocket[] dockets = params.getChildren();
        for (int i = 0; i < dockets.length; i++) {
            if (dockets[i] instanceof Parameter) {
                Parameter param = (Parameter) dockets[i];
                if (vars.get(param.getName()) == unresolvedMarker) {
                    // The first character of the stored value is dropped before expansion, and the
                    // expanded text is then parsed as an expression against this context.
                    String expression = MacroProcessor.expand(param.getValue().substring(1), this.vars);
                    ExpressionParser evaluator = new ExpressionParser(
                            this, null, expression);
                    Object data = evaluator.evaluate();
                    // Only String results are converted by the declared type; other result objects
                    // are stored as they are.
                    if (data instanceof String) {
                        data = ParameterDataType.getProperData(Integer
                                .parseInt(param.getType()), (String) data, param
                                .getDateFormat());
                    }
                    vars.put(param.getName(), data);
                }
            } else {
                Variable var = (Variable) dockets[i];
                if (vars.get(var.getName()) == unresolvedMarker) {
                    // Variables skip macro expansion and are evaluated from the value minus its
                    // first character.
                    ExpressionParser evaluator = new ExpressionParser(
                            this, null, var.getValue().substring(1));
                    Object data = evaluator.evaluate();
                    vars.put(var.getName(), data);
                }
            }
        }
    }

    public ReportDocument getReport() {
        return report;
    }

    public ParamForm getForm() {
        return form;
    }

    public void setConnection(Connection con, String dbCharset, String dbType) {
        this.connection = con;
        this.dbCharset = dbCharset;
        this.dbType = dbType;
    }

    /**
     * In a child context these puts land in the maps shared with the parent.
     */
    public void setConnection(String dataSourceName, Connection con,
                              String dbCharset, String dbType) {
        connections.put(dataSourceName, con);
        connectionCharsets.put(dataSourceName, dbCharset);
        connectionTypes.put(dataSourceName, dbType);
    }

    /**
     * Returns null when no factory is set and the name was never registered, or when the factory
     * has no such source.
     */
    public Connection getConnection(String dataSourceName) {
        ensureDataSource(dataSourceName);
        return (Connection) connections.get(dataSourceName);
    }

    public Connection getConnection() {
        ensureDataSource(null);
        return connection;
    }

    public String getDBCharset() {
        ensureDataSource(null);
        return dbCharset;
    }

    public String getDBType() {
        ensureDataSource(null);
        return dbType;
    }

    public String getDBCharset(String dataSourceName) {
        ensureDataSource(dataSourceName);
        return (String) connectionCharsets.get(dataSourceName);
    }

    public String getDBType(String dataSourceName) {
        ensureDataSource(dataSourceName);
        return (String) connectionTypes.get(dataSourceName);
    }

    /**
     * Asks the factory only while the slot is empty. A null data source leaves it empty, so the
     * next call asks again. A null or empty name means the default connection.
     */
    private void ensureDataSource(String dataSourceName) {
        if (dsFactory == null) {
            return;
        }

        if (dataSourceName == null || "".equals(dataSourceName)) {
            if (connection == null) {
                ReportDataSource ds = dsFactory.getDefaultDataSource();
                if (ds != null) {
                    setConnection(ds.getConnection(), ds.getDbCharset(), ds
                            .getDbType());
                }
            }
        } else {
            if (!connections.containsKey(dataSourceName)) {
                ReportDataSource ds = dsFactory.getDataSource(dataSourceName);
                if (ds != null) {
                    setConnection(dataSourceName, ds.getConnection(), ds
                            .getDbCharset(), ds.getDbType());
                }
            }
        }
    }

    /**
     * A child never closes anything. If it opened a default connection the parent lacks, it passes
     * that connection and its charset and type to the parent for the root to close. The root
     * closes each named connection and ignores close errors. Removing through the iterator keeps
     * the three maps in step.
     */
    public void releaseConnections() {
        if (parentContext != null) {
            if (parentContext.connection == null && connection != null) {
                parentContext.connection = connection;
                parentContext.dbCharset = dbCharset;
                parentContext.dbType = dbType;
            }
            return;
        }

        if (connections.size() > 0) {
            Set keys = connections.entrySet();
            Iterator iter = keys.iterator();
            String key;
            Connection con;
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                key = (String) entry.getKey();
                con = (Connection) entry.getValue();
                try {
                    con.close();
                } catch (Exception e) {
                }
                iter.remove();
                connectionCharsets.remove(key);
                connectionTypes.remove(key);
            }
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
            }
            connection = null;
        }
    }

    private static String separator = "";

    public void setXmlDsInfo(String dsName, String sourceId, String[] info) {
        // The key is the data source name concatenated with the separator and the source id, so
        // the same pair always finds the same entry.
        xmlDsInfos.put(dsName + separator + sourceId, info);
    }

    /**
     * A null dsName asks the factory for its default source. A result is cached only when
     * non-null, so a miss asks the factory again on the next call.
     */
    public String[] getXmlDsInfo(String dsName, String sourceId) {
        String key = dsName + separator + sourceId;
        if (dsFactory != null && !xmlDsInfos.containsKey(key)) {
            ReportDataSource ds = (dsName != null) ? dsFactory
                    .getDataSource(dsName) : dsFactory.getDefaultDataSource();
            String[] info = (ds != null) ? ds.getXmlInfo(sourceId) : null;
            if (info != null) {
                xmlDsInfos.put(key, info);
            }
        }
        return (String[]) xmlDsInfos.get(key);
    }

    public void setWsDsInfo(String dsName, String url) {
        wsDsInfos.put(dsName, url);
    }

    /**
     * Same lazy lookup as getXmlDsInfo, but keyed by the name alone and caching the WSDL URI.
     */
    public String getWsDsInfo(String dsName) {
        if (dsFactory != null && !wsDsInfos.containsKey(dsName)) {
            ReportDataSource ds = (dsName != null) ? dsFactory
                    .getDataSource(dsName) : dsFactory.getDefaultDataSource();
            String url = (ds != null) ? ds.getWsdlUri() : null;
            if (url != null) {
                wsDsInfos.put(dsName, url);
            }
        }
        return (String) wsDsInfos.get(dsName);
    }

    public void putParam(String name, Object value) {
        params.put(name, value);
    }

    public Object getParam(String name) {
        return params.get(name);
    }

    public boolean isParamName(String name) {
        if (params == null) {
            return false;
        }
        return params.containsKey(name);
    }

    public void putVar(String name, Object value) {
        vars.put(name, value);
    }

    /**
     * Returns the live map used for macro expansion, so changes affect later parameter
     * expressions.
     */
    public HashMap getVarsMap() {
        return vars;
    }

    /**
     * Names are lowercased, so lookups ignore case: after putDataSet("Orders", d),
     * getDataSet("ORDERS") returns d. A null name throws NullPointerException.
     */
    public void putDataSet(String name, DataSetEntity dataSet) {
        dataSets.put(name.toLowerCase(), dataSet);
    }

    public DataSetEntity getDataSet(String name) {
        Object ds = dataSets.get(name.toLowerCase());
        if (ds == null) {
            return null;
        }
        return (DataSetEntity) ds;
    }

    public HashMap getDataSetsMap() {
        return dataSets;
    }

    public boolean isDataSetName(String name) {
        if (dataSets == null) {
            return false;
        }
        return dataSets.containsKey(name.toLowerCase());
    }

    public ClassLoader getLoader() {
        return loader;
    }

    public void setLoader(ClassLoader loader) {
        this.loader = loader;
    }

    public void setDsFactory(DataSourceFactory dsFactory) {
        this.dsFactory = dsFactory;
    }

    public void setReportGetter(ReportGetter reportGetter) {
        this.reportGetter = reportGetter;
    }

    public ReportGetter getReportGetter() {
        return reportGetter;
    }

    public DateFactory getDateFactory() {
        if (dateFactory == null) {
            dateFactory = new DateFactory();
        }
        return dateFactory;
    }

    /**
     * Needs a report getter set through setReportGetter first.
     */
    public byte[] getImage(String uri) {
        return reportGetter.getImage(uri);
    }

    public ReportDocument getSubReport(String uri, String encrypted,
                                       String extraUri) {
        return reportGetter.getReport(uri, encrypted, extraUri);
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen.
     */
    public void setPending(List pending) {
        this.pending.clear();
        if (pending != null) {
            this.pending.addAll(pending);
        }
    }

    /**
     * Values come out in the order given; LinkedList.removeFirst throws NoSuchElementException
     * once the queue is empty.
     */
    public Object pollPending() {
        return this.pending.removeFirst();
    }
}
