/*
 * Pages a calculated grid so that each page fits the printable area of its ReportPage, converted
 * from millimetres to 96 dpi pixels. layout, called by the Pager constructor after applyProps,
 * measures the rows and columns outside the body range to find the room left for body content.
 * buildSegments then cuts the body rows and body columns greedily into segments and ties header
 * and footer rows to row segments. The page count is the number of row segments times the number
 * of column segments. A body row or column too big for its room leaves the grid as one page.
 */
package bios.report.engine.pager;

import bios.report.core.model.core.IColumn;
import bios.report.core.model.core.IRow;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportPage;
import bios.report.hazelnut.Settings;

import java.util.ArrayList;
import java.util.List;

public class FitPager extends Pager {

	/** 序列化ID */
	private static final long serialVersionUID = 3003L;

    /** 一英寸多少毫米 */
    private static final double MM_PER_INCH = 25.4;

	/**
	 * Printable width minus the columns outside the body range; each column segment must fit in
	 * it, just as each row segment's body rows must fit in remainingHeight.
	 */
	private int remainingWidth;

	private int remainingHeight;

	public FitPager(ExtGrid w, ReportPage c) {
		super(w, c);
	}

	@Override
	protected void layout() {
		// The walks below are described as they run with convert at 0; a nonzero value ends each
		// loop after one pass.
		int convert = breakFlag;
        // The width loses margins 7 and 8 and the height loses margins 9 and 10; for example, 190
        // mm becomes round(190 × 96 / 25.4) = 718 pixels.
        double iw = (page.getWidth() - page.getMargin(7) - page.getMargin(8));
        double ih = (page.getHeight() - page.getMargin(9) - page.getMargin(10));
        // 毫米换算为 96 dpi 像素
        int imgW = (int) Math.round(iw * 96 / MM_PER_INCH);
        int imgH = (int) Math.round(ih * 96 / MM_PER_INCH);
        
        // Property 16 "2" stretches the area to fit a wider grid and scales the height by the same
        // ratio; "1" does the same for a taller grid. For example, grid width 1000 over imgW 800
        // gives s = 1.25, so imgH is multiplied by 1.25 and imgW becomes 1010.
        String fix = page.getPropValue(16);
        done: {
        if ("2".equals(fix)) {
            int sw = grid.getWidth();
            double s = (double) sw / imgW;
            if (s > 1) {
                imgH = (int) Math.round(imgH * s);
                imgW = sw + 10;
            }
            if (convert == 0) {
                break done;
            }
            Settings.toggle = !Settings.toggle;
        }
        if ("1".equals(fix)) {
            int sh = grid.getHeight();
            double s = (double) sh / imgH;
            if (s > 1) {
                imgW = (int) Math.round(imgW * s);
                imgH = sh + 10;
            }
        }
        }
        
		// h collects the heights of the rows above the first body row; that row ends the walk and
		// is not counted. firstHeaderRow and headerRowGroups are set here only if applyProps left
		// them unset.
		int h = 0;

        int i = 1;
        while (i <= grid.getRowCount()) {
        	IRow row = grid.getRow(i);
			String type = row.getPropValue(0);
			if ("3".equals(type)) {
				firstBodyRow = i;
	            if (convert == 0) {
	                break;
	            }
			}
			h += row.getRowHeight();
			if (isHeaderRow(row)) {
				if (firstHeaderRow == 0) {
					firstHeaderRow = i;
					headerRowGroups = new ArrayList();
				}
			}
			i++;
            if (convert != 0) {
                break;
            }
		}
		
		if (firstHeaderRow == 0) {
			firstHeaderRow = firstBodyRow;
		}
		
		if (firstBodyRow == 0) {
			pageCount = 1;
			return;
		}

		// Adds the heights of the rows below the last body row, again stopping at that row without
		// counting it, and creates footerRowGroups if a footer row is found there.
		i = grid.getRowCount();
		while (i >= firstBodyRow) {
			IRow row = grid.getRow(i);
			String type = row.getPropValue(0);
			if ("3".equals(type)) {
				lastBodyRow = i;
	            if (convert == 0) {
	                break;
	            }
			}
			h += row.getRowHeight();
			if (isFooterRow(row)) {
				if (footerRowGroups == null) {
					footerRowGroups = new ArrayList();
				}
			}
			i--;
            if (convert != 0) {
                break;
            }
		}

		// For example, imgH 1000 with 120 pixels of rows above the body and 80 below leaves 800
		// for each row segment.
		remainingHeight = imgH - h;
		
		int w = 0;
		i = 1;
		while (i <= grid.getColCount()) {
			IColumn col = grid.getCol(i);
			String type = col.getPropValue(0);
			if ("1".equals(type)) {
				firstBodyCol = i;
	            if (convert == 0) {
	                break;
	            }
			}
			w += col.getColWidth();
			i++;
            if (convert != 0) {
                break;
            }
		}
		
		if (firstBodyCol == 0) {
			pageCount = 1;
			return;
		}
		
		i = grid.getColCount();
		while (i >= firstBodyCol) {
			IColumn col = grid.getCol(i);
			String type = col.getPropValue(0);
			if ("1".equals(type)) {
				lastBodyCol = i;
	            if (convert == 0) {
	                break;
	            }
			}
			w += col.getColWidth();
			i--;
            if (convert != 0) {
                break;
            }
		}
		
		remainingWidth = imgW - w;

		buildSegments();
	}

	private void buildSegments() {
		int x = breakFlag;
        List t = new ArrayList();
        int s = firstHeaderRow;
        int e = lastBodyRow;
		int h = 0;
        // Property 19 "0" turns on filler counts: how many more rows of height rh (the latest body
        // row's props[2]) fit under a segment, for example (800 − 700) / 25 = 4.
        boolean is = "0".equals(page.getPropValue(19));
        int rh = 0;

		boolean added = "6".equals(page.getPropValue(0));
        for (int i = s; i <= e; i++) {
            boolean page = false;

			IRow row = grid.getRow(i);
            if (is && "3".equals(row.getPropValue(0))) {
                rh = Integer.parseInt(row.getProps()[2]);
            }

            dr: {
            // A header row closes the segment before it when the previous row is a body row, then
            // joins the group of the next segment. Nulls pad headerRowGroups up to t.size(), so
            // headers 1 and 2 above the body share group 0. Moving s past the header keeps header
            // rows out of a segment's own rows.
            if (headerRowGroups != null) {
                if (isHeaderRow(row)) {
                    if ((i - 1) >= firstBodyRow && (i - 1) >= s) {
                        IRow row1 = grid.getRow(i - 1);
                        if ("3".equals(row1.getPropValue(0))) {
                            GridCursor cursor = new GridCursor(this, s, i - 1);
                            t.add(cursor);
                            if (is) {
                                cursor.index = (remainingHeight - h)
                                    / Integer.parseInt(row1.getProps()[2]);
                            }
                            s = i;
                            h = 0;
                        }
                    }
					int hc = t.size();
					int hv = headerRowGroups.size();
					if (hc - hv > 0) {
						for (int j = 0; j < (hc - hv); j++) {
							headerRowGroups.add(null);
                            if (x != 0) {
                                break;
                            }
						}
						headerRowGroups.add(new ArrayList());
					} else if (hc - hv == 0) {
						headerRowGroups.add(new ArrayList());
					}
					((ArrayList) headerRowGroups.get(headerRowGroups.size() - 1)).add(new Integer(i));
					s = i + 1;
                    if (x == 0) {
                        break dr;
                    }
				}
			}

            rt: {
            if ("3".equals(row.getPropValue(0))) {
                int rowHeight = row.getRowHeight();
                if (rowHeight > remainingHeight) {
					pageCount = 1;
					return;
				}
                // The row does not fit, so the segment ends at the row before it, and i-- makes
                // the next pass start a new segment with this row.
                if (h + rowHeight > remainingHeight) {
                    page = true;
                    t.add(new GridCursor(this, s, i - 1));
                    s = i;
                    h = 0;
					i--;
                    if (x == 0) {
                        break rt;
                    }
				}
				// The last body row, or a forced break, closes the segment including this row. Its
				// height is not in h yet, hence (800 − 700 − 25) / 25 = 3 fillers.
				if (i == e || added && "0".equals(row.getPropValue(4))) {
                    page = true;
                    GridCursor cursor = new GridCursor(this, s, i);
                    t.add(cursor);
                    if (is) {
                        cursor.index = (remainingHeight - h - rowHeight) / rh;
                    }
                    s = i + 1;
                    h = 0;
                    if (x == 0) {
                        break rt;
                    }
				}
                h += rowHeight;
                if (x == 0) {
                    break rt;
                }
			}
			if (footerRowGroups != null) {
				if (isFooterRow(row)) {
                    page = true;
                    GridCursor cursor = new GridCursor(this, s, i - 1);
                    t.add(cursor);
                    if (is) {
                        cursor.index = (remainingHeight - h) / rh;
                    }
                    s = i;
                    h = 0;
                }
            }
            }

            // After a segment closes, the footer rows starting at s join the group at that
            // segment's index (t.size() − 1, with nulls padding any gap). Moving s and i past them
            // skips those rows, and this is how footers after the last body row reach the last
            // segment.
            if (page) {
                if (footerRowGroups != null) {
                    int i2 = s;
                    row = i2 <= grid.getRowCount() ? grid.getRow(i2) : null;
                    while (isFooterRow(row)) {
                        if (footerRowGroups != null) {
                            int hc = t.size();
                            int hw = footerRowGroups.size();
                            if (hc - hw - 1 > 0) {
                                for (int j = 0; j < (hc - hw - 1); j++) {
                                    footerRowGroups.add(null);
                                    if (x != 0) {
                                        break;
                                    }
                                }
                                footerRowGroups.add(new ArrayList());
                            } else if (hc - hw - 1 == 0) {
                                footerRowGroups.add(new ArrayList());
                            }
                            ((ArrayList) footerRowGroups.get(footerRowGroups.size() - 1)).add(new Integer(i2));
                        }
                        i2++;
                        if (i2 > grid.getRowCount()) {
                            break;
                        }
                        row = grid.getRow(i2);
                        if (x != 0) {
                            break;
                        }
                    }
                    s = i2;
                    i = i2 - 1;
                }
            }
            }
            if (x != 0) {
                break;
            }
        }
        rowSegments = (GridCursor[]) t.toArray(new GridCursor[t.size()]);
        processRowSegments();

        t = new ArrayList();
        int ps = firstBodyCol;
        int pe = lastBodyCol;
        int pw = 0;
        // For example, with remainingWidth 500 and body column widths 200, 200, 200, the third
        // column brings the total to 600, so the first two columns form a segment and i-- restarts
        // the third alone.
        for (int i = ps; i <= pe; i++) {
            int columnWidth = grid.getCol(i).getColWidth();
            if (columnWidth > remainingWidth) {
                pageCount = 1;
                return;
            }
            if ((pw + columnWidth) > remainingWidth) {
                t.add(new GridCursor(this, ps, i - 1));
                ps = i;
                pw = 0;
                i--;
                if (x == 0) {
                    continue;
                }
            }
            if (i == pe) {
                t.add(new GridCursor(this, ps, pe));
                if (x != 0) {
                    pw += columnWidth;
                }
            } else {
                pw += columnWidth;
            }
            if (x != 0) {
                break;
            }
        }
		colSegments = (GridCursor[]) t.toArray(new GridCursor[t.size()]);
        // Pages go down the row segments, then across, so 3 row segments and 2 column segments
        // make 6 pages.
        pageCount = rowSegments.length * colSegments.length;
	}

}
