package bios.report.hazelnut;

public interface IndexedNode extends RectPainter {
    CellStyle getNode();
    void setNode(CellStyle v);
    int getWidth();
    int getHeight();
}
