package com.talredex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The small local campus feed server that the app's feed URLs (string resources baseFeedUrl, themeHost, ...) reach
 * on 127.0.0.1:PORT. It serves the feeds from a data folder, the file chosen by the feed path and the query's module
 * id (data/feeds/newsFeed_1.xml before data/feeds/newsFeed.xml), and answers the posts the app makes through the
 * endpoints that each area registers (see ENDPOINTS).
 */
public class FeedServer {
	public static final int PORT = 8765;

	/** One request: its path below the host (no leading slash), query and form parameters. */
	public static class Request {
		public String method, path;
		public final Map<String, String> query = new LinkedHashMap<>(), form = new LinkedHashMap<>();
		public final Map<String, String> headers = new LinkedHashMap<>();
		public byte[] body;

		/** A parameter from the form, else from the query. */
		public String param(String name) {
			return form.containsKey(name) ? form.get(name) : query.get(name);
		}
	}

	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply text(String text) {
			return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply json(String json) {
			return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}
	}

	public interface Endpoint {
		Reply handle(FeedServer server, Request request) throws IOException;
	}

	/** Area endpoint sets: each registers the paths it answers in its register(FeedServer). */
	static final String[] ENDPOINTS = {"com.talredex.host.CoreEndpoints", "com.talredex.host.CampusEndpoints", "com.talredex.host.GroupsEndpoints", "com.talredex.host.CalendarEndpoints", "com.talredex.host.DiscussionEndpoints", "com.talredex.host.CourseEndpoints", "com.talredex.host.D2LEndpoints", "com.talredex.host.NewsEndpoints", "com.talredex.host.GraphEndpoints", "com.talredex.host.LinkedInEndpoints"};

	public final File data;
	private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
	private final HttpServer http;

	public FeedServer(File data) throws IOException {
		this.data = data;
		for (String name : ENDPOINTS) {
			try {
				Class.forName(name).getMethod("register", FeedServer.class).invoke(null, this);
			} catch (ReflectiveOperationException e) {
				throw new IOException("endpoints " + name, e);
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		http.start();
	}

	/** Run when the server stops (endpoint sets that start servers of their own). */
	public final java.util.List<Runnable> onStop = new java.util.ArrayList<>();
	/** The requests served, a line each as printed. */
	public final StringBuffer log = new StringBuffer();

	public void stop() {
		for (Runnable r : onStop) r.run();
		http.stop(0);
	}

	/** path: below the host, no leading slash, e.g. "feeds/pollSubmit"; "graph/*" answers every path below graph/. */
	public void register(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	void serve(HttpExchange ex) throws IOException {
		Request r = new Request();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
		parse(ex.getRequestURI().getRawQuery(), r.query);
		for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet())
			r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		r.body = readAll(ex.getRequestBody());
		String type = r.headers.get("content-type");
		if (r.body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded")))
			parse(new String(r.body, StandardCharsets.UTF_8), r.form);
		Reply reply;
		try {
			Endpoint e = endpoints.containsKey(r.path) ? endpoints.get(r.path) : endpoints.get(r.path.replaceAll("/.*", "/*"));
			reply = e != null ? e.handle(this, r) : file(r);
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		if (reply == null)
			reply = new Reply(404, "text/plain", ("no feed " + r.path).getBytes(StandardCharsets.UTF_8));
		String line = "[server] " + r.method + " /" + r.path + (r.query.isEmpty() ? "" : "?" + ex.getRequestURI().getRawQuery())
				+ (r.form.isEmpty() ? "" : " form " + r.form) + " -> " + reply.status;
		log.append(line).append('\n');
		System.out.println(line);
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	/** The data file for a feed path: path_<module id>.* first, then path.* (any extension), else null. */
	public File find(String path, Request r) {
		File dir = new File(data, path).getParentFile();
		String name = new File(path).getName();
		String mid = null;
		for (String key : new String[]{"m", "mid", "moduleId", "ModuleID", "smid"})
			if (mid == null && r != null && r.query.get(key) != null && !r.query.get(key).isEmpty()) mid = r.query.get(key);
		File[] files = dir.listFiles();
		if (files == null) return null;
		for (String want : mid == null ? new String[]{name} : new String[]{name + "_" + mid, name})
			for (File f : files)
				if (f.isFile() && (f.getName().equals(want) || f.getName().startsWith(want + ".") && f.getName().indexOf('.', want.length() + 1) < 0))
					return f;
		return null;
	}

	public Reply file(Request r) throws IOException {
		File f = find(r.path, r);
		if (f == null) return null;
		String n = f.getName();
		String type = n.endsWith(".xml") ? "text/xml; charset=utf-8" : n.endsWith(".json") ? "application/json; charset=utf-8"
				: n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".zip") ? "application/zip"
				: n.endsWith(".html") ? "text/html; charset=utf-8" : n.endsWith(".pdf") ? "application/pdf" : "text/plain; charset=utf-8";
		return new Reply(200, type, Files.readAllBytes(f.toPath()));
	}

	static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			try {
				into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException | IllegalArgumentException ignored) {
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		new FeedServer(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("feed server on http://127.0.0.1:" + PORT + "/");
	}
}
