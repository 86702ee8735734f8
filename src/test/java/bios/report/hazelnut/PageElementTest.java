/*
 * Draws page content onto in-memory images and checks the result pixel by pixel. The first test
 * builds a one-cell PageElement whose text cell has a yellow background and four borders, each
 * with its own colour and line style. It renders the element at (10,10) and measures the on/off
 * pattern of each border colour with runs. The other tests check three things: a PageRenderer
 * drawn 100 px lower gives the same pixels shifted down, equal BorderPiece values count once in a
 * HashSet, and an ImageElement painted twice appears in both rectangles.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bios.report.core.model.core.BorderPiece;
import bios.report.core.model.core.PageHeader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class PageElementTest {

	/** Lengths of the runs of the colour along a line of pixels (x0,y0) + i*(dx,dy). */
	private static List<Integer> runs(BufferedImage image, Color color, int x0, int y0, int dx, int dy, int n) {
		List<Integer> runs = new ArrayList<Integer>();
		int run = 0;
		for (int i = 0; i < n; i++) {
			// Full ARGB ints are compared: a TYPE_INT_RGB image reports alpha 0xFF, as
			// Color.getRGB does for an opaque colour, so exact equality works. For the pixels on,
			// on, off, on the result is [2, 1].
			boolean on = image.getRGB(x0 + i * dx, y0 + i * dy) == color.getRGB();
			if (on) {
				run++;
			} else if (run > 0) {
				runs.add(run);
				run = 0;
			}
		}
		// A run that reaches the last pixel is closed here, otherwise it would be lost.
		if (run > 0) {
			runs.add(run);
		}
		return runs;
	}

	@Test
	void drawsEachBorderInItsStyle() {
		ColumnInfo col = new ColumnInfo();
		col.setWidth(120);
		// One column and one row height of 60, so the element's cell is 120 x 60.
		PageElement element = new PageElement(new ColumnInfo[] { col }, new int[] { 60 });
		TextElement widget = new TextElement("");
		CellStyle style = widget.getNode();
		style.setBackgroundColor(Color.YELLOW);
		style.setTopBorderVisible(true);
		style.setTopBorderColor(Color.RED);
		style.setTopBorderStyle(BorderPiece.LINE_SOLID);
		style.setLeftBorderVisible(true);
		style.setLeftBorderColor(Color.GREEN);
		style.setLeftBorderStyle(BorderPiece.LINE_DASH);
		style.setBottomBorderVisible(true);
		style.setBottomBorderColor(Color.BLUE);
		style.setBottomBorderStyle(BorderPiece.LINE_DOT);
		style.setRightBorderVisible(true);
		style.setRightBorderColor(Color.MAGENTA);
		style.setRightBorderStyle(BorderPiece.LINE_DASHDOT);
		element.setCell(widget, 0, 0);
		element.setWidth(120);
		element.setHeight(60);

		// 140 x 80 leaves a 10 px white margin around the 120 x 60 element drawn at (10,10).
		BufferedImage image = new BufferedImage(140, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 140, 80);
		element.render(g, 10, 10, 120, 0, null, 1.0);
		g.dispose();

		// (70,40) is the cell's centre: 10 + 120/2 and 10 + 60/2.
		assertEquals(Color.YELLOW.getRGB(), image.getRGB(70, 40)); // the background inside
		List<Integer> solid = runs(image, Color.RED, 10, 10, 1, 0, 120); // top, between the corners
		assertEquals(1, solid.size());
		// At least 118 of the 120 pixels, so the two corner pixels may belong to the left and
		// right borders.
		assertTrue(solid.get(0) >= 118);
		List<Integer> dash = runs(image, Color.GREEN, 10, 10, 0, 1, 60); // left: 4 on, 2 off
		// Sixty pixels in a 4-on, 2-off cycle give 60 / 6 = 10 dashes of exactly 4.
		assertEquals(10, dash.size());
		assertTrue(dash.stream().allMatch(n -> n == 4), dash.toString());
		// y = 69 is the element's last row (10 + 60 - 1); 120 pixels of 1 on, 1 off give up to 60
		// dots, and 59 allows one corner pixel to be taken by another border.
		List<Integer> dot = runs(image, Color.BLUE, 10, 69, 1, 0, 120); // bottom: 1 on, 1 off
		assertTrue(dot.size() >= 59 && dot.stream().allMatch(n -> n == 1), dot.toString());
		// x = 129 is the element's last column (10 + 120 - 1).
		List<Integer> dashDot = runs(image, Color.MAGENTA, 129, 10, 0, 1, 60); // right: 4, 1, 4, 1 ...
		assertTrue(dashDot.size() >= 12, dashDot.toString());
		// Even runs must be 4 and odd runs 1, so the pattern must begin with a dash.
		for (int i = 0; i < dashDot.size(); i++) {
			assertEquals(i % 2 == 0 ? 4 : 1, dashDot.get(i).intValue(), dashDot.toString());
		}
	}

	@Test
	void pageDrawnLowerHasItsHeaderAndFooterLower() {
		PageRenderer page = new PageRenderer();
		page.setSpec("");
		page.setTop(20);
		page.setBottom(20);
		page.setHeader(new PageHeader("x9#abcdef")); // the hidden separator is empty: one character a field
		BufferedImage[] images = new BufferedImage[2];
		for (int i = 0; i < 2; i++) {
			images[i] = new BufferedImage(300, 500, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = images[i].createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 300, 500);
			// Same size and renderer, only the vertical offset differs: 0 for the first image, 100
			// for the second.
			page.draw(g, 0, 100 * i, 300, 400);
			g.dispose();
		}
		// Row y of the first image must equal row y + 100 of the second over the full 400 px
		// drawing, so the header and footer must move with the page; rows 400 to 499 of the first
		// image are not compared.
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 300; x++) {
				assertEquals(images[0].getRGB(x, y), images[1].getRGB(x, y + 100), x + "," + y);
			}
		}
	}

	@Test
	void equalBorderPiecesAreOneInASet() {
		Set<BorderPiece> pieces = new HashSet<BorderPiece>();
		pieces.add(new BorderPiece(1, "#000000", BorderPiece.LINE_DASH));
		pieces.add(new BorderPiece(1, "#000000", BorderPiece.LINE_DASH));
		// Two pieces with the same width, colour and style must be equal and share a hash code,
		// otherwise the set would hold 2.
		assertEquals(1, pieces.size());
	}

	@Test
	void imagePaintedAgainElsewhereIsDrawnThere() throws Exception {
		// A solid red 10 x 10 picture, encoded as PNG so that ImageElement gets it as bytes.
		BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D r = red.createGraphics();
		r.setColor(Color.RED);
		r.fillRect(0, 0, 10, 10);
		r.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);
		ImageElement element = new ImageElement();
		element.setData(png.toByteArray());
		BufferedImage page = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		element.paint(g, 0, 0, 20, 20);
		element.paint(g, 50, 50, 20, 20);
		g.dispose();
		assertEquals(Color.RED.getRGB(), page.getRGB(10, 10));
		// (10,10) and (60,60) are the centres of the two 20 x 20 rectangles, so the second paint
		// must use its own position.
		assertEquals(Color.RED.getRGB(), page.getRGB(60, 60)); // centred in the second rectangle
	}
}
