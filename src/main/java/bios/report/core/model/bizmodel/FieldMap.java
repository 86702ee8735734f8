package bios.report.core.model.bizmodel;

import bios.report.core.model.utils.XMLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of a table or SQL view of a business model. Its views are {value, label} pairs
 * shown in place of the field's values.
 */
public class FieldMap implements IViewObj {
	private String name;
	protected String alias;
	private boolean selected = true;
	private BaseViewMap parent;
	// the views: String[2] {value, label}
	protected List params = new ArrayList();

	public FieldMap() {
	}

	public FieldMap(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}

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

	/**
	 * @return the alias, or the name when there is no alias
	 */
	public String getViewName() {
		return alias != null && alias.length() > 0 ? alias : name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public BaseViewMap getParent() {
		return parent;
	}

	public void setParent(BaseViewMap parent) {
		this.parent = parent;
	}

	public void addView(String[] view) {
		params.add(view);
	}

	public List getViewList() {
		return params;
	}

	// Element and attribute names belong to the hidden template vocabulary and stay empty.
	// The layout is the one BizModelParser reads: name, alias, selected, views.
	public String toXML() {
		StringBuffer buf = new StringBuffer("");
		buf.append("").append(XMLHelper.transXmlChar(name)).append("");
		buf.append("").append(XMLHelper.transXmlChar(alias)).append("");
		if (!selected) {
			buf.append("").append(selected).append("");
		}
		buf.append("");
		if (params.size() > 0) {
			buf.append("");
			for (int i = 0; i < params.size(); i++) {
				String[] view = (String[]) params.get(i);
				buf.append("").append(XMLHelper.transXmlChar(view[0]));
				buf.append("").append(XMLHelper.transXmlChar(view[1])).append("");
			}
			buf.append("");
		}
		buf.append("");
		return buf.toString();
	}
}
