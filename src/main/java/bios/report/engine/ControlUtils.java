package bios.report.engine;

import bios.report.core.model.form.ParamControl;
import bios.report.hazelnut.ReportControlHelper;

/**
 * The option lists of the controls of a parameter form (ExtForm). The hazelnut counterpart,
 * ReportControlHelper, does the same for fill-in cells; the rules are its own.
 */
public class ControlUtils {

	private ControlUtils() {
	}

	/**
	 * The filter and order part of the expression reading a control's options from its data set:
	 * the list data's filter and order expressions resolved in the context (the values of the
	 * control's triggers are in it), "" when the list has neither.
	 */
	public static String buildCondition(ParamControl control, ReportContext context) {
		return ReportControlHelper.buildFilterOrder(control.getListData(), context);
	}

	/**
	 * The option filter with the context's values put in; null when the option has no filter
	 * (the option is always shown).
	 */
	public static String resolveFilter(String filter, ReportContext context) {
		return ReportControlHelper.resolveExpression(filter, context);
	}

	/**
	 * The options as the control shows them: a combo box that may stay empty (isMulti, as
	 * ExtForm computes it) gets an empty first option; null stays null.
	 */
	public static String[] markOptions(String[] options, boolean isMulti) {
		if (options == null || !isMulti) {
			return options;
		}
		return ReportControlHelper.prependItem(options, "");
	}
}
