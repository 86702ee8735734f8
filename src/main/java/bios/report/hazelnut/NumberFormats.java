package bios.report.hazelnut;

import java.text.NumberFormat;

/**
 * Whole-number formatting for NumberFormatFunction (default locale).
 */
public class NumberFormats {

	private NumberFormats() {
	}

	/** The number, with grouping separators if thousands, as a currency amount if currency. */
	public static String format(long value, boolean thousands, boolean currency) {
		NumberFormat f = currency ? NumberFormat.getCurrencyInstance() : NumberFormat.getIntegerInstance();
		f.setGroupingUsed(thousands);
		f.setMinimumFractionDigits(0);
		f.setMaximumFractionDigits(0);
		return f.format(value);
	}
}
