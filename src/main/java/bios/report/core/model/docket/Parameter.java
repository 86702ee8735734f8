/*
 * Holds one report parameter as a docket. It keeps the definition (name, type code as text, date
 * format, default, description), the value set for a run, and the session settings, and writes
 * them out through toXML. setCollection records the owning IDockets, and getIdentifier reports the
 * parameter docket kind.
 */
package bios.report.core.model.docket;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;

/**
 * A report parameter. Its type is a number held as text (see ParameterDataType:
 * 1 integer, 2 double, 3 date, 4 time, 5 timestamp, 6 boolean, else text).
 */
public class Parameter implements IRptParam, Saveable {
	private static final long serialVersionUID = 1L;

	/**
	 * The container this parameter belongs to; it stays null until setCollection is called.
	 */
	private IDockets collection;
	private String name;
	private String type;
	private String dateFormat;
	private String defaultVal;
	private String desc;
	/**
	 * Null means no run value is set, so getValue falls back to defaultVal; setting it back to
	 * null restores that fallback.
	 */
	private String value;
	private boolean valueCalc;
	/**
	 * Name of a session parameter; toXML writes sessionOnly only when this is non-null.
	 */
	private String sessionParam;
	private boolean sessionOnly;

	public Parameter(String name, String type, String dateFormat, String defaultVal, String desc) {
		this.name = name;
		this.type = type;
		this.dateFormat = dateFormat;
		this.defaultVal = defaultVal;
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public String getDesc() {
		return desc;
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
		return IDocket.DOCKET_TYPE_PARAMETER;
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
		// Name and type are always written; the type is appended as-is, while name and the other
		// text fields pass through transXmlChar.
		sb.append("").append(XMLHelper.transXmlChar(name)).append("");
		sb.append("").append(type).append("");
		if (dateFormat != null) {
			sb.append("").append(XMLHelper.transXmlChar(dateFormat)).append("");
		}
		if (defaultVal != null) {
			sb.append("").append(XMLHelper.transXmlChar(defaultVal)).append("");
		}
		if (desc != null) {
			sb.append("").append(XMLHelper.transXmlChar(desc)).append("");
		}
		// A false valueCalc is left out, so only the true state is recorded.
		if (valueCalc) {
			sb.append("").append(valueCalc).append("");
		}
		if (sessionParam != null) {
			sb.append("").append(XMLHelper.transXmlChar(sessionParam)).append("");
			// sessionOnly is written only next to a session parameter, so its value is not saved
			// whenever sessionParam is null.
			sb.append("").append(sessionOnly).append("");
		}
		sb.append("");
		return sb.toString();
	}
}
