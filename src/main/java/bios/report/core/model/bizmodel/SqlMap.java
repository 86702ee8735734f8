package bios.report.core.model.bizmodel;

import bios.report.core.model.utils.XMLHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * A SQL query of a business model, used as a view.
 */
public class SqlMap extends BaseViewMap {
	private String name;
	private String sql;
	// the names of the parameters the query takes
	private List params = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * @return the query without surrounding blanks and trailing semicolons
	 */
	public String getTrimSql() {
		if (sql == null) {
			return null;
		}
		String s = sql.trim();
		while (s.endsWith(";")) {
			s = s.substring(0, s.length() - 1).trim();
		}
		return s;
	}

	public void addParam(String param) {
		params.add(param);
	}

	public List getParams() {
		return params;
	}

	@Override
	public String getViewName() {
		return name;
	}

	/**
	 * Reads the query's columns (DbUtil closes the connection).
	 */
	@Override
	public void initDbFields(Connection conn) {
		setFieldMaps(DbUtil.getSqlFields(getTrimSql(), conn));
	}

	// Element and attribute names belong to the hidden template vocabulary and stay empty.
	// The layout is the one BizModelParser reads: SQL, fields, parameters, filters.
	@Override
	public String toXML() {
		StringBuffer buf = new StringBuffer("");
		buf.append("").append(XMLHelper.transXmlChar(name)).append("");
		buf.append("").append(XMLHelper.transXmlChar(sql)).append("");
		buf.append("");
		for (int i = 0; i < fieldMaps.size(); i++) {
			buf.append(((FieldMap) fieldMaps.get(i)).toXML());
		}
		buf.append("");
		buf.append("");
		for (int i = 0; i < params.size(); i++) {
			buf.append("").append(XMLHelper.transXmlChar((String) params.get(i))).append("");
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
