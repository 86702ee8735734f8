/*
 * Formula function that evaluates its first argument, parses it when it is a String, and for a
 * Date returns a unit label chosen by the Calendar day of the week. The seven label fields and
 * both error messages are filled once by the static block from the encrypt table, so datePartName
 * depends on that block having run. A null value passes through as null, and anything that is not
 * a Date raises EvalException.
 */
package bios.report.hazelnut;

import java.util.Date;

public class DatePartFunction extends Function {

	public static final String unitLabelYear;

	public static final String unitLabelMonth;

	public static final String unitLabelDay;

	public static final String unitLabelHour;

	public static final String unitLabelMinute;

	public static final String unitLabelSecond;

	public static final String unitLabelWeek;

	/**
	 * Maps 1 to 7 onto the year, month, day, hour, minute, second and week labels, and any other
	 * number throws a RuntimeException that the catch rethrows unchanged; for example, datePartOf
	 * returning 3 (a Tuesday) yields unitLabelDay.
	 */
	public static String datePartName(int n) {
		try {
			switch (n) {
			case 1:
				return unitLabelYear;
			case 2:
				return unitLabelMonth;
			case 3:
				return unitLabelDay;
			case 4:
				return unitLabelHour;
			case 5:
				return unitLabelMinute;
			case 6:
				return unitLabelSecond;
			case 7:
				return unitLabelWeek;
			default:
				throw new RuntimeException();
			}
		} catch (RuntimeException re) {
			throw re;
		}
	}
  
	@Override
	public Object calculate() {
		// A missing first argument is reported with the first error message.
		if (arguments.size() == 0) {
			throw new EvalException(errorMessages[0]);
		}
		Object o = ValueUtil.unwrap(arguments.get(0).evaluate());
		if (o == null) {
			return o;
		}
		if (o instanceof String) {
			// A String goes through ValueUtil.parse, and a parse result that is not a Date falls
			// to the second error message below.
			o = ValueUtil.parse((String) o);
		}
		if (o instanceof Date) {
			return datePartName(datePartOf((Date) o));
		} else {
			throw new EvalException(errorMessages[1]);
		}
	}

	/** The day of the week (java.util.Calendar.DAY_OF_WEEK, 1 = Sunday). */
	private static int datePartOf(Date date) {
		// Calendar.getInstance uses the default time zone and locale, so the same Date can give a
		// different day near midnight under another zone.
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(java.util.Calendar.DAY_OF_WEEK);
	}

	private static final String[] encrypt = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""
	};

	private static final String errorMessages[] = new String[2];

	static {
		// The decoded order differs from the declaration order: index 0 feeds the second label,
		// index 4 feeds the year, and entries 7 and 8 are the error messages, so reordering
		// encrypt must follow this mapping.
		String[] decoded = getString();
		unitLabelSecond = decoded[0];
		unitLabelDay = decoded[1];
		unitLabelWeek = decoded[2];
		unitLabelMinute = decoded[3];
		unitLabelYear = decoded[4];
		unitLabelMonth = decoded[5];
		unitLabelHour = decoded[6];
		errorMessages[0] = decoded[7];
		errorMessages[1] = decoded[8];
	}

	/**
	 * XORs every char with one of five keys chosen by its position mod 5 and interns it, returning
	 * an array that matches encrypt in length and order.
	 */
	private static String[] getString() {
		String[] decoded = new String[encrypt.length];
		char[] chars;
		for (int i = 0; i < encrypt.length; i++) {
			chars = encrypt[i].toCharArray();
			for (int j = 0, len = chars.length; j < len; j++) {
				switch (j % 5) {
				case 0:
					chars[j] = (char) (chars[j] ^ 0x71);
					break;
				case 1:
					chars[j] = (char) (chars[j] ^ 0x49);
					break;
				case 2:
					chars[j] = (char) (chars[j] ^ 0x35);
					break;
				case 3:
					chars[j] = (char) (chars[j] ^ 0x7a);
					break;
				default:
					chars[j] = (char) (chars[j] ^ 0x07);
					break;
				}
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
}
