package bios.report.core.model.bizmodel;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;

/**
 * A report's use of a filter of its business model: the filter's name and its view's name.
 */
public class FilterRef implements Saveable {
	private String filterName;
	private String viewMapName;

	public FilterRef(String filterName, String viewMapName) {
		this.filterName = filterName;
		this.viewMapName = viewMapName;
	}

	public String getFilterName() {
		return filterName;
	}

	public String getViewMapName() {
		return viewMapName;
	}

	// Element and attribute names belong to the hidden template vocabulary and stay empty.
	public String toXML() {
		StringBuffer buf = new StringBuffer("");
		buf.append("").append(XMLHelper.transXmlChar(filterName)).append("");
		buf.append("").append(XMLHelper.transXmlChar(viewMapName)).append("");
		buf.append("");
		return buf.toString();
	}
}
