package bios.report.hazelnut;

/**
 * Checked exception of the report engine, used to pass errors on to outer
 * code.
 * 
 */
public final class ReportCheckedException extends Exception {
	private static final long serialVersionUID = -3759993997781952818L;

	public ReportCheckedException() {
		super();
	}

	public ReportCheckedException(String s) {
		super(s);
	}

	public ReportCheckedException(Throwable e) {
		super(e);
	}
}
