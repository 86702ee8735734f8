package bios.report.hazelnut;

public interface IndexedNode extends RectPainter {
    CellStyle getNode();
    void setNode(CellStyle v);
    int getFirstIndex();
    int getLastIndex();
}
