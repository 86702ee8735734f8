package bios.report.engine;

import bios.report.core.model.form.ParamControl;

/**
 * The option lists of the controls of a parameter form (ExtForm).
 */
public class ControlUtils {

	private ControlUtils() {
	}

	/** The filter and order part of the expression reading a control's options from its data set. */
	public static String buildCondition(ParamControl control, ReportContext context) {
		throw new UnsupportedOperationException("Report calculation and pagination");
	}

	/** The option filter with the context's values put in. */
	public static String resolveFilter(String filter, ReportContext context) {
		throw new UnsupportedOperationException("Report calculation and pagination");
	}

	/** The options as the control shows them (single or multiple choice). */
	public static String[] markOptions(String[] options, boolean isMulti) {
		throw new UnsupportedOperationException("Report calculation and pagination");
	}
}
