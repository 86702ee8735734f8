/*
 * Splits a grid into pages at marked rows and columns rather than by count. layout calls
 * buildGroups when the pager is pageable. buildGroups walks the rows from the first header row and
 * closes a row segment at each marked row. It also collects header rows, and the footer rows after
 * each segment, into lists indexed by segment. Columns are cut at marked body columns and at the
 * last one, and the page count is the product of the two segment counts.
 */
package bios.report.engine.pager;

import bios.report.core.model.core.IRow;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportPage;

import java.util.ArrayList;
import java.util.List;

public class TabPager extends Pager {
   private static final long serialVersionUID = 3001L;

   public TabPager(ExtGrid context, ReportPage settings) {
      super(context, settings);
   }

   @Override
   protected void layout() {
      if (isPageable())
         buildGroups();
   }

   /**
    * Re generate the cursor groups within rows and cols.
    */
   private void buildGroups() {
      int mode = Pager.breakFlag;
      List groups = new ArrayList<>();
      int groupStart = firstHeaderRow;
      int lastRow = lastBodyRow;
      IRow row;

      int currentRow = groupStart;
      while (currentRow <= lastRow) {
         row = grid.getRow(currentRow);
         rowCheck: {
            // Header rows close no segment here: padding with nulls puts the new list at the index
            // of the next segment, and that segment starts after them.
            if (headerRowGroups != null && isHeaderRow(row)) {
               int missing = groups.size() - headerRowGroups.size();
               padding: {
                  if (missing > 0) {
                     for (int i = 0; i < missing; i++) {
                        headerRowGroups.add(null);
                        if (mode != 0)
                           break;
                     }
                     headerRowGroups.add(new ArrayList());
                     if (mode == 0)
                        break padding;
                  }
                  if (missing == 0) {
                     headerRowGroups.add(new ArrayList());
                  }
               }
               ((ArrayList) headerRowGroups.get(headerRowGroups.size() - 1)).add(new Integer(currentRow));
               groupStart = currentRow + 1;
               if (mode == 0)
                  break rowCheck;
            }

            // a group ends at a row of type "3" whose level is "0", or at the last row
            if ("3".equals(row.getPropValue(0))
                  && ("0".equals(grid.getRow(currentRow).getPropValue(4)) || currentRow == lastRow)) {
               groups.add(new GridCursor(this, groupStart, currentRow));
               groupStart = currentRow + 1;
               if (footerRowGroups != null) {
                  row = groupStart <= grid.getRowCount() ? grid.getRow(groupStart) : null;
                  while (isFooterRow(row)) {
                     if (footerRowGroups != null) {
                        // Footer rows after a segment go to the index of the segment just closed;
                        // e.g. 3 segments and 1 list add one null and put the list at index 2.
                        int missing = groups.size() - footerRowGroups.size() - 1;
                        padding: {
                           if (missing > 0) {
                              for (int i = 0; i < missing; i++) {
                                 footerRowGroups.add(null);
                                 if (mode != 0)
                                    break;
                              }
                              footerRowGroups.add(new ArrayList());
                              if (mode == 0)
                                 break padding;
                           }
                           if (missing == 0) {
                              footerRowGroups.add(new ArrayList());
                           }
                        }
                        ((ArrayList) footerRowGroups.get(footerRowGroups.size() - 1)).add(new Integer(groupStart));
                     }
                     groupStart++;
                     if (groupStart > grid.getRowCount())
                        break;
                     row = grid.getRow(groupStart);
                     if (mode != 0)
                        break;
                  }
                  // Moves the scan past the footer rows just recorded.
                  currentRow = groupStart - 1;
               }
            }
         }
         currentRow++;
         if (mode != 0)
            break;
      }
      rowSegments = (GridCursor[]) groups.toArray(new GridCursor[groups.size()]);

      processRowSegments();

      // Create cell groups within columns.
      groups = new ArrayList<>();
      int colStart = firstBodyCol;
      int lastCol = lastBodyCol;
      for (int currentCol = colStart; currentCol <= lastCol; currentCol++) {
         // A column whose property 4 is "0" ends a column segment that includes it; e.g. body
         // columns 1 to 8 with column 3 marked give 1-3 and 4-8.
         if ("0".equals(grid.getCol(currentCol).getPropValue(4))
               || currentCol == lastCol) {
            groups.add(new GridCursor(this, colStart, currentCol));
            colStart = currentCol + 1;
         }
         if (mode != 0)
            break;
      }
      colSegments = (GridCursor[]) groups.toArray(new GridCursor[groups.size()]);
      // Estimate number of cells in cursor set.
      pageCount = rowSegments.length * colSegments.length;
   }
}
