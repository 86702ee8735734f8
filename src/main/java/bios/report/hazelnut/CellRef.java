/*
 * Holds an extended cell with its row and column indexes, alongside three integer constants.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtCell;

class CellRef {

    public static final int TYPE_NONE = 0;

    public static final int TYPE_ROW = 1;

    public static final int TYPE_COL = 2;

    public ExtCell cell;

    public int rowIndex;

    public int colIndex;

    protected CellRef() {
    }
}
