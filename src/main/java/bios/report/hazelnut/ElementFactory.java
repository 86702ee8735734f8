/*
 * Contract for creating the grid model parts: grids, rows, columns, cells and pages, returned as
 * the matching core model interfaces.
 */
package bios.report.hazelnut;

import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IColumn;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IPage;
import bios.report.core.model.core.IRow;

public interface ElementFactory
{

  public abstract IGrid buildGrid(int i, int j, boolean flag);

  public abstract IRow buildRow();

  public abstract IColumn buildCol();

  public abstract ICell buildCell(boolean flag);

  public abstract IPage buildPage();
}
