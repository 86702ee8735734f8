package bios.report.hazelnut;

public abstract class AbstractContextFunction extends Function
{
    protected String lastText = null;

    @Override
    protected void setText(final String text)
    {
        lastText = text;
        super.setText(text);
    }

    public void setContext(CellContext ctx)
    {
        if (context == ctx) return;
        context = ctx;
        arguments.clear();
        setText(lastText);
    }
}
