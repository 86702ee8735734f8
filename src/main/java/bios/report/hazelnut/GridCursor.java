package bios.report.hazelnut;

class GridCursor
{

    public GridCursor(CellRenderer formatter, int i, int j)
    {
        owner = formatter;
        index = 0;
        row = i;
        col = j;
    }

    int index;
    int row;
    int col;
    final CellRenderer owner;
}
