/*
 * Queues print requests and prints report documents on a background worker thread. init reads the
 * server URL and encoding from applet parameters, starts a PrintQueueWorker and may queue a first
 * request. printReports appends further requests to the shared printQueue under its monitor and
 * wakes the worker. The worker hands each request to processPrintRequest, which parses the file
 * list and options, groups entries into runs that share a page-setup description, and calls
 * performPrint once per non-empty run. init must run before printReports, because it creates the
 * queue.
 */
package bios.report.web.print;

import bios.report.engine.ReportDocument;
import bios.report.hazelnut.PageUtil;
import bios.report.hazelnut.PageSetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.print.PrintService;
import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class NewDirectPrintApplet extends JApplet implements ActionListener {
	private static final long serialVersionUID = -7552571056697711420L;

	/**
	 * Cache for resolveValue, keyed by the requested name; a null result is cached too, since
	 * containsKey is checked rather than the stored value.
	 */
	private HashMap<String, String> resolvedCache;
	
	private String serverUrl, encoding;
	private Thread printThread;
	/**
	 * Pending {fileParts, printSpec} pairs; the queue object is also the lock and the wait/notify
	 * monitor shared with PrintQueueWorker.
	 */
	private LinkedList<String[]> printQueue;
	
	public NewDirectPrintApplet() {
		resolvedCache = new HashMap<String, String>();
	}
	
	/**
	 * When true, entries are fetched as ReportDocuments and printed as one pageable per run;
	 * nothing in this class sets it false.
	 */
	private boolean lookupEnabled = true;
	
	
	public void init() {
		// serverUrl is the base of every fetch and resolve call; a missing parameter leaves it
		// null and the next line throws.
		serverUrl = getParameter(strings[25]);
		if (!serverUrl.endsWith("")) serverUrl += "";
		// Falls back to a table default when the encoding parameter is absent.
		encoding = (getParameter(strings[22]) != null) ? getParameter(strings[22]) : strings[24];
		printQueue = new LinkedList<String[]>();
		// The worker starts before the startup request is queued, so that request is handled like
		// any later one.
		printThread = new PrintQueueWorker(this);
		printThread.start();

		// A request given as applet parameters is queued at startup; the spec parameter may be
		// null.
		String parts = getParameter(strings[21]);
		if (parts != null) {
			String spec = getParameter(strings[23]);
			printReports(parts, spec);
		}
	}
	
	/**
	 * Returns at once, since the work happens on the worker thread; notify wakes the worker if it
	 * is waiting on the empty queue.
	 */
	public void printReports(String fileParts, String printSpec) {
		synchronized (printQueue) {
			printQueue.addLast(new String[] {fileParts, printSpec});
			printQueue.notify();
		}
	}
	
	/**
	 * Returns without printing when fileParts is null or blank, or when the user declines the
	 * confirmation prompt.
	 */
	private void processPrintRequest(String fileParts, String printSpec) {
		int guardValue = guard;
		if (fileParts == null || fileParts.trim().length() == 0) {
			return ;
		}
		// prompt asks for confirmation with message as its text, interactive shows the printer
		// dialog, and group is passed to performPrint.
		boolean interactive = false, prompt = false, group = false;
		String message = new String();

		if (printSpec != null) {
			String[] substrs = printSpec.split("");
			for (String substr : substrs) {
				if (strings[5].equals(substr)) {
					prompt = true;
					// With guard at zero, a matched token skips the remaining tests; with guard
					// nonzero, the loop stops after the first token.
					if (guardValue == 0) continue;
				}
				if (substr.startsWith(strings[4])) {
					message = substr.substring(strings[4].length());
					if (guardValue == 0) continue;
				}
				if (strings[1].equals(substr)) {
					interactive = true;
					if (guardValue == 0) continue;
				}
				if (strings[8].equals(substr)) {
					group = true;
				}
				if (guardValue != 0) break;
			}
		}
		if (prompt) {
			if (JOptionPane.showConfirmDialog(getContentPane(), message, strings[6],
				  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return ;
			}
		}
		
		ArrayList<String> fileList = new ArrayList<String>();
		ArrayList<PageSetup> infoList = new ArrayList<PageSetup>();
		// Only entries starting with the table prefix are kept, and fileList and infoList stay
		// index-aligned. A range after the separator that has the lookup prefix is replaced by a
		// server value through resolveValue.
		String[] fileArr = fileParts.split(strings[3]); 
		for (int i = 0; i < fileArr.length; i++) {
			String fileSpec = fileArr[i].trim();
			if (fileSpec.length() > 0 && fileSpec.startsWith(strings[2])) {
				String range = null, file = fileSpec;
				int indexO = fileSpec.indexOf(strings[0]);
				if (indexO != -1) {
					file = fileSpec.substring(0, indexO); range = fileSpec.substring(indexO + strings[0].length());
				}
				fileList.add(file);
				if (range != null && range.startsWith(strings[7])) {
					int prefixLength = strings[7].length();
					int end = range.indexOf("");
					range = resolveValue((end > 0) ? range.substring(prefixLength, end) : range.substring(prefixLength));
				}
				// A PageSetup is built even when range is null.
				infoList.add(new PageSetup(range));
			}
			if (guardValue != 0) break;
		}
		// rangesList and reportList are parallel, with index i of each holding one run. A new run
		// opens whenever the description differs from the previous one, so descriptions A, A, B, A
		// give an empty first run, then [A, A], [B] and [A].
		ArrayList<ArrayList<PageSetup>> rangesList = new ArrayList<ArrayList<PageSetup>>();
		ArrayList<PageSetup> rangeItem = new ArrayList<PageSetup>();
		rangesList.add(rangeItem);
		ArrayList<ArrayList<Object>> reportList = new ArrayList<ArrayList<Object>>();
		ArrayList<Object> itemList = new ArrayList<Object>();
		reportList.add(itemList);
		String lastRegion = null;
		for (int i = 0; i < infoList.size(); i++) {
			PageSetup info = infoList.get(i);
			String region = info.getDescription();
			boolean lastRegionNull = true;
			// The null-aware test treats two null descriptions as equal, so leading entries
			// without a description join the initial run.
			if ((region != null) ? !region.equals(lastRegion) : lastRegion != null) {
				lastRegionNull = false;
			}
			if (!lastRegionNull) {
				lastRegion = region;
				rangeItem = new ArrayList<PageSetup>();
				rangesList.add(rangeItem);
				itemList = new ArrayList<Object>();
				reportList.add(itemList);
			}
			if (lookupEnabled) {
				String file = fileList.get(i);
				// A file whose fetch returns null is left out of both run lists, which keeps them
				// aligned.
				ReportDocument report = fetchReport(file);
				if (report != null) {
					rangeItem.add(info);
					itemList.add(report);
				}
				if (guardValue != 0) {
					rangeItem.add(info);
					itemList.add(fileList.get(i));
				}
			} else {
				rangeItem.add(info);
				itemList.add(fileList.get(i));
			}
			if (guardValue != 0) break;
		}
		// Empty runs, such as the initial one when the first entry has a description, are skipped.
		for (int i = 0; i < reportList.size(); i++) {
			if (reportList.get(i).size() > 0) {
				performPrint(
				   reportList.get(i),
				   rangesList.get(i),
				   interactive, group, lookupEnabled);
			}
			if (guardValue != 0) break;
		}
	}

	/**
	 * Each distinct name is sent to the server at most once per applet instance.
	 */
	private String resolveValue(String value) {
		if (!resolvedCache.containsKey(value)) {
			resolvedCache.put(value, PageUtil.fetchValue(serverUrl, value, encoding));
		}
		return resolvedCache.get(value);
	}
	
	/**
	 * Writes the file name plus a table suffix as the request body in the configured encoding and
	 * reads one serialized ReportDocument back. On any exception, including a class the filter
	 * rejects or a wrong type, it prints the stack trace and returns null.
	 */
	private ReportDocument fetchReport(String file) {
		int guardValue = guard;
		try {
			URL servUrl = new URL(serverUrl + strings[13]);
			HttpURLConnection con = (HttpURLConnection) servUrl.openConnection();
			con.setUseCaches(false);
			con.setRequestMethod(strings[17]);
			con.setDoInput(true);
			con.setDoOutput(true);
			OutputStream oStream = con.getOutputStream();
			oStream.write((file + strings[18]).getBytes(encoding));
			oStream.flush();
			oStream.close();
			ObjectInputStream iStream = new ObjectInputStream(
										new BufferedInputStream(con.getInputStream()));
			// a report only: the project's classes and the JDK's values and collections it holds
			iStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("bios.report.**;java.lang.*;java.math.*;java.sql.*;java.util.*;!*"));
			ReportDocument report = (ReportDocument) iStream.readObject();
			report.paginate();
			iStream.close();

			// Marks come from tokens of the file string, matched by prefix; a missing token leaves
			// its mark empty. The marks and the server settings are stored on the report under
			// table keys.
			String mark_top = "", mark_leftBottom = "", mark_rightBottom = "";
			for (String tok : file.split("")) {
				if (tok.startsWith(strings[2])) {
					mark_top = tok.substring(strings[2].length()).trim();
					if (guardValue == 0) continue;
				}
				if (tok.startsWith(strings[15])) {
					mark_leftBottom = tok.substring(strings[15].length()).trim();
					if (guardValue == 0) continue;
				}
				if (tok.startsWith(strings[16])) {
					mark_rightBottom = tok.substring(strings[16].length()).trim();
				}
				if (guardValue != 0) break;
			}
			report.setData(strings[20], new String[] {mark_top, mark_leftBottom, mark_rightBottom});
			report.setData(strings[14], serverUrl);
			report.setData(strings[19], encoding);
			return report;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns 0 on success, 1 on a print failure or a missing service, 2 for an empty list, and 3
	 * when the user cancels the dialog. With useAttributes true, reports must hold ReportDocuments
	 * and are printed in one job; otherwise they hold file names, which are fetched here one at a
	 * time.
	 */
	public int performPrint(ArrayList reports,
	  ArrayList<PageSetup> ranges, boolean interactive, boolean group, boolean useAttributes) {
		int guardValue = guard;

		if (reports.size() == 0) return 2;

		PrinterJob printerJob = PrinterJob.getPrinterJob();
		if (useAttributes) {
			printerJob.setPageable(PageUtil.toPageable((ReportDocument[]) reports.toArray(new ReportDocument[reports.size()]),
				ranges.toArray(new PageSetup[ranges.size()])));
		}
		if (interactive) {
			if (!printerJob.printDialog()) {
				return 3;
			}
		} else {
			// The service is chosen by the first range's description, and the other ranges in a
			// run share that description because runs split on it.
			PageSetup pageSetup = ranges.get(0);
			PrintService service = PageUtil.findPrintService(pageSetup.getDescription());
			if (service == null) {
				String message = null;
				// The generic message is used when no name was given; otherwise the name is placed
				// between two table texts.
				if (pageSetup.getDescription() == null || pageSetup.getDescription().equals("") || guardValue != 0) {
					message = strings[9];
				} else {
					message = strings[11] + pageSetup.getDescription() + strings[12];
				}
				JOptionPane.showMessageDialog(getContentPane(), message, strings[10],
										  JOptionPane.ERROR_MESSAGE);
				return 1;
			}
			// A refused service is only logged, and printing goes on with the job's current
			// service.
			try {
				printerJob.setPrintService(service);
			} catch (PrinterException e) {
				e.printStackTrace();
			}
		}

		// When guard is zero, a failure here returns 1; when it is nonzero, control falls through
		// to the per-report loop below.
		if (useAttributes) {
			try {
				printerJob.print();
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
				if (guardValue == 0) {
					return 1;
				}
			}
		}

		int result = 0;
		// Each file is fetched and printed as its own job, with its own range and the report's
		// page format. A failed fetch is skipped, and a failed print sets the result to 1 while
		// the loop continues.
		for (int i = 0; i < reports.size(); i++) {
			ReportDocument report = fetchReport((String) reports.get(i));
			if (report != null) {
				printerJob.setPageable(PageUtil.buildPageable(report,
					ranges.get(i), PageUtil.pageFormatOf(report)));
				try {
					printerJob.print();
				} catch (Exception e) {
					e.printStackTrace();
					result = 1;
				}
			}
			if (guardValue != 0) break;
		}
		return result;
	}
	
	public void actionPerformed(ActionEvent ae) {
		// Nothing to handle.
	}

	public void destroy() {
		printThread = null;
		super.destroy();
	}
	
	/**
	 * Package-level accessors let PrintQueueWorker reach the private queue and the request
	 * handler.
	 */
	static LinkedList getPrintQueue(NewDirectPrintApplet instance) {
		return instance.printQueue;
	}

	static void dispatchRequest(NewDirectPrintApplet instance, String parts, String spec) {
		instance.processPrintRequest(parts, spec);
	}
	
	// Checked by the processing loops; raised by PageRangeDialog.
	public static int guard;

	// String table, decoded once at class load.
	private static final String strings[];

	static {
		// Entries are used by index throughout the class, so their order must be kept.
		String[] encoded = { "", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	// Reverses the per-character XOR applied to the string table.
	private static String decode(String s) {
		// Masks repeat every five characters by position, and the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 89;
					break;
				default:
					mask = 108;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
