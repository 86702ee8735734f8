package bios.report.hazelnut;

import bios.report.core.model.docket.DataSet;
import bios.report.engine.ReportContext;
import bios.report.engine.dataset.DataSetEntity;
import bios.report.engine.exception.EngineException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads a report data set into a DataSetEntity, one method per kind of data set
 * (ReportUtils.loadDataSet dispatches on the data set's type). Every kind is read the same way:
 * its runtime query through the context's connection for its data source (the default one when it
 * names none), the query's parameters bound as JDBC parameters in order. A failure of the database
 * is an EngineException with the database's message.
 */
public class DataSetLoader {

	public static DataSetEntity loadPrimaryType(ReportContext context, DataSet dataSet, int pageSize) {
		return query(context, dataSet, pageSize);
	}

	public static DataSetEntity loadSecondaryType(ReportContext context, DataSet dataSet, int pageSize) {
		return query(context, dataSet, pageSize);
	}

	public static DataSetEntity loadTertiaryType(ReportContext context, DataSet dataSet, int pageSize) {
		return query(context, dataSet, pageSize);
	}

	public static DataSetEntity loadDefaultType(ReportContext context, DataSet dataSet, int pageSize) {
		return query(context, dataSet, pageSize);
	}

	/** The rows of a loaded data set. */
	public static List getDataSetRows(DataSetEntity dataSet) {
		return dataSet.getData();
	}

	/** The column names of a loaded data set. */
	public static List getDataSetColumns(DataSetEntity dataSet) {
		return Arrays.asList(dataSet.getColumnNames());
	}

	private static DataSetEntity query(ReportContext context, DataSet dataSet, int pageSize) {
		String source = dataSet.getDataSource();
		Connection con = source == null || source.length() == 0 ? context.getConnection()
				: context.getConnection(source);
		if (con == null) {
			throw new EngineException("no connection for data set " + dataSet.getName());
		}
		String sql = dataSet.getRuntimeQuery();
		Object[] values = parameterValues(context, dataSet);
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			statement = con.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				Object value = values[i];
				if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
						&& !(value instanceof java.sql.Time) && !(value instanceof Timestamp)) {
					value = new Timestamp(((java.util.Date) value).getTime());
				}
				statement.setObject(i + 1, value);
			}
			if (pageSize > 0) {
				statement.setFetchSize(pageSize);
			}
			result = statement.executeQuery();
			ResultSetMetaData meta = result.getMetaData();
			String[] columns = new String[meta.getColumnCount()];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = meta.getColumnLabel(i + 1);
			}
			List rows = new ArrayList();
			while (result.next()) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = result.getObject(i + 1);
				}
				rows.add(row);
			}
			return new DataSetEntity(columns, rows);
		} catch (SQLException e) {
			throw new EngineException(e.getMessage(), e);
		} finally {
			close(result, statement);
		}
	}

	/**
	 * The values of the query's parameters, in order: {name, null} takes the report parameter of that name;
	 * {expression, given} the value of the expression after its first character (as ReportUtils.loadDataSet
	 * hands them to a data-set listener).
	 */
	private static Object[] parameterValues(ReportContext context, DataSet dataSet) {
		List params = dataSet.getQueryParams();
		if (params == null) {
			return new Object[0];
		}
		Object[] values = new Object[params.size()];
		for (int i = 0; i < values.length; i++) {
			String[] param = (String[]) params.get(i);
			if (param[1] == null) {
				values[i] = context.getParam(param[0]);
			} else {
				values[i] = ValueUtil.unwrap(new ExpressionParser(context, null, param[0].trim().substring(1)).evaluate());
			}
		}
		return values;
	}

	private static void close(ResultSet result, PreparedStatement statement) {
		try {
			if (result != null) {
				result.close();
			}
		} catch (SQLException e) {
			// closing a read result: nothing to do
		}
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			// closing a read statement: nothing to do
		}
	}
}
