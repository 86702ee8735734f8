package bios.report.hazelnut;

import bios.report.core.model.core.IRow;

import java.util.ArrayList;
import java.util.List;

public class ValueCellRenderer extends CellRenderer {
    private static final long serialVersionUID = 3000L;
    private int blockSize;

    public ValueCellRenderer(ReportGrid aGrid, ReportPage aPage) {
        super(aGrid, aPage);
    }

    public ValueCellRenderer(ReportGrid aGrid, ReportPage aPage, int aBlockSize) {
        grid = aGrid;
        page = aPage;
        blockSize = aBlockSize;
        applyProps(aGrid.getProps());
        bgImage = (byte[]) aGrid.getBgImg();
        layout();
    }

    @Override
    protected void layout() {
        if (isLayoutNeeded()) {
            buildSegments();
        }
    }

    private void buildSegments() {
        int flag = FLAG;
        if (blockSize <= 0) {
            String propValue = page.getPropValue(1);
            if ("".equals(propValue) || Double.parseDouble(propValue) == 0.0d) {
                blockSize = 20;
                if (flag != 0) {
                    blockSize = Integer.parseInt(propValue);
                }
            } else {
                blockSize = Integer.parseInt(propValue);
            }
        }
        List segmentList = new ArrayList();
        int start = firstRow;
        int end = lastRow;
        int rowIndex = start;
        while (rowIndex <= end) {
            IRow row = grid.getRow(rowIndex);
            handled: {
                if (rowGroups != null && isRowGrouped(row)) {
                    if (rowIndex - 1 >= minRow && rowIndex - 1 >= start && "3".equals(grid.getRow(rowIndex - 1).getPropValue(0))) {
                        segmentList.add(new GridCursor(this, start, rowIndex - 1));
                        start = rowIndex;
                    }
                    int missing = segmentList.size() - rowGroups.size();
                    groupAdded: {
                        if (missing > 0) {
                            int count = 0;
                            while (count < missing) {
                                rowGroups.add(null);
                                count++;
                                if (flag != 0) {
                                    break;
                                }
                            }
                            rowGroups.add(new ArrayList());
                            if (flag == 0) {
                                break groupAdded;
                            }
                        }
                        if (missing == 0) {
                            rowGroups.add(new ArrayList());
                        }
                    }
                    ((ArrayList) rowGroups.get(rowGroups.size() - 1)).add(new Integer(rowIndex));
                    start++;
                    if (flag == 0) {
                        break handled;
                    }
                }
                int split = 0;
                splitCheck: {
                    if ("3".equals(row.getPropValue(0))) {
                        if (!"0".equals(row.getPropValue(4)) && rowIndex - start + 1 < blockSize && rowIndex != end) {
                            break splitCheck;
                        }
                        segmentList.add(new GridCursor(this, start, rowIndex));
                        start = rowIndex + 1;
                        split = 1;
                        if (flag == 0) {
                            break splitCheck;
                        }
                    }
                    if (colGroups != null && isColumnGrouped(row)) {
                        segmentList.add(new GridCursor(this, start, rowIndex - 1));
                        start = rowIndex;
                        split = 1;
                    }
                }
                if (split != 0 && colGroups != null) {
                    IRow nextRow = grid.getRow(start);
                    while (isColumnGrouped(nextRow)) {
                        if (colGroups != null) {
                            int missing = (segmentList.size() - colGroups.size()) - 1;
                            groupAdded: {
                                if (missing > 0) {
                                    int count = 0;
                                    while (count < missing) {
                                        colGroups.add(null);
                                        count++;
                                        if (flag != 0) {
                                            break;
                                        }
                                    }
                                    colGroups.add(new ArrayList());
                                    if (flag == 0) {
                                        break groupAdded;
                                    }
                                }
                                if (missing == 0) {
                                    colGroups.add(new ArrayList());
                                }
                            }
                            ((ArrayList) colGroups.get(colGroups.size() - 1)).add(new Integer(start));
                        }
                        start++;
                        if (start > grid.getRowCount()) {
                            break;
                        }
                        nextRow = grid.getRow(start);
                        if (flag != 0) {
                            break;
                        }
                    }
                    rowIndex = start - 1;
                }
            }
            rowIndex++;
            if (flag != 0) {
                break;
            }
        }
        segments = (GridCursor[]) segmentList.toArray(new GridCursor[segmentList.size()]);
        computeRanges();
        cursors = new GridCursor[]{new GridCursor(this, firstCol, lastCol)};
        segmentCount = segments.length;
    }
}
