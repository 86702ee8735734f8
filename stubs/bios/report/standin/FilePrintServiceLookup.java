package bios.report.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * Stand-in for a printer (there is none on these machines): a {@link PrintServiceLookup} registered through
 * META-INF/services whose one print service, also the default one, is the JDK's PostScript stream print service
 * ({@code PrintService.getName()}: "Postscript output"). What a job prints is split at its DSC page comments into
 * one PostScript file per page, written when the job ends: {@code job<j>-page<p>.ps} in the directory of the system
 * property {@code printer.dir} (default {@code target/printer}). Ghostscript turns them into images:
 * {@code gs -o page.png -sDEVICE=png16m job1-page1.ps}.
 */
public class FilePrintServiceLookup extends PrintServiceLookup {

	private static PrintService service;

	private static int jobs;

	/** The stand-in printer, made on first use. */
	public static synchronized PrintService getService() {
		if (service == null) {
			String flavor = DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType();
			StreamPrintServiceFactory[] factories = StreamPrintServiceFactory
					.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, flavor);
			service = factories[0].getPrintService(new PageFilesStream());
		}
		return service;
	}

	/** The directory the pages go to. */
	public static File getDirectory() {
		return new File(System.getProperty("printer.dir", "target/printer"));
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		PrintService s = getService();
		return flavor == null || s.isDocFlavorSupported(flavor) ? new PrintService[] { s } : new PrintService[0];
	}

	@Override
	public PrintService[] getPrintServices() {
		return new PrintService[] { getService() };
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		return getService();
	}

	/** Collects a job's PostScript and writes its pages to files at the job's end ("%%EOF"). */
	static class PageFilesStream extends OutputStream {

		private final ByteArrayOutputStream job = new ByteArrayOutputStream();

		private final StringBuilder line = new StringBuilder();

		@Override
		public synchronized void write(int b) throws IOException {
			job.write(b);
			if (b != '\n') {
				line.append((char) (b & 0xff));
			} else {
				boolean last = line.toString().trim().equals("%%EOF");
				line.setLength(0);
				if (last) {
					writePages();
				}
			}
		}

		@Override
		public synchronized void write(byte[] b, int off, int len) throws IOException {
			for (int i = off; i < off + len; i++) {
				write(b[i]);
			}
		}

		/** Each page: the prolog (all before the first page), the page, the end. */
		private void writePages() throws IOException {
			String text = new String(job.toByteArray(), StandardCharsets.ISO_8859_1);
			job.reset();
			int first = text.indexOf("\n%%Page:");
			int end = text.lastIndexOf("%%EOF");
			if (first < 0) {
				return;
			}
			String prolog = text.substring(0, first + 1);
			int number;
			synchronized (FilePrintServiceLookup.class) {
				number = ++jobs;
			}
			File dir = getDirectory();
			dir.mkdirs();
			int start = first + 1;
			for (int page = 1; start < end; page++) {
				int next = text.indexOf("\n%%Page:", start);
				int stop = next < 0 || next > end ? end : next + 1;
				try (OutputStream out = new FileOutputStream(new File(dir, "job" + number + "-page" + page + ".ps"))) {
					out.write((prolog + text.substring(start, stop) + "%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
				}
				start = stop;
			}
		}
	}
}
