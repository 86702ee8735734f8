package bios.report.standin;

import bios.report.engine.ReportContext;
import bios.report.engine.ReportEngine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the report server of the two print applets, which is not in the tree: a small HTTP server on
 * 127.0.0.1 (a free port; {@link #start()} returns its URL). It answers what the applets read:
 * <ul>
 * <li>a POST whose body is the name of a report (NewDirectPrintApplet's report request: the file name plus its
 * hidden, empty, suffix): the report that the engine calculates from what the {@link ReportSource} gives for that
 * name, written with ObjectOutputStream;</li>
 * <li>a GET (PageUtil's look-ups: the page setup by report ids or by key, a value by key): the page-setup text set
 * with {@link #setPageSetup}, or 404 when there is none (PageUtil then returns null);</li>
 * <li>any other POST (PageUtil's print events, error log, report check): recorded; an empty answer, that is no
 * error.</li>
 * </ul>
 * The real server's paths and keys are hidden strings (all empty), so every request comes to the URL the host gave
 * the applet and is told apart only by its method and body. Every request is recorded in order
 * ({@link #getRequests()}).
 */
public class ReportServer {

	/** What the server calculates: a context for the named report (report and connection), null when unknown. */
	public interface ReportSource {
		ReportContext open(String name) throws Exception;
	}

	/** One request: its kind (report, lookup, event), method, and values (query, form body or raw body). */
	public static class Request {
		public final String kind;
		public final String method;
		public final List<String> values;

		Request(String kind, String method, List<String> values) {
			this.kind = kind;
			this.method = method;
			this.values = values;
		}

		@Override
		public String toString() {
			return kind + " " + method + " " + values;
		}
	}

	private final ReportSource source;

	private final List<Request> requests = new ArrayList<Request>();

	private volatile String pageSetup;

	private HttpServer server;

	public ReportServer(ReportSource source) {
		this.source = source;
	}

	/** The page-setup text the look-ups get; null: none (404). */
	public void setPageSetup(String text) {
		this.pageSetup = text;
	}

	/** Starts the server; returns its URL, e.g. http://127.0.0.1:40123/ */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** The requests so far, in order. */
	public List<Request> getRequests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String body = read(exchange.getRequestBody());
			boolean form = body.indexOf('=') >= 0;
			List<String> values = new ArrayList<String>(decode(exchange.getRequestURI().getRawQuery()));
			if (form) {
				values.addAll(decode(body));
			} else if (body.length() > 0) {
				values.add(body);
			}
			if ("POST".equals(method) && !form && body.trim().length() > 0) {
				ReportContext context = source.open(body.trim());
				if (context != null) {
					record("report", method, values);
					new ReportEngine(context).calc();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
						out.writeObject(context.getReport());
					}
					answer(exchange, 200, bytes.toByteArray());
					return;
				}
			}
			if ("GET".equals(method)) {
				record("lookup", method, values);
				String text = pageSetup;
				answer(exchange, text == null ? 404 : 200,
						text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
				return;
			}
			record("event", method, values);
			answer(exchange, 200, new byte[0]);
		} catch (Exception e) {
			e.printStackTrace();
			answer(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void record(String kind, String method, List<String> values) {
		synchronized (requests) {
			requests.add(new Request(kind, method, Collections.unmodifiableList(values)));
		}
	}

	private static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The values of a query or form body, names dropped (the names are hidden, all empty). */
	private static List<String> decode(String text) {
		List<String> values = new ArrayList<String>();
		if (text == null || text.length() == 0) {
			return values;
		}
		for (String pair : Arrays.asList(text.split("&"))) {
			String value = pair.substring(pair.indexOf('=') + 1);
			try {
				values.add(URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				values.add(value);
			}
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
