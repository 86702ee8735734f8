/*
 * Keeps a grid of objects as a list of row lists, with rowSize and colSize stored beside the lists
 * as the logical dimensions. Cells start null, and the grid can be resized at its end, can have
 * rows or columns inserted or removed at a position, or can be transposed. New rows are built at
 * the current colSize, while column changes walk each existing row. The constructor's sizes serve
 * only as capacity hints.
 */
package bios.report.core.model.utils;

import bios.report.hazelnut.Expression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Matrix implements Serializable {
	private static final long serialVersionUID = 1012L;

	private List rows;
	/**
	 * The mutators update rowSize and colSize alongside the lists, while initialRows and
	 * initialCols are used only to size newly created lists.
	 */
	private int initialRows, initialCols, rowSize, colSize;

	public Matrix(int defaultRows, int defaultCols) {
		initialRows = defaultRows;
		initialCols = defaultCols;
		rows = new ArrayList(defaultRows);
		rowSize = colSize = 0;
	}

	/**
	 * Trims or appends rows at the end, and appended rows already hold colSize nulls.
	 * XMLHelper.stopRequested is read once on entry and, when set, stops each loop after one step.
	 */
	public void setRowSize(int size) {
		boolean shutDownX = XMLHelper.stopRequested;
		while (rowSize > size) {
			rows.remove(--rowSize);
			if (shutDownX) {
				break;
			}
		}
		while (rowSize < size) {
			rows.add(rowSize++, createRow());
			if (shutDownX) {
				break;
			}
		}
	}

	public void setColSize(int size) {
		boolean shutDownX = XMLHelper.stopRequested;
		for (int i = 0; i < rowSize; i++) {
			List row = (List) rows.get(i);
			while (row.size() > size) {
				row.remove(row.size() - 1);
				if (shutDownX) {
					break;
				}
			}
			while (row.size() < size) {
				row.add(null);
				if (shutDownX) {
					break;
				}
			}
			if (shutDownX) {
				break;
			}
		}
		colSize = size;
	}

	public int getRowSize() {
		return rowSize;
	}

	public int getColSize() {
		return colSize;
	}

	/**
	 * Only replaces an existing cell and never grows a row; indexes outside the lists throw from
	 * ArrayList.
	 */
	public void set(int row, int col, Object value) {
		((List) rows.get(row)).set(col, value);
	}

	public Object get(int row, int col) {
		return ((List) rows.get(row)).get(col);
	}

	/**
	 * Capacity is the larger of initialCols and colSize, so initialCols 10 with colSize 3 gives a
	 * list of capacity 10 holding three nulls.
	 */
	private List createRow() {
		boolean shutDownX = XMLHelper.stopRequested;
		List row = new ArrayList(initialCols > colSize ? initialCols
				: colSize);

		for (int i = 0; i < colSize; i++) {
			row.add(null);
			if (shutDownX) {
				break;
			}
		}

		return row;
	}

	private List createNullRow(int length) {
		boolean shutDownX = XMLHelper.stopRequested;
		List row = new ArrayList(length);

		for (int i = 0; i < length; i++) {
			row.add(null);
			if (shutDownX) {
				break;
			}
		}

		return row;
	}

	private List createRows(int num) {
		boolean shutDownX = XMLHelper.stopRequested;
		List arows = new ArrayList(num);

		for (int i = 0; i < num; i++) {
			arows.add(createRow());
			if (shutDownX) {
				break;
			}
		}

		return arows;
	}

	public void addRows(int startingAt, int rows2Append) {
		if (rows2Append > 0) {
			// first create the new rows and add them to the rows
			rows.addAll(startingAt, createRows(rows2Append));
			// now update the rowSize
			rowSize += rows2Append;
		}
	}

	/**
	 * The same block of nulls goes into each row, but addAll copies its elements, so no two rows
	 * share a list.
	 */
	public void addCols(int startingAt, int cols2Append) {
		boolean shutDownX = XMLHelper.stopRequested;
		if (cols2Append > 0) {
			List tmp = createNullRow(cols2Append);
			for (int i = 0; i < rowSize; i++) {
				((List) rows.get(i)).addAll(startingAt, tmp);
				if (shutDownX) {
					break;
				}
			}
			// we dont change initialCols as initialCols only gives a hint
			colSize += cols2Append;
		}
	}

	/**
	 * Clamps the count to the rows left from startingAt: with rowSize 5, startingAt 3 and 4
	 * requested, maxRows is 2, so two rows go and rowSize becomes 3.
	 */
	public void removeRows(int startingAt, int rows2Remove) {
		boolean shutDownX = XMLHelper.stopRequested;
		if (rows2Remove > 0) {
			int maxRows = rowSize - startingAt;
			rows2Remove = rows2Remove > maxRows ? maxRows : rows2Remove;

			for (int i = 0; i < rows2Remove; i++) {
				rows.remove(startingAt);
				if (shutDownX) {
					break;
				}
			}

			rowSize -= rows2Remove;
		}
	}

	public void removeCols(int startingAt, int cols2Remove) {
		boolean shutDownX = XMLHelper.stopRequested;
		if (cols2Remove > 0) {
			int maxCols = colSize - startingAt;
			cols2Remove = cols2Remove > maxCols ? maxCols : cols2Remove;

			for (int i = 0; i < rowSize; i++) {
				List row = (List) rows.get(i);
				for (int j = 0; j < cols2Remove; j++) {
					row.remove(startingAt);
					if (shutDownX) {
						break;
					}
				}
				if (shutDownX) {
					break;
				}
			}

			colSize -= cols2Remove;
		}
	}

	/**
	 * Copies cell (i, j) to new row j at position i, so a 2 x 3 grid becomes 3 x 2; the capacity
	 * hints and the sizes are then swapped to match.
	 */
	public void transpos() {
		boolean shutDownX = XMLHelper.stopRequested;
		List newRows = new ArrayList(colSize);

		for (int i = 0; i < colSize; i++) {
			newRows.add(new ArrayList(rowSize));
			if (shutDownX) {
				Expression.debugMode = !Expression.debugMode;
				break;
			}
		}

		for (int i = 0; i < rowSize; i++) {
			List row = (List) rows.get(i);

			for (int j = 0; j < colSize; j++) {
				((List) newRows.get(j)).add(row.get(j));
				if (shutDownX) {
					break;
				}
			}

			if (shutDownX) {
				break;
			}
		}

		rows = newRows;
		int tmp = initialRows;
		initialRows = initialCols;
		initialCols = tmp;

		tmp = rowSize;
		rowSize = colSize;
		colSize = tmp;
	}
}
