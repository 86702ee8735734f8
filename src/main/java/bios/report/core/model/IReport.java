/*
 * Read-only contract for a loaded report: its name, type, its dataset, parameter, variable and
 * sub-report collections, its sheets, and XML output.
 */
package bios.report.core.model;

import bios.report.core.model.docket.IDockets;

import java.io.Serializable;

public interface IReport extends Saveable, Serializable {
	public String getName();

	public int getReportType();

	public IDockets getDataSets();

	public IDockets getParameters();

	public IDockets getVariables();

	public IDockets getSubReports();

	public Sheet[] getSheets();

	@Override
	public String toXML();
}
