package bios.report.hazelnut;

import bios.report.core.model.core.IPage;
import bios.report.core.model.utils.PaperUtil;
import bios.report.engine.ReportDocument;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Page work of the print applets: page setups, page formats, page counts, pageables,
 * print services; and their calls to the report server.
 */
public class PageUtil {

	private static final String SERVER_CALLS = "Page rendering, printing and the two print applets";

	// ---- calls to the report server (paths, keys and event names not known yet)

	/** The page setup text stored for the report ids {report, param, extra}, or null. */
	public static String fetchPageSetup(String baseUrl, String[] ids, String encoding) {
		throw new UnsupportedOperationException(SERVER_CALLS);
	}

	/** The page setup text stored under the key, or null. */
	public static String fetchPageSetupByKey(String baseUrl, String key, String encoding) {
		throw new UnsupportedOperationException(SERVER_CALLS);
	}

	/** The value stored under the key. */
	public static String fetchValue(String serverUrl, String key, String encoding) {
		throw new UnsupportedOperationException(SERVER_CALLS);
	}

	/** Tells the server about a print event; returns its error text, or null. */
	public static String sendPrintEvent(String event, String baseUrl, String[] ids, String encoding) {
		throw new UnsupportedOperationException(SERVER_CALLS);
	}

	/** Tells the server that printing failed; returns its error text, or null. */
	public static String logPrintError(String event, String message, String baseUrl, String[] ids,
			String encoding) {
		throw new UnsupportedOperationException(SERVER_CALLS);
	}

	/** Asks the server to check the report; returns its error text, or null. */
	public static String checkReport(String baseUrl, String[] ids, PageSetup setup, String encoding) {
		throw new UnsupportedOperationException(SERVER_CALLS);
	}

	/** Tells the server that a marked page of a batch was printed. */
	public static void fireEvent(String event, String serverUrl, String[] marks, String encoding) {
		throw new UnsupportedOperationException(SERVER_CALLS);
	}

	// ---- page work

	/**
	 * Completes the setup (a new one when null) from the report's first page: paper size
	 * (portrait, with centered "" marking landscape, as the page dialog reads it) unless the
	 * setup has a size or a known paper name, margins it lacks, scale 1 when it has none,
	 * and its page format. Returns the setup.
	 */
	public static PageSetup applyPageSetup(ReportDocument report, PageSetup setup) {
		PageSetup s = setup != null ? setup : new PageSetup();
		IPage page = report.getPage(0);
		if (s.getWidth() <= 0 || s.getHeight() <= 0) {
			double[] size = s.getPaperName() == null ? null : PaperUtil.getPaperSize(s.getPaperName());
			if (size != null) {
				s.setWidth(size[0]);
				s.setHeight(size[1]);
			} else {
				double w = page.getWidth();
				double h = page.getHeight();
				s.setWidth(Math.min(w, h));
				s.setHeight(Math.max(w, h));
				if (s.getCentered() == null && w > h) {
					s.setCentered("");
				}
			}
		}
		// margins 7 to 10 of the page are left, right, top, bottom; the setup keeps the
		// bottom margin in marginLeft and the left one in marginBottom
		if (s.getMarginTop() < 0) {
			s.setMarginTop((float) page.getMargin(9));
		}
		if (s.getMarginLeft() < 0) {
			s.setMarginLeft((float) page.getMargin(10));
		}
		if (s.getMarginBottom() < 0) {
			s.setMarginBottom((float) page.getMargin(7));
		}
		if (s.getMarginRight() < 0) {
			s.setMarginRight((float) page.getMargin(8));
		}
		if (s.getScale() <= 0) {
			s.setScale(1.0);
		}
		s.setPageFormat(toPageFormat(s));
		return s;
	}

	/**
	 * The setup's page format; made from its paper size when it has none: the whole paper is
	 * printable (the renderer draws the margins), landscape when centered is "".
	 */
	public static PageFormat toPageFormat(PageSetup setup) {
		if (setup.getPageFormat() != null) {
			return setup.getPageFormat();
		}
		double w = setup.getWidth() * 72 / 25.4;
		double h = setup.getHeight() * 72 / 25.4;
		Paper paper = new Paper();
		paper.setSize(w, h);
		paper.setImageableArea(0, 0, w, h);
		PageFormat format = new PageFormat();
		format.setPaper(paper);
		format.setOrientation("".equals(setup.getCentered()) ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
		return format;
	}

	/** The page format of the report's own page. */
	public static PageFormat pageFormatOf(ReportDocument report) {
		return applyPageSetup(report, null).getPageFormat();
	}

	/** Printed sheets of the report: its paged grids, rows x columns of them on a sheet (page props 13, 14). */
	public static int countPages(ReportDocument report) {
		IPage page = report.getPage(0);
		int capacity = Integer.parseInt(page.getPropValue(13)) * Integer.parseInt(page.getPropValue(14));
		int grids = report.getPageCount(0);
		return (grids + capacity - 1) / capacity;
	}

	/** Sheets to print of total: from the setup's first page to its last (0: to the end). */
	public static int countPages(int total, PageSetup setup) {
		int first = Math.max(1, setup.getFirstPageIndex());
		int last = setup.getIndent() <= 0 || setup.getIndent() > total ? total : setup.getIndent();
		return Math.max(0, last - first + 1);
	}

	public static Pageable createPageable(ReportDocument report, PageSetup setup, int total) {
		return new PageableDocument(report, setup, total);
	}

	public static Pageable toPageable(ReportDocument[] reports, PageSetup[] setups) {
		return new PageableSheets(reports, setups);
	}

	/** The sheets of the report in its setup's range, each in the given page format. */
	public static Pageable buildPageable(ReportDocument report, PageSetup setup, PageFormat format) {
		PageSetup s = applyPageSetup(report, setup);
		int first = s.getFirstPageIndex();
		int count = countPages(countPages(report), s);
		Book book = new Book();
		for (int i = 0; i < count; i++) {
			book.append(new ReportPrintable(report, first + i, s), format);
		}
		return book;
	}

	/** The print service of that name; the default one when the name is empty; null when none. */
	public static PrintService findPrintService(String name) {
		if (name == null || name.trim().length() == 0) {
			return PrintServiceLookup.lookupDefaultPrintService();
		}
		PrintService[] services = PrinterJob.lookupPrintServices();
		for (int i = 0; i < services.length; i++) {
			if (name.trim().equalsIgnoreCase(services[i].getName())) {
				return services[i];
			}
		}
		return null;
	}
}
