package bios.report.core.model;

import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IPage;
import bios.report.core.model.fillin.FillinSet;
import bios.report.core.model.utils.XMLHelper;
import bios.report.hazelnut.GridXmlWriter;

import java.io.Serializable;

/**
 * One sheet of a report: its page settings, its grid and its fill-in (write-back) settings.
 */
public class Sheet implements Saveable, Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private IPage page;
	private IGrid grid;
	private FillinSet fillinSet;

	public Sheet(String id, IPage page, IGrid grid, FillinSet fillinSet) {
		this.id = id;
		this.page = page;
		this.grid = grid;
		this.fillinSet = fillinSet;
	}

	public String getId() {
		return id;
	}

	public IPage getPage() {
		return page;
	}

	public IGrid getGrid() {
		return grid;
	}

	public void setGrid(IGrid grid) {
		this.grid = grid;
	}

	public FillinSet getFillinSet() {
		return fillinSet;
	}

	public void setFillinSet(FillinSet fillinSet) {
		this.fillinSet = fillinSet;
	}

	// Element and attribute names belong to the hidden template vocabulary and stay empty.
	// The layout is the one StandardReportParser.readSheets reads: page, grid, fill-in set.
	public String toXML() {
		StringBuffer sb = new StringBuffer("");
		sb.append("").append(XMLHelper.transXmlChar(id)).append("");
		if (page != null) {
			sb.append(GridXmlWriter.pageToXml(page));
		}
		if (grid != null) {
			sb.append(GridXmlWriter.toXml(grid));
		}
		if (fillinSet != null) {
			sb.append(fillinSet.toXML());
		}
		sb.append("");
		return sb.toString();
	}
}
