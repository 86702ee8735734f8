package bios.report.hazelnut;

import bios.report.engine.ReportContext;
import bios.report.engine.utils.DateFactory;

import java.util.Date;
import java.util.List;

/**
 * The default date formatter of the date functions (patterns of {@link DateFactory}).
 */
public class Formats {

	private static final Formats DEFAULT = new Formats();

	private final DateFactory dates = new DateFactory();

	public static Formats getDefault() {
		return DEFAULT;
	}

	public static Formats getInstance() {
		return DEFAULT;
	}

	/**
	 * Readies the items of a list for a per-item condition (SumFunction): they become the scope's pending
	 * values, which the condition's value node (ValueNode, "@") takes one by one, one per evaluation.
	 */
	public static void prepare(ReportContext scope, List items) {
		scope.setPending(items);
	}

	/** The date part (yyyy-MM-dd). */
	public synchronized String format(Date date) {
		return dates.formatDate(date);
	}

	public String convert(Date date) {
		return format(date);
	}

	public String dateField(Date date) {
		return format(date);
	}

	public String formatDate(Date date) {
		return format(date);
	}

	/** Date and time (yyyy-MM-dd HH:mm:ss). */
	public synchronized String formatDateTime(Date date) {
		return dates.formatDateTime(date);
	}
}
