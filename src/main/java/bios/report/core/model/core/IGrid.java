package bios.report.core.model.core;

/**
 * A sheet's grid: rows and columns (1-based) holding cells.
 * The property names are part of the template format, whose names are hidden.
 */
public interface IGrid extends IPropSource {

	String[] PROP_NAMES = java.util.Collections.nCopies(12, "").toArray(new String[0]);

	String[] PROP_DEFAULT_VALUES = {"", "", "", "", "", "", "", "", "", "", "", ""};

	boolean[] PROP_IS_CDATA = new boolean[12];

	int getRowCount();

	int getColCount();

	ICell getCell(int row, int col);

	void setCell(int row, int col, ICell cell);

	boolean isTopLeft(int row, int col);

	IRow getRow(int row);

	void setRow(int row, IRow r);

	IColumn getCol(int col);

	void setCol(int col, IColumn column);

	int getHeight();

	int getWidth();

	Object getBgImg();
}
