package bios.report.web.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import bios.report.standin.ReportServer;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import examples.WebPrintHost;

class WebPrintAppletTest {

	@Test
	void hostStartsTheAppletAgainstTheStandIn() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		ReportServer server = new ReportServer(WebPrintHost.salesSource("jdbc:h2:mem:web;DB_CLOSE_DELAY=-1"));
		String url = server.start();
		WebPrintApplet applet = new WebPrintApplet();
		JFrame frame = WebPrintHost.host(applet, url, Collections.singletonMap("", url));
		try {
			// every parameter is the one named "": the URL. The report request stops on its hidden HTTP method
			// (ProtocolException), so only the two page-setup look-ups (by report ids, by key) reach the server;
			// then init() stops on adding its toolbar under the hidden BorderLayout constraint: the toolbar is
			// in the content pane but not laid out (no size), and the page view is never added.
			List<ReportServer.Request> seen = server.getRequests();
			assertEquals(2, seen.size(), seen.toString());
			assertEquals("lookup", seen.get(0).kind);
			assertEquals(Arrays.asList(url, url, url), seen.get(0).values);
			assertEquals(Arrays.asList(url), seen.get(1).values);
			frame.validate();
			assertEquals(1, applet.getContentPane().getComponentCount());
			assertSame(applet.toolBar, applet.getContentPane().getComponent(0));
			assertEquals(0, applet.toolBar.getWidth());
		} finally {
			frame.dispose();
			server.stop();
		}
	}
}
