/*
 * Keeps a query form's layout as a grid of cells in a Matrix. Row 0 and column 0 hold the row and
 * column headers (QueryFormRC). A spanning cell object sits in every slot it covers, and its
 * indices name its top-left slot. Span changes, packing, column-count changes and parameter
 * insertion all flatten the grid with extractCells into a row-major list of anchor cells, then
 * flow that list back into a fresh matrix with rebuild. Row and column insertion, removal and
 * merging edit the matrix in place, and toXML writes the grid only while userDefined is set.
 */
package bios.report.core.model.form;

import bios.report.core.model.Saveable;
import bios.report.core.model.docket.IDocket;
import bios.report.core.model.docket.IRptParam;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.core.model.utils.Matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QueryFormGrid
  implements Saveable
{
  /**
   * These are static and public, so every instance shares them; layoutParams and rebuild read them
   * when they create headers.
   */
  public static int defaultRowHeight = 25;
  public static int defaultColWidth = 150;
  public static int defaultColCount = 4;
  /**
   * Slot (0,c) is column header c, slot (r,0) is row header r, and slots with both indices above
   * zero hold cells, so the usable size is one less than the matrix size in each direction.
   */
  private Matrix matrix;
  private ParamForm paramForm;
  /**
   * The sized constructor sets this and layoutParams clears it; while it is false, toXML returns
   * an empty string.
   */
  private boolean userDefined;
  private static final String[] XML_TOKENS;

  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
    XML_TOKENS = new String[encoded.length];
    // the tokens are stored XOR-encoded with a five-value key
    for (int idx = 0; idx < encoded.length; idx++) {
      char[] chars = encoded[idx].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        // The key repeats every five characters, so position 7 uses the same key as position 2
        // (48).
        switch (pos % 5) {
          case 0:
            key = 31;
            break;
          case 1:
            key = 29;
            break;
          case 2:
            key = 48;
            break;
          case 3:
            key = 127;
            break;
          default:
            key = 111;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }
      // Interned so each token is held once; toXML picks tokens by their index in this array.
      XML_TOKENS[idx] = new String(chars).intern();
    }
  }

  /**
   * Adds one to each count to make room for the header row and column. The cell slots start empty.
   */
  public QueryFormGrid(ParamForm paramForm, int rowCount, int colCount)
  {
    this.paramForm = paramForm;
    this.matrix = new Matrix(rowCount + 1, colCount + 1);
    this.matrix.setRowSize(rowCount + 1);
    this.matrix.setColSize(colCount + 1);
    this.userDefined = true;
  }

  /**
   * Leaves the matrix unset; layoutParams creates it.
   */
  public QueryFormGrid(ParamForm pf) {
    this.paramForm = pf;
  }

  /**
   * Builds a default layout: one control per parameter from getReportParams(true), placed
   * row-major into defaultColCount columns, with default header sizes, and marks the grid as not
   * user-defined.
   */
  void layoutParams() {
    List params = this.paramForm.getReportParams(true);
    List ctrlList = new ArrayList(params.size());
    for (IRptParam rptParam : (List<IRptParam>) params) {
      ctrlList.add(new ParamControl(rptParam));
    }

    // Always leaves spare slots, e.g. 5 params give 5/4+1 = 2 rows (8 slots) and 8 params give 3
    // rows (12 slots).
    int rowCount = ctrlList.size() / defaultColCount + 1;
    this.matrix = new Matrix(rowCount + 1, defaultColCount + 1);
    this.matrix.setRowSize(rowCount + 1);
    this.matrix.setColSize(defaultColCount + 1);
    int idx = 0;
    for (int row = 1; row <= rowCount; row++) {
      for (int col = 1; col <= defaultColCount; col++) {
        QueryFormCell cell = new QueryFormCell();
        if (idx < ctrlList.size()) {
          cell.setCtrl((ParamControl)ctrlList.get(idx));
          idx++;
        } else if ((row == rowCount) && (col == defaultColCount)) {
          cell.setBtn(new ActionButton(0));
        } else {
          // The remaining spare slots become autoFill filler, which extractCells leaves out.
          cell.setAutoFill(true);
        }
        setCell(row, col, cell);
      }
    }

    for (int row = 1; row <= rowCount; row++) {
      setRow(row, new QueryFormRC(defaultRowHeight));
    }
    for (int col = 1; col <= defaultColCount; col++) {
      setCol(col, new QueryFormRC(defaultColWidth));
    }
    this.userDefined = false;
  }

  /**
   * Widening absorbs empty cells to the right into this cell as underground points. Narrowing
   * gives back the points it frees as new empty cells. The grid is then rebuilt from the extracted
   * cells plus those new ones.
   */
  public void changeCellColSpan(QueryFormCell cell, int colSpan)
  {
    List newCells = new ArrayList();
    if (colSpan > cell.getColSpan()) {
      // The target right edge is clamped to the grid, e.g. a cell at column 3 asked to span 4 in a
      // 4-column grid only reaches column 4.
      int tempRight = cell.getColIdx() + colSpan - 1;
      if (tempRight > getColCount())
        tempRight = getColCount();
      int bottom = cell.getRowIdx() + cell.getRowSpan() - 1;
      for (int x = cell.getRowIdx(); x <= bottom; x++)
      {
        for (int y = cell.getColIdx() + cell.getColSpan(); y <= tempRight; y++)
        {
          // Only anchors are checked, so a spanning neighbour is looked at once, not once per
          // slot.
          if (!isTopLeft(x, y))
            continue;
          QueryFormCell tempCell = getCell(x, y);
          // A neighbour is absorbed only if it is empty, not already filler, and wholly inside the
          // new band; a control, or a neighbour sticking out of the band, is left in place.
          if ((tempCell.isEmpty()) && (!tempCell.isAutoFill()) && (
            x + tempCell.getRowSpan() - 1 <= bottom) && (y + 
            tempCell.getColSpan() - 1 <= tempRight))
          {
            for (int tx = x; tx < x + 
              tempCell.getRowSpan(); tx++) {
              for (int ty = y; ty < y + 
                tempCell.getColSpan(); ty++) {
                // Points are stored relative to this cell's anchor; e.g. anchor (2,1) absorbing
                // (2,2) records {0,1}.
                cell.addUndergroundPoint(new int[] { tx - 
                  cell.getRowIdx(), ty - 
                  cell.getColIdx() });
              }
            }
            // Marking the absorbed cell autoFill makes extractCells skip it, so rebuild drops it.
            tempCell.setAutoFill(true);
          }
        }
      }

    }

    // This runs over columns from the new right edge to the old one, so it does nothing when
    // widening. A point that was absorbed earlier comes back as a fresh empty cell at its grid
    // position.
    for (int x = cell.getRowIdx(); x < cell.getRowIdx() + 
      cell.getRowSpan(); x++) {
      for (int y = cell.getColIdx() + colSpan; y < 
        cell.getColIdx() + cell.getColSpan(); y++)
        if (cell.removeUndergroundPoint(new int[] { x - 
          cell.getRowIdx(), y - 
          cell.getColIdx() })) {
          QueryFormCell tempCell = new QueryFormCell();
          tempCell.setRowIdx(x);
          tempCell.setColIdx(y);
          newCells.add(tempCell);
        }
    }
    cell.setColSpan(colSpan);
    if (cell.isAutoFill()) {
      cell.setAutoFill(false);
    }
    // The new cells must be sorted in among the extracted ones by position, because rebuild places
    // cells in list order.
    newCells = mergeWithExtracted(newCells);
    rebuild(newCells, getColCount());
  }

  /**
   * Same steps as changeCellColSpan, applied to the rows below the cell within its columns.
   */
  public void changeCellRowSpan(QueryFormCell cell, int rowSpan)
  {
    List newCells = new ArrayList();
    if (rowSpan > cell.getRowSpan()) {
      // Clamped to the last row, so a span past the bottom only absorbs what exists.
      int tempBottom = cell.getRowIdx() + rowSpan - 1;
      if (tempBottom > getRowCount())
        tempBottom = getRowCount();
      int right = cell.getColIdx() + cell.getColSpan() - 1;
      for (int x = cell.getRowIdx() + cell.getRowSpan(); x <= tempBottom; x++)
      {
        for (int y = cell.getColIdx(); y <= right; y++)
        {
          if (!isTopLeft(x, y))
            continue;
          QueryFormCell tempCell = getCell(x, y);
          if ((tempCell.isEmpty()) && (!tempCell.isAutoFill()) && 
            (x + tempCell.getRowSpan() - 1 <= tempBottom) && (y + 
            tempCell.getColSpan() - 1 <= right))
          {
            for (int tx = x; tx < x + 
              tempCell.getRowSpan(); tx++) {
              for (int ty = y; ty < y + 
                tempCell.getColSpan(); ty++) {
                cell.addUndergroundPoint(new int[] { tx - 
                  cell.getRowIdx(), ty - 
                  cell.getColIdx() });
              }
            }
            tempCell.setAutoFill(true);
          }
        }
      }

    }

    // This runs over rows from the new bottom edge to the old one, so it does nothing when the
    // span grows.
    for (int x = cell.getRowIdx() + rowSpan; x < 
      cell.getRowIdx() + cell.getRowSpan(); x++) {
      for (int y = cell.getColIdx(); y < 
        cell.getColIdx() + cell.getColSpan(); y++)
        if (cell.removeUndergroundPoint(new int[] { x - 
          cell.getRowIdx(), y - 
          cell.getColIdx() })) {
          QueryFormCell tempCell = new QueryFormCell();
          tempCell.setRowIdx(x);
          tempCell.setColIdx(y);
          newCells.add(tempCell);
        }
    }
    cell.setRowSpan(rowSpan);
    if (cell.isAutoFill()) {
      cell.setAutoFill(false);
    }
    newCells = mergeWithExtracted(newCells);
    rebuild(newCells, getColCount());
  }

  /**
   * Reflows all anchor cells into colCount columns; rebuild caps wider spans at colCount.
   */
  public void resetColCount(int colCount) {
    List cellList = extractCells();
    rebuild(cellList, colCount);
  }

  /**
   * Removes every empty anchor cell and reflows the rest. It returns the list as extracted before
   * removal, or null when nothing was empty, in which case the grid is left untouched.
   */
  public List<QueryFormCell> packGrid() {
    List cellList = extractCells();
    List cells = new ArrayList(cellList);
    for (int idx = 0; 
      idx < cells.size(); idx++) {
      QueryFormCell cell = (QueryFormCell)cells.get(idx);
      if (!cell.isEmpty())
        continue;
      cells.remove(idx);
      idx--;
    }

    if (cellList.size() == cells.size()) {
      return null;
    }
    rebuild(cells, getColCount());
    return cellList;
  }

  /**
   * Builds cells for report parameters and variables that have no session parameter and are not
   * already selected on the form. It adds a button cell when no anchor in the grid has a button,
   * and returns null when there is nothing to add.
   */
  public List<QueryFormCell> getParamsToAdd()
  {
    List ctrls = this.paramForm.getSelectedParams();
    List params = new ArrayList(ctrls.size());
    for (ParamControl ctrl : (List<ParamControl>) ctrls) {
      params.add(ctrl.getParam());
    }
    List cellList = new ArrayList();
    IDocket[] paramDockets = this.paramForm.getRpt().getParameters().getChildren();
    for (IDocket doc : paramDockets)
    {
      Parameter param = (Parameter)doc;
      // Matching is by the parameter objects taken from the selected controls.
      if ((param.getSessionParam() != null) || 
        (params.contains(param))) continue;
      QueryFormCell cell = new QueryFormCell();
      cell.setCtrl(new ParamControl(param));
      cellList.add(cell);
    }

    IDocket[] varDockets = this.paramForm.getRpt().getVariables().getChildren();
    for (int i = 0; i < varDockets.length; i++) {
      Variable var = (Variable)varDockets[i];
      if ((var.getSessionParam() != null) || 
        (params.contains(var))) continue;
      QueryFormCell cell = new QueryFormCell();
      cell.setCtrl(new ParamControl(var));
      cellList.add(cell);
    }

    boolean hasBtn = false;
    for (int row = 1; row <= getRowCount(); row++) {
      for (int col = 1; col <= getColCount(); col++) {
        // This break only leaves the column loop, so the row loop keeps going; it still finds out
        // whether a button exists.
        if ((!isTopLeft(row, col)) || (getCell(row, col).getBtn() == null))
          continue;
        hasBtn = true;
        break;
      }
    }
    if (!hasBtn) {
      QueryFormCell cell = new QueryFormCell();
      cell.setBtn(new ActionButton(0));
      // A right space of 0 makes rebuild pin the button to the last column.
      cell.setRightSpace(0);
      cellList.add(cell);
    }

    return cellList.size() > 0 ? 
      cellList : null;
  }

  /**
   * Inserts the given cells right after the last extracted cell that has a control, or at the
   * front when none has one, then reflows. It returns the list as extracted beforehand.
   */
  public List<QueryFormCell> addParams(List<QueryFormCell> cellsToAdd) {
    List cellList = extractCells();
    List newCells = new ArrayList(cellList);
    int addIdx = -1;
    for (int idx = newCells.size() - 1; idx >= 0; idx--) {
      QueryFormCell cell = (QueryFormCell)newCells.get(idx);
      // Scanning from the end, the first cell with a control stops the loop, so addIdx marks the
      // last control in row-major order.
      if ((addIdx != -1) || 
        (cell.getCtrl() == null)) continue;
      addIdx = idx;
      break;
    }

    newCells.addAll(addIdx + 1, cellsToAdd);
    rebuild(newCells, getColCount());
    return cellList;
  }

  /**
   * Collects anchor cells in row-major order and skips autoFill filler. It also sets each cell's
   * rightSpace, which rebuild uses to pin a button cell to the right or to let a cell flow.
   */
  public List<QueryFormCell> extractCells() {
    List cellList = new ArrayList();
    for (int row = 1; row <= getRowCount(); row++) {
      for (int col = 1; col <= getColCount(); col++) {
        QueryFormCell cell = getCell(row, col);
        if ((isTopLeft(row, col)) && (!cell.isAutoFill())) {
          cellList.add(cell);
          boolean actionButtonCell = cell.getBtn() != null;
          if (actionButtonCell) {
            // the button keeps its distance to the right edge only if no control follows it
            boolean empty = true;
            for (int x = row; (x < row + cell.getRowSpan()) && (empty); x++) {
              for (int cellTemp = col + cell.getColSpan(); cellTemp <= getColCount(); cellTemp++) {
                QueryFormCell nextCell = getCell(x, cellTemp);
                if (nextCell.getCtrl() != null)
                {
                  empty = false; break;
                }
              }
            }
            // The right space is measured from the anchor column, e.g. a button at column 3 of 4
            // gets 1, and rebuild puts it back at column 4-1 = 3.
            if (empty)
              cell.setRightSpace(getColCount() - col);
            else
              cell.setRightSpace(-1);
          }
          else
          {
            // -1 marks an ordinary cell that flows in list order.
            cell.setRightSpace(-1);
          }
        }
      }
    }

    return cellList;
  }

  /**
   * Adds the given cells to a fresh extraction and sorts everything by row, then column, so
   * rebuild sees positional order; with nothing to add, the plain extraction is returned.
   */
  private List<QueryFormCell> mergeWithExtracted(List<QueryFormCell> newCells)
  {
    List result = extractCells();
    if ((newCells != null) && (newCells.size() > 0)) {
      result.addAll(newCells);
      Collections.sort(result, 
        new Comparator<QueryFormCell>() {
        public int compare(QueryFormCell qfc1, QueryFormCell qfc2) {
          if (qfc1.getRowIdx() > qfc2.getRowIdx())
            return 1;
          if (qfc1.getRowIdx() < qfc2.getRowIdx())
            return -1;
          if (qfc1.getColIdx() > qfc2.getColIdx())
            return 1;
          if (qfc1.getColIdx() < qfc2.getColIdx())
            return -1;
          return 0;
        }
      });
    }
    return result;
  }

  /**
   * Reflows the listed cells into a new matrix with colCount columns. Existing row headers are
   * kept, and column headers are kept up to the new width. Ordinary cells fill slots left to
   * right. Pinned cells are placed at a fixed distance from the right edge without moving the flow
   * cursor. Empty slots are then filled with autoFill cells and default headers.
   */
  public void rebuild(List<QueryFormCell> cellList, int colCount) {
    List tmpRowList = new ArrayList(getRowCount());
    List tmpColList = new ArrayList(getColCount());
    for (int row = 1; row <= getRowCount(); row++) {
      tmpRowList.add(getRow(row));
    }
    for (int col = 1; col <= getColCount(); col++) {
      tmpColList.add(getCol(col));
    }

    // The matrix starts with a working height of 50 rows; once placement is done the row size is
    // cut down to the rows actually used.
    this.matrix = new Matrix(colCount + 1, 50);
    this.matrix.setRowSize(50);
    this.matrix.setColSize(colCount + 1);

    for (int idx = 0; idx < tmpRowList.size(); idx++) {
      QueryFormRC rc = (QueryFormRC)tmpRowList.get(idx);
      setRow(idx + 1, rc);
    }
    // Column headers past the new column count are dropped.
    for (int idx = 0; (idx < tmpColList.size()) && (idx + 1 <= getColCount()); idx++) {
      QueryFormRC rc = (QueryFormRC)tmpColList.get(idx);
      setCol(idx + 1, rc);
    }

    int row = 1;
    int col = 1;
    // endRow is one past the lowest used row and starts at 2, so at least one row remains.
    int endRow = 2;
    int[] remainder = null;
    for (QueryFormCell cell : cellList) {
      // A cell wider than the grid is narrowed to fit before it is placed.
      if (cell.getColSpan() > colCount)
        cell.setColSpan(colCount);
      boolean freeSpot;
      if (cell.getRightSpace() == -1) {
        // After a pinned cell, flow resumes from the cursor saved before it, so pinning does not
        // skip slots.
        if (remainder != null) {
          row = remainder[0];
          col = remainder[1];
          remainder = null;
        }
        while (true)
        {
          freeSpot = true;
          // A span that would pass the right edge wraps to column 1 of the next row.
          if (col + cell.getColSpan() - 1 > colCount) {
            col = 1;
            row++;
            continue;
          }

          loop: for (int x = row; x < row + cell.getRowSpan(); x++)
          {
            for (int y = col; y < col + cell.getColSpan(); y++)
            {
              // On any occupied slot in the footprint, the cursor moves one column right (wrapping
              // at the edge) and the whole footprint is tested again.
              if (this.matrix.get(x, y) != null) {
                freeSpot = false;
                col++;
                if (col <= colCount) break loop;
                col = 1;
                row++;
                break loop;
              }
            }

          }

          if (freeSpot) break;
        }
      } else {
        // The flow cursor is saved so the following flowing cell can resume there.
        remainder = new int[] { row, col };
        // Capping at colCount-1 keeps the pinned column at 1 or more; e.g. with 4 columns a right
        // space of 5 becomes 3, which gives column 1.
        if (cell.getRightSpace() > colCount - 1)
          cell.setRightSpace(colCount - 1);
        col = colCount - cell.getRightSpace();
        // A pinned cell never moves sideways, only down a row at a time, until its footprint is
        // free.
        do {
          freeSpot = true;
          loop: for (int x = row; x < row + cell.getRowSpan(); x++) {
            for (int y = col; y < col + cell.getColSpan(); y++) {
              if (this.matrix.get(x, y) == null)
                continue;
              freeSpot = false;
              row++;
              break loop;
            }

          }
        }
        while (!freeSpot);
      }

      setCell(row, col, cell);
      if (endRow < row + cell.getRowSpan())
        endRow = row + cell.getRowSpan();
      // The cursor moves past the cell's span, which may put it beyond colCount; the wrap check
      // above handles that for the next flowing cell.
      col += cell.getColSpan();
    }
    this.matrix.setRowSize(endRow);

    // Slots left empty get autoFill filler, and header slots left empty get default heights and
    // widths; slot (0,0) stays empty.
    for (int x = 0; x < this.matrix.getRowSize(); x++)
      for (int y = 0; y < this.matrix.getColSize(); y++)
        if (this.matrix.get(x, y) == null)
          if ((x > 0) && (y > 0)) {
            QueryFormCell tempCell = new QueryFormCell();
            tempCell.setAutoFill(true);
            setCell(x, y, tempCell);
          }
          else if ((x == 0) && (y > 0)) {
            setCol(y, new QueryFormRC(defaultColWidth));
          } else if ((x > 0) && (y == 0))
            setRow(x, new QueryFormRC(defaultRowHeight));
  }

  public int getRowCount()
  {
    return this.matrix.getRowSize() - 1;
  }

  public int getColCount() {
    return this.matrix.getColSize() - 1;
  }

  /**
   * Returns null outside 1..row count and 1..column count, so neighbour lookups at the edges are
   * harmless.
   */
  public QueryFormCell getCell(int row, int col) {
    if ((row > 0) && (row <= getRowCount()) && (col > 0) && (col <= getColCount())) {
      return (QueryFormCell)this.matrix.get(row, col);
    }
    return null;
  }

  public QueryFormRC getRow(int row) {
    return (QueryFormRC)this.matrix.get(row, 0);
  }

  public QueryFormRC getCol(int col) {
    return (QueryFormRC)this.matrix.get(0, col);
  }

  /**
   * Writes the same object into every slot of its span and records the anchor; whatever was in
   * those slots before is overwritten.
   */
  public void setCell(int row, int col, QueryFormCell cell) {
    cell.setRowIdx(row);
    cell.setColIdx(col);
    if (cell.getRowSpan() * cell.getColSpan() > 1) {
      for (int i = 0; i < cell.getRowSpan(); i++) {
        for (int j = 0; j < cell.getColSpan(); j++) {
          this.matrix.set(row + i, col + j, cell);
        }
      }
      return;
    }
    this.matrix.set(row, col, cell);
  }

  public void setRow(int row, QueryFormRC rc) {
    this.matrix.set(row, 0, rc);
    rc.setIdx(row);
  }

  public void setCol(int col, QueryFormRC rc) {
    this.matrix.set(0, col, rc);
    rc.setIdx(col);
  }

  /**
   * A slot is the anchor only when the cell stored there records that slot as its own position.
   */
  public boolean isTopLeft(int row, int col) {
    QueryFormCell cell = getCell(row, col);
    if (cell != null) {
      return (cell.getRowIdx() == row) && (cell.getColIdx() == col);
    }
    return false;
  }

  /**
   * Moves the index of each header and anchor cell from row down by one, then opens an empty
   * matrix row there. The row is clamped to 1..rowCount+1 so it can append at the bottom.
   */
  private int openRow(int row) {
    if (row > getRowCount()) row = getRowCount() + 1;
    else if (row < 1) row = 1;
    List cellList = new ArrayList();
    for (int x = row; x <= getRowCount(); x++) {
      getRow(x).setIdx(getRow(x).getIdx() + 1);
      for (int y = 1; y <= getColCount(); y++) {
        QueryFormCell cell = getCell(x, y);
        // Only anchors are shifted, and the list keeps any cell from being shifted twice.
        if ((cellList.contains(cell)) || 
          (cell.getRowIdx() != x) || 
          (cell.getColIdx() != y)) continue;
        cell.setRowIdx(cell.getRowIdx() + 1);
        cellList.add(cell);
      }
    }

    this.matrix.addRows(row, 1);
    return row;
  }

  /**
   * Opens a row and fills it. Where the cells above and below are the same object, the new row
   * lies inside a vertical span, so that cell is stretched by one row. Otherwise a new empty cell
   * goes in. Only the new cells are returned.
   */
  public List<QueryFormCell> insertRow(int row) {
    int x = openRow(row);
    setRow(x, new QueryFormRC(defaultRowHeight));
    List cellList = new ArrayList();
    for (int y = 1; y <= getColCount(); y++) {
      // The bounds check makes sure both neighbour rows exist before they are compared.
      if ((x > 1) && (x < getRowCount()) && 
        (getCell(x - 1, y) == getCell(x + 1, y))) {
        QueryFormCell cell = getCell(x - 1, y);
        this.matrix.set(x, y, cell);
        cell.setRowSpan(cell.getRowSpan() + 1);
        for (int i = 1; i < cell.getColSpan(); i++) {
          this.matrix.set(x, y + i, cell);
        }
        // Skips the rest of the stretched cell's width so its other columns are not handled again.
        y += cell.getColSpan() - 1;
      } else {
        QueryFormCell cell = new QueryFormCell();
        setCell(x, y, cell);
        cellList.add(cell);
      }
    }

    return cellList;
  }

  /**
   * Removes a row, shifts the indices of everything below it up by one, and shortens any cell that
   * spanned across the row. Rows out of range are ignored.
   */
  public void removeRow(int row) {
    if ((row < 1) || (row > getRowCount()))
      return;
    Set<QueryFormCell> spanCellSet = new HashSet<QueryFormCell>();
    for (int y = 1; y <= getColCount(); y++) {
      QueryFormCell spanCell = getCell(row, y);
      if (spanCell.getRowSpan() > 1) {
        spanCellSet.add(spanCell);
      }
      // Stepping by the cell's width visits each spanning cell once per row.
      y += spanCell.getColSpan() - 1;
    }

    List cellList = new ArrayList();
    for (int x = row + 1; x <= getRowCount(); x++) {
      getRow(x).setIdx(getRow(x).getIdx() - 1);
      for (int y = 1; y <= getColCount(); y++) {
        QueryFormCell cell = getCell(x, y);
        if ((cellList.contains(cell)) || 
          (cell.getRowIdx() != x) || 
          (cell.getColIdx() != y)) continue;
        cell.setRowIdx(cell.getRowIdx() - 1);
        cellList.add(cell);
      }
    }

    this.matrix.removeRows(row, 1);
    // Spans are reduced after the matrix row is gone, so each affected cell loses exactly one row.
    for (QueryFormCell cell : spanCellSet)
      cell.setRowSpan(cell.getRowSpan() - 1);
  }

  /**
   * Column counterpart of openRow: shifts the column headers and anchor cells at or right of col,
   * then opens a matrix column there.
   */
  private int openCol(int col)
  {
    if (col > getColCount()) col = getColCount() + 1;
    else if (col < 1) col = 1;
    List cellList = new ArrayList();
    for (int y = col; y <= getColCount(); y++) {
      getCol(y).setIdx(getCol(y).getIdx() + 1);
      for (int x = 1; x <= getRowCount(); x++) {
        QueryFormCell cell = getCell(x, y);
        if ((cellList.contains(cell)) || 
          (cell.getRowIdx() != x) || 
          (cell.getColIdx() != y)) continue;
        cell.setColIdx(cell.getColIdx() + 1);
        cellList.add(cell);
      }
    }

    this.matrix.addCols(col, 1);
    return col;
  }

  /**
   * Opens a column. A horizontal span that crosses it is stretched by one column, and every other
   * row gets a new empty cell; only new cells are returned.
   */
  public List<QueryFormCell> insertCol(int col) {
    int y = openCol(col);
    setCol(y, new QueryFormRC(defaultColWidth));
    List cellList = new ArrayList();
    for (int x = 1; x <= getRowCount(); x++) {
      if ((y > 1) && (y < getColCount()) && 
        (getCell(x, y - 1) == getCell(x, y + 1))) {
        QueryFormCell cell = getCell(x, y - 1);
        cell.setColSpan(cell.getColSpan() + 1);
        for (int i = 0; i < cell.getRowSpan(); i++) {
          this.matrix.set(x + i, y, cell);
        }
        // Skips the rows the stretched cell covers.
        x += cell.getRowSpan() - 1;
      } else {
        QueryFormCell cell = new QueryFormCell();
        setCell(x, y, cell);
        cellList.add(cell);
      }
    }

    return cellList;
  }

  /**
   * Column counterpart of removeRow: out-of-range columns are ignored, later columns move left,
   * and cells crossing the removed column lose one column of span.
   */
  public void removeCol(int col) {
    if ((col < 1) || (col > getColCount()))
      return;
    Set<QueryFormCell> spanCellSet = new HashSet<QueryFormCell>();
    for (int x = 1; x <= getRowCount(); x++) {
      QueryFormCell spanCell = getCell(x, col);
      if (spanCell.getColSpan() > 1) {
        spanCellSet.add(spanCell);
      }
      x += spanCell.getRowSpan() - 1;
    }

    List cellList = new ArrayList();
    for (int y = col + 1; y <= getColCount(); y++) {
      getCol(y).setIdx(getCol(y).getIdx() - 1);
      for (int x = 1; x <= getRowCount(); x++) {
        QueryFormCell cell = getCell(x, y);
        if ((cellList.contains(cell)) || 
          (cell.getRowIdx() != x) || 
          (cell.getColIdx() != y)) continue;
        cell.setColIdx(cell.getColIdx() - 1);
        cellList.add(cell);
      }
    }

    this.matrix.removeCols(col, 1);
    for (QueryFormCell cell : spanCellSet)
      cell.setColSpan(cell.getColSpan() - 1);
  }

  /**
   * Toggles merging. If any given cell spans more than one slot, every such cell is split back to
   * 1x1 and new empty cells fill its former slots. Otherwise, two or more cells that form a
   * rectangle become one cell anchored at the top-left. A selection that is not a rectangle comes
   * back unchanged.
   */
  public List<QueryFormCell> merge(List<QueryFormCell> cellList)
  {
    List<QueryFormCell> multiCellList = new ArrayList<QueryFormCell>();
    List result = new ArrayList();
    result.addAll(cellList);
    for (QueryFormCell cell : cellList) {
      if (((cell.getRowSpan() > 1) || (cell.getColSpan() > 1)) && (!multiCellList.contains(cell)))
        multiCellList.add(cell);
    }

    // Splitting takes priority: a selection with any spanning cell is never merged.
    if (multiCellList.size() > 0) {
      for (QueryFormCell cell : multiCellList) {
        int bottom = cell.getRowIdx() + cell.getRowSpan() - 1;
        int right = cell.getColIdx() + cell.getColSpan() - 1;
        cell.setRowSpan(1);
        cell.setColSpan(1);
        for (int x = cell.getRowIdx(); x <= bottom; x++) {
          for (int y = cell.getColIdx(); y <= right; y++) {
            if ((x == cell.getRowIdx()) && (y == cell.getColIdx()))
              continue;
            QueryFormCell newCell = new QueryFormCell();
            setCell(x, y, newCell);
            result.add(newCell);
          }
        }

      }

      return result;
    }
    if (cellList.size() > 1) {
      RectangleSelectionForQuery rsfq = new RectangleSelectionForQuery(cellList, this);
      if (rsfq.isRectangle()) {
        QueryFormCell topLeft = rsfq.getTopLeft();
        for (int x = rsfq.top; x <= rsfq.bottom; x++) {
          for (int y = rsfq.left; y <= rsfq.right; y++) {
            // The other cells in the rectangle are replaced by the top-left object, so they leave
            // the grid.
            if (getCell(x, y) == topLeft)
              continue;
            this.matrix.set(x, y, topLeft);
          }
        }

        topLeft.setRowSpan(rsfq.height);
        topLeft.setColSpan(rsfq.width);
        // After a merge only the combined cell is returned.
        result.clear();
        result.add(topLeft);
      }
    }
    return result;
  }

  public boolean isUserDefined() {
    return this.userDefined;
  }

  public void setUserDefined(boolean userDefined) {
    this.userDefined = userDefined;
  }

  @Override
  public String toXML()
  {
    // Grids built by layoutParams are not written out.
    if (!this.userDefined)
      return "";
    int rowCount = getRowCount();
    int colCount = getColCount();

    StringBuffer buff = new StringBuffer(XML_TOKENS[7]);
    // The header carries the row and column counts, and the row, column and cell sections follow,
    // each begun with token 11.
    buff.append(XML_TOKENS[6]).append(rowCount).append(XML_TOKENS[3]).append(colCount).append(XML_TOKENS[9]);

    buff.append(XML_TOKENS[11]).append(XML_TOKENS[8]);
    for (int i = 1; i <= rowCount; i++) {
      buff.append(getRow(i).toXML());
    }
    buff.append(XML_TOKENS[11]).append(XML_TOKENS[5]);
    buff.append(XML_TOKENS[11]).append(XML_TOKENS[10]);
    for (int i = 1; i <= colCount; i++) {
      buff.append(getCol(i).toXML());
    }
    buff.append(XML_TOKENS[11]).append(XML_TOKENS[2]);
    buff.append(XML_TOKENS[11]).append(XML_TOKENS[0]);
    for (int x = 1; x <= rowCount; x++)
      for (int y = 1; y <= colCount; y++) {
        // Only anchors are written, so each spanning cell appears once.
        if (!isTopLeft(x, y)) continue;
        buff.append(getCell(x, y).toXML());
      }

    buff.append(XML_TOKENS[11]).append(XML_TOKENS[1]);
    buff.append(XML_TOKENS[7]).append(XML_TOKENS[4]);
    return buff.toString();
  }
}
