/*
 * Mutable holder for export settings: rows of string cells, column widths, a cell layer, an
 * attached file, an export configuration, and a set of integer positions and counts. Each field
 * has a plain getter and setter with no validation. The setters store the references they are
 * given, so callers share the same list and array instances they pass in.
 */
package bios.report.hazelnut;

public class ExportSpec {

    private java.util.List<String[]> rows;
    private int[] columnWidths = null;
    private bios.report.core.model.core.CellLayer cellLayer;
    /**
     * Every int field starts at -1 and columnWidths starts at null, so each getter returns these
     * values until its setter is called.
     */
    private int headerRow = -1;
    private bios.report.core.model.core.AttachFile attachFile;
    private int startRow = -1;
    private int endRow = -1;
    private int startCol = -1;
    private int endCol = -1;
    private int titleRow = -1;
    private int titleCol = -1;
    private int footerRow = -1;
    private bios.report.core.model.core.ExportConfig exportConfig;
    private int rowSpan = -1;
    private int colSpan = -1;
    private int tierCount = -1;
    private int levelCount = -1;

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * spec.
     */
    public java.util.List<String[]> getRows() {return rows;}
    public void setRows(java.util.List<String[]> v) {rows=v;}
    public int[] getColumnWidths() {return columnWidths;}
    /**
     * Stores the array reference as given, so later edits to the caller's array show through
     * getColumnWidths.
     */
    public void setColumnWidths(int[] v) {columnWidths=v;}
    public bios.report.core.model.core.CellLayer getCellLayer() {return cellLayer;}
    public void setCellLayer(bios.report.core.model.core.CellLayer v) {cellLayer=v;}
    public int getHeaderRow() {return headerRow;}
    public void setHeaderRow(int v) {headerRow=v;}
    public bios.report.core.model.core.AttachFile getAttachFile() {return attachFile;}
    public void setAttachFile(bios.report.core.model.core.AttachFile v) {attachFile=v;}
    public int getStartRow() {return startRow;}
    public void setStartRow(int v) {startRow=v;}
    public int getEndRow() {return endRow;}
    public void setEndRow(int v) {endRow=v;}
    public int getStartCol() {return startCol;}
    public void setStartCol(int v) {startCol=v;}
    public int getEndCol() {return endCol;}
    public void setEndCol(int v) {endCol=v;}
    public int getTitleRow() {return titleRow;}
    public void setTitleRow(int v) {titleRow=v;}
    public int getTitleCol() {return titleCol;}
    public void setTitleCol(int v) {titleCol=v;}
    public int getFooterRow() {return footerRow;}
    public void setFooterRow(int v) {footerRow=v;}
    public bios.report.core.model.core.ExportConfig getExportConfig() {return exportConfig;}
    public void setExportConfig(bios.report.core.model.core.ExportConfig v) {exportConfig=v;}
    public int getRowSpan() {return rowSpan;}
    public void setRowSpan(int v) {rowSpan=v;}
    public int getColSpan() {return colSpan;}
    public void setColSpan(int v) {colSpan=v;}
    public int getTierCount() {return tierCount;}
    public void setTierCount(int v) {tierCount=v;}
    public int getLevelCount() {return levelCount;}
    public void setLevelCount(int v) {levelCount=v;}
}
