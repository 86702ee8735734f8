package bios.report.core.model.core;

import java.util.List;

/**
 * A grid cell. Property 0 is its formula ("=" first) or text, 1 its display map, 2 its expansion
 * ("" none, "1" down, "2" right), 3 its grouping ("1" one cell per value, else one per row),
 * 6 to 19 its font, colours,
 * alignment and decorations (7 = font size in points, 15 = indent), 32 its border spec,
 * 38 its layers.
 */
public interface ICell extends IPropSource {

	String[] PROP_NAMES = java.util.Collections.nCopies(39, "").toArray(new String[0]);

	String[] PROP_DEFAULT_VALUES = {"", "", "", "", "", "", "", "10", "", "", "", "", "", "",
			"", "0", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", ""};

	boolean[] PROP_IS_CDATA = new boolean[39];

	int getType();

	void setType(int type);

	int getRowIndex();

	void setRowIndex(int row);

	int getColIndex();

	void setColIndex(int col);

	int getRowSpan();

	void setRowSpan(int span);

	int getColSpan();

	void setColSpan(int span);

	IGrid getGrid();

	void setGrid(IGrid grid);

	List[] getSelfBorders();

	void setSelfBorders(List[] borders);

	List getBorder(int side);

	CellLayer getCellLayer();

	Object getImage();

	String getView();
}
