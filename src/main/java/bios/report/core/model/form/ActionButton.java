package bios.report.core.model.form;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;

import java.io.Serializable;

/**
 * A button of the query form. Action 0 runs the query; action 2 runs the custom action
 * (script text).
 */
public class ActionButton implements Saveable, Serializable {
	private static final long serialVersionUID = 1L;

	private int action;
	private String text = "";
	private String customAction;

	public ActionButton() {
	}

	public ActionButton(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCustomAction() {
		return customAction;
	}

	public void setCustomAction(String customAction) {
		this.customAction = customAction;
	}

	// Element and attribute names belong to the hidden template vocabulary and stay empty.
	// The layout is the one StandardReportParser.readForm reads: action, text, custom action.
	public String toXML() {
		StringBuffer sb = new StringBuffer("");
		sb.append("").append(action).append("");
		sb.append("").append(XMLHelper.transXmlChar(text)).append("");
		sb.append("");
		if (action == 2 && customAction != null) {
			sb.append("").append(XMLHelper.transXmlChar(customAction)).append("");
		}
		sb.append("");
		return sb.toString();
	}
}
