/*
 * Implements ElementFactory with this engine's classes for each report element: cells, grids,
 * columns, rows and pages.
 */
package bios.report.engine;

import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IColumn;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IPage;
import bios.report.core.model.core.IRow;
import bios.report.hazelnut.ElementFactory;

public class ReportLoader implements ElementFactory {

    @Override
	public ICell buildCell(boolean isForm) {
        // When isForm is set, the cell is an FExtCell, which adds an input control, a date pattern
        // and a data type to an ExtCell. Otherwise it is a plain ExtCell.
        if (!isForm)
            return new ExtCell();
        else
            return new FExtCell();
    }

    @Override
	public IGrid buildGrid(int width, int height, boolean vertical) {
        return new ExtGrid(width, height);
    }

    @Override
	public IColumn buildCol() {
        return new ColStyle();
    }

    @Override
	public IRow buildRow() {
        return new RowProps();
    }

    @Override
	public IPage buildPage() {
        return new ReportPage();
    }
}
