package com.talredex.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The Desire2Learn (Valence) server of module 54: https on 127.0.0.1 (the config's DESIRE2LEARN HOSTURL; the app names no port, so 443) with the
 * certificate in data/d2l/server.p12, which the run trusts through data/d2l/trust.jks (Host sets javax.net.ssl.trustStore).
 * The token page checks the app's signature of the callback and redirects to it with the user id and key
 * (data/d2l/users.txt, "id:key" lines). Every /d2l/api request must carry the app and user signatures that
 * com.alleria.idkeyauth makes (HMAC-SHA256 of METHOD&lowercase path&x_t); a bad app signature or stale time gets 403,
 * an unknown user or bad user signature 401. GETs answer data/d2l/PATH.json (PATH below /d2l/api/, lowercase); posts,
 * read status and group edits are stored for the server's life.
 */
public class D2LEndpoints {
	public static final int PORT = 443;
	public static final Map<String, JsonElement> STORE = new ConcurrentHashMap<>();
	private static final JsonParser PARSER = new JsonParser();
	private static HttpsServer https;
	private static File data;

	public static synchronized void register(FeedServer s) throws IOException {
		if (https != null) https.stop(0);
		STORE.clear();
		data = s.data;
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(new File(data, "d2l/server.p12"))) {
				keys.load(in, "campus".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "campus".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
		HttpsServer started = https;
		started.setExecutor(Executors.newCachedThreadPool());
		// The campus feeds the app asks for over https (baseHTTPSFeedUrl) are served here too.
		started.createContext("/", ex -> {
			if (ex.getRequestURI().getPath().startsWith("/d2l")) serve(ex);
			else s.serve(ex);
		});
		started.start();
		s.onStop.add(() -> started.stop(0));
	}

	private static void serve(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		Map<String, String> query = new LinkedHashMap<>();
		FeedServer.parse(uri.getRawQuery(), query);
		String body = new String(FeedServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		FeedServer.Reply reply;
		try {
			reply = answer(ex.getRequestMethod(), uri.getPath(), query, body, ex);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new FeedServer.Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		System.out.println("[server] " + ex.getRequestMethod() + " https " + uri.getPath() + " -> " + reply.status);
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	static FeedServer.Reply answer(String method, String path, Map<String, String> q, String body, HttpExchange ex) throws IOException {
		String appId = config("APPID"), appKey = config("APPKEY");
		if (path.equals("/d2l/auth/api/token")) {
			String target = q.get("x_target");
			if (target == null || !appId.equals(q.get("x_a")) || !sig(appKey, target).equals(q.get("x_b")))
				return status(403, "Invalid app signature");
			// Unlike a real Desire2Learn server, which first shows its login page, this stub asks
			// for no login and at once redirects with the first line of d2l/users.txt as the user,
			// whoever calls.
			String[] user = Files.readAllLines(new File(data, "d2l/users.txt").toPath()).get(0).split(":");
			ex.getResponseHeaders().set("Location", target + "?x_a=" + user[0] + "&x_b=" + user[1]);
			return new FeedServer.Reply(302, "text/plain", new byte[0]);
		}
		String base = method.toUpperCase() + "&" + path.toLowerCase() + "&" + q.get("x_t");
		long t;
		try {
			t = Long.parseLong(q.get("x_t"));
		} catch (NumberFormatException e) {
			return status(403, "Timestamp out of range");
		}
		if (Math.abs(System.currentTimeMillis() / 1000 - t) > 300) return status(403, "Timestamp out of range");
		if (!appId.equals(q.get("x_a")) || !sig(appKey, base).equals(q.get("x_c"))) return status(403, "Invalid app signature");
		String userKey = userKey(q.get("x_b"));
		if (userKey == null || !sig(userKey, base).equals(q.get("x_d"))) return status(401, "Invalid user token");
		String key = path.toLowerCase().replaceAll("^/d2l/api/|/$", "");
		if (key.matches("lp/[\\d.]+/profile/.*image")) {
			File img = new File(data, "d2l/profile.png");
			return new FeedServer.Reply(200, "image/png", Files.readAllBytes(img.toPath()));
		}
		Matcher m;
		if (key.endsWith("/readstatus")) {
			if (method.equals("PUT")) STORE.put(key, PARSER.parse(body));
			return FeedServer.Reply.json(STORE.getOrDefault(key, PARSER.parse("{\"IsRead\":false}")).toString());
		}
		if (method.equals("POST") && (m = Pattern.compile("le/[\\d.]+/\\d+/discussions/forums/(\\d+)/topics/(\\d+)/posts").matcher(key)).matches()) {
			JsonObject sent = PARSER.parse(body).getAsJsonObject(), post = new JsonObject();
			JsonArray posts = load(key).getAsJsonArray();
			if (!sent.has("Subject") || sent.get("Subject").getAsString().isEmpty()) return status(400, "Subject required");
			int id = 1;
			for (JsonElement p : posts) id = Math.max(id, p.getAsJsonObject().get("PostId").getAsInt() + 1);
			String message = sent.getAsJsonObject("Message").get("Content").getAsString();
			JsonObject text = new JsonObject();
			text.addProperty("Text", message.replaceAll("<[^>]*>", ""));
			text.addProperty("Html", message);
			post.addProperty("PostId", id);
			post.addProperty("ForumId", Integer.parseInt(m.group(1)));
			post.addProperty("TopicId", Integer.parseInt(m.group(2)));
			post.addProperty("PostingUserId", Integer.parseInt(q.get("x_b")));
			post.add("ParentPostId", sent.get("ParentPostId"));
			post.add("Subject", sent.get("Subject"));
			post.add("Message", text);
			post.addProperty("DatePosted", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date()));
			posts.add(post);
			STORE.put(key, posts);
			return FeedServer.Reply.json(post.toString());
		}
		if (method.equals("PUT") && (m = Pattern.compile("(lp/[\\d.]+/\\d+/groupcategories/\\d+/groups)/(\\d+)").matcher(key)).matches()) {
			JsonArray groups = load(m.group(1)).getAsJsonArray();
			JsonObject sent = PARSER.parse(body).getAsJsonObject();
			for (JsonElement g : groups)
				if (g.getAsJsonObject().get("GroupId").getAsString().equals(m.group(2))) {
					String description = sent.getAsJsonObject("Description").get("Content").getAsString();
					JsonObject text = new JsonObject();
					text.addProperty("Text", description);
					text.addProperty("Html", description);
					g.getAsJsonObject().add("Name", sent.get("Name"));
					g.getAsJsonObject().add("Description", text);
					STORE.put(m.group(1), groups);
					return FeedServer.Reply.json(g.toString());
				}
			return status(404, "No such group");
		}
		// Any write other than the reply posts, read-status PUTs and group-edit PUTs above gets
		// 405 here, though the real Valence API accepts many more such calls.
		if (!method.equals("GET")) return status(405, "Not supported");
		JsonElement found = load(key);
		if (found == null) return status(404, "Not Found");
		if (key.endsWith("calendar/events/orgunits")) {
			JsonArray within = new JsonArray();
			for (JsonElement e : found.getAsJsonObject().getAsJsonArray("Items")) {
				String start = e.getAsJsonObject().get("StartDateTime").getAsString();
				if (start.compareTo(q.getOrDefault("startDateTime", "")) >= 0 && start.compareTo(q.getOrDefault("endDateTime", "~")) <= 0) within.add(e);
			}
			found = found.deepCopy();
			found.getAsJsonObject().add("Items", within);
		}
		return FeedServer.Reply.json(found.toString());
	}

	private static JsonElement load(String key) throws IOException {
		if (STORE.containsKey(key)) return STORE.get(key);
		File f = new File(data, "d2l/" + key + ".json");
		if (!f.isFile()) return key.endsWith("/posts") ? new JsonArray() : null;
		return PARSER.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}

	private static String userKey(String userId) throws IOException {
		for (String line : Files.readAllLines(new File(data, "d2l/users.txt").toPath()))
			if (line.startsWith(userId + ":")) return line.substring(userId.length() + 1);
		return null;
	}

	private static String config(String tag) throws IOException {
		String config = new String(Files.readAllBytes(new File(data, "feeds/configFeed.xml").toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<DESIRE2LEARN>.*<" + tag + ">([^<]*)</" + tag + ">", Pattern.DOTALL).matcher(config);
		return m.find() ? m.group(1) : "";
	}

	static String sig(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static FeedServer.Reply status(int code, String text) {
		return new FeedServer.Reply(code, "text/plain", text.getBytes(StandardCharsets.UTF_8));
	}
}
