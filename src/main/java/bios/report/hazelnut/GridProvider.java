/*
 * Read-only source of report grid data: row and column counts, grids and column widths by index,
 * and a title.
 */
package bios.report.hazelnut;

import bios.report.core.model.core.IGrid;

public interface GridProvider
{

  public abstract int getRowCount();

  public abstract IGrid getGrid(int k);

  public abstract int getColumnCount();

  public abstract int[] getColumnWidths(int k);
  
  public abstract String getTitle();  
  
}
