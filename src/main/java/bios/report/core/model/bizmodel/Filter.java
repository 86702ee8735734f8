package bios.report.core.model.bizmodel;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A named condition on a table or SQL view, with the names of the parameters it takes.
 */
public class Filter implements Saveable {
	private String name;
	private String exp;
	private List params = new ArrayList();
	private BaseViewMap parent;

	public Filter(String name, String exp) {
		this.name = name;
		this.exp = exp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public void addParam(String param) {
		params.add(param);
	}

	public List getParams() {
		return params;
	}

	public BaseViewMap getParent() {
		return parent;
	}

	public void setParent(BaseViewMap parent) {
		this.parent = parent;
	}

	// Element and attribute names belong to the hidden template vocabulary and stay empty.
	// The layout is the one BizModelParser reads: name, expression, parameters.
	public String toXML() {
		StringBuffer buf = new StringBuffer("");
		buf.append("").append(XMLHelper.transXmlChar(name)).append("");
		buf.append("").append(XMLHelper.transXmlChar(exp)).append("");
		buf.append("");
		for (int i = 0; i < params.size(); i++) {
			buf.append("").append(XMLHelper.transXmlChar((String) params.get(i))).append("");
		}
		buf.append("");
		return buf.toString();
	}
}
