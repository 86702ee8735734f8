/*
 * Splits a grid into pages by row count and by column count. The four-argument constructor runs
 * layout, which, when pageable, calls loadGroupProps to fill unset sizes from the page properties
 * and then build both segment sets. Row segments close at rows whose property 0 is "3" once enough
 * rows are gathered, and before footer rows. Header and footer row numbers are recorded in lists
 * indexed by segment. The page count is the product of the row and column segment counts.
 */
package bios.report.engine.pager;

import bios.report.core.model.core.IRow;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportPage;

import java.util.ArrayList;
import java.util.List;

public class RowPager
        extends Pager
{
    private static final long serialVersionUID = 3004L;
    /**
     * Rows and columns per page; zero or less is filled from the page in loadGroupProps, and if
     * still zero or less there is no splitting in that direction.
     */
    private int groupRows;
    private int groupCols;
    
    public RowPager(ExtGrid grid, ReportPage page)
    {
        super(grid, page);
    }
    
    public RowPager(ExtGrid grid, ReportPage page, int grows, int gcols)
    {
        this.grid = grid;
        this.page = page;
        groupRows = grows;
        groupCols = gcols;
        applyProps(grid.getProps());
        
        bgImage = (byte[])grid.getBgImg();
        layout();
    }
    
    @Override
    protected void layout() {
        if (isPageable()) {
            loadGroupProps();
        }
    }
    
    private void loadGroupProps() {
        int b = Pager.breakFlag;
        
        // Rows are grouped only when page property 0 is "1" and columns only when it is "2", so a
        // call fills at most one size. Empty or zero gives 20 rows or 10 columns; other values go
        // through Integer.parseInt and must be whole numbers.
        if ((groupRows <= 0) &&
                ("1".equals(page.getPropValue(0)))) {
            String s = page.getPropValue(1);
            if (("".equals(s)) || (Double.parseDouble(s) == 0.0D)) {
                groupRows = 20;
                if (b != 0) {
                    groupRows = Integer.parseInt(s);
                }
            } else {
                groupRows = Integer.parseInt(s);
            }
        }
        if ((groupCols <= 0) &&
                ("2".equals(page.getPropValue(0)))) {
            String s = page.getPropValue(2);
            if (("".equals(s)) || (Double.parseDouble(s) == 0.0D)) {
                groupCols = 10;
                if (b != 0) {
                    groupCols = Integer.parseInt(s);
                }
            } else {
                groupCols = Integer.parseInt(s);
            }
        }
        
        buildRowGroups();
        buildColumnGroups();
        
        // E.g. 3 row segments and 2 column segments give 6 pages.
        pageCount = (rowSegments.length * colSegments.length);
    }
    
    private void buildRowGroups()
    {
        int b = Pager.breakFlag;
        if (groupRows <= 0) {
            // Without a row size the whole body is one segment, and processRowSegments is not
            // called.
            rowSegments = new GridCursor[] { new GridCursor(this, firstBodyRow, lastBodyRow) };
            return;
        }
        
        List list = new ArrayList();
        int i = firstHeaderRow;
        int j = lastBodyRow;
        for (int k = i; k <= j; k++) {
            IRow row = grid.getRow(k);
            boolean b1 = false;
            if ((headerRowGroups != null) && (isHeaderRow(row))) {
                // The open segment ends at the row above a header row when that row is a "3" body
                // row still inside it.
                if ((k - 1 >= firstBodyRow) && (k - 1 >= i)) {
                    IRow row2 = grid.getRow(k - 1);
                    if ("3".equals(row2.getPropValue(0))) {
                        list.add(new GridCursor(this, i, k - 1));
                        i = k;
                    }
                }
                // Nulls pad headerRowGroups to the segment count so the appended list belongs to
                // the next segment; e.g. 2 segments and 1 list add one null and a list at index 2.
                // If the lists are already that long, the header row joins the last list.
                int i1 = list.size() - headerRowGroups.size();
                if (i1 > 0) {
                    for (int i3 = 0; i3 < i1; i3++) {
                        headerRowGroups.add(null);
                        if (b != 0) {
                            break;
                        }
                    }
                    headerRowGroups.add(new ArrayList());
                } else if (i1 == 0) {
                    headerRowGroups.add(new ArrayList());
                }
                ((ArrayList)headerRowGroups.get(headerRowGroups.size() - 1)).add(new Integer(k));
                
                // The next segment starts after the header row, and continue skips the split
                // checks.
                i = k + 1;
                if (b == 0) {
                    continue;
                }
            }
            
            // a closed "3" row skips the page header check below
            boolean checkHeader = true;
            if ("3".equals(row.getPropValue(0))) {
                checkHeader = false;
                // Property 4 is not consulted here: a "3" row closes the segment once it holds
                // groupRows rows, e.g. start 1 and groupRows 20 close at row 20, or at the last
                // body row. A "3" row that closes nothing skips the footer check.
                if ((k - i + 1 >= groupRows) || (k == j)) {
                    list.add(new GridCursor(this, i, k));
                    i = k + 1;
                    b1 = true;
                    checkHeader = (b != 0);
                }
            }
            if (checkHeader && (footerRowGroups != null) &&
                    (isFooterRow(row))) {
                list.add(new GridCursor(this, i, k - 1));
                i = k;
                b1 = true;
            }
            
            // header rows directly after a page break belong to the new page
            if ((b1) && (footerRowGroups != null)) {
                // The footer rows that follow a split are recorded for the segment just closed, at
                // index list size minus one, and k is moved past them.
                IRow row1 = i <= grid.getRowCount() ? grid.getRow(i) : null;
                while (isFooterRow(row1)) {
                    if (footerRowGroups != null) {
                        int i2 = list.size() - footerRowGroups.size() - 1;
                        if (i2 > 0) {
                            for (int i3 = 0; i3 < i2; i3++) {
                                footerRowGroups.add(null);
                                if (b != 0) {
                                    break;
                                }
                            }
                            footerRowGroups.add(new ArrayList());
                        } else if (i2 == 0) {
                            footerRowGroups.add(new ArrayList());
                        }
                        ((ArrayList)footerRowGroups.get(footerRowGroups.size() - 1)).add(new Integer(i));
                    }
                    
                    i++;
                    if (i > grid.getRowCount()) break;
                    row1 = grid.getRow(i);
                    if (b != 0) {
                        break;
                    }
                }
                k = i - 1;
            }
            
            if (b != 0) {
                break;
            }
        }
        
        rowSegments = ((GridCursor[])list.toArray(new GridCursor[list.size()]));
        
        processRowSegments();
    }
    
    private void buildColumnGroups()
    {
        int b = Pager.breakFlag;
        if (groupCols <= 0) {
            colSegments = new GridCursor[] { new GridCursor(this, firstBodyCol, lastBodyCol) };
            return;
        }
        
        // Columns are cut into runs of groupCols, and the last run ends at lastBodyCol; e.g. body
        // columns 1 to 25 with groupCols 10 give 1-10, 11-20 and 21-25.
        List list = new ArrayList();
        int i = firstBodyCol;
        int j = lastBodyCol;
        for (int k = i; k <= j; k++) {
            if (k - i + 1 >= groupCols) {
                list.add(new GridCursor(this, i, k));
                i = k + 1;
                // When a full run ends exactly at the last column, continue skips the k == j
                // check, so no empty segment follows it.
                if (b == 0) {
                    continue;
                }
            }
            if (k == j) {
                list.add(new GridCursor(this, i, k));
            }
            if (b != 0) {
                break;
            }
        }
        colSegments = ((GridCursor[])list.toArray(new GridCursor[list.size()]));
    }
}
