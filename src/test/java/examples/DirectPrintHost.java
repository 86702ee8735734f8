package examples;

import bios.report.standin.ReportServer;
import bios.report.web.print.NewDirectPrintApplet;

import java.util.Collections;

import javax.swing.JFrame;

/**
 * The direct print applet, the browser plug-in's part: the stand-in report server as in WebPrintHost; a NewDirectPrintApplet with an
 * AppletStub and an AppletContext in a frame, init(), start(), then printReports(files, spec) as the page's
 * script calls it, for two reports. The file list is the report names joined by the hidden (empty) separator; the
 * spec is null (no options). Needs a display. Argument: seconds to wait for the print worker (default 10); the
 * worker never ends, so the host exits.
 */
public class DirectPrintHost {

	public static void main(String[] args) throws Exception {
		ReportServer server = new ReportServer(WebPrintHost.salesSource("jdbc:h2:mem:host;DB_CLOSE_DELAY=-1"));
		String url = server.start();
		System.out.println("stand-in server at " + url);
		NewDirectPrintApplet applet = new NewDirectPrintApplet();
		JFrame frame = WebPrintHost.host(applet, url, Collections.singletonMap("", url));
		applet.printReports("North" + "" + "South", null);
		Thread.sleep(1000L * (args.length > 0 ? Integer.parseInt(args[0]) : 10));
		for (ReportServer.Request request : server.getRequests()) {
			System.out.println("the server saw: " + request);
		}
		frame.dispose();
		server.stop();
		System.exit(0);
	}
}
