/*
 * Prepares a fill-in set against a calculated grid and writes the values a user typed into that
 * grid back to a database. prepareFillinSet runs first. It expands operations whose fields list
 * several cell items into one operation per item, and normalises each field's cell to an
 * upper-case grid name or a parsed expression. It then records on the grid (useFExtCell,
 * usedCells, refCellNames) which cells the fields read. Later, fill stores the typed values into
 * the grid cells and selects the operations that read an edited cell, running each through execute
 * inside one transaction. execute binds values through bind and chooses custom SQL, insert, update
 * or delete; convertValue turns typed text into the value of a cell's data type.
 */
package bios.report.hazelnut;

import bios.report.core.model.fillin.FillinField;
import bios.report.core.model.fillin.FillinOperation;
import bios.report.core.model.fillin.FillinSet;
import bios.report.core.model.utils.CellPosition;
import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;
import bios.report.engine.FExtCell;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FillinUtil {

  /**
   * Every call replaces the grid's usedCells and refCellNames with new empty lists. For a custom
   * set, only the top-left cells that carry a control are recorded, and the method returns without
   * touching the operations; that branch casts each such cell to FExtCell.
   */
  public static void prepareFillinSet(FillinSet fillinSet, ExtGrid grid) {
    String str;
    grid.useFExtCell = true;
    grid.usedCells = new ArrayList<String>();
    grid.refCellNames = new ArrayList<String>();

    if (fillinSet.isCustom()) {
      for (int i = 1; i <= grid.getRowCount(); i++) {
        for (int j = 1; j <= grid.getColCount(); j++) {
          if (grid.isTopLeft(i, j)) {
            FExtCell formCell = (FExtCell)grid.getExtCell(i, j);
            if (formCell.getControl() == null)
              continue;
            grid.refCellNames.add(formCell.getExcelId().toUpperCase());
          }
        }
      }
      return;
    }
    // cellNames holds the upper-case id of each cell for which isTopLeft holds. It is later used
    // to tell a plain cell name from an expression, and by splitOperation to validate cell items.
    ArrayList<String> cellNames = new ArrayList<String>();
    for (int row = 1; row <= grid.getRowCount(); row++) {
      for (int col = 1; col <= grid.getColCount(); col++) {
        if (grid.isTopLeft(row, col))
          cellNames.add(grid.getExtCell(row, col).getExcelId().toUpperCase());
      } 
    } 
    ArrayList<FillinOperation> newOperations = new ArrayList<FillinOperation>();
    // When splitOperation returns a list, the original operation is removed and k is stepped back,
    // so the element that shifts into slot k is still visited. The new operations are appended
    // only after the loop, so they are never split again.
    for (int k = 0; k < fillinSet.getOperations().size(); k++) {
      FillinOperation operation = (FillinOperation)fillinSet.getOperations().get(k);
      ArrayList<FillinOperation> operationList = splitOperation(operation, grid, cellNames);
      if (operationList == null)
        continue;
      newOperations.addAll(operationList);
      fillinSet.getOperations().remove(operation);
      k--;
    } 
    if (newOperations.size() > 0)
      fillinSet.getOperations().addAll(newOperations); 
    int i;
    // A field whose cell is in cellNames is only upper-cased. Any other text is parsed by
    // CellRefParser, which collects the cells it reads into refCells. A parse failure is rethrown
    // as a RuntimeException whose message is strs[1] followed by the cause's message.
    for (i = 0; i < fillinSet.getOperations().size(); i++) {
      FillinOperation operation = (FillinOperation)fillinSet.getOperations().get(i);
      for (int n = 0; n < operation.getFillinFields().size(); n++) {
        FillinField field = (FillinField)operation.getFillinFields().get(n);
        if (!cellNames.contains(field.getCell().toUpperCase())) {
          // not a plain cell name: parse it as an expression over grid cells
          String cellRef = field.getCell();
          ArrayList<String> refCells = new ArrayList<String>();
          try {
            str = (new CellRefParser(cellRef, cellNames, refCells, 0)).toString();
            if (!str.startsWith(""))
              str = "" + str; 
            field.setCell(str);
            if (refCells.size() > 0)
              field.setRefCells(refCells.toArray(new String[refCells.size()])); 
          } catch (Exception e) {
            throw new RuntimeException(strs[1] + e.getMessage());
          } 
          continue;
        } 
        field.setCell(field.getCell().toUpperCase());
      } 
    } 
    // Adds to grid.refCellNames, without duplicates, the cells each field reads. An expression
    // field contributes its parsed refCells. A plain field contributes its own cell, provided it
    // is a grid cell.
    for (i = 0; i < fillinSet.getOperations().size(); i++) {
      FillinOperation operation = (FillinOperation)fillinSet.getOperations().get(i);
      for (int n = 0; n < operation.getFillinFields().size(); n++) {
        FillinField field = (FillinField)operation.getFillinFields().get(n);
        if (field.getRefCells() != null) {
          for (int k = 0; k < field.getRefCells().length; k++) {
            if (!grid.refCellNames.contains(field.getRefCells()[k]))
              grid.refCellNames.add(field.getRefCells()[k]); 
          } 
          continue;
        } 
        if (cellNames.contains(field.getCell()) && 
          !grid.refCellNames.contains(field.getCell()))
          grid.refCellNames.add(field.getCell()); 
      } 
    } 
  }

  /**
   * Message texts restored at class load. Each character is XORed with a key chosen by its index
   * mod 5, cycling through 31, 67, 27, 113 and 64.
   */
  private static final String[] strs;

  static {
    String[] encoded = { "", "" };
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int key;
        switch (j % 5) {
          case 0:
            key = 31;
            break;
          case 1:
            key = 67;
            break;
          case 2:
            key = 27;
            break;
          case 3:
            key = 113;
            break;
          default:
            key = 64;
            break;
        }
        chars[j] = (char)(chars[j] ^ key);
      }
      encoded[i] = new String(chars).intern();
    }
    strs = encoded;
  }

  /**
   * Trims each field's cell and drops fields whose cell is null or blank; i-- keeps the loop from
   * skipping the next field. A field whose cell yields more than one item gets those items as
   * cellItems, and any blank item throws. field1 ends as the field with the most items; because
   * the comparison is strict, the earlier field wins a tie. The method returns null when no field
   * has several items, and the caller then keeps the operation unchanged.
   */
  private static ArrayList<FillinOperation> splitOperation(FillinOperation fillinOperation, ExtGrid grid, List<String> allCells) {
    FillinField field1 = null;
    List<FillinField> fields = fillinOperation.getFillinFields();
    int i;
    for (i = 0; i < fields.size(); i++) {
      FillinField fillinField = fields.get(i);
      String fieldCell = fillinField.getCell();
      if (fieldCell != null && fieldCell.trim().length() > 0) {
        fieldCell = fieldCell.trim();
        fillinField.setCell(fieldCell);
        String[] cells = fieldCell.split("");
        if (cells.length > 1) {
          for (int k = 0; k < cells.length; k++) {
            cells[k] = cells[k].trim();
            if (cells[k].length() != 0)
              continue;
            throw new RuntimeException(strs[0]);
          } 
          fillinField.setCellItems(cells);
          if (field1 == null)
            field1 = fillinField; 
          if (field1.getCellItems().length < fillinField.getCellItems().length)
            field1 = fillinField; 
        } 
        continue;
      } 
      fields.remove(fillinField);
      i--;
    } 
    if (field1 != null) {
      // one new operation per cell item of the field with the most items
      int numOfOperations = field1.getCellItems().length;
      ArrayList<FillinOperation> fillinOperationList = new ArrayList<FillinOperation>();
      for (i = 0; i < numOfOperations; i++) {
        // Each copy is named from the original name plus a suffix and the index i. All copies
        // share the original's data source, table and SQL.
        FillinOperation newFillinOperation = new FillinOperation(fillinOperation.getName() + "" + i, fillinOperation.getDataSource());
        newFillinOperation.setFillinTable(fillinOperation.getFillinTable());
        newFillinOperation.setFillinSql(fillinOperation.getFillinSql());
        for (int k = 0; k < fields.size(); k++) {
          FillinField fillinField = fields.get(k);
            String destCell = null;
            // Example: if field A has items B2, B3, B4 and field B holds C1, then three operations
            // are built. All three use C1 for B, and operation i uses A's i-th item for A.
            if (fillinField.getCellItems() == null) {
              destCell = fillinField.getCell();
            }else if (fillinField.getCellItems().length == numOfOperations) {
              destCell = fillinField.getCellItems()[i];
            } else {
              // For a field whose item count differs from field1's, field1's i-th item is taken as
              // the source cell. The destination is the first of this field's items whose cell
              // matches() that source. An item that is not a grid cell, or the absence of any
              // match, throws strs[0].
              String srcCellName = field1.getCellItems()[i].toUpperCase();
              if (!allCells.contains(srcCellName))
                throw new RuntimeException(strs[0]); 
              ExtCell srcCell = (ExtCell)grid.getCell(srcCellName);
              for (int m = 0; m < fillinField.getCellItems().length; m++) {
                String imagineDestCellName = fillinField.getCellItems()[m];
                if (!allCells.contains(imagineDestCellName))
                  throw new RuntimeException(strs[0]); 
                ExtCell imagineDestCell = (ExtCell)grid.getCell(imagineDestCellName);
                if (imagineDestCell.matches(srcCell)) {
                  destCell = imagineDestCellName;
                  break;
                }
              } 
              if (destCell == null)
                throw new RuntimeException(strs[0]); 
            } 
          newFillinOperation.addFillinField(fillinField.getDbField(), destCell, fillinField.isKey());
        } 
        fillinOperationList.add(newFillinOperation);
      } 
      return fillinOperationList;
    } 
    return null;
  }

  /**
   * Writes the edited cells of a calculated fill-in report back (the caller's part of the
   * fill-in: the values the user entered, by cell name). An edited cell first takes its entered
   * value (converted by its data type when it is an FExtCell). Then each operation one of whose
   * fields reads an edited cell runs, with the values of its fields' cells; a field whose cell is
   * not a cell of the grid (an expression over cells) gives null: the calculated grid has released
   * the cell names its formulas use. All operations run in one transaction on con.
   *
   * @param edited cell name (e.g. "B3") -> the text entered
   * @return the number of rows changed
   */
  public static int fill(FillinSet fillinSet, ExtGrid grid, Map<String, String> edited, Connection con)
      throws SQLException {
    // Names are upper-cased with Locale.ROOT so that, for example, "b3" finds cell B3. An edited
    // name that is not a grid cell is recorded but sets no value.
    List<String> entered = new ArrayList<String>();
    for (Map.Entry<String, String> e : edited.entrySet()) {
      String name = e.getKey().toUpperCase(Locale.ROOT);
      entered.add(name);
      ExtCell cell = gridCell(grid, name);
      if (cell != null) {
        // Only an FExtCell value goes through convertValue; any other cell stores the raw text. An
        // exception from conversion propagates before the connection is used.
        cell.setCellValue(cell instanceof FExtCell
            ? convertValue(e.getValue(), (FExtCell) cell, ((FExtCell) cell).getDataType()) : e.getValue());
      }
    }
    List<FillinOperation> toRun = new ArrayList<FillinOperation>();
    List<Object[]> values = new ArrayList<Object[]>();
    for (Object o : fillinSet.getOperations()) {
      FillinOperation operation = (FillinOperation) o;
      // A null field list counts as empty, so such an operation never runs. row keeps the fields'
      // cell values in field order, which is the layout execute expects; a field whose cell is not
      // a grid cell stays null. Example: with fields ID on A2 and NAME on B2 and only B2 edited,
      // the operation runs with the values of A2 and B2.
      List fields = operation.getFillinFields() == null ? new ArrayList() : operation.getFillinFields();
      boolean isEdited = false;
      Object[] row = new Object[fields.size()];
      for (int i = 0; i < row.length; i++) {
        String name = ((FillinField) fields.get(i)).getCell();
        name = name == null ? "" : name.trim().toUpperCase(Locale.ROOT);
        ExtCell cell = gridCell(grid, name);
        if (cell != null) {
          isEdited |= entered.contains(name);
          row[i] = cell.getCellValue();
        }
      }
      // Values are read only after every edited cell has been set, so an operation that reads
      // several edited cells sees all of the edits.
      if (isEdited) {
        toRun.add(operation);
        values.add(row);
      }
    }
    if (toRun.isEmpty()) {
      return 0;
    }
    // The caller's auto-commit setting is restored in finally. Any SQLException or
    // RuntimeException rolls back the work of every operation in this call and is rethrown.
    // Otherwise the method returns the sum of the update counts.
    boolean autoCommit = con.getAutoCommit();
    con.setAutoCommit(false);
    try {
      int changed = 0;
      for (int i = 0; i < toRun.size(); i++) {
        changed += execute(toRun.get(i), values.get(i), con);
      }
      con.commit();
      return changed;
    } catch (SQLException | RuntimeException e) {
      con.rollback();
      throw e;
    } finally {
      con.setAutoCommit(autoCommit);
    }
  }

  /**
   * Runs one operation with the values of its fields (in the order of its fields). An operation
   * with its own SQL runs it, the values bound in order as its parameters. Otherwise prepare() gives
   * the statements: with key fields, the select finds the row by its keys; a found row is deleted
   * when every other field is empty, else updated; a row not found is inserted. Without key fields
   * the row is inserted.
   *
   * @return the number of rows changed
   */
  public static int execute(FillinOperation operation, Object[] values, Connection con) throws SQLException {
    List fields = operation.getFillinFields() == null ? new ArrayList() : operation.getFillinFields();
    // byField maps database field name to value, so when two fields share a database field the
    // later one wins. values must have at least as many entries as the operation has fields.
    Map<String, Object> byField = new HashMap<String, Object>();
    boolean othersEmpty = true;
    for (int i = 0; i < fields.size(); i++) {
      FillinField field = (FillinField) fields.get(i);
      byField.put(field.getDbField(), values[i]);
      if (!field.isKey() && values[i] != null && !"".equals(values[i])) {
        othersEmpty = false;
      }
    }
    if (operation.getFillinSql() != null) {
      try (PreparedStatement ps = con.prepareStatement(operation.getFillinSql())) {
        // The parameter count comes from the statement's metadata. Placeholders beyond
        // values.length are bound to null and extra values are ignored; for example, three
        // placeholders with two values bind the third as null.
        int count = ps.getParameterMetaData().getParameterCount();
        for (int i = 0; i < count; i++) {
          ps.setObject(i + 1, i < values.length ? values[i] : null);
        }
        return ps.executeUpdate();
      }
    }
    // prepare() runs on every call that reaches this point, before any of the statement or field
    // getters are read.
    operation.prepare();
    String[] keys = operation.getUpdateKeys();
    if (keys != null) {
      boolean found;
      // The select binds only the keys, and a row counts as found when it returns at least one
      // result. This statement and its result set are closed before the next statement is
      // prepared.
      try (PreparedStatement ps = bind(con, operation.getSelSql(), null, keys, byField);
          ResultSet rs = ps.executeQuery()) {
        found = rs.next();
      }
      if (found) {
        String sql = othersEmpty ? operation.getDeleteSql() : operation.getUpdateSql();
        // A delete binds only the keys. An update binds the update fields first and then the keys,
        // matching the order in which bind assigns parameter indexes. Without keys, or when no row
        // is found, execution falls through to the insert.
        try (PreparedStatement ps = bind(con, sql, othersEmpty ? null : operation.getUpdateFields(), keys, byField)) {
          return ps.executeUpdate();
        }
      }
    }
    try (PreparedStatement ps = bind(con, operation.getInsertSql(), operation.getInsertFields(), null, byField)) {
      return ps.executeUpdate();
    }
  }

  // the statement with the values of the fields, then of the keys, as its parameters
  private static PreparedStatement bind(Connection con, String sql, String[] fields, String[] keys,
      Map<String, Object> values) throws SQLException {
    PreparedStatement ps = con.prepareStatement(sql);
    try {
      int index = 1;
      // Parameter indexes keep counting across both arrays, and a null array is skipped. A name
      // missing from values is bound as null. The statement is closed here on failure; on success,
      // the caller closes it.
      for (String[] names : new String[][] { fields, keys }) {
        for (int i = 0; names != null && i < names.length; i++) {
          ps.setObject(index++, values.get(names[i]));
        }
      }
      return ps;
    } catch (SQLException | RuntimeException e) {
      ps.close();
      throw e;
    }
  }

  // the grid's cell of that name (e.g. "B3"), null when the name is not a cell of the grid
  private static ExtCell gridCell(ExtGrid grid, String name) {
    // The pattern requires upper-case letters followed by a number without a leading zero, so
    // "b3", "B0" and "B03" all give null. The point from CellPosition.toPoint is read as row then
    // column and is checked only against the grid's upper bounds.
    if (!name.matches("[A-Z]+[1-9][0-9]*")) {
      return null;
    }
    int[] point = CellPosition.toPoint(name);
    if (point[0] > grid.getRowCount() || point[1] > grid.getColCount()) {
      return null;
    }
    return grid.getExtCell(point[0], point[1]);
  }

  /**
   * fieldType 1 gives an Integer, 2 a Double, 3, 4 and 5 a Date, Time or Timestamp parsed with the
   * cell's date pattern, and 6 a Boolean. Any other type returns the text unchanged.
   */
  public static Object convertValue(String value, FExtCell cell, int fieldType) {
    SimpleDateFormat sdf;
    Object result = null;
    String pattern = cell.getDatePattern();
    switch (fieldType) {
      // Text that is not a number, or a null value, makes the constructor throw
      // NumberFormatException to the caller.
      case 1 -> result = "".equals(value) ? null : new Integer(value); // a cleared number: no value
      case 2 -> result = "".equals(value) ? null : new Double(value);
      case 6 -> {
        if ("".equals(value))
          result = new Boolean(true); 
        else if ("".equals(value))
          result = new Boolean(false); 
      }
      case 3 -> {
        try {
          // A new SimpleDateFormat is built on each call from the cell's pattern. It is lenient by
          // default, so an out-of-range field such as month 13 rolls over instead of failing.
          sdf = new SimpleDateFormat(pattern);
          result = new Date(sdf.parse(value).getTime());
        } catch (ParseException parseException) {
          if (!"".equals(value)) throw new IllegalArgumentException(value, parseException); // a cleared date: no value
        }
      }
      case 4 -> {
        try {
          sdf = new SimpleDateFormat(pattern);
          result = new Time(sdf.parse(value).getTime());
        } catch (ParseException parseException) {
          if (!"".equals(value)) throw new IllegalArgumentException(value, parseException);
        }
      }
      case 5 -> {
        try {
          sdf = new SimpleDateFormat(pattern);
          result = new Timestamp(sdf.parse(value).getTime());
        } catch (ParseException parseException) {
          if (!"".equals(value)) throw new IllegalArgumentException(value, parseException);
        }
      }
      default -> result = value;
    } 
    return result;
  }
}
