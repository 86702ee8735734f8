/*
 * Holds the evaluation state of one report run: parameter and variable values, database
 * connections with their catalogs and schemas, cached string attributes, result types and a queue
 * of pending items. Setting a report or parameter form loads the values. Calculated values are
 * first stored as a marker and then replaced by evaluating their expressions against this context.
 * Connections and string attributes come lazily from the connection provider and are cached by
 * name. A child context shares its parent's named-connection maps and can hand its default
 * connection back to the parent on close.
 */
package bios.report.hazelnut;

import bios.report.core.model.docket.IDocket;
import bios.report.core.model.docket.IDockets;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.core.model.form.ParamForm;
import bios.report.core.model.utils.ParameterDataType;

import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReportContext {

    /**
     * Assigned through setReport, which also loads the report's parameters and variables.
     */
    private ReportView report;

    private ParamForm paramForm;

    /**
     * Created lazily by getParamCache.
     */
    private ParamCache paramCache;

    /**
     * When null, ensureConnection and the string lookups do nothing, so only values put in
     * explicitly are returned.
     */
    private ConnectionProvider connectionProvider;

    /**
     * Must be set before resolveBytes or resolveReport is called, since both call it directly.
     */
    private ResourceProvider reportLoader;

    // marks values that still have to be calculated
    private Object lock = new Object();

    public void setConnectionProvider(ConnectionProvider connectionProvider) {
        this.connectionProvider = connectionProvider;
    }

    public void setReportLoader(ResourceProvider reportLoader) {
        this.reportLoader = reportLoader;
    }

    /**
     * Default connection, filled by setConnectionInfo or on demand by ensureConnection; catalog
     * and schema belong to it.
     */
    private Connection connection;

    private String catalog;

    private String schema;

    /**
     * Named connections; catalogsByName and schemasByName use the same keys and are filled and
     * cleared together.
     */
    private HashMap connectionsByName = new HashMap(3);

    private HashMap catalogsByName = new HashMap(3);

    private HashMap schemasByName = new HashMap(3);

    /**
     * Keys combine a label or connection name, keySeparator and an attribute name.
     */
    private HashMap stringArraysByKey = new HashMap(3);

    private HashMap stringsByKey = new HashMap(3);

    private HashMap parameterValues = new HashMap(); // name -> value

    private HashMap variableValues = new HashMap(); // name -> value

    /**
     * Keys are stored lowercased, so lookups of result types ignore case.
     */
    private HashMap typesByName = new HashMap(3);

    /**
     * Set only by the child constructor; closeConnections uses it to pass the default connection
     * upward.
     */
    private ReportContext parent;

    /**
     * FIFO queue filled by setPending and drained by pollPending.
     */
    private LinkedList pending = new LinkedList();

    public ReportContext() {
    }

    public ReportContext(ReportView report) {
        this.setReport(report);
    }

    /**
     * The child copies the parent's default connection and shares the same named-connection map
     * instances, so a named connection added through either context is seen by both. Parameter and
     * variable maps stay separate.
     */
    public ReportContext(ReportView report, ReportContext parent) {
        this(report);
        this.parent = parent;

        this.connection = parent.connection;
        this.catalog = parent.catalog;
        this.schema = parent.schema;

        this.connectionsByName = parent.connectionsByName;
        this.catalogsByName = parent.catalogsByName;
        this.schemasByName = parent.schemasByName;
    }

    public ReportContext(ParamForm paramPack) {
        this.setParamForm(paramPack);
    }

    /**
     * Values are added to the existing maps, so entries from an earlier report that share no name
     * with the new one stay in place.
     */
    public void setReport(ReportView report) {
        this.report = report;
        IDockets params = report.getParameters();
        IDockets variables = report.getVariables();
        this.loadParameters(params, variables);
    }

    public void setParamForm(ParamForm paramPack) {
        this.paramForm = paramPack;
        IDockets params = paramPack.getRpt().getParameters();
        IDockets variables = paramPack.getRpt().getVariables();
        this.loadParameters(params, variables);
    }

    /**
     * Parameters are converted to their declared type by ParameterDataType using the numeric type
     * code and date format, and variables keep their raw string. Calculated entries first receive
     * the lock marker so that resolveValues can find them. Variables are resolved before
     * parameters, so parameter scripts can expand variable values.
     */
    private void loadParameters(IDockets params, IDockets variables) {
        boolean xleb = ReportFlags.active;
        if (params != null) {
            IDocket[] docs = params.getChildren();
            for (int i = 0; i < docs.length; i++) {
                Parameter parameter = (Parameter) docs[i];
                if (parameter.isValueCalc() && parameter.getValue() != null && parameter.getValue().startsWith("")) {
                    parameterValues.put(parameter.getName(), lock);
                    if (xleb) {
                        Object value = ParameterDataType.getProperData(Integer.parseInt(parameter.getType()), parameter.getValue(), parameter.getDateFormat());
                        parameterValues.put(parameter.getName(), value);
                    }
                } else {
                    Object value = ParameterDataType.getProperData(Integer.parseInt(parameter.getType()), parameter.getValue(), parameter.getDateFormat());
                    parameterValues.put(parameter.getName(), value);
                }
                if (xleb) {
                    break;
                }
            }
        }
        if (variables != null) {
            IDocket[] docs = variables.getChildren();
            for (int i = 0; i < docs.length; i++) {
                Variable variable = (Variable) docs[i];
                if (variable.isValueCalc() && variable.getValue() != null && variable.getValue().startsWith("")) {
                    variableValues.put(variable.getName(), lock);
                    if (xleb) {
                        variableValues.put(variable.getName(), variable.getValue());
                    }
                } else {
                    variableValues.put(variable.getName(), variable.getValue());
                }
                if (xleb) {
                    break;
                }
            }
        }
        // resolve variable values
        this.resolveValues(variables, variableValues);
        // resolve parameter values
        this.resolveValues(params, parameterValues);
    }

    /**
     * Replaces each entry that still holds the lock marker with the result of evaluating its
     * stored text, minus the first character. Parameter scripts are macro-expanded against
     * variable values first, and a String result is converted to the parameter's declared type.
     * Variable results are stored as evaluated.
     */
    private void resolveValues(IDockets dockets, Map values) {
        boolean divideI = ReportFlags.active;
        if (dockets != null) {
            IDocket[] docs = dockets.getChildren();
            for (int i = 0; i < docs.length; i++) {
                if (docs[i] instanceof Parameter) {
                    Parameter param = (Parameter) docs[i];
                    if (values.get(param.getName()) == lock) {
                        String script = MacroProcessor.expand(param.getValue().substring(1), this.variableValues);
                        // The expression is evaluated against this context.
                        Argument arg = new Argument(this, null, script);
                        Object value = arg.evaluate();
                        if (value instanceof String) {
                            value = ParameterDataType.getProperData(Integer.parseInt(param.getType()), (String) value, param.getDateFormat());
                        }
                        values.put(param.getName(), value);
                    }
                    if (!divideI) {
                        continue;
                    }
                }
                // variable expected
                Variable param = (Variable) docs[i];
                if (values.get(param.getName()) == lock) {
                    Argument arg = new Argument(this, null, param.getValue().substring(1));
                    Object value = arg.evaluate();
                    values.put(param.getName(), value);
                }
                if (divideI) {
                    break;
                }
            }
        }
    }

    public ReportView getReport() {
        return report;
    }

    public ParamForm getParamForm() {
        return paramForm;
    }

    public void setConnectionInfo(Connection connection, String catalog, String schema) {
        this.connection = connection;
        this.catalog = catalog;
        this.schema = schema;
    }

    public void putConnection(String name, Connection connection, String catalog, String schema) {
        this.connectionsByName.put(name, connection);
        this.catalogsByName.put(name, catalog);
        this.schemasByName.put(name, schema);
    }

    /**
     * The connection is opened and cached on first use; the result is null when no source for the
     * name exists.
     */
    public Connection getConnection(String connName) {
        ensureConnection(connName);
        return (Connection) connectionsByName.get(connName);
    }

    public Connection getDefaultConnection() {
        ensureConnection(null);
        return connection;
    }

    public String getCatalog() {
        ensureConnection(null);
        return catalog;
    }

    public String getSchema() {
        ensureConnection(null);
        return schema;
    }

    public String getCatalogFor(String connName) {
        ensureConnection(connName);
        return (String) catalogsByName.get(connName);
    }

    public String getSchemaFor(String connName) {
        ensureConnection(connName);
        return (String) schemasByName.get(connName);
    }

    /**
     * Does nothing without a provider. A non-empty name that is not yet cached is fetched and
     * stored only if a source exists, so a missing source is asked for again on the next call. A
     * null or empty name leads to the default connection, which is fetched only while none is set.
     */
    private void ensureConnection(String connName) {
        if (connectionProvider == null) {
            return;
        }

        if (connName != null && !"".equals(connName)) {
            if (!connectionsByName.containsKey(connName)) {
                ConnectionSource connSrc = connectionProvider.getSource(connName);
                if (connSrc != null) {
                    putConnection(connName, connSrc.getConnection(), connSrc.getCatalog(), connSrc.getSchema());
                }
                if (!ReportFlags.active) {
                    return;
                }
            } else {
                return; // connection already cached
            }
        }

        if (this.connection == null) {
            ConnectionSource connSrc = connectionProvider.getDefaultSource();
            if (connSrc != null) {
                setConnectionInfo(connSrc.getConnection(), connSrc.getCatalog(), connSrc.getSchema());
            }
        }
    }

    /**
     * In a child context, a default connection opened here goes to the parent when the parent has
     * none. In a root context, each named connection is closed and removed from all three maps,
     * and then the default connection is closed and cleared. Close failures are swallowed so the
     * remaining connections are still handled.
     */
    public void closeConnections() {
        boolean mole = ReportFlags.active;
        if (parent != null) {
            if (parent.connection == null && this.connection != null) {
                parent.connection = this.connection;
                parent.catalog = this.catalog;
                parent.schema = this.schema;
                if (!mole) {
                    return;
                }
            } else {
                return;
            }
        }

        if (connectionsByName.size() > 0) {
            // Keys are copied into an array first, so entries can be removed from the map during
            // the loop.
            String[] keys = (String[]) connectionsByName.keySet().toArray(new String[connectionsByName.size()]);
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                Connection conn = (Connection) connectionsByName.get(key);
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
                connectionsByName.remove(key);
                catalogsByName.remove(key);
                schemasByName.remove(key);
                if (mole) {
                    break;
                }
            }
        }

        if (connection != null) {
            try {
                connection.close();
            } catch (Exception ignore) {
            }
            connection = null;
        }
    }

    private static final String keySeparator = "".intern();

    /**
     * getStringArray reads with the same key shape: first part, keySeparator, attribute name.
     */
    public void putStringArray(String labelOrType, String attrName, String[] value) {
        stringArraysByKey.put(labelOrType + keySeparator + attrName, value);
    }

    /**
     * A cached array wins. Otherwise, with a provider, the named source is asked, or the default
     * source when connName is null, and a non-null answer is cached. A null connName still builds
     * a key, with "null" as its first part.
     */
    public String[] getStringArray(String connName, String attrName) {
        String key = connName + keySeparator + attrName;
        if (this.connectionProvider != null && !stringArraysByKey.containsKey(key)) {
            ConnectionSource connSrc = connName != null ? connectionProvider.getSource(connName) : connectionProvider.getDefaultSource();
            String[] value = null;
            if (connSrc != null) {
                value = connSrc.getStringArray(attrName);
            }
            if (value != null) {
                stringArraysByKey.put(key, value);
            }
        }
        return (String[]) stringArraysByKey.get(key);
    }

    public void putString(String attrName, String value) {
        stringsByKey.put(attrName, value);
    }

    /**
     * The attribute name doubles as the source name. A missing entry is fetched from that source,
     * or from the default source when the name is null, and cached only if non-null.
     */
    public String getString(String attrName) {
        if (this.connectionProvider != null && !stringsByKey.containsKey(attrName)) {
            ConnectionSource connSrc = attrName != null ? connectionProvider.getSource(attrName) : connectionProvider.getDefaultSource();
            String value = null;
            if (connSrc != null) {
                value = connSrc.getString();
            }
            if (value != null) {
                stringsByKey.put(attrName, value);
            }
        }
        return (String) stringsByKey.get(attrName);
    }

    public void putParameterValue(String name, Object value) {
        parameterValues.put(name, value);
    }

    public Object getParameterValue(String name) {
        return parameterValues.get(name);
    }

    public boolean hasParameterValue(String name) {
        if (parameterValues == null) {
            return false;
        }
        return parameterValues.containsKey(name);
    }

    /**
     * Returns the live map, so the caller's changes affect this context.
     */
    public HashMap getParameterValues() {
        return parameterValues;
    }

    public void putVariableValue(String name, Object value) {
        variableValues.put(name, value);
    }

    public HashMap getVariableValues() {
        return variableValues;
    }

    /**
     * Lowercasing uses the default locale; getType and hasType convert the same way. A null name
     * throws NullPointerException.
     */
    public void putType(String labelOrType, DataSetResult typeOfResults) {
        typesByName.put(labelOrType.toLowerCase(), typeOfResults);
    }

    public DataSetResult getType(String labelOrType) {
        Object value = typesByName.get(labelOrType.toLowerCase());
        if (value == null) {
            return null;
        }
        return (DataSetResult) value;
    }

    public HashMap getTypes() {
        return typesByName;
    }

    public boolean hasType(String labelOrType) {
        if (typesByName == null) {
            return false;
        }
        return typesByName.containsKey(labelOrType.toLowerCase());
    }

    /**
     * Created on the first request and reused afterwards.
     */
    public ParamCache getParamCache() {
        if (paramCache == null) {
            paramCache = new ParamCache();
        }
        return paramCache;
    }

    public byte[] resolveBytes(String resourceId) {
        return reportLoader.loadBytes(resourceId);
    }

    public ReportView resolveReport(String name, String version, String user) {
        return reportLoader.loadReport(name, version, user);
    }

    /**
     * Elements are copied, so later changes to the caller's list do not alter the queue.
     */
    public void setPending(List pending) {
        this.pending.clear();
        if (pending != null) {
            this.pending.addAll(pending);
        }
    }

    /**
     * Items come out in the order given to setPending; removeFirst throws NoSuchElementException
     * when the queue is empty.
     */
    public Object pollPending() {
        return this.pending.removeFirst();
    }
}
