package bios.report.core.model.core;

/**
 * A grid column: property 0 is its type ("1" = body column), 1 a flag the calculation removes the
 * column by (ExtGrid.removeEmptyRows compares it with a hidden literal, so its default is not empty),
 * 2 its width in pixels, 4 its page break ("0" = break after it).
 */
public interface IColumn extends IPropSource {

	String[] PROP_NAMES = {"", "", "", "", ""};

	String[] PROP_DEFAULT_VALUES = {"1", "0", "80", "", ""};

	boolean[] PROP_IS_CDATA = new boolean[5];

	IGrid getGrid();

	void setGrid(IGrid grid);

	int getType();

	int getColIndex();

	void setColIndex(int index);

	ICell[] getCells();

	void move(int delta);

	int getColWidth();
}
