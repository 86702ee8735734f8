/*
 * Renders calculated reports to images and prints them, then checks the output by pixel colours
 * and by file count. count tallies the pixels of a rectangle that pass a colour test, and readBack
 * writes a report through object streams, reads it back and paginates it again before it is used.
 * The tests cover four cases: a three-page report rendered and printed page by page, an empty
 * report giving one blank page, a chart cell showing blue bars, and a CellLayer copy keeping its
 * image.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import bios.report.core.model.Sheet;
import bios.report.core.model.core.CellLayer;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportContext;
import bios.report.engine.ReportDocument;
import bios.report.engine.ReportEngine;
import bios.report.engine.ReportPage;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.Arrays;

import javax.print.PrintService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import examples.PrintExample;

class ReportRendererTest {

	/** Pixels of the image in the rectangle whose colour passes the test. */
	private static int count(BufferedImage image, int x0, int y0, int x1, int y1, java.util.function.IntPredicate rgb) {
		int n = 0;
		// The end bounds are clipped to the image, so a rectangle reaching past the edge is
		// allowed; the start bounds are not clipped and must be 0 or more.
		for (int y = y0; y < Math.min(y1, image.getHeight()); y++) {
			for (int x = x0; x < Math.min(x1, image.getWidth()); x++) {
				// Alpha is masked off so the predicates compare plain 0xRRGGBB values.
				n += rgb.test(image.getRGB(x, y) & 0xffffff) ? 1 : 0;
			}
		}
		return n;
	}

	/** The report as the applets get it: written and read with object streams, paginated again. */
	private static ReportDocument readBack(ReportDocument report) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(report);
		}
		ReportDocument read = (ReportDocument) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		read.paginate();
		return read;
	}

	@Test
	void rendersAndPrintsEachPageOfACalculatedReport(@TempDir Path printer) throws Exception {
		ReportDocument report = readBack(PrintExample.calculate("North", "2"));
		// North with the value "2" gives three pages.
		assertEquals(3, PageUtil.countPages(report));

		BufferedImage page = ReportRenderer.renderPage(report, 1, 1.0, 0, 0);
		int w = page.getWidth();
		int h = page.getHeight();
		assertTrue(count(page, 0, 0, w, h, rgb -> rgb == 0xFFE699) > 1000, "title background");
		assertTrue(count(page, 0, 0, w, h, rgb -> rgb == 0xBDD7EE) > 1000, "header background");
		// Dark blue border pixels, more than 400 of them on the page.
		assertTrue(count(page, 0, 0, w, h, rgb -> rgb == 0x1F3864) > 400, "borders");
		// rows of 20 px: the body rows (3 and 4) hold dark text
		assertTrue(count(page, 4, 44, w - 4, 56, rgb -> rgb < 0x404040) > 30, "text of row 3");
		// rgb < 0x404040 compares the packed int, so it is decided mostly by red: any pixel whose
		// red is below 0x40 passes, whatever its green and blue.
		assertTrue(count(page, 4, 64, w - 4, 76, rgb -> rgb < 0x404040) > 30, "text of row 4");

		PrintService service = PageUtil.findPrintService(null);
		// With no print service the test is skipped, not failed.
		assumeTrue(service != null, "no printer: the stand-in one comes through stubs/META-INF/services");
		// The print files checked below appear in this directory.
		System.setProperty("printer.dir", printer.toString());
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(service);
		// No page setup (null), and the page count of 3 from countPages.
		job.setPageable(new PageableDocument(report, null, PageUtil.countPages(report)));
		job.print();
		String[] files = printer.toFile().list();
		// Sorted so that the names can be matched to pages 1, 2 and 3 in order.
		Arrays.sort(files);
		assertEquals(3, files.length);
		for (int i = 0; i < 3; i++) {
			assertTrue(files[i].endsWith("-page" + (i + 1) + ".ps"), files[i]);
		}
	}

	@Test
	void emptyReportPrintsOneBlankPage() throws Exception {
		ReportDocument report = new ReportDocument();
		// One sheet with no cells (a 0 x 0 grid), calculated so that it can be paginated.
		report.setSheets(new Sheet[] { new Sheet("empty", new ReportPage(), new ExtGrid(0, 0), null) });
		new ReportEngine(new ReportContext(report)).calc();

		PageableDocument pageable = new PageableDocument(report, null, PageUtil.countPages(report));
		// Even with nothing to print the pageable gives one page, not zero.
		assertEquals(1, pageable.getNumberOfPages());
		PageFormat format = pageable.getPageFormat(0);
		// The sheet is sized from the page format's width and height, cut to whole pixels.
		BufferedImage sheet = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = sheet.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
		assertEquals(Printable.PAGE_EXISTS, pageable.getPrintable(0).print(g, format, 0));
		g.dispose();
		// The page prints and leaves every pixel white.
		assertEquals(0, count(sheet, 0, 0, sheet.getWidth(), sheet.getHeight(), rgb -> rgb != 0xffffff));
	}

	@Test
	void chartCellShowsItsChart() throws Exception {
		ReportDocument report = PrintExample.chartReport();
		new ReportEngine(new ReportContext(report)).calc();
		BufferedImage page = ReportRenderer.renderPage(report, 1, 1.0, 0, 0);
		// the chart cell is row 2 (from y = 20, 180 high, 320 wide): bars are drawn blue
		int bars = count(page, 0, 20, 320, 200, rgb -> (rgb & 0xff) > ((rgb >> 16) & 0xff) + 80);
		assertTrue(bars > 5000, "bar pixels: " + bars);
		// The band above the chart cell (y 0 to 17) must have none of those pixels.
		assertEquals(0, count(page, 0, 0, 320, 18, rgb -> (rgb & 0xff) > ((rgb >> 16) & 0xff) + 80));
	}

	@Test
	void copiedCellLayerKeepsItsImage() {
		CellLayer layer = new CellLayer(CellLayer.TYPE_BG);
		layer.setImgPath("images/logo.png");
		layer.setLayerImg(new byte[] { 1, 2, 3 });
		CellLayer copy = layer.copy();
		assertEquals("images/logo.png", copy.getImgPath());
		// assertArrayEquals compares contents, so this passes whether the copy shares the array or
		// holds its own.
		assertArrayEquals(new byte[] { 1, 2, 3 }, copy.getLayerImg());
	}
}
