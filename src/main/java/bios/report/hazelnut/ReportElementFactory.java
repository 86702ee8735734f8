package bios.report.hazelnut;

import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IColumn;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IPage;
import bios.report.core.model.core.IRow;

public class ReportElementFactory implements ElementFactory {

    @Override
	public ICell buildCell(boolean isForm) {
        if (!isForm)
            return new Cell();
        else
            return new FormCell();
    }

    @Override
	public IGrid buildGrid(int width, int height, boolean vertical) {
        return new ReportGrid(width, height);
    }

    @Override
	public IColumn buildCol() {
        return new GridColumn();
    }

    @Override
	public IRow buildRow() {
        return new ReportRow();
    }

    @Override
	public IPage buildPage() {
        return new ReportPage();
    }
}
