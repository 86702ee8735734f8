/*
 * Paints a ChartImageElement onto an in-memory image and checks the pixels. The first test fills a
 * gray page, paints into a 200 by 120 cell at (50, 40), and expects gray just outside the cell and
 * non-gray on a 10-pixel grid inside it. The second test swaps the definition after a paint and
 * expects exactly the pixels that a fresh element on the new definition gives.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bios.report.core.model.chart.ChartDef;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ChartImageElementTest {

	@Test
	void paintsTheChartInItsCell() {
		ChartDef def = new ChartDef();
		def.setParam("", "");
		def.setParam("1", "3,5,2");
		BufferedImage page = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.gray);
		g.fillRect(0, 0, 300, 200);
		new ChartImageElement(def).paint(g, 50, 40, 200, 120);
		g.dispose();
		// The cell covers x 50 to 249 and y 40 to 159, so (49, 39) lies one pixel before its
		// top-left corner and (250, 160) just past its bottom-right corner.
		assertEquals(Color.gray.getRGB(), page.getRGB(49, 39));
		assertEquals(Color.gray.getRGB(), page.getRGB(250, 160));
		for (int x = 50; x < 250; x += 10)
			for (int y = 40; y < 160; y += 10)
				assertTrue(page.getRGB(x, y) != Color.gray.getRGB(), x + "," + y);
	}

	@Test
	void aNewDefinitionIsKeptAndDrawnAfterAPaint() {
		ChartDef first = new ChartDef(), second = new ChartDef();
		first.setParam("", "");
		first.setParam("1", "3,5,2");
		second.setParam("", "");
		second.setParam("1", "1,1,9");
		ChartImageElement element = new ChartImageElement(first);
		paintInto(element);
		assertSame(first, element.getChartDef());
		element.setChartDef(second);
		assertArrayEquals(paintInto(new ChartImageElement(second)), paintInto(element));
	}

	static int[] paintInto(ChartImageElement element) {
		BufferedImage page = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		element.paint(g, 0, 0, 200, 120);
		g.dispose();
		// Returns every pixel in row-major order with scan width 200, so two arrays are equal only
		// if the whole images match.
		return page.getRGB(0, 0, 200, 120, null, 0, 200);
	}
}
