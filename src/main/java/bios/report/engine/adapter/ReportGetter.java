package bios.report.engine.adapter;

import bios.report.engine.ReportDocument;

/**
 * Fetches images and sub-reports for the report context (ReportContext.setReportGetter).
 */
public interface ReportGetter {

	/** The bytes of the image at that URI. */
	byte[] getImage(String uri);

	/** The sub-report at that URI. */
	ReportDocument getReport(String uri, String encrypted, String extraUri);
}
