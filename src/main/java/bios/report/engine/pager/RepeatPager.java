/*
 * Splits a grid's rows into pages of a set size. The three-argument constructor runs layout, which
 * calls buildSegments when the pager is pageable. buildSegments walks from the first header row to
 * the last body row and closes a row segment at qualifying rows whose property 0 is "3" and just
 * before footer rows. Along the way it records header and footer row numbers in lists indexed by
 * segment. Rows become rowSegments, a single column segment spans the body columns, and the page
 * count is the number of row segments.
 */
package bios.report.engine.pager;

import bios.report.core.model.core.IRow;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportPage;

import java.util.ArrayList;
import java.util.List;

public class RepeatPager extends Pager {
    private static final long serialVersionUID = 3000L;
    /**
     * Rows per page; zero or less means it is read from the page's property 1 in buildSegments.
     */
    private int blockSize;

    public RepeatPager(ExtGrid aGrid, ReportPage aPage) {
        super(aGrid, aPage);
    }

    /**
     * blockSize is assigned before layout runs, since buildSegments reads it.
     */
    public RepeatPager(ExtGrid aGrid, ReportPage aPage, int aBlockSize) {
        grid = aGrid;
        page = aPage;
        blockSize = aBlockSize;
        applyProps(aGrid.getProps());
        bgImage = (byte[]) aGrid.getBgImg();
        layout();
    }

    @Override
    protected void layout() {
        if (isPageable()) {
            buildSegments();
        }
    }

    private void buildSegments() {
        int flag = breakFlag;
        // An unset size falls back to page property 1: empty or zero gives 20, any other number is
        // truncated (so "12.7" gives 12), and a non-numeric value makes parseDouble throw.
        if (blockSize <= 0) {
            String propValue = page.getPropValue(1);
            if ("".equals(propValue) || Double.parseDouble(propValue) == 0.0d) {
                blockSize = 20;
                if (flag != 0) {
                    blockSize = Integer.parseInt(propValue);
                }
            } else {
                blockSize = (int) Double.parseDouble(propValue);
            }
        }
        List segmentList = new ArrayList();
        int start = firstHeaderRow;
        int end = lastBodyRow;
        int rowIndex = start;
        while (rowIndex <= end) {
            IRow row = grid.getRow(rowIndex);
            handled: {
                if (headerRowGroups != null && isHeaderRow(row)) {
                    // The open segment ends at the row above a header row when that row is a "3"
                    // body row still inside it.
                    if (rowIndex - 1 >= firstBodyRow && rowIndex - 1 >= start && "3".equals(grid.getRow(rowIndex - 1).getPropValue(0))) {
                        segmentList.add(new GridCursor(this, start, rowIndex - 1));
                        start = rowIndex;
                    }
                    // Padding headerRowGroups with nulls up to the segment count makes the
                    // appended list belong to the next segment to be closed; e.g. 2 segments and 1
                    // list add one null and put the new list at index 2. Once the lists already
                    // reach that index, consecutive header rows join the last list.
                    int missing = segmentList.size() - headerRowGroups.size();
                    groupAdded: {
                        if (missing > 0) {
                            int count = 0;
                            while (count < missing) {
                                headerRowGroups.add(null);
                                count++;
                                if (flag != 0) {
                                    break;
                                }
                            }
                            headerRowGroups.add(new ArrayList());
                            if (flag == 0) {
                                break groupAdded;
                            }
                        }
                        if (missing == 0) {
                            headerRowGroups.add(new ArrayList());
                        }
                    }
                    ((ArrayList) headerRowGroups.get(headerRowGroups.size() - 1)).add(new Integer(rowIndex));
                    // Header rows stay out of segments; the next segment starts after them.
                    start = rowIndex + 1;
                    if (flag == 0) {
                        break handled;
                    }
                }
                int split = 0;
                splitCheck: {
                    if ("3".equals(row.getPropValue(0))) {
                        // A "3" row closes the segment when its property 4 is "0", when the
                        // segment has reached blockSize rows, or at the last body row; e.g. start
                        // 5 and blockSize 20 close at row 24, as 24-5+1 is not below 20.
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
                    if (footerRowGroups != null && isFooterRow(row)) {
                        // A footer row ends the segment above it and becomes the new start, so the
                        // loop below can collect the run of footer rows.
                        segmentList.add(new GridCursor(this, start, rowIndex - 1));
                        start = rowIndex;
                        split = 1;
                    }
                }
                if (split != 0 && footerRowGroups != null) {
                    IRow nextRow = start <= grid.getRowCount() ? grid.getRow(start) : null;
                    while (isFooterRow(nextRow)) {
                        if (footerRowGroups != null) {
                            // Footer lists belong to the segment just closed, hence the minus one:
                            // 3 segments and 1 list add one null and put the list at index 2.
                            int missing = (segmentList.size() - footerRowGroups.size()) - 1;
                            groupAdded: {
                                if (missing > 0) {
                                    int count = 0;
                                    while (count < missing) {
                                        footerRowGroups.add(null);
                                        count++;
                                        if (flag != 0) {
                                            break;
                                        }
                                    }
                                    footerRowGroups.add(new ArrayList());
                                    if (flag == 0) {
                                        break groupAdded;
                                    }
                                }
                                if (missing == 0) {
                                    footerRowGroups.add(new ArrayList());
                                }
                            }
                            ((ArrayList) footerRowGroups.get(footerRowGroups.size() - 1)).add(new Integer(start));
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
                    // Moves the scan past the footer rows just recorded.
                    rowIndex = start - 1;
                }
            }
            rowIndex++;
            if (flag != 0) {
                break;
            }
        }
        rowSegments = (GridCursor[]) segmentList.toArray(new GridCursor[segmentList.size()]);
        processRowSegments();
        colSegments = new GridCursor[]{new GridCursor(this, firstBodyCol, lastBodyCol)};
        pageCount = rowSegments.length;
    }
}
