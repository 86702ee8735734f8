package examples;

import bios.report.core.model.docket.Parameter;
import bios.report.engine.ReportContext;
import bios.report.engine.ReportDocument;
import bios.report.standin.ReportServer;
import bios.report.web.print.WebPrintApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

/**
 * The web print applet, the browser plug-in's part: starts the stand-in report server (stubs, bios.report.standin.ReportServer),
 * which calculates CalcExample's report for the region a request names, creates the WebPrintApplet, gives it an
 * AppletStub (document base: the server; parameters) and an AppletContext, puts it in a frame and calls init()
 * and start(). The applet's parameter names are hidden (all ""), so the page has one parameter, named "", whose
 * value, the server's URL, the applet reads for every parameter.
 * Needs a display (e.g. Xvfb :99, DISPLAY=:99). Argument: seconds to show the window (default 30).
 */
public class WebPrintHost {

	public static void main(String[] args) throws Exception {
		ReportServer server = new ReportServer(salesSource("jdbc:h2:mem:host;DB_CLOSE_DELAY=-1"));
		String url = server.start();
		System.out.println("stand-in server at " + url);
		JFrame frame = host(new WebPrintApplet(), url, Collections.singletonMap("", url));
		Thread.sleep(1000L * (args.length > 0 ? Integer.parseInt(args[0]) : 30));
		System.out.println("the server saw: " + server.getRequests());
		frame.dispose();
		server.stop();
		System.exit(0);
	}

	/**
	 * The plug-in's part: stub, context, frame, init(), start(). As a plug-in does, it reports an applet whose
	 * init() fails and shows it as it is, not started.
	 */
	public static JFrame host(Applet applet, String documentBase, Map<String, String> params) throws Exception {
		URL base = new URL(documentBase);
		JFrame frame = new JFrame(applet.getClass().getSimpleName());
		AppletContext context = new AppletContext() {
			private final Map<String, InputStream> streams = new HashMap<String, InputStream>();

			public AudioClip getAudioClip(URL url) {
				return null;
			}

			public Image getImage(URL url) {
				return Toolkit.getDefaultToolkit().getImage(url);
			}

			public Applet getApplet(String name) {
				return null;
			}

			public Enumeration<Applet> getApplets() {
				return Collections.enumeration(Collections.singletonList(applet));
			}

			public void showDocument(URL url) {
				System.out.println("showDocument " + url);
			}

			public void showDocument(URL url, String target) {
				showDocument(url);
			}

			public void showStatus(String status) {
				System.out.println("status: " + status);
			}

			public void setStream(String key, InputStream stream) {
				streams.put(key, stream);
			}

			public InputStream getStream(String key) {
				return streams.get(key);
			}

			public Iterator<String> getStreamKeys() {
				return streams.keySet().iterator();
			}
		};
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return base;
			}

			public URL getCodeBase() {
				return base;
			}

			public String getParameter(String name) {
				return params.get(name);
			}

			public AppletContext getAppletContext() {
				return context;
			}

			public void appletResize(int width, int height) {
				frame.setSize(width, height);
			}
		});
		frame.add(applet);
		frame.setSize(1000, 700);
		try {
			applet.init();
		} catch (RuntimeException e) {
			System.out.println("init() failed: " + e);
			frame.setVisible(true);
			return frame;
		}
		frame.setVisible(true);
		applet.start();
		return frame;
	}

	/** The server's input: CalcExample's report for each region of the sales table (fills the database once). */
	public static ReportServer.ReportSource salesSource(String jdbcUrl) throws Exception {
		try (Connection con = DriverManager.getConnection(jdbcUrl)) {
			CalcExample.fill(con);
		}
		return name -> {
			Connection con = DriverManager.getConnection(jdbcUrl);
			try (PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM sales WHERE region = ?")) {
				ps.setString(1, name);
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					if (rs.getInt(1) == 0) {
						con.close();
						return null;
					}
				}
			}
			ReportDocument report = PrintExample.salesReport("2");
			((Parameter) report.getParameters().getChild("region")).setValue(name);
			ReportContext context = new ReportContext(report);
			context.setConnection(con, "UTF-8", "H2");
			return context;
		};
	}
}
