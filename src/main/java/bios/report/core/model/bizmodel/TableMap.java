package bios.report.core.model.bizmodel;

import bios.report.core.model.utils.XMLHelper;

import java.sql.Connection;

/**
 * A database table of a business model.
 */
public class TableMap extends BaseViewMap {
	private String name;
	private String alias;
	// the variable whose value names the table at run time, if any
	private String variableName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	/**
	 * @return the alias, or the name when there is no alias
	 */
	@Override
	public String getViewName() {
		return alias != null && alias.length() > 0 ? alias : name;
	}

	/**
	 * Reads the table's columns (DbUtil closes the connection).
	 */
	@Override
	public void initDbFields(Connection conn) {
		setFieldMaps(DbUtil.getTableFields(name, conn));
	}

	// Element and attribute names belong to the hidden template vocabulary and stay empty.
	// The layout is the one BizModelParser reads: fields, calculated fields, filters.
	@Override
	public String toXML() {
		StringBuffer buf = new StringBuffer("");
		buf.append("").append(XMLHelper.transXmlChar(name)).append("");
		buf.append("").append(XMLHelper.transXmlChar(alias)).append("");
		if (variableName != null) {
			buf.append("").append(XMLHelper.transXmlChar(variableName)).append("");
		}
		buf.append("");
		buf.append("");
		for (int i = 0; i < fieldMaps.size(); i++) {
			buf.append(((FieldMap) fieldMaps.get(i)).toXML());
		}
		buf.append("");
		buf.append("");
		for (int i = 0; i < calcFields.size(); i++) {
			buf.append(((CalcField) calcFields.get(i)).toXML());
		}
		buf.append("");
		buf.append("");
		for (int i = 0; i < filters.size(); i++) {
			buf.append(((Filter) filters.get(i)).toXML());
		}
		buf.append("");
		buf.append("");
		return buf.toString();
	}
}
