package bios.report.hazelnut;

import bios.report.core.model.core.IRow;

import java.util.ArrayList;
import java.util.List;

public class GroupedTable
        extends BaseTable
{
    private static final long serialVersionUID = 3004L;
    private int groupRows;
    private int groupCols;
    
    public GroupedTable(Context3 grid, PageSettings settings)
    {
        super(grid, settings);
    }
    
    public GroupedTable(Context3 grid, PageSettings settings, int grows, int gcols)
    {
        this.grid = grid;
        this.settings = settings;
        groupRows = grows;
        groupCols = gcols;
        applyProps(grid.getProps());
        
        bgImage = (byte[])grid.getBgImg();
        refreshLayout();
    }
    
    @Override
    protected void refreshLayout() {
        if (isPageable()) {
            loadGroupProps();
        }
    }
    
    private void loadGroupProps() {
        int b = BaseTable.breakFlag;
        
        if ((groupRows <= 0) &&
                ("1".equals(settings.getPropValue(0)))) {
            String s = settings.getPropValue(1);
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
                ("2".equals(settings.getPropValue(0)))) {
            String s = settings.getPropValue(2);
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
        
        pageCount = (rowPages.length * colPages.length);
    }
    
    private void buildRowGroups()
    {
        int b = BaseTable.breakFlag;
        if (groupRows <= 0) {
            rowPages = new GridCursor[] { new GridCursor(this, firstRow, lastRow) };
            return;
        }
        
        List list = new ArrayList();
        int i = dataStartRow;
        int j = lastRow;
        for (int k = i; k <= j; k++) {
            IRow row = grid.getRow(k);
            boolean b1 = false;
            if ((titleRows != null) && (isTitleRow(row))) {
                if ((k - 1 >= firstRow) && (k - 1 >= i)) {
                    IRow row2 = grid.getRow(k - 1);
                    if ("3".equals(row2.getPropValue(0))) {
                        list.add(new GridCursor(this, i, k - 1));
                        i = k;
                    }
                }
                int i1 = list.size() - titleRows.size();
                if (i1 > 0) {
                    for (int i3 = 0; i3 < i1; i3++) {
                        titleRows.add(null);
                        if (b != 0) {
                            break;
                        }
                    }
                    titleRows.add(new ArrayList());
                } else if (i1 == 0) {
                    titleRows.add(new ArrayList());
                }
                ((ArrayList)titleRows.get(titleRows.size() - 1)).add(new Integer(k));
                
                i++;
                if (b == 0) {
                    continue;
                }
            }
            
            // a closed "3" row skips the page header check below
            boolean checkHeader = true;
            if ("3".equals(row.getPropValue(0))) {
                checkHeader = false;
                if ((k - i + 1 >= groupRows) || (k == j)) {
                    list.add(new GridCursor(this, i, k));
                    i = k + 1;
                    b1 = true;
                    checkHeader = (b != 0);
                }
            }
            if (checkHeader && (pageHeaderRows != null) &&
                    (isPageHeaderRow(row))) {
                list.add(new GridCursor(this, i, k - 1));
                i = k;
                b1 = true;
            }
            
            // header rows directly after a page break belong to the new page
            if ((b1) && (pageHeaderRows != null)) {
                IRow row1 = grid.getRow(i);
                while (isPageHeaderRow(row1)) {
                    if (pageHeaderRows != null) {
                        int i2 = list.size() - pageHeaderRows.size() - 1;
                        if (i2 > 0) {
                            for (int i3 = 0; i3 < i2; i3++) {
                                pageHeaderRows.add(null);
                                if (b != 0) {
                                    break;
                                }
                            }
                            pageHeaderRows.add(new ArrayList());
                        } else if (i2 == 0) {
                            pageHeaderRows.add(new ArrayList());
                        }
                        ((ArrayList)pageHeaderRows.get(pageHeaderRows.size() - 1)).add(new Integer(i));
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
        
        rowPages = ((GridCursor[])list.toArray(new GridCursor[list.size()]));
        
        onRowPagesBuilt();
    }
    
    private void buildColumnGroups()
    {
        int b = BaseTable.breakFlag;
        if (groupCols <= 0) {
            colPages = new GridCursor[] { new GridCursor(this, firstCol, lastCol) };
            return;
        }
        
        List list = new ArrayList();
        int i = firstCol;
        int j = lastCol;
        for (int k = i; k <= j; k++) {
            if (k - i + 1 >= groupCols) {
                list.add(new GridCursor(this, i, k));
                i = k + 1;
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
        colPages = ((GridCursor[])list.toArray(new GridCursor[list.size()]));
    }
}
