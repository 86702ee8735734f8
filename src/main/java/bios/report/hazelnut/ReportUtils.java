/*
 * Gathers static helpers for report code, most of which pass straight through to parser, loader
 * and binder classes. The main work is in loadDataSet. It can build an event listener for a data
 * set and let that listener see, replace or veto the data source and query. It then picks a loader
 * by comparing the data set type with entries of a string table, and tells the listener when
 * loading is done. The static initializer builds that table once, so every lookup by index depends
 * on the order of its entries.
 */
package bios.report.hazelnut;

import bios.report.api.events.IDataSetEventListener;
import bios.report.api.usermodel.ReportDataSet;
import bios.report.api.utils.UserContext;
import bios.report.core.model.Report;
import bios.report.core.model.bizmodel.BizModel;
import bios.report.core.model.core.IRow;
import bios.report.core.model.docket.DataSet;
import bios.report.engine.BaseGrid;
import bios.report.engine.ReportContext;
import bios.report.engine.ReportEngine;
import bios.report.engine.RowProps;
import bios.report.engine.dataset.DataSetEntity;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ReportUtils {

    /**
     * Filled once by the static initializer. Methods read entries by fixed index, so reordering
     * the encoded array changes which type or text each index selects.
     */
    private static final String[] decodedStrings;


    public static int findQuoteEnd(String input, int index) {
        return BracketUtil.findQuoteEnd(input, index);
    }

    public static int findParenEnd(String input, int index) {
        return BracketUtil.findParenEnd(input, index);
    }

    public static int findBracketEnd(String input, int index) {
        return BracketUtil.findBracketEnd(input, index);
    }

    public static int findBraceEnd(String input, int index) {
        return BracketUtil.findBraceEnd(input, index);
    }

    /**
     * Returns an empty DataSetEntity without loading when the listener's onLoadData returns false;
     * otherwise it returns whatever the chosen DataSetLoader method produces.
     */
    public static DataSetEntity loadDataSet(ReportContext context, DataSet dataSet, int defaultPageSize) {
        boolean singleStepFlag = BaseGrid.singleStep;
        IDataSetEventListener dataSetListener = null;
        ReportDataSet exposedDataSet = null;

        // The listener step runs only when the data set names an event class and a current user
        // context exists; without a user context the event class is ignored.
        if (dataSet.getEventCls() != null && UserContext.getCurrentUserContext() != null)
            try {
                // Uses the registry's class loader when one is set, else Class.forName; the named
                // class needs a no-argument constructor and must implement IDataSetEventListener.
                if (FactoryRegistry.classLoader == null) {
                    dataSetListener = (IDataSetEventListener) Class.forName(dataSet.getEventCls()).newInstance();
                } else {
                    dataSetListener = (IDataSetEventListener) FactoryRegistry.classLoader.loadClass(dataSet.getEventCls()).newInstance();
                }
                // Maps the type string to a code from 0 to 3 by checking table entries 4, 2 and 1
                // in that order; any other type, including null, yields 3.
                int datasetTypeCode;
                if (decodedStrings[4].equals(dataSet.getType())) {
                    datasetTypeCode = 0;
                } else if (decodedStrings[2].equals(dataSet.getType())) {
                    datasetTypeCode = 1;
                } else if (decodedStrings[1].equals(dataSet.getType())) {
                    datasetTypeCode = 2;
                } else {
                    datasetTypeCode = 3;
                }
                Object[] queryParameters = null;
                List queryParams = dataSet.getQueryParams();
                if (queryParams != null) {
                    queryParameters = new Object[queryParams.size()];
                    for (int idx = 0; idx < queryParams.size(); idx++) {
                        // Each query parameter is a String array: element 0 holds a parameter name
                        // or an expression, and a null element 1 means it is read as a context
                        // parameter name.
                        String queryParamExpr = ((String[]) queryParams.get(idx))[0];
                        if (((String[]) queryParams.get(idx))[1] == null) {
                            queryParameters[idx] = context.getParam(((String[]) queryParams.get(idx))[0]);
                        } else {
                            // Drops the first character of the trimmed text before parsing, so for
                            // " =a+b" the parser sees "a+b".
                            Object exprResult = (new ExpressionParser(context, null, queryParamExpr.trim().substring(1))).evaluate();
                            queryParameters[idx] = ValueUtil.unwrap(exprResult);
                        }
                        if (singleStepFlag) break;
                    }
                }
                exposedDataSet = new ReportDataSet(datasetTypeCode, dataSet.getName(), dataSet.getDataSource(), dataSet.getRuntimeQuery(), queryParameters);
                if (!dataSetListener.onLoadData(exposedDataSet)) return new DataSetEntity();
                // Writes back the listener's possibly changed data source and query so that the
                // loader below uses them.
                dataSet.setDataSource(exposedDataSet.getDataSource());
                dataSet.setQuery(exposedDataSet.getQuery());
            } catch (Throwable e) {
                // Any failure here, such as an unknown class name or a failed cast, is logged and
                // loading carries on with the data set as it stands.
                ReportLog.logError(decodedStrings[5] + e.getMessage(), e);
            }
        DataSetEntity loadResult;
        // The loader is chosen by table entries 1, 0 and 3; other types, including null, go to the
        // default loader.
        if (decodedStrings[1].equals(dataSet.getType())) {
            loadResult = DataSetLoader.loadPrimaryType(context, dataSet, defaultPageSize);
        } else if (decodedStrings[0].equals(dataSet.getType())) {
            loadResult = DataSetLoader.loadSecondaryType(context, dataSet, defaultPageSize);
        } else if (decodedStrings[3].equals(dataSet.getType())) {
            loadResult = DataSetLoader.loadTertiaryType(context, dataSet, defaultPageSize);
        } else {
            loadResult = DataSetLoader.loadDefaultType(context, dataSet, defaultPageSize);
        }
        // Runs after loading whenever a listener object was created, even if a later setup step
        // threw.
        if (dataSetListener != null)
            dataSetListener.onLoadDataFinished(exposedDataSet);
        return loadResult;
    }

    public static List getDataSetRows(DataSetEntity dataSetResult) {
        return DataSetLoader.getDataSetRows(dataSetResult);
    }

    public static List getDataSetColumns(DataSetEntity dataSetResult) {
        return DataSetLoader.getDataSetColumns(dataSetResult);
    }

    /**
     * Each placeholder name is trimmed and looked up in valueMap; a missing key appends the text
     * "null" through String.valueOf, so a placeholder named a with an empty map becomes null in
     * the result.
     */
    public static String fillTemplate(String template, Map valueMap) {
        boolean interrupted = BaseGrid.singleStep;
        PlaceholderParser parser = new PlaceholderParser(template);
        while (parser.findNextPlaceholder()) {
            parser.append(String.valueOf(valueMap.get(parser.getName().trim())));
            if (interrupted) break;
        }
        return parser.getResult();
    }

    public static void bindModel(BizModel model, Report report) {
        DataSetBuilder.populate(model, report);
    }

    public static void bindRequest(HttpServletRequest request, Report report, UserContext userContext) {
        RequestBinder.bind(request, report, userContext);
    }

    public static void loadFunctions(InputStream inputStream) {
        FunctionRegistry.load(inputStream);
    }

    /**
     * Returns null for any row that is not a RowProps, including a null row.
     */
    public static String getRowId(IRow row) {
        if (row instanceof RowProps) {
            return ((RowProps) row).getRowId();
        }
        return null;
    }

    /**
     * castType 0 and 1 both return the unwrapped value; any other code returns the parser's raw
     * result.
     */
    public static Object evaluateExpression(ReportContext context, String expression, int castType) {
        ExpressionParser exprParser = new ExpressionParser(context, null, expression);
        Object evaluated = exprParser.evaluate();
        if (castType == 0) {
            return ValueUtil.unwrap(evaluated);
        }
        if (castType == 1) {
            return ValueUtil.unwrap(evaluated);
        }
        return evaluated;
    }

    /**
     * Returns the engine tag wrapped between table entries 8 and 6 when a tag is set; without a
     * tag it returns null if allowAnonymous is true, else entry 7.
     */
    public static String getCurrentUserName(boolean allowAnonymous) {
        String currentNotice = ReportEngine.getEngineTag();
        if (currentNotice != null)
            return ReportUtils.decodedStrings[8] + currentNotice + ReportUtils.decodedStrings[6];
        if (allowAnonymous) return null;
        return ReportUtils.decodedStrings[7];
    }

    static {
        // each entry is decoded by XOR with a rotating five-value key
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int targetIndex = 0; targetIndex < encoded.length; targetIndex++) {
            char[] decodeBuffer = encoded[targetIndex].toCharArray();
            // The key is chosen by position modulo 5, so index 7 gives 7 % 5 = 2 and key 23;
            // applying XOR with the same key again restores the input.
            for (int charIndex = 0; charIndex < decodeBuffer.length; charIndex++) {
                int keyByte;
                switch (charIndex % 5) {
                    case 0:
                        keyByte = 18;
                        break;
                    case 1:
                        keyByte = 109;
                        break;
                    case 2:
                        keyByte = 23;
                        break;
                    case 3:
                        keyByte = 88;
                        break;
                    default:
                        keyByte = 4;
                        break;
                }
                decodeBuffer[charIndex] = (char) (decodeBuffer[charIndex] ^ keyByte);
            }
            // Interning makes each decoded entry share one instance with any equal string in the
            // string pool.
            decoded[targetIndex] = new String(decodeBuffer).intern();
        }
        // Assigned only after every entry is decoded, so the final field is set once when the
        // class initializes.
        decodedStrings = decoded;
    }
}
