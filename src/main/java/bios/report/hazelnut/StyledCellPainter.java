/*
 * A RectPainter that also exposes its CellStyle node, width and height.
 */
package bios.report.hazelnut;

public interface StyledCellPainter extends RectPainter {
    CellStyle getNode();
    void setNode(CellStyle v);
    int getWidth();
    int getHeight();
}
