package bios.report.engine.pager;

import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IRow;
import bios.report.engine.ColStyle;
import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportPage;
import bios.report.engine.RowProps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a calculated grid into pages: row segments times column segments, each page showing
 * its segment with the repeated header and footer rows.
 */
public abstract class Pager implements Serializable {

	private static final long serialVersionUID = 3016L;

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

	/** The grid's property values, given to every page grid. */
	protected String[] gridProps;

	/** Per position of the grid, the cell covering it; built for the first page grid. */
	private transient ExtCell[][] owners;

	protected Pager() {
	}

	protected Pager(ExtGrid grid, ReportPage page) {
		this.grid = grid;
		this.page = page;
		applyProps(grid.getProps());
		bgImage = (byte[]) grid.getBgImg();
		layout();
	}

	/**
	 * Keeps the grid's property values for the page grids and finds the paged region: the body rows (type "3"),
	 * the first header row before them, the body columns (type "1"), and whether header or footer rows exist.
	 * Until a layout says otherwise the grid is one page.
	 */
	protected void applyProps(String[] props) {
		gridProps = new String[props.length];
		for (int i = 0; i < props.length; i++) {
			gridProps[i] = grid.getPropValue(i);
		}
		pageCount = 1;
		firstHeaderRow = firstBodyRow = lastBodyRow = firstBodyCol = lastBodyCol = 0;
		headerRowGroups = footerRowGroups = null;
		rowSegments = colSegments = null;

		int rows = grid.getRowCount();
		for (int r = 1; r <= rows; r++) {
			if (BODY_ROW.equals(grid.getRow(r).getPropValue(0))) {
				if (firstBodyRow == 0) {
					firstBodyRow = r;
				}
				lastBodyRow = r;
			}
		}
		for (int c = 1; c <= grid.getColCount(); c++) {
			if (BODY_COL.equals(grid.getCol(c).getPropValue(0))) {
				if (firstBodyCol == 0) {
					firstBodyCol = c;
				}
				lastBodyCol = c;
			}
		}
		if (firstBodyRow == 0) {
			return;
		}
		for (int r = 1; r < firstBodyRow && firstHeaderRow == 0; r++) {
			if (isHeaderRow(grid.getRow(r))) {
				firstHeaderRow = r;
			}
		}
		if (firstHeaderRow == 0) {
			firstHeaderRow = firstBodyRow;
		}
		for (int r = firstHeaderRow; r <= rows; r++) {
			IRow row = grid.getRow(r);
			if (r <= lastBodyRow && headerRowGroups == null && isHeaderRow(row)) {
				headerRowGroups = new ArrayList();
			}
			if (r >= firstBodyRow && footerRowGroups == null && isFooterRow(row)) {
				footerRowGroups = new ArrayList();
			}
		}
	}

	/** Computes the segments and the page count. */
	protected abstract void layout();

	/** Whether the grid has a body to page: body rows and body columns. */
	protected boolean isPageable() {
		return firstBodyRow > 0 && firstBodyCol > 0;
	}

	/** A title ("1") or header ("2") row: repeated at the top of the pages of the segments after it. */
	protected boolean isHeaderRow(IRow row) {
		String type = row == null ? null : row.getPropValue(0);
		return "1".equals(type) || "2".equals(type);
	}

	/** A footer ("4") or page footer ("5") row: repeated at the bottom of the pages of the segments before it. */
	protected boolean isFooterRow(IRow row) {
		String type = row == null ? null : row.getPropValue(0);
		return "4".equals(type) || "5".equals(type);
	}

	/**
	 * Completes the row segments once they are built: gives every segment its header rows (the last group
	 * at or before it) and its footer rows (the next group at or after it, not past a new header group).
	 */
	protected void processRowSegments() {
		int count = rowSegments == null ? 0 : rowSegments.length;
		List starts = new ArrayList();
		if (headerRowGroups != null) {
			List groups = new ArrayList();
			List last = null;
			for (int i = 0; i < count; i++) {
				List group = i < headerRowGroups.size() ? (List) headerRowGroups.get(i) : null;
				if (group != null) {
					last = group;
					starts.add(Integer.valueOf(i));
				}
				groups.add(last);
			}
			headerRowGroups = groups;
		}
		if (footerRowGroups != null) {
			List groups = new ArrayList();
			List next = null;
			for (int i = count - 1; i >= 0; i--) {
				List group = i < footerRowGroups.size() ? (List) footerRowGroups.get(i) : null;
				if (group != null) {
					next = group;
				}
				groups.add(0, next);
				if (starts.contains(Integer.valueOf(i))) {
					next = null;
				}
			}
			footerRowGroups = groups;
		}
	}

	/** The number of pages (at least 1). */
	public int getPageCount() {
		return pageCount > 0 ? pageCount : 1;
	}

	/**
	 * The grid of one page, index 1 to getPageCount(): pages go down the row segments, then across the
	 * column segments. The page holds, in the grid's order, the rows before the paged region (first row
	 * segment only), the segment's header rows, its rows, its filler rows, its footer rows and the rows after
	 * the paged region (last row segment only); and the columns before the body, the column segment's
	 * columns and the columns after the body. Cells are copies; spans are clipped at the page's edges and
	 * where a page leaves out rows or columns.
	 */
	public IGrid getPageGrid(int index) {
		if (index < 1 || index > getPageCount()) {
			throw new IndexOutOfBoundsException("page " + index + " of " + getPageCount());
		}
		int[] rows;
		int[] cols;
		if (rowSegments == null || colSegments == null || rowSegments.length == 0 || colSegments.length == 0) {
			rows = range(1, grid.getRowCount());
			cols = range(1, grid.getColCount());
		} else {
			int r = (index - 1) % rowSegments.length;
			int c = (index - 1) / rowSegments.length;
			rows = pageRows(r);
			GridCursor seg = colSegments[c];
			cols = concat(concat(range(1, colSegments[0].row - 1), range(seg.row, seg.col)),
					range(colSegments[colSegments.length - 1].col + 1, grid.getColCount()));
		}
		return buildGrid(rows, cols);
	}

	/** The source rows of row segment r; a filler row is minus the row it copies. */
	private int[] pageRows(int r) {
		GridCursor seg = rowSegments[r];
		GridCursor first = rowSegments[0];
		GridCursor last = rowSegments[rowSegments.length - 1];
		List list = new ArrayList();
		if (r == 0) {
			for (int i = 1; i < first.row; i++) {
				if (!inGroups(headerRowGroups, i)) {
					list.add(Integer.valueOf(i));
				}
			}
		}
		addGroup(list, headerRowGroups, r);
		for (int i = seg.row; i <= seg.col; i++) {
			list.add(Integer.valueOf(i));
		}
		for (int i = 0; i < seg.index && seg.col >= seg.row; i++) {
			list.add(Integer.valueOf(-seg.col));
		}
		addGroup(list, footerRowGroups, r);
		if (r == rowSegments.length - 1) {
			for (int i = last.col + 1; i <= grid.getRowCount(); i++) {
				if (!inGroups(footerRowGroups, i)) {
					list.add(Integer.valueOf(i));
				}
			}
		}
		int[] rows = new int[list.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = ((Integer) list.get(i)).intValue();
		}
		return rows;
	}

	private static void addGroup(List list, List groups, int r) {
		if (groups != null && r < groups.size() && groups.get(r) != null) {
			list.addAll((List) groups.get(r));
		}
	}

	private static boolean inGroups(List groups, int row) {
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				List group = (List) groups.get(i);
				if (group != null && group.contains(Integer.valueOf(row))) {
					return true;
				}
			}
		}
		return false;
	}

	private static int[] range(int from, int to) {
		int[] a = new int[Math.max(0, to - from + 1)];
		for (int i = 0; i < a.length; i++) {
			a[i] = from + i;
		}
		return a;
	}

	private static int[] concat(int[] a, int[] b) {
		int[] c = new int[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/** For every position of the grid, the cell covering it (a top-left cell and its span). */
	private ExtCell[][] owners() {
		if (owners == null) {
			int rows = grid.getRowCount();
			int cols = grid.getColCount();
			owners = new ExtCell[rows + 1][cols + 1];
			for (int r = 1; r <= rows; r++) {
				for (int c = 1; c <= cols; c++) {
					if (grid.isTopLeft(r, c)) {
						ExtCell cell = grid.getExtCell(r, c);
						for (int i = r; i <= Math.min(cell.getEndRow(), rows); i++) {
							for (int j = c; j <= Math.min(cell.getEndCol(), cols); j++) {
								owners[i][j] = cell;
							}
						}
					}
				}
			}
		}
		return owners;
	}

	/** A new grid of the given source rows (minus: a filler copy of that row) and columns. */
	private ExtGrid buildGrid(int[] rows, int[] cols) {
		ExtGrid pageGrid = new ExtGrid(rows.length, cols.length);
		for (int i = 0; i < gridProps.length; i++) {
			pageGrid.setPropValue(i, gridProps[i]);
		}
		pageGrid.useFExtCell = grid.useFExtCell;
		pageGrid.setBgImg(bgImage);
		for (int i = 0; i < rows.length; i++) {
			pageGrid.setRow(i + 1, (RowProps) ((RowProps) grid.getRow(Math.abs(rows[i]))).clone());
		}
		for (int j = 0; j < cols.length; j++) {
			pageGrid.setCol(j + 1, (ColStyle) ((ColStyle) grid.getCol(cols[j])).clone());
		}
		ExtCell[][] owner = owners();
		boolean[][] covered = new boolean[rows.length][cols.length];
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < cols.length; j++) {
				ExtCell cell = owner[Math.abs(rows[i])][cols[j]];
				if (covered[i][j] || cell == null) {
					continue;
				}
				int down = 1;
				while (rows[i] > 0 && i + down < rows.length && rows[i + down] == rows[i] + down
						&& rows[i + down] <= cell.getEndRow()) {
					down++;
				}
				int across = 1;
				while (j + across < cols.length && cols[j + across] == cols[j] + across
						&& cols[j + across] <= cell.getEndCol()) {
					across++;
				}
				ExtCell copy = (ExtCell) cell.clone();
				pageGrid.setCell(i + 1, j + 1, copy);
				copy.setRowSpan(down);
				copy.setColSpan(across);
				if (rows[i] < 0) {
					copy.setCellValue(null);
					copy.setCellView("");
				}
				for (int a = i; a < i + down; a++) {
					for (int b = j; b < j + across; b++) {
						covered[a][b] = true;
					}
				}
			}
		}
		return pageGrid;
	}

	private static final String BODY_ROW = "3";

	private static final String BODY_COL = "1";
}
