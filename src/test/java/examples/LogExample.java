package examples;

import bios.report.hazelnut.LimitedFileHandler;
import bios.report.hazelnut.ReportLog;

/**
 * Sets the report log's level, logs at each level and tries to send the log to files
 * (LimitedFileHandler, 1 MB each, two files).
 */
public class LogExample {

	public static void main(String[] args) throws Exception {
		ReportLog.setLevel(ReportLog.LEVEL_INFO);
		ReportLog.logInfo("report loaded", true);
		ReportLog.logWarning("data set empty", true);
		ReportLog.logError("query failed", new IllegalStateException("no connection"));
		LimitedFileHandler files = new LimitedFileHandler("target/report%g.log", 2);
		try {
			ReportLog.addHandler(files);
		} catch (IllegalArgumentException e) {
			System.out.println("file log not added: " + e.getMessage());
		} finally {
			files.close();
		}
	}
}
