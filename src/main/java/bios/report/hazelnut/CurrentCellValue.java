/*
 * Evaluates to the value of the current cell of the grid it was built with, and prints as that
 * cell's source id, or an empty string when there is no current cell.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;

public class CurrentCellValue extends Expression
{
    protected ExtGrid context;

    public CurrentCellValue(final ExtGrid context)
    {
        this.context = context;
    }

    @Override
    public Object calculate()
    {
        return this.context.getCurrent().getCellValue();
    }

    @Override
    public String toText(int flag)
    {
        final ExtCell cell = this.context.getCurrent();
        return (cell != null) ? cell.getSourceId() : "";
    }

    /**
     * Returning false keeps Expression.simplify from folding this node into a constant, since the
     * current cell changes while the report fills.
     */
    @Override
    protected boolean canOptimized()
    {
        return false;
    }
}
