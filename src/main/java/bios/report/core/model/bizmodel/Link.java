package bios.report.core.model.bizmodel;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;

/**
 * A join between a field of one table and a field of another.
 */
public class Link implements Saveable {
	private FieldMap leftField;
	private FieldMap rightField;
	private String type;

	public Link(FieldMap leftField, FieldMap rightField, String type) {
		this.leftField = leftField;
		this.rightField = rightField;
		this.type = type;
	}

	public FieldMap getLeftField() {
		return leftField;
	}

	public FieldMap getRightField() {
		return rightField;
	}

	public BaseViewMap getLeftTable() {
		return leftField == null ? null : leftField.getParent();
	}

	public BaseViewMap getRightTable() {
		return rightField == null ? null : rightField.getParent();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// Element and attribute names belong to the hidden template vocabulary and stay empty.
	// The layout is the one BizModelParser reads: left table and field, right table and field, type.
	public String toXML() {
		StringBuffer buf = new StringBuffer("");
		buf.append("").append(XMLHelper.transXmlChar(tableName(getLeftTable()))).append("");
		buf.append("").append(XMLHelper.transXmlChar(leftField == null ? null : leftField.getName())).append("");
		buf.append("").append(XMLHelper.transXmlChar(tableName(getRightTable()))).append("");
		buf.append("").append(XMLHelper.transXmlChar(rightField == null ? null : rightField.getName())).append("");
		buf.append("").append(XMLHelper.transXmlChar(type)).append("");
		buf.append("");
		return buf.toString();
	}

	private static String tableName(BaseViewMap table) {
		return table instanceof TableMap ? ((TableMap) table).getName() : null;
	}
}
