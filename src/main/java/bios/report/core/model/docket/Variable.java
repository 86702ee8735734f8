/*
 * Holds one report variable as a docket: a name, a default, an optional run value, a
 * calculated-value flag and session settings. toXML writes them in the same field order Parameter
 * uses, without its type, date format and description.
 */
package bios.report.core.model.docket;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;

/**
 * A report variable: a named text value.
 */
public class Variable implements IRptParam, Saveable {
	private static final long serialVersionUID = 1L;

	private IDockets collection;
	private String name;
	private String defaultVal;
	/**
	 * Null until setValue is called; while it is null, getValue returns defaultVal, so a null
	 * default gives null.
	 */
	private String value;
	private boolean valueCalc;
	private String sessionParam;
	private boolean sessionOnly;

	/**
	 * Only name and default are set here; valueCalc and sessionOnly start false and the session
	 * name starts null.
	 */
	public Variable(String name, String defaultVal) {
		this.name = name;
		this.defaultVal = defaultVal;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The value given for this run; the default value while none is given.
	 */
	public String getValue() {
		return value != null ? value : defaultVal;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}

	public boolean isValueCalc() {
		return valueCalc;
	}

	public void setValueCalc(boolean isValueCalc) {
		this.valueCalc = isValueCalc;
	}

	public String getSessionParam() {
		return sessionParam;
	}

	public void setSessionParam(String sessionParam) {
		this.sessionParam = sessionParam;
	}

	public boolean isSessionOnly() {
		return sessionOnly;
	}

	public void setSessionOnly(boolean flag) {
		this.sessionOnly = flag;
	}

	public int getIdentifier() {
		return IDocket.DOCKET_TYPE_VARIABLE;
	}

	public IDockets getCollection() {
		return collection;
	}

	public void setCollection(IDockets collection) {
		this.collection = collection;
	}

	public String toString() {
		return getName();
	}

	// Element and attribute names belong to the hidden template vocabulary and stay empty.
	public String toXML() {
		StringBuffer sb = new StringBuffer("");
		// The name is escaped and written unconditionally; a null defaultVal and a false valueCalc
		// are left out.
		sb.append("").append(XMLHelper.transXmlChar(name)).append("");
		if (defaultVal != null) {
			sb.append("").append(XMLHelper.transXmlChar(defaultVal)).append("");
		}
		if (valueCalc) {
			sb.append("").append(valueCalc).append("");
		}
		if (sessionParam != null) {
			// The sessionOnly flag is written only alongside a non-null session parameter.
			sb.append("").append(XMLHelper.transXmlChar(sessionParam)).append("");
			sb.append("").append(sessionOnly).append("");
		}
		sb.append("");
		return sb.toString();
	}
}
