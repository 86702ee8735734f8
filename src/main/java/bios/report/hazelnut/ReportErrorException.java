/*
 * Unchecked error tied to a report cell. getMessage is computed on every call as the cell's source
 * id followed by MESSAGE_SUFFIX, which is built once at class load.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtCell;

/**
 * Something in the report here is wrong
 * 
 */
public class ReportErrorException extends RuntimeException {
	private static final long serialVersionUID = 1325181058309929900L;

	private ExtCell detail;

	private static final int[] STRING_KEY = {24, 3, 123, 41, 109};

	private static final String MESSAGE_SUFFIX;
	static {
		char[] s = "".toCharArray();
		for (int i = 0, length = s.length; i < length; i++) {
			s[i] = (char) (s[i] ^ STRING_KEY[i % 5]);
		}
		MESSAGE_SUFFIX = new String(s).intern();
	}
	public ReportErrorException(
		ExtCell detail
	) {
		this.detail = detail;
	}

	@Override
	public String getMessage() {
		return detail.getSourceId().concat(MESSAGE_SUFFIX);
	}
}
