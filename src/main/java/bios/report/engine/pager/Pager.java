package bios.report.engine.pager;

import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IRow;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportPage;

import java.io.Serializable;
import java.util.List;

/**
 * Splits a calculated grid into pages: row segments times column segments, each page showing
 * its segment with the repeated header and footer rows.
 */
public abstract class Pager implements Serializable {

	private static final long serialVersionUID = 3016L;

	private static final String PAGINATION = "Report calculation and pagination";

	/** Flag read by the pagers' loops; keeps its default value. */
	public static int breakFlag;

	protected ExtGrid grid;

	protected ReportPage page;

	protected byte[] bgImage;

	protected int pageCount;

	/** The first row of the paged region (the header rows before the body included). */
	protected int firstHeaderRow;

	protected int firstBodyRow;

	protected int lastBodyRow;

	protected int firstBodyCol;

	protected int lastBodyCol;

	/** Per row segment, the header rows repeated on its pages (a List of Integer row indexes, or null). */
	protected List headerRowGroups;

	/** Per row segment, the footer rows shown on its pages (a List of Integer row indexes, or null). */
	protected List footerRowGroups;

	protected GridCursor[] rowSegments;

	protected GridCursor[] colSegments;

	protected Pager() {
	}

	protected Pager(ExtGrid grid, ReportPage page) {
		this.grid = grid;
		this.page = page;
		applyProps(grid.getProps());
		bgImage = (byte[]) grid.getBgImg();
		layout();
	}

	/** Reads the grid's properties and finds its body, header and footer rows and columns. */
	protected void applyProps(String[] props) {
		throw new UnsupportedOperationException(PAGINATION);
	}

	/** Computes the segments and the page count. */
	protected abstract void layout();

	/** Whether the grid has a body to page. */
	protected boolean isPageable() {
		throw new UnsupportedOperationException(PAGINATION);
	}

	protected boolean isHeaderRow(IRow row) {
		throw new UnsupportedOperationException(PAGINATION);
	}

	protected boolean isFooterRow(IRow row) {
		throw new UnsupportedOperationException(PAGINATION);
	}

	/** Completes the row segments once they are built. */
	protected void processRowSegments() {
		throw new UnsupportedOperationException(PAGINATION);
	}

	public int getPageCount() {
		return pageCount;
	}

	/** The grid of one page. */
	public IGrid getPageGrid(int index) {
		throw new UnsupportedOperationException(PAGINATION);
	}
}
