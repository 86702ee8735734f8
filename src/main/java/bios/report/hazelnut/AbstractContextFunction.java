/*
 * Remembers the last text given to setText, so that moving to a different data set clears the
 * arguments and applies that same text again against the new context.
 */
package bios.report.hazelnut;

import bios.report.engine.dataset.DataSetEntity;

public abstract class AbstractContextFunction extends Function
{
    protected String lastText = null;

    @Override
    protected void setText(final String text)
    {
        lastText = text;
        super.setText(text);
    }

    public void setContext(DataSetEntity ctx)
    {
        if (dataSet == ctx) return;
        dataSet = ctx;
        arguments.clear();
        setText(lastText);
    }
}
