/*
 * Each instance holds one date, one date-time and one time format, built from the public patterns,
 * and formats dates with them.
 */
package bios.report.engine.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date formats of a report context (ReportContext.getDateFactory()).
 */
public class DateFactory {

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * HH gives hours 00 to 23.
	 */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static final String TIME_PATTERN = "HH:mm:ss";

	/**
	 * The getters hand out these instances themselves, so a caller that changes one, such as its
	 * time zone, also changes what the matching format method returns.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);

	private final DateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN);

	private final DateFormat timeFormat = new SimpleDateFormat(TIME_PATTERN);

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public DateFormat getDateTimeFormat() {
		return dateTimeFormat;
	}

	public DateFormat getTimeFormat() {
		return timeFormat;
	}

	public String formatDate(Date date) {
		return dateFormat.format(date);
	}

	public String formatDateTime(Date date) {
		return dateTimeFormat.format(date);
	}

	public String formatTime(Date date) {
		return timeFormat.format(date);
	}
}
