package bios.report.core.model.docket;

/**
 * The four docket containers of a report: data sets, parameters, variables and sub-reports.
 */
public interface IDocketsCollection {

	IDockets getDataSets();

	IDockets getParameters();

	IDockets getVariables();

	IDockets getSubReports();
}
