package bios.report.engine.utils;

import bios.report.core.model.core.IColumn;
import bios.report.core.model.core.IPropSource;
import bios.report.core.model.core.IRow;
import bios.report.engine.BaseGrid;
import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;
import bios.report.engine.FExtCell;
import bios.report.hazelnut.TextElement;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Makes a grid ready to lay out (ExtGrid.adjustCells): every position not covered by a cell gets an empty cell,
 * every cell its borders and a span inside the grid; with adjustRows the rows grow to the height of their cells'
 * text, with adjustCols the columns grow to the width of their unwrapped cells' text. The renderer calls it on
 * each page grid; ReportDocument.paginate before fitting a grid to its pages; LoadReportFunction on a sub-report.
 */
public class GridAdjuster {

	/** The renderer's size of a point in pixels (ReportRenderer: 72/54). */
	private static final float POINTS_TO_PIXELS = 72f / 54f;

	/** Room around a cell's text, in pixels. */
	private static final int PADDING = 2;

	private GridAdjuster() {
	}

	public static void adjust(ExtGrid grid, boolean adjustRows, boolean adjustCols) {
		int rows = grid.getRowCount();
		int cols = grid.getColCount();
		boolean[][] covered = new boolean[rows + 1][cols + 1];
		for (int r = 1; r <= rows; r++) {
			for (int c = 1; c <= cols; c++) {
				if (!grid.isTopLeft(r, c)) {
					continue;
				}
				ExtCell cell = grid.getExtCell(r, c);
				if (cell.getEndRow() > rows) {
					cell.setRowSpan(rows - r + 1);
				}
				if (cell.getEndCol() > cols) {
					cell.setColSpan(cols - c + 1);
				}
				if (cell.getSelfBorders() == null) {
					cell.setSelfBorders(new List[4]);
				}
				for (int i = r; i <= cell.getEndRow(); i++) {
					for (int j = c; j <= cell.getEndCol(); j++) {
						covered[i][j] = true;
					}
				}
			}
		}
		for (int r = 1; r <= rows; r++) {
			for (int c = 1; c <= cols; c++) {
				if (!covered[r][c] && grid.getExtCell(r, c) == null) {
					ExtCell cell = grid.useFExtCell ? new FExtCell() : new ExtCell();
					cell.setCellValue(null);
					cell.setCellView("");
					cell.setSelfBorders(new List[4]);
					grid.setCell(r, c, cell);
				}
			}
		}
		if (!adjustRows && !adjustCols) {
			return;
		}
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			if (adjustCols) {
				for (int c = 1; c <= cols; c++) {
					int width = 0;
					for (int r = 1; r <= rows; r++) {
						ExtCell cell = textCell(grid, r, c);
						if (cell != null && cell.getColSpan() == 1 && !wraps(cell)) {
							FontMetrics fm = g.getFontMetrics(font(cell));
							String[] lines = cell.getView().split("\n", -1);
							for (int i = 0; i < lines.length; i++) {
								width = Math.max(width, fm.stringWidth(lines[i]) + indent(cell) + PADDING);
							}
						}
					}
					IColumn col = grid.getCol(c);
					if (width > col.getColWidth()) {
						setSize(col, width);
					}
				}
			}
			if (adjustRows) {
				for (int r = 1; r <= rows; r++) {
					int height = 0;
					for (int c = 1; c <= cols; c++) {
						ExtCell cell = textCell(grid, r, c);
						if (cell != null && cell.getRowSpan() == 1) {
							FontMetrics fm = g.getFontMetrics(font(cell));
							int width = cell.getWidth() - indent(cell);
							height = Math.max(height, lineCount(cell.getView(), fm, width, wraps(cell))
									* fm.getHeight() + PADDING);
						}
					}
					IRow row = grid.getRow(r);
					if (height > row.getRowHeight()) {
						setSize(row, height);
					}
				}
			}
		} finally {
			g.dispose();
		}
	}

	/** The text cell whose top-left is at the position, or null (other types, images, empty text). */
	private static ExtCell textCell(ExtGrid grid, int r, int c) {
		if (!grid.isTopLeft(r, c)) {
			return null;
		}
		ExtCell cell = grid.getExtCell(r, c);
		String view = cell.getView();
		if (cell.getType() != 0 || view == null || view.length() == 0) {
			return null;
		}
		return cell;
	}

	/** Whether the renderer wraps the cell's text (ReportRenderer's test on property 17, whose literal is hidden). */
	private static boolean wraps(ExtCell cell) {
		return "".equals(cell.getPropValue(17));
	}

	/** The font the renderer draws the cell with: name 6, size 7 (points), bold 9 or 12, italic 10 or 11. */
	private static Font font(ExtCell cell) {
		int style = Font.PLAIN;
		if ("".equals(cell.getPropValue(9)) || "".equals(cell.getPropValue(12))) {
			style |= Font.BOLD;
		}
		if ("".equals(cell.getPropValue(10)) || "".equals(cell.getPropValue(11))) {
			style |= Font.ITALIC;
		}
		float points = 10f;
		try {
			points = Float.parseFloat(cell.getPropValue(7));
		} catch (RuntimeException e) {
			// no size or a malformed one: the default
		}
		return new Font(cell.getPropValue(6), style, Math.round(POINTS_TO_PIXELS * points));
	}

	private static int indent(ExtCell cell) {
		try {
			return Integer.parseInt(cell.getPropValue(15));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The number of lines of the text: its own lines, each broken as TextElement breaks it when wrapped. */
	private static int lineCount(String text, FontMetrics fm, int width, boolean wrap) {
		return (wrap ? TextElement.wrapLines(text, fm, width) : text).split("\n", -1).length;
	}

	/** Sets property 2 (height or width) of a row or column, as an override where the element keeps them. */
	private static void setSize(IPropSource element, int size) {
		if (element instanceof BaseGrid) {
			((BaseGrid) element).updatePropValue(2, String.valueOf(size));
		} else {
			element.setPropValue(2, String.valueOf(size));
		}
	}
}
