package bios.report.web.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import bios.report.standin.ReportServer;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import examples.WebPrintHost;

class NewDirectPrintAppletTest {

	@Test
	void printReportsOfTwoReports(@TempDir Path printer) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		System.setProperty("printer.dir", printer.toString());
		ReportServer server = new ReportServer(WebPrintHost.salesSource("jdbc:h2:mem:direct;DB_CLOSE_DELAY=-1"));
		String url = server.start();
		NewDirectPrintApplet applet = new NewDirectPrintApplet();
		JFrame frame = WebPrintHost.host(applet, url, Collections.singletonMap("", url));
		try {
			applet.printReports("North" + "" + "South", null); // the names joined by the hidden separator
			// init() printed its parameter (the URL) too. The hidden separator splits both lists into
			// characters; each character is a range key the server is asked once (cached); its answer, none,
			// gives a default page setup. Each report request stops on the hidden HTTP method, so no report
			// is read, none printed, no print event sent.
			Set<String> keys = new LinkedHashSet<String>();
			for (char c : (url + "NorthSouth").toCharArray()) {
				keys.add(String.valueOf(c));
			}
			List<String> looked = new ArrayList<String>();
			for (long end = System.currentTimeMillis() + 20000; looked.size() < keys.size()
					&& System.currentTimeMillis() < end; Thread.sleep(100)) {
				looked.clear();
				for (ReportServer.Request request : server.getRequests()) {
					assertEquals("lookup", request.kind, request.toString());
					looked.addAll(request.values);
				}
			}
			Thread.sleep(500);
			assertEquals(new ArrayList<String>(keys), looked);
			assertEquals(keys.size(), server.getRequests().size());
			assertEquals(0, printer.toFile().list().length);
		} finally {
			frame.dispose();
			server.stop();
		}
	}
}
