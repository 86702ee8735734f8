/*
 * Paints a rectangle and exposes a CellStyle value and a count.
 */
package bios.report.hazelnut;

/**
 * Value Holder
 *
 */
public interface ValueHolder extends RectPainter
{
    public CellStyle getValue();
    
    public void setValue(CellStyle value);
    
    public int getCount();
}
