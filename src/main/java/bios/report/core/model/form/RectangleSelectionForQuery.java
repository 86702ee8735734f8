package bios.report.core.model.form;

import java.util.List;

/**
 * The bounding rectangle (1-based, spans included) of cells chosen on a query form grid.
 */
public class RectangleSelectionForQuery {
	public int top;
	public int bottom;
	public int left;
	public int right;
	public int width;
	public int height;

	private final List<QueryFormCell> cells;
	private final QueryFormGrid grid;

	public RectangleSelectionForQuery(List<QueryFormCell> cells, QueryFormGrid grid) {
		this.cells = cells;
		this.grid = grid;
		top = Integer.MAX_VALUE;
		left = Integer.MAX_VALUE;
		bottom = Integer.MIN_VALUE;
		right = Integer.MIN_VALUE;
		for (QueryFormCell cell : cells) {
			top = Math.min(top, cell.getRowIdx());
			left = Math.min(left, cell.getColIdx());
			bottom = Math.max(bottom, cell.getRowIdx() + cell.getRowSpan() - 1);
			right = Math.max(right, cell.getColIdx() + cell.getColSpan() - 1);
		}
		width = right - left + 1;
		height = bottom - top + 1;
	}

	/**
	 * @return whether the cells fill their bounding rectangle: every grid place in it
	 *         belongs to one of the cells
	 */
	public boolean isRectangle() {
		if (cells.isEmpty()) {
			return false;
		}
		for (int x = top; x <= bottom; x++) {
			for (int y = left; y <= right; y++) {
				if (!cells.contains(grid.getCell(x, y))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * @return the cell at the top left corner, or null when none of the cells starts there
	 */
	public QueryFormCell getTopLeft() {
		for (QueryFormCell cell : cells) {
			if (cell.getRowIdx() == top && cell.getColIdx() == left) {
				return cell;
			}
		}
		return null;
	}
}
