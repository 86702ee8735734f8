package bios.report.core.model.utils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Typed values of parameters. Types: 1 integer, 2 double, 3 date, 4 time, 5 timestamp,
 * 6 boolean, any other text.
 */
public class ParameterDataType {

	private ParameterDataType() {
	}

	/**
	 * Converts a parameter's text value to its type. Null, and an empty value of a non-text
	 * type, give null. Dates are read with dateFormat, or in JDBC escape form
	 * (yyyy-mm-dd, hh:mm:ss, yyyy-mm-dd hh:mm:ss) when no format is given; a date that
	 * cannot be read gives null.
	 */
	public static Object getProperData(int type, String value, String dateFormat) {
		if (value == null) {
			return null;
		}
		if (type < 1 || type > 6) {
			return value;
		}
		String v = value.trim();
		if (v.length() == 0) {
			return null;
		}
		switch (type) {
		case 1:
			return Integer.valueOf(v);
		case 2:
			return Double.valueOf(v);
		case 6:
			return Boolean.valueOf(v);
		default:
			return toDate(type, v, dateFormat);
		}
	}

	private static Object toDate(int type, String v, String dateFormat) {
		try {
			if (dateFormat == null || dateFormat.trim().length() == 0) {
				if (type == 3) {
					return Date.valueOf(v);
				}
				return type == 4 ? (Object) Time.valueOf(v) : Timestamp.valueOf(v);
			}
			long time = new SimpleDateFormat(dateFormat).parse(v).getTime();
			if (type == 3) {
				return new Date(time);
			}
			return type == 4 ? (Object) new Time(time) : new Timestamp(time);
		} catch (ParseException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
