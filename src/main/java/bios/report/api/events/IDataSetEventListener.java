package bios.report.api.events;

import bios.report.api.usermodel.ReportDataSet;

/**
 * Listener called around the loading of a data set. The report's data set names its class.
 */
public interface IDataSetEventListener {

	/**
	 * Called before the data set is loaded; may change its data source and query.
	 *
	 * @return false to skip the loading (the data set stays empty)
	 */
	boolean onLoadData(ReportDataSet dataSet);

	/** Called after the data set is loaded. */
	void onLoadDataFinished(ReportDataSet dataSet);
}
