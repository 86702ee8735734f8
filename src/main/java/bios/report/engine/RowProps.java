/*
 * Holds one grid row's string properties (seeded from PROP_DEFAULT_VALUES), its owning grid and
 * its current index. Property 0 is the row type that the pagers test, and property 2 is the
 * height. getCells asks the owning grid for the cells whose top-left corner lies in this row, so
 * setGrid and setRowIndex must be called first.
 */
package bios.report.engine;

import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IRow;

import java.util.ArrayList;
import java.util.List;

public class RowProps extends BaseGrid implements IRow {
	private static final long serialVersionUID = 3010L;

	private String[] props = new String[PROP_NAMES.length];
	private IGrid grid;
	private int rowIndex;
	private String rowId;

	public RowProps() {
		super();

		// 设置默认标签默认属性
		System.arraycopy(PROP_DEFAULT_VALUES, 0, props, 0, props.length);
	}

	@Override
	public IGrid getGrid() {
		return grid;
	}

	@Override
	public void setGrid(IGrid grid) {
		this.grid = grid;
	}

	@Override
	protected ExtGrid getOwnerGrid() {
		return (ExtGrid) grid;
	}

	@Override
	public int getType() {
		return Integer.parseInt(props[0]);
	}

	@Override
	public void resetPropValue(int index) {
		props[index] = PROP_DEFAULT_VALUES[index];
	}

	@Override
	public void setPropValue(int index, String value) {
		props[index] = value;
	}

	@Override
	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public void setRowIndex(int idx) {
		try {
			rowIndex = idx;

			// rowId is fixed at the first index given. After setRowIndex(5) then move(2), the
			// index is 7 but rowId still ends in 5.
			if (rowId == null)
				rowId = idPrefix + idx;
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	@Override
	public ICell[] getCells() {
		boolean singleStep = BaseGrid.singleStep;
		List cells = new ArrayList();
		for (int i = 1; i <= grid.getColCount(); i++) {
			try {
				// Only top-left positions yield a cell, so a cell spanning columns 2 to 4 is
				// listed once. With singleStep set, only column 1 is examined.
				if (grid.isTopLeft(rowIndex, i)) {
					cells.add(grid.getCell(rowIndex, i));
				}

				if (singleStep)
					break;
			} catch (RuntimeException ex) {
				throw ex;
			}
		}

		return (ICell[]) cells.toArray(new ICell[cells.size()]);
	}

	@Override
	public void move(int delta) {
		rowIndex += delta;
	}

	@Override
	public int getRowHeight() {
		return Integer.parseInt(getPropValue(2));
	}

	@Override
	public String[] getPropNames() {
		return PROP_NAMES;
	}

	@Override
	public String[] getProps() {
		return props;
	}

	protected void setProps(String[] props) {
		// The array is taken as is, not copied, so later writes to it show in this row.
		this.props = props;
	}

	public String getRowId() {
		return rowId;
	}

	@Override
	public Object clone() {
		try {
			RowProps copy = (RowProps) super.clone();
			// The copy gets its own props array, so property changes on either row stay separate.
			copy.props = props.clone();
			return copy;
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex);
		}
	}

	private static final String idPrefix = "";
}
