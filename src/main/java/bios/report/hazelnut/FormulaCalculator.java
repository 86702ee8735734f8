package bios.report.hazelnut;

public class FormulaCalculator extends Expression2
{
    protected Context3 context;

    public FormulaCalculator(final Context3 context)
    {
        this.context = context;
    }

    @Override
    public Object calculate()
    {
        return this.context.getCurrentCell().getValue();
    }

    @Override
    public String toText(int flag)
    {
        final Cell cell = this.context.getCurrentCell();
        return (cell != null) ? cell.getText(flag) : "";
    }

    @Override
    protected boolean canOptimized()
    {
        return false;
    }
}
