package bios.report.core.model.core;

/**
 * A grid row: property 0 is its type ("3" = body row), 1 a flag the calculation removes the row
 * by (ExtGrid.removeEmptyRows compares it with a hidden literal, so its default is not empty),
 * 2 its height in pixels, 4 its page break ("0" = break after it).
 */
public interface IRow extends IPropSource {

	String[] PROP_NAMES = {"", "", "", "", ""};

	String[] PROP_DEFAULT_VALUES = {"3", "0", "20", "", ""};

	boolean[] PROP_IS_CDATA = new boolean[5];

	IGrid getGrid();

	void setGrid(IGrid grid);

	int getType();

	int getRowIndex();

	void setRowIndex(int index);

	ICell[] getCells();

	void move(int delta);

	int getRowHeight();
}
