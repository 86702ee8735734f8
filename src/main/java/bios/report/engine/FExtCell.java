package bios.report.engine;

import bios.report.core.model.fillin.InputControl;

/**
 * A cell of a fill-in report: it may carry an input control and the type of the value entered.
 */
public class FExtCell extends ExtCell {

	private static final long serialVersionUID = 3015L;

	private InputControl control;

	private String datePattern;

	private int dataType;

	public FExtCell() {
	}

	public InputControl getControl() {
		return control;
	}

	public void setControl(InputControl control) {
		this.control = control;
	}

	/** The date pattern of the entered value. */
	public String getDatePattern() {
		return datePattern;
	}

	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
	}

	/** The data type of the entered value (a ParameterDataType code). */
	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
