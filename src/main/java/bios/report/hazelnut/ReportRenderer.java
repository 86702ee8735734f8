/*
 * Builds page renderers and images from a report document's grids. buildLayout visits the top-left
 * cell of each merged region in a grid and picks a widget by cell type. It copies fonts,
 * alignment, colours, borders, layers and spans into that widget and places it in a PageElement.
 * buildPageData sets up a multi-grid page from the page setup and page properties, then adds one
 * layout for each grid that falls on the requested page. renderPage draws a single grid, scaled to
 * fit, onto a white image. renderWatermark draws a text watermark image, and a static font cache
 * is shared by all calls.
 */
package bios.report.hazelnut;

import bios.report.core.model.chart.ChartDef;
import bios.report.core.model.core.BorderPiece;
import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IPage;
import bios.report.core.model.core.PageHeader;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportDocument;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;

public class ReportRenderer {

	/**
	 * Shared across all calls. It maps the string concatenation of style, name and size to a Font,
	 * so style 1, "Serif" and size 16 share the key "1Serif16".
	 */
	private static HashMap fontCache = new HashMap();
	
	/**
	 * About 1.3333, so a size of 9 becomes round(12.000001) = 12 pixels.
	 */
	private static final float POINTS_TO_PIXELS = 72f / 54f;
	
	/**
	 * The grid must be an ExtGrid, or the cast throws. Grid rows and columns are 1-based while the
	 * arrays and setCell are 0-based.
	 */
	private static PageElement buildLayout(IGrid grid, IPage page) {
		((ExtGrid) grid).adjustCells();
		ColumnInfo[] colInfo = new ColumnInfo[grid.getColCount()];
		for (int i=0; i<colInfo.length; i++) {
			colInfo[i] = new ColumnInfo();
			colInfo[i].setWidth(grid.getCol(i + 1).getColWidth());
		}
		int[] rowHeights = new int[grid.getRowCount()];
		for (int i=0; i<rowHeights.length; i++) {
			rowHeights[i] = grid.getRow(i + 1).getRowHeight();
		}
		final PageElement layout = new PageElement(colInfo, rowHeights);
		
		// Every branch of the switch, including default, assigns a new widget before w is used, so
		// no widget carries over between cells.
		Widget w = null;
		for (int r = 1; r <= grid.getRowCount(); r++) {
			for (int c = 1; c <= layout.getColumnCount(); c++) {
				// Only the top-left cell of a merged region gets a widget, and its span sets how
				// many cells it covers.
				if (grid.isTopLeft(r, c)) {
					ICell cell = grid.getCell(r, c);
					// Type 0 is text or an image, depending on property 33. Type 1 is a chart,
					// types 3, 4 and 6 are images, type 2 is a diagonal cell, and any other type
					// gets an empty TextElement.
					switch (cell.getType()) {
						case 0:
							if ("".equals(cell.getPropValue(33))) {
								w = new TextElement(cell.getView());
								int textStyle = Font.PLAIN;
								if ("".equals(cell.getPropValue(9))) {
									textStyle |= Font.BOLD;
								}
								if ("".equals(cell.getPropValue(10))) {
									textStyle |= Font.ITALIC;
								}
								
								// Float.parseFloat throws if property 7 is missing or not numeric,
								// so every text cell needs a valid size.
								Font textFont = getFont(cell.getPropValue(6), textStyle,
									Math.round(POINTS_TO_PIXELS * Float.parseFloat(cell.getPropValue(7))));
								((TextElement) w).setFont(textFont);
								((TextElement) w).setWrap("".equals(cell.getPropValue(17)));
								((TextElement) w).setBold("".equals(cell.getPropValue(12)));
								((TextElement) w).setVertical("".equals(cell.getPropValue(11)));
								
								((TextElement) w).setAlign(
									"".equals(cell.getPropValue(13)) ? 2 : (
									"".equals(cell.getPropValue(13)) ? 0 : (
									"".equals(cell.getPropValue(13)) ? 4 : 0)));
								
								((TextElement) w).setAngle(
									"".equals(cell.getPropValue(14)) ? 1 : (
									"".equals(cell.getPropValue(14)) ? 0 : (
									"".equals(cell.getPropValue(14)) ? 3 : 0)));
								
								// The indent is optional, so a parse failure is caught here
								// instead of aborting the whole layout.
								try {
									((TextElement) w).setIndent(Integer.parseInt(cell.getPropValue(15)));
								} catch (Exception e) {
									// a missing or malformed value keeps the default
								}
								
								// parseColor can return null, and in that case the widget keeps
								// its default foreground.
								Color textColor = DrawingUtil.parseColor(cell.getPropValue(8));
								if (textColor != null) {
									((TextElement) w).setForeground(textColor);
								}
							} else {
								w = new ImageElement();
								// Only byte-array image data is copied, so other image objects
								// leave the element empty.
								if (cell.getImage() instanceof byte[]) {
									((ImageElement) w).setData((byte[]) cell.getImage());
								}
							}
							break;
						case 1:
							// The cell image must be a ChartDef for chart cells, or the cast
							// throws.
							w = new ChartImageElement((ChartDef) cell.getImage());
							break;
						case 3:
						case 4:
						case 6:
							w = new ImageElement();
							if (cell.getImage() instanceof byte[]) {
								((ImageElement) w).setData((byte[]) cell.getImage());
							}
							
							((ImageElement) w).setHAlign(
								"".equals(cell.getPropValue(13)) ? 2 : (
								"".equals(cell.getPropValue(13)) ? 0 : (
								"".equals(cell.getPropValue(13)) ? 4 : 0)));
								
							((ImageElement) w).setVAlign(
								"".equals(cell.getPropValue(14)) ? 1 : (
								"".equals(cell.getPropValue(14)) ? 0 : (
								"".equals(cell.getPropValue(14)) ? 3 : 0)));
							
							break;
						case 2:
							w = new DiagonalCell(cell.getView());
							int style = Font.PLAIN;
							if ("".equals(cell.getPropValue(9))) {
								style |= Font.BOLD;
							}
							if ("".equals(cell.getPropValue(10))) {
								style |= Font.ITALIC;
							}
							
							Font f = getFont(cell.getPropValue(6), style,
								Math.round(POINTS_TO_PIXELS * Float.parseFloat(cell.getPropValue(7))));
							((DiagonalCell) w).setFont(f);
							((DiagonalCell) w).setBold("".equals(cell.getPropValue(12)));
							((DiagonalCell) w).setItalic("".equals(cell.getPropValue(11)));
							((DiagonalCell) w).setTextColor(DrawingUtil.parseColor(cell.getPropValue(8)));
							((DiagonalCell) w).setLineColor(DrawingUtil.parseColor(cell.getPropValue(19)));
							((DiagonalCell) w).setVariant(cell.getPropValue(18));
							break;
							
						default:
							w = new TextElement();
					}
					
					// Unlike the text colour, the background is set without a null check.
					Color c2 = DrawingUtil.parseColor(cell.getPropValue(16));
					w.getNode().setBackgroundColor(c2);
					
					if (cell.getCellLayer() != null) {
						CellLayerRenderer cellLayerRenderer = new CellLayerRenderer(cell.getCellLayer());
						w.setRenderer(cellLayerRenderer);
						// Every layer gets a renderer on its widget, but only type 2 layers are
						// also registered on the layout's layer list.
						if (cell.getCellLayer().getType() == 2) {
							layout.getLayers().add(cellLayerRenderer);
						}
					}
					
					// Slots 0 to 3 are top, left, bottom and right. Only the first piece of each
					// list is used, and a null or empty list, or a null first piece, leaves that
					// side untouched.
					List[] borders = cell.getSelfBorders();
					for (int i = 0; i < borders.length; i++) {
						if (borders[i] != null && borders[i].size() > 0) {
							final BorderPiece bd = (BorderPiece) borders[i].get(0);
							if (bd == null) continue;
							
							switch (i) {
								case 0:
									w.getNode().setTopBorderVisible(true);
									w.getNode().setTopBorderWidth(bd.getWidth());
									w.getNode().setTopBorderColor(DrawingUtil.parseColor(bd.getColor()));
									w.getNode().setTopBorderStyle(bd.getStyle());
									break;
									
								case 1:
									w.getNode().setLeftBorderVisible(true);
									w.getNode().setLeftBorderWidth(bd.getWidth());
									w.getNode().setLeftBorderColor(DrawingUtil.parseColor(bd.getColor()));
									w.getNode().setLeftBorderStyle(bd.getStyle());
									break;
									
								case 2:
									w.getNode().setBottomBorderVisible(true);
									w.getNode().setBottomBorderWidth(bd.getWidth());
									w.getNode().setBottomBorderColor(DrawingUtil.parseColor(bd.getColor()));
									w.getNode().setBottomBorderStyle(bd.getStyle());
									break;
									
								case 3:
									w.getNode().setRightBorderVisible(true);
									w.getNode().setRightBorderWidth(bd.getWidth());
									w.getNode().setRightBorderColor(DrawingUtil.parseColor(bd.getColor()));
									w.getNode().setRightBorderStyle(bd.getStyle());
									break;
							}
						}
					}
					
					w.setWidth(cell.getColSpan());
					w.setHeight(cell.getRowSpan());
					layout.setCell(w, r-1, c-1);
				}
			}
		}
		
		// The layout takes its overall size from the grid, not from the column widths and row
		// heights summed above.
		layout.setHeight(grid.getHeight());
		layout.setWidth(grid.getWidth());
		return layout;
	}
	
	/**
	 * idx is a 1-based page number. Each page holds rows times columns grids from the paged
	 * sequence.
	 */
	public static PageRenderer buildPageData(ReportDocument model, int idx, PageSetup setup, boolean drawBackground) {
		PageRenderer pr = new PageRenderer();
		final IPage page = model.getPage(0);
		
		if ("".equals(setup.getBordered())) {
			pr.setCellSpacing(2);
		} else if ("".equals(setup.getBordered())) {
			pr.setCellSpacing(0);
		} else if ("".equals(setup.getBordered())) {
			pr.setCellSpacing(4);
		}
		
		pr.setTop(setup.getMarginTop());
		pr.setBottom(setup.getMarginLeft());
		pr.setLeft(setup.getMarginBottom());
		pr.setRight(setup.getMarginRight());
		// parseInt throws if the row or column property is not numeric.
		pr.setRows(Integer.parseInt(page.getPropValue(13)));
		pr.setColumns(Integer.parseInt(page.getPropValue(14)));
		pr.setRowMajor("".equals(page.getPropValue(15)));
		pr.setSpec(page.getPropValue(20));
		
		final PageHeader sh = new PageHeader(page.getPropValue(17));
		pr.setHeader(sh);
		
		if (drawBackground || "".equals(page.getPropValue(18))) {
			final IGrid bgRef = model.getGrid(0);
			if ("".equals(bgRef.getPropValue(0))) {
				// The background image must be stored as a byte array for this cast.
				pr.setImageData((byte[]) bgRef.getBgImg());
			} else if ("".equals(bgRef.getPropValue(0))) {
				// renderWatermark returns null when the watermark text is blank.
				pr.setBackgroundImage(renderWatermark(bgRef.getPropValue(2), page));
			}
		}
		
		int capacity = Integer.parseInt(page.getPropValue(13)) *
		               Integer.parseInt(page.getPropValue(14));
		int allGrids = model.getPageCount(0);
		
		// For example, with 2 rows and 3 columns the capacity is 6, so page 2 covers grids 7 to
		// 12. With only 10 grids it is clipped to 7 to 10.
		int minIdx = (idx - 1) * capacity + 1;
		int maxIdx = minIdx + capacity - 1 < allGrids ? minIdx + capacity - 1 : allGrids;
		// A page past the last grid gets no elements but still receives its number and count.
		if (minIdx <= allGrids) {
			for (int i = minIdx; i <= maxIdx; ++i) {
				pr.addElement(buildLayout(model.getPagedGrid(0, i), page));
			}
		}
		
		pr.setPageNumber(idx);
		pr.setPageCount(PageUtil.countPages(model));
		pr.setScale(setup.getScale());
		
		return pr;
	}
	
	/**
	 * idx <= 0 selects the unpaged grid, and any other value selects that paged grid. The layout
	 * is a fixed single cell with margins of 1.0.
	 */
	public static BufferedImage renderPage(ReportDocument model, int idx, double scale, int maxWidth, int maxHeight) {
		PageRenderer pr = new PageRenderer();
		final IPage ph = model.getPage(0);
		final IGrid cellContent;
		
		if (idx <= 0) {
			cellContent = model.getGrid(0);
		} else {
			cellContent = model.getPagedGrid(0, idx);
		}
		
		pr.setCellSpacing(2);
		pr.setLeft(1.0);
		pr.setRight(1.0);
		pr.setTop(1.0);
		pr.setBottom(1.0);
		pr.setRows(1);
		pr.setColumns(1);
		pr.setRowMajor(true);
		pr.setSpec(strings[1]);
		
		final PageHeader sh = new PageHeader();
		pr.setHeader(sh);
		
		if ("".equals(cellContent.getPropValue(0))) {
			pr.setImageData((byte[]) cellContent.getBgImg());
		}
		
		pr.addElement(buildLayout(cellContent, ph));
		pr.setPageNumber(idx);
		pr.setPageCount(model.getPageCount(0));
		
		int wid = cellContent.getWidth();
		int hei = cellContent.getHeight();
		
		// A positive maxWidth replaces the given scale, and a positive maxHeight then lowers it if
		// needed. For an 800x600 grid with bounds 400x200, 0.5 is replaced by 0.3333, giving
		// 266x200.
		if (maxWidth > 0) {
			scale = (float) maxWidth / wid;
		}
		
		if (maxHeight > 0) {
			double scaleY = (float) maxHeight / hei;
			if (scaleY < scale) {
				scale = scaleY;
			}
		}
		
		// Compound assignment truncates back to int, so fractional pixels are dropped.
		wid *= scale;
		hei *= scale;
		
		pr.setScale(scale);
		
		// The same extra amount is added to both sides of the image, on top of the scaled grid
		// size.
		int border = DrawingUtil.toPixels(2.0, 96);
		wid += border;
		hei += border;
		
		final BufferedImage out = new BufferedImage(wid, hei, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		// TYPE_INT_RGB has no alpha, so the white fill is the background wherever the renderer
		// leaves pixels undrawn.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, wid, hei);
		pr.draw(g, 0, 0, wid, hei);
		g.dispose();
		
		return out;
	}
	
	/**
	 * Fonts are created on a cache miss and then reused for the same style, name and size.
	 */
	private static Font getFont(String name, int style, int size) {
		Font f = (Font) fontCache.get(style + name + size);
		if (f == null) {
			f = new Font(name, style, size);
			fontCache.put(style + name + size, f);
		}
		return f;
	}
	
	/**
	 * Filled once by the static initializer. Entry 1 is the spec used by renderPage, and entry 0
	 * is the split pattern used by renderWatermark.
	 */
	private static final String[] strings;
	
	static {
		String[] decoded = { "", "" };
		for (int n = 0; n < decoded.length; n++) {
			decoded[n] = decode(decoded[n]);
		}
		strings = decoded;
	}
	
	/**
	 * XORs each character with a key that cycles over five values by position, so position 7 uses
	 * 7 % 5 = 2, key 62. The result is interned.
	 */
	private static String decode(String encoded) {
		int key;
		
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			switch (i % 5) {
				case 0:
					key = 102; break;
				case 1:
					key = 33; break;
				case 2:
					key = 62; break;
				case 3:
					key = 20; break;
				default:
					key = 64;
			}
			chars[i] ^= key;
		}
		
		return new String(chars).intern();
	}
	
	private static byte[] renderWatermark(String spec, IPage page) {
		final BufferedImage i;
		final Graphics2D g;
		// Fields 0 to 5 are the font name, size, colour, an orientation flag, a transparency flag
		// and the text. The limit of 6 keeps any further separators inside the text.
		final String[] parts = spec.split(strings[0], 6);
		if (parts[5] == null || parts[5].trim().length() == 0) {
			return null;
		}
		
		final int wid, hei;
		final int ml, mr, mt, mb;
		
		// Page size and the margins at indices 7 to 10 (left, right, top, bottom) are converted at
		// 96 dpi.
		wid = DrawingUtil.toPixels(page.getWidth(), 96);
		hei = DrawingUtil.toPixels(page.getHeight(), 96);
		
		ml = DrawingUtil.toPixels(page.getMargin(7), 96);
		mr = DrawingUtil.toPixels(page.getMargin(8), 96);
		mt = DrawingUtil.toPixels(page.getMargin(9), 96);
		mb = DrawingUtil.toPixels(page.getMargin(10), 96);
		
		i = new BufferedImage(wid, hei, BufferedImage.TYPE_INT_RGB);
		g = i.createGraphics();
		
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, wid, hei);
		
		Font f;
		int  fs;
		Point dim;
		
		fs = Integer.parseInt(parts[1]);
		boolean wrap = fs == 0;	// size zero means the text is scaled to fill the printable area
		if (fs == 0) {
			fs = 80;
		}
		
		// The fitted default of 80 becomes round(106.67) = 107 pixels before any scaling.
		fs = Math.round(POINTS_TO_PIXELS * fs);
		f = new Font(parts[0], Font.PLAIN, fs);
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		// x is the text width and y is the ascent, which together form the text box that is placed
		// below.
		dim = new Point(fm.stringWidth(parts[5]), fm.getAscent());
		
		if ("".equals(parts[3])) {
			// sin(pi/4) is about 0.7071, so a 500-wide text with ascent 100 spans a diagonal of
			// (600 * 0.7071) = 424 when turned 45 degrees.
			double tang = Math.sin(Math.PI / 4.0);
			int diagonal = (int) ((dim.x + dim.y) * tang);
		
			int diagX, diagY, lift;
			float scaleFactor;
			if (wrap) {
				// In fit mode, the text's diagonal is scaled to the smaller printable side. For
				// example, a side of 600 over a diagonal of 424 gives a factor of about 1.415.
				int side = Math.min(wid - ml - mr, hei - mt - mb);
				scaleFactor = (float) side / diagonal;
				lift = (int) (((float) dim.y * scaleFactor) * tang);
				diagX = ml + (wid - ml - mr - side) / 2;
				diagY = mt + (hei - mt - mb) / 2 + (side / 2) - lift;
			} else {
				scaleFactor = 1f;
				lift = (int) ((float) dim.y * tang);
				diagX = ml + (wid - ml - mr - diagonal) / 2;
				diagY = mt + (hei - mt - mb) / 2 + diagonal / 2 - lift;
			}
			// move from the corner of the text box to its baseline
			diagX += lift;
			// Both coordinates shift by the same lift, because a 45-degree rotation moves the
			// baseline equally in x and y.
			diagY += lift;
			
			g.translate(diagX, diagY);
			g.scale(scaleFactor, scaleFactor);
			// Transforms apply to drawn points in reverse order. The text is rotated
			// counter-clockwise first, then scaled, then moved to the start point.
			g.rotate(-Math.PI / 4.0);
		} else {
			int diagX, diagY;
			float scaleFactor;
			
			if (wrap) {
				// In horizontal fit mode, the text spans the printable width from the left margin,
				// and the baseline sits half a scaled ascent below the vertical centre.
				scaleFactor = (float) (wid - ml - mr) / (float) dim.x;
				diagX = ml;
				diagY = mt + (hei - mt - mb) / 2 + (int) (((float) dim.y * scaleFactor)) / 2;
			} else {
				scaleFactor = 1f;
				diagX = ml + (wid - ml - mr - dim.x) / 2;
				diagY = mt + (hei - mt - mb) / 2 + dim.y / 2;
			}
			
			g.translate(diagX, diagY);
			g.scale(scaleFactor, scaleFactor);
		}
		
		Color c = DrawingUtil.parseColor(parts[2]);
		if ("".equals(parts[4])) {
			// Alpha 127 draws the text at roughly half opacity over the white background.
			g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 127));
		} else {
			g.setColor(c);
		}
		
		// The string is drawn at the transformed origin, so its baseline starts at the point
		// computed above.
		g.drawString(parts[5], 0, 0);
		g.dispose();
		
		// The image is returned as encoded bytes and passed to setBackgroundImage in
		// buildPageData.
		return DrawingUtil.encodeImage(i);
	}
}
