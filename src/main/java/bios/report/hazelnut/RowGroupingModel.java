package bios.report.hazelnut;

import bios.report.core.model.core.IRow;

import java.util.ArrayList;
import java.util.List;

public class RowGroupingModel extends BaseTable {
   private static final long serialVersionUID = 3001L;

   public RowGroupingModel(Context3 context, PageSettings settings) {
      super(context, settings);
   }

   @Override
   protected void updateGroups() {
      if (needsRegroup())
         buildGroups();
   }

   /**
    * Re generate the cursor groups within rows and cols.
    */
   private void buildGroups() {
      int mode = BaseTable.mode;
      List groups = new ArrayList<>();
      int groupStart = startRow;
      int lastRow = endRow;
      IRow row;

      int currentRow = groupStart;
      while (currentRow <= lastRow) {
         row = grid.getRow(currentRow);
         rowCheck: {
            if (leadingRows != null && isLeadingRow(row)) {
               int missing = groups.size() - leadingRows.size();
               padding: {
                  if (missing > 0) {
                     for (int i = 0; i < missing; i++) {
                        leadingRows.add(null);
                        if (mode != 0)
                           break;
                     }
                     leadingRows.add(new ArrayList());
                     if (mode == 0)
                        break padding;
                  }
                  if (missing == 0) {
                     leadingRows.add(new ArrayList());
                  }
               }
               ((ArrayList) leadingRows.get(leadingRows.size() - 1)).add(new Integer(currentRow));
               groupStart++;
               if (mode == 0)
                  break rowCheck;
            }

            // a group ends at a row of type "3" whose level is "0", or at the last row
            if ("3".equals(row.getPropValue(0))
                  && ("0".equals(grid.getRow(currentRow).getPropValue(4)) || currentRow == lastRow)) {
               groups.add(new GridCursor(this, groupStart, currentRow));
               groupStart = currentRow + 1;
               if (trailingRows != null) {
                  row = grid.getRow(groupStart);
                  while (isTrailingRow(row)) {
                     if (trailingRows != null) {
                        int missing = groups.size() - trailingRows.size() - 1;
                        padding: {
                           if (missing > 0) {
                              for (int i = 0; i < missing; i++) {
                                 trailingRows.add(null);
                                 if (mode != 0)
                                    break;
                              }
                              trailingRows.add(new ArrayList());
                              if (mode == 0)
                                 break padding;
                           }
                           if (missing == 0) {
                              trailingRows.add(new ArrayList());
                           }
                        }
                        ((ArrayList) trailingRows.get(trailingRows.size() - 1)).add(new Integer(groupStart));
                     }
                     groupStart++;
                     if (groupStart > grid.getRowCount())
                        break;
                     row = grid.getRow(groupStart);
                     if (mode != 0)
                        break;
                  }
                  currentRow = groupStart - 1;
               }
            }
         }
         currentRow++;
         if (mode != 0)
            break;
      }
      rowCursors = (GridCursor[]) groups.toArray(new GridCursor[groups.size()]);

      onRowCursorsBuilt();

      // Create cell groups within columns.
      groups = new ArrayList<>();
      int colStart = startCol;
      int lastCol = endCol;
      for (int currentCol = colStart; currentCol <= lastCol; currentCol++) {
         if ("0".equals(grid.getCol(currentCol).getPropValue(4))
               || currentCol == lastCol) {
            groups.add(new GridCursor(this, colStart, currentCol));
            colStart = currentCol + 1;
         }
         if (mode != 0)
            break;
      }
      colCursors = (GridCursor[]) groups.toArray(new GridCursor[groups.size()]);
      // Estimate number of cells in cursor set.
      cellCount = rowCursors.length * colCursors.length;
   }
}
