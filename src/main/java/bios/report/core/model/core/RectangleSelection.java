package bios.report.core.model.core;

import java.util.HashSet;
import java.util.Set;

/**
 * The bounding rectangle (1-based, spans included) of a set of grid cells.
 */
public class RectangleSelection {
	private final ICell[] cells;
	private int top = Integer.MAX_VALUE;
	private int left = Integer.MAX_VALUE;
	private int bottom = Integer.MIN_VALUE;
	private int right = Integer.MIN_VALUE;

	public RectangleSelection(ICell[] cells) {
		this.cells = cells;
		for (int i = 0; i < cells.length; i++) {
			ICell cell = cells[i];
			top = Math.min(top, cell.getRowIndex());
			left = Math.min(left, cell.getColIndex());
			bottom = Math.max(bottom, cell.getRowIndex() + cell.getRowSpan() - 1);
			right = Math.max(right, cell.getColIndex() + cell.getColSpan() - 1);
		}
	}

	/**
	 * @return whether the cells fill their bounding rectangle exactly, without overlapping
	 */
	public boolean isRectangle() {
		if (cells.length == 0) {
			return false;
		}
		Set<Long> places = new HashSet<Long>();
		for (int i = 0; i < cells.length; i++) {
			ICell cell = cells[i];
			for (int r = 0; r < Math.max(1, cell.getRowSpan()); r++) {
				for (int c = 0; c < Math.max(1, cell.getColSpan()); c++) {
					long place = ((long) (cell.getRowIndex() + r) << 32) | (cell.getColIndex() + c);
					if (!places.add(place)) {
						return false;
					}
				}
			}
		}
		return places.size() == (long) (bottom - top + 1) * (right - left + 1);
	}

	/**
	 * @return the cell whose top left corner is the rectangle's, or null
	 */
	public ICell getTopLeft() {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].getRowIndex() == top && cells[i].getColIndex() == left) {
				return cells[i];
			}
		}
		return null;
	}

	/**
	 * @return the cell covering the rectangle's bottom right corner, or null
	 */
	public ICell getBottomRight() {
		for (int i = 0; i < cells.length; i++) {
			ICell cell = cells[i];
			if (cell.getRowIndex() + cell.getRowSpan() - 1 == bottom
					&& cell.getColIndex() + cell.getColSpan() - 1 == right) {
				return cell;
			}
		}
		return null;
	}
}
