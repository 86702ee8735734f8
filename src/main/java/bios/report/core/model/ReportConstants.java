package bios.report.core.model;

import bios.report.core.model.docket.Parameter;

/**
 * Constants of the report model.
 */
public class ReportConstants {

	/**
	 * The parameter through which a tree control hands the value of the parent node to the
	 * data-set expressions of its children. Its name is part of the hidden vocabulary: empty.
	 */
	public static final Parameter PARAM_TREE_PARENT = new Parameter("", "0", null, null, null);

	private ReportConstants() {
	}
}
