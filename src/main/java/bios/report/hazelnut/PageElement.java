package bios.report.hazelnut;

import bios.report.core.model.core.BorderPiece;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * One paged grid laid out for drawing: column widths, row heights and the widget of each
 * top-left cell (its spans are the widget's width and height in cells).
 */
public class PageElement {

	private final ColumnInfo[] columns;

	private final int[] rowHeights;

	private final Widget[][] cells;

	/** renderers of the floating layers, drawn over all cells */
	private final List layers = new ArrayList();

	private int width;

	private int height;

	private BufferedImage background;

	public PageElement(ColumnInfo[] columns, int[] rowHeights) {
		this.columns = columns;
		this.rowHeights = rowHeights;
		this.cells = new Widget[rowHeights.length][columns.length];
	}

	public int getColumnCount() {
		return columns.length;
	}

	public int getRowCount() {
		return rowHeights.length;
	}

	/** Puts the widget at its top-left cell (0-based). */
	public void setCell(Widget widget, int row, int col) {
		cells[row][col] = widget;
	}

	public List getLayers() {
		return layers;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Draws the element with its top-left corner at x, y of the page. The graphics are
	 * already scaled by scale, so x and y are divided by it. cellSpacing is the gap in
	 * pixels between neighbouring cells, as in an HTML table (0: borders meet).
	 * columnWidth is the width of the element's place on the page.
	 */
	public void render(Graphics2D g, int x, int y, int columnWidth, int cellSpacing,
			byte[] gridBgImage, double scale) {
		int ox = (int) Math.round(x / scale);
		int oy = (int) Math.round(y / scale);

		if (gridBgImage != null) {
			if (background == null) {
				background = ImageElement.loadImage(gridBgImage, null);
			}
			if (background != null) {
				Shape clip = g.getClip();
				g.clipRect(ox, oy, width, height);
				g.drawImage(background, ox, oy, null);
				g.setClip(clip);
			}
		}

		int inset = cellSpacing / 2;
		int cy = oy;
		for (int r = 0; r < rowHeights.length; r++) {
			int cx = ox;
			for (int c = 0; c < columns.length; c++) {
				Widget widget = cells[r][c];
				if (widget != null) {
					int w = span(c, widget.getWidth(), true);
					int h = span(r, widget.getHeight(), false);
					drawCell(g, widget, cx + inset, cy + inset, w - 2 * inset, h - 2 * inset);
				}
				cx += columns[c].getWidth();
			}
			cy += rowHeights[r];
		}

		for (int i = 0; i < layers.size(); i++) {
			((CellLayerRenderer) layers.get(i)).draw(g);
		}
	}

	/** Width (or height) in pixels of count cells from index on. */
	private int span(int index, int count, boolean across) {
		int size = 0;
		int limit = across ? columns.length : rowHeights.length;
		for (int i = index; i < index + count && i < limit; i++) {
			size += across ? columns[i].getWidth() : rowHeights[i];
		}
		return size;
	}

	private void drawCell(Graphics2D g, Widget widget, int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		CellStyle style = widget.getNode();
		Color oldColor = g.getColor();
		if (style.getBackgroundColor() != null) {
			g.setColor(style.getBackgroundColor());
			g.fillRect(x, y, w, h);
		}
		g.setColor(Color.BLACK); // text with no colour of its own is black
		widget.paint(g, x, y, w, h);

		int right = x + w - 1;
		int bottom = y + h - 1;
		if (style.getTopBorderVisible()) {
			drawLine(g, x, y, right, y, style.getTopBorderWidth(), style.getTopBorderColor(),
					style.getTopBorderStyle());
		}
		if (style.getLeftBorderVisible()) {
			drawLine(g, x, y, x, bottom, style.getLeftBorderWidth(), style.getLeftBorderColor(),
					style.getLeftBorderStyle());
		}
		if (style.getBottomBorderVisible()) {
			drawLine(g, x, bottom, right, bottom, style.getBottomBorderWidth(),
					style.getBottomBorderColor(), style.getBottomBorderStyle());
		}
		if (style.getRightBorderVisible()) {
			drawLine(g, right, y, right, bottom, style.getRightBorderWidth(),
					style.getRightBorderColor(), style.getRightBorderStyle());
		}
		g.setColor(oldColor);
	}

	private void drawLine(Graphics2D g, int x1, int y1, int x2, int y2, int lineWidth,
			Color color, int lineStyle) {
		float w = lineWidth > 0 ? lineWidth : 1;
		float[] dash;
		switch (lineStyle) {
			case BorderPiece.LINE_DASH:
				dash = new float[] { 4 * w, 2 * w };
				break;
			case BorderPiece.LINE_DOT:
				dash = new float[] { w, w };
				break;
			case BorderPiece.LINE_DASHDOT:
				dash = new float[] { 4 * w, 2 * w, w, 2 * w };
				break;
			default:
				dash = null;
		}
		Stroke oldStroke = g.getStroke();
		g.setStroke(dash == null ? new BasicStroke(w)
				: new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
		g.setColor(color != null ? color : Color.BLACK);
		g.drawLine(x1, y1, x2, y2);
		g.setStroke(oldStroke);
	}
}
