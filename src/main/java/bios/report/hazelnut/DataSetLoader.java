package bios.report.hazelnut;

import bios.report.core.model.docket.DataSet;
import bios.report.engine.ReportContext;
import bios.report.engine.dataset.DataSetEntity;

import java.util.List;

/**
 * Loads a report data set into a DataSetEntity, one method per kind of data set
 * (ReportUtils.loadDataSet dispatches on the data set's type).
 */
public class DataSetLoader {

	private static final String SUBJECT = "Report calculation and pagination";

	public static DataSetEntity loadPrimaryType(ReportContext context, DataSet dataSet, int pageSize) {
		throw new UnsupportedOperationException(SUBJECT);
	}

	public static DataSetEntity loadSecondaryType(ReportContext context, DataSet dataSet, int pageSize) {
		throw new UnsupportedOperationException(SUBJECT);
	}

	public static DataSetEntity loadTertiaryType(ReportContext context, DataSet dataSet, int pageSize) {
		throw new UnsupportedOperationException(SUBJECT);
	}

	public static DataSetEntity loadDefaultType(ReportContext context, DataSet dataSet, int pageSize) {
		throw new UnsupportedOperationException(SUBJECT);
	}

	/** The rows of a loaded data set. */
	public static List getDataSetRows(DataSetEntity dataSet) {
		throw new UnsupportedOperationException(SUBJECT);
	}

	/** The column names of a loaded data set. */
	public static List getDataSetColumns(DataSetEntity dataSet) {
		throw new UnsupportedOperationException(SUBJECT);
	}
}
