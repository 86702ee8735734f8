package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import bios.report.core.model.utils.PaperUtil;
import bios.report.engine.ReportDocument;
import bios.report.standin.ReportServer;

import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import examples.PrintExample;

class PageUtilTest {

	private static PageSetup range(int first, int last) {
		PageSetup setup = new PageSetup();
		setup.setCopies(first);
		setup.setIndent(last);
		return setup;
	}

	@Test
	void countsPagesInRanges() throws Exception {
		assertEquals(5, PageUtil.countPages(5, new PageSetup())); // first page 1, last 0: all
		assertEquals(4, PageUtil.countPages(5, range(2, 0))); // from page 2 to the end
		assertEquals(2, PageUtil.countPages(5, range(2, 3)));
		assertEquals(4, PageUtil.countPages(5, range(2, 9))); // a last page after the end: to the end
		assertEquals(0, PageUtil.countPages(5, range(7, 0))); // a first page after the end: none

		ReportDocument north = PrintExample.calculate("North", "2"); // 3 paged grids
		ReportDocument south = PrintExample.calculate("South", "2"); // 1
		// two reports printed together, each in its range: pages 2 and 3 of North, all of South
		assertEquals(3, PageUtil.toPageable(new ReportDocument[] { north, south },
				new PageSetup[] { range(2, 0), new PageSetup() }).getNumberOfPages());
		// no first page set (0): from the first sheet on, as by default
		assertEquals(3, PageUtil.buildPageable(north, range(0, 0), PageUtil.pageFormatOf(north)).getNumberOfPages());
		assertNotNull(PageUtil.createPageable(north, range(0, 0), 3).getPrintable(0));
		// two grids a sheet (page props 13 and 14): 3 grids on 2 sheets
		north.getPage(0).setPropValue(13, "2");
		assertEquals(2, PageUtil.countPages(north));
		assertEquals(1, PageUtil.createPageable(north, range(2, 0), 2).getNumberOfPages());
	}

	@Test
	void takesPaperSizeAndOrientationFromTheSetup() throws Exception {
		ReportDocument report = PrintExample.calculate("South", "2");
		double pt = 72 / 25.4;

		PageSetup a3 = new PageSetup();
		a3.setFontFamily("3"); // the paper name
		PageFormat format = PageUtil.applyPageSetup(report, a3).getPageFormat();
		assertEquals(PageFormat.PORTRAIT, format.getOrientation());
		assertEquals(PaperUtil.A3_WIDTH * pt, format.getWidth(), 0.01);
		assertEquals(PaperUtil.A3_HEIGHT * pt, format.getHeight(), 0.01);

		PageSetup own = new PageSetup();
		own.setWidth(100);
		own.setHeight(150);
		own.setCentered(""); // landscape
		format = PageUtil.applyPageSetup(report, own).getPageFormat();
		assertEquals(PageFormat.LANDSCAPE, format.getOrientation());
		assertEquals(150 * pt, format.getWidth(), 0.01);
		assertEquals(100 * pt, format.getHeight(), 0.01);

		// no setup: the report's page, here landscape A4 with its own left and bottom margins
		report.getPage(0).setPropValue(6, "1");
		report.getPage(0).setPropValue(7, "5");
		report.getPage(0).setPropValue(10, "20");
		PageSetup fromPage = PageUtil.applyPageSetup(report, null);
		assertEquals("", fromPage.getCentered());
		assertEquals(PageFormat.LANDSCAPE, fromPage.getPageFormat().getOrientation());
		assertEquals(PaperUtil.A4_HEIGHT * pt, fromPage.getPageFormat().getWidth(), 0.01);
		assertEquals(5, fromPage.getMarginBottom(), 0); // the setup keeps the left margin here
		assertEquals(20, fromPage.getMarginLeft(), 0); // and the bottom one here
	}

	@Test
	void callsTheServerAndTellsWhenItCannot() throws Exception {
		ReportServer server = new ReportServer(name -> null);
		String url = server.start();
		String[] ids = { "r%201", null, "x" }; // the applet sends them URL-encoded
		try {
			assertNull(PageUtil.sendPrintEvent("before", url, ids, "UTF-8")); // an empty answer: no error
			assertNull(PageUtil.logPrintError("after", "paper jam", url, ids, "no charset"));
			PageUtil.fireEvent("after", url, new String[] { "a", "b", "c" }, null);
			PageUtil.fireEvent("after", null, new String[] { "a" }, null); // no server: nothing sent
			assertNull(PageUtil.fetchValue(url, "k", "UTF-8")); // the server has none
			server.setPageSetup("setup text");
			assertEquals("setup text", PageUtil.fetchPageSetup(url, ids, "UTF-8"));
			List<String> seen = new ArrayList<String>();
			for (ReportServer.Request request : server.getRequests()) {
				seen.add(request.kind + " " + request.values);
			}
			assertEquals(Arrays.asList("event [before, r 1, x]", "event [after, paper jam, r 1, x]",
					"event [after, a, b, c]", "lookup [k]", "lookup [r 1, x]"), seen);
		} finally {
			server.stop();
		}
		// a server that cannot be reached: no setup, but an error for an event, which stops the printing
		assertNull(PageUtil.fetchPageSetup(url, ids, "UTF-8"));
		assertNotNull(PageUtil.sendPrintEvent("before", url, ids, "UTF-8"));
	}
}
