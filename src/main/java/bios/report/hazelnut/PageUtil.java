package bios.report.hazelnut;

import bios.report.core.model.core.IPage;
import bios.report.core.model.utils.PaperUtil;
import bios.report.engine.ReportDocument;
import bios.report.engine.ReportPage;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Page work of the print applets: page setups, page formats, page counts, pageables,
 * print services; and their calls to the report server.
 */
public class PageUtil {

	// ---- calls to the report server. Its paths and keys are hidden strings (the server is not in the
	// tree): they stay empty, so every call goes to the URL it is given, with values under empty names.

	private static final String SETUP_PATH = "";
	private static final String VALUE_PATH = "";
	private static final String EVENT_PATH = "";
	private static final String CHECK_PATH = "";
	private static final String REPORT_KEY = "";
	private static final String PARAM_KEY = "";
	private static final String EXTRA_KEY = "";
	private static final String NAME_KEY = "";
	private static final String EVENT_KEY = "";
	private static final String MESSAGE_KEY = "";
	private static final String SETUP_KEY = "";
	private static final String MARK_KEY = "";

	/**
	 * The page setup text stored for the report ids {report, param, extra} (URL-encoded already, as the
	 * applet sends them), or null when the server has none or cannot be reached.
	 */
	public static String fetchPageSetup(String baseUrl, String[] ids, String encoding) {
		return get(baseUrl + SETUP_PATH + "?" + ids(ids), encoding);
	}

	/** The page setup text stored under the key, or null. */
	public static String fetchPageSetupByKey(String baseUrl, String key, String encoding) {
		return get(baseUrl + SETUP_PATH + "?" + form(encoding, NAME_KEY, key), encoding);
	}

	/** The value stored under the key, or null. */
	public static String fetchValue(String serverUrl, String key, String encoding) {
		return get(serverUrl + VALUE_PATH + "?" + form(encoding, NAME_KEY, key), encoding);
	}

	/** Tells the server about a print event; returns its error text, or null. */
	public static String sendPrintEvent(String event, String baseUrl, String[] ids, String encoding) {
		return post(baseUrl + EVENT_PATH, form(encoding, EVENT_KEY, event) + "&" + ids(ids), encoding);
	}

	/** Tells the server that printing failed; returns its error text, or null. */
	public static String logPrintError(String event, String message, String baseUrl, String[] ids,
			String encoding) {
		return post(baseUrl + EVENT_PATH,
				form(encoding, EVENT_KEY, event, MESSAGE_KEY, message) + "&" + ids(ids), encoding);
	}

	/** Asks the server to check the report with this setup; returns its error text, or null. */
	public static String checkReport(String baseUrl, String[] ids, PageSetup setup, String encoding) {
		return post(baseUrl + CHECK_PATH,
				ids(ids) + "&" + form(encoding, SETUP_KEY, setup == null ? null : setup.toString()), encoding);
	}

	/** Tells the server that a marked page of a batch was printed; nothing when there is no server. */
	public static void fireEvent(String event, String serverUrl, String[] marks, String encoding) {
		if (serverUrl == null) {
			return;
		}
		StringBuilder body = new StringBuilder(form(encoding, EVENT_KEY, event));
		for (int i = 0; marks != null && i < marks.length; i++) {
			body.append('&').append(form(encoding, MARK_KEY, marks[i]));
		}
		String error = post(serverUrl + EVENT_PATH, body.toString(), encoding);
		if (error != null) {
			System.err.println(error);
		}
	}

	/** The ids as query pairs; they come URL-encoded; null ones are left out. */
	private static String ids(String[] ids) {
		String[] keys = { REPORT_KEY, PARAM_KEY, EXTRA_KEY };
		StringBuilder pairs = new StringBuilder();
		for (int i = 0; ids != null && i < ids.length && i < keys.length; i++) {
			if (ids[i] != null) {
				pairs.append(pairs.length() > 0 ? "&" : "").append(keys[i]).append('=').append(ids[i]);
			}
		}
		return pairs.toString();
	}

	/** Name/value pairs, the values URL-encoded in the charset; null values are left out. */
	private static String form(String encoding, String... namesAndValues) {
		StringBuilder pairs = new StringBuilder();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				pairs.append(pairs.length() > 0 ? "&" : "").append(namesAndValues[i]).append('=')
						.append(URLEncoder.encode(namesAndValues[i + 1], charset(encoding)));
			}
		}
		return pairs.toString();
	}

	/** The named charset; UTF-8 when the name is missing or no charset. */
	private static Charset charset(String encoding) {
		try {
			return Charset.forName(encoding);
		} catch (RuntimeException e) {
			return StandardCharsets.UTF_8;
		}
	}

	/** The answer's text; null when the answer is not 200 or empty, or the server cannot be reached. */
	private static String get(String url, String encoding) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setUseCaches(false);
			return answer(con, encoding);
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** Posts the form; returns the answer's text (an error), null for an empty answer; the failure when the server cannot be reached. */
	private static String post(String url, String body, String encoding) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.ISO_8859_1));
			}
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return con.getResponseCode() + " " + con.getResponseMessage();
			}
			return answer(con, encoding);
		} catch (IOException | RuntimeException e) {
			return String.valueOf(e);
		}
	}

	private static String answer(HttpURLConnection con, String encoding) throws IOException {
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		try (InputStream in = con.getInputStream()) {
			String text = new String(in.readAllBytes(), charset(encoding));
			return text.length() == 0 ? null : text;
		}
	}

	// ---- page work

	/**
	 * Completes the setup (a new one when null) from the report's first page: paper size
	 * (portrait, with centered "" marking landscape, as the page dialog reads it) unless the
	 * setup has a size or a known paper name, margins it lacks, scale 1 when it has none,
	 * and its page format. Returns the setup. With no report (the applet could not read it) a default page
	 * stands for its first page.
	 */
	public static PageSetup applyPageSetup(ReportDocument report, PageSetup setup) {
		PageSetup s = setup != null ? setup : new PageSetup();
		IPage page = report != null ? report.getPage(0) : new ReportPage();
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

	/**
	 * Printed sheets of the report: its paged grids, rows x columns of them on a sheet (page props 13, 14);
	 * none without a report.
	 */
	public static int countPages(ReportDocument report) {
		if (report == null) {
			return 0;
		}
		IPage page = report.getPage(0);
		int capacity = Integer.parseInt(page.getPropValue(13)) * Integer.parseInt(page.getPropValue(14));
		int grids = report.getPageCount(0);
		return (grids + capacity - 1) / capacity;
	}

	/** Sheets to print of total: from the setup's first page to its last (0: to the end). */
	public static int countPages(int total, PageSetup setup) {
		int first = setup.getFirstPageIndex();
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
