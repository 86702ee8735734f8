/*
 * Holds a grid row and column, plus an index that starts at zero, for its owning Pager.
 */
package bios.report.engine.pager;

class GridCursor
{

    public GridCursor(Pager formatter, int i, int j)
    {
        owner = formatter;
        index = 0;
        row = i;
        col = j;
    }

    int index;
    int row;
    int col;
    final Pager owner;
}
