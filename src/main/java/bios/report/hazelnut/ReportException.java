package bios.report.hazelnut;

import bios.report.engine.ExtCell;

/**
 * A RuntimeException that is associated with a cell. This exception permits the
 * application to determine which cell was associated with the exception.
 */
public class ReportException extends RuntimeException {
	private static final long serialVersionUID = 3936513777071380270L;
	protected ExtCell source;

	/**
	 * Create a new exception, remembering which cell it is associated with.
	 * 
	 * @param source
	 *            the cell associated with the exception
	 */
	public ReportException(ExtCell source) {
		super();
		this.source = source;
	}

	/**
	 * Returns the cell associated with the exception
	 * 
	 * @return the cell associated with the exception
	 */
	public ExtCell getSource() {
		return source;
	}

	@Override
	public String getMessage() {
		return defaultMessage;
	}

	private static final String defaultMessage = "";
}
