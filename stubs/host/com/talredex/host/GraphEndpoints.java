package com.talredex.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Facebook Graph API of module 57 at /graph (the run's facebook.graph.url): a page, its posts, albums and
 * photos from data/graph/PATH.json, a single post or photo from the posts.json and photos.json lists; search?type=place gives
 * the data/graph/places.json places within distance metres of center; likes and comments of every object (data/graph/ID/likes.json and comments.json to
 * start with), what is posted to a feed and photos uploaded (multipart, to ID/photos) are stored for the server's life. data/graph/app.txt holds the app's
 * "id:secret" (oauth/access_token gives the app token for them), data/graph/users.txt the signed-in users'
 * "token:id:name" lines. Every other call needs one of these tokens (error 190 otherwise); posting needs a user's.
 */
public class GraphEndpoints {
	/**
	 * Every app that passes the client id and secret check gets this one fixed token, unlike
	 * Facebook, which issues a token of its own for each app.
	 */
	public static final String APP_TOKEN = "app-token-57";
	public static final Map<String, JsonArray> STORE = new ConcurrentHashMap<>();
	private static final JsonParser PARSER = new JsonParser();

	public static void register(FeedServer s) {
		STORE.clear();
		s.register("graph/*", GraphEndpoints::answer);
	}

	static FeedServer.Reply answer(FeedServer server, FeedServer.Request r) throws IOException {
		String path = r.path.substring("graph/".length());
		if (path.equals("oauth/access_token")) {
			String[] app = lines(server, "app.txt").get(0).split(":");
			if (!app[0].equals(r.param("client_id")) || !app[1].equals(r.param("client_secret")))
				return error(400, 1, "Error validating client secret.");
			return FeedServer.Reply.text("access_token=" + APP_TOKEN);
		}
		java.util.regex.Matcher part = java.util.regex.Pattern.compile("name=\"([^\"]+)\"\r\n\r\n([^\r]*)\r\n").matcher(new String(r.body, StandardCharsets.UTF_8));
		while (String.valueOf(r.headers.get("content-type")).startsWith("multipart/") && part.find()) r.form.put(part.group(1), part.group(2));
		String token = r.param("access_token");
		String[] user = null;
		for (String line : lines(server, "users.txt"))
			if (token != null && line.startsWith(token + ":")) user = line.split(":");
		if (!APP_TOKEN.equals(token) && user == null) return error(400, 190, "Invalid OAuth access token.");
		if (path.equals("me") || path.startsWith("me/")) {
			if (user == null) return error(400, 2500, "An active access token must be used to query information about the current user.");
			path = user[1] + path.substring(2);
		}
		String[] parts = path.split("/");
		boolean upload = parts.length == 2 && parts[1].equals("photos") && r.method.equals("POST");
		if (upload && !new String(r.body, StandardCharsets.ISO_8859_1).contains("Content-Type: image/")) return error(400, 324, "Requires upload file.");
		if (parts.length == 2 && (parts[1].equals("likes") || parts[1].equals("comments") || parts[1].equals("feed")) || upload) {
			JsonArray list = edge(server, parts[0], parts[1]);
			// Every edge answer here carries summary.total_count and never a paging object,
			// whereas Facebook adds the summary only when summary=true is asked for and splits
			// long lists into pages with cursors.
			if (r.method.equals("GET")) return FeedServer.Reply.json(withSummary(list).toString());
			if (user == null) return error(403, 200, "Requires a user access token.");
			JsonObject me = new JsonObject();
			me.addProperty("id", user[1]);
			me.addProperty("name", user[2]);
			if (parts[1].equals("likes")) {
				for (int i = list.size() - 1; i >= 0; i--)
					if (list.get(i).getAsJsonObject().get("id").getAsString().equals(user[1])) list.remove(i);
				if (r.method.equals("POST")) list.add(me);
				return FeedServer.Reply.json("{\"success\":true}");
			}
			if (!upload && (r.param("message") == null || r.param("message").trim().isEmpty()) && (parts[1].equals("comments") || r.param("place") == null && r.param("link") == null)) return error(400, 100, "Missing message.");
			JsonObject item = new JsonObject();
			item.addProperty("id", parts[0] + "_" + (list.size() + 1) + user[1]);
			item.add("from", me);
			for (String key : new String[]{"message", "link", "name", "caption", "description", "picture", "place", "tags"})
				if (r.param(key) != null) item.addProperty(key, r.param(key));
			// The uploaded bytes are not kept: source holds only a note with the body length,
			// unlike Facebook, where a photo's source is a URL to the stored image.
			if (upload) item.addProperty("source", "image, " + r.body.length + " bytes uploaded");
			item.addProperty("created_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date()));
			list.add(item);
			return FeedServer.Reply.json("{\"id\":\"" + item.get("id").getAsString() + "\"}");
		}
		if (!r.method.equals("GET")) return error(400, 100, "Unsupported request.");
		if (path.equals("search")) {
			if (!"place".equals(r.param("type")) || r.param("center") == null) return error(400, 100, "Unsupported search.");
			String[] center = r.param("center").split(",");
			double lat = Math.toRadians(Double.parseDouble(center[0])), lng = Math.toRadians(Double.parseDouble(center[1]));
			JsonArray near = new JsonArray();
			for (JsonElement e : PARSER.parse(new String(Files.readAllBytes(new File(server.data, "graph/places.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data")) {
				JsonObject at = e.getAsJsonObject().getAsJsonObject("location");
				double lat2 = Math.toRadians(at.get("latitude").getAsDouble()), lng2 = Math.toRadians(at.get("longitude").getAsDouble());
				double metres = 6371000 * Math.acos(Math.min(1, Math.sin(lat) * Math.sin(lat2) + Math.cos(lat) * Math.cos(lat2) * Math.cos(lng2 - lng)));
				if (metres <= Double.parseDouble(r.param("distance") == null ? "5000" : r.param("distance"))) near.add(e);
			}
			JsonObject o = new JsonObject();
			o.add("data", near);
			return FeedServer.Reply.json(o.toString());
		}
		File f = new File(server.data, "graph/" + path + ".json");
		if (!f.isFile() && user != null && path.equals(user[1]))
			return FeedServer.Reply.json("{\"id\":\"" + user[1] + "\",\"name\":\"" + user[2] + "\"}");
		File[] lists = new File(server.data, "graph").listFiles();
		for (File dir : f.isFile() || !path.matches("\\w+") ? new File[0] : lists)
			for (File list : new File[]{new File(dir, "posts.json"), new File(dir, "photos.json")})
				if (list.isFile())
					for (JsonElement e : PARSER.parse(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data"))
						if (e.getAsJsonObject().get("id").getAsString().equals(path)) {
							counted(server, e.getAsJsonObject());
							return FeedServer.Reply.json(e.toString());
						}
		if (!f.isFile()) return error(404, 803, "Some of the aliases you requested do not exist: " + path);
		JsonElement found = PARSER.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		if (found.isJsonObject() && found.getAsJsonObject().has("data"))
			for (JsonElement e : found.getAsJsonObject().getAsJsonArray("data")) counted(server, e.getAsJsonObject());
		else counted(server, found.getAsJsonObject());
		return FeedServer.Reply.json(found.toString());
	}

	private static void counted(FeedServer server, JsonObject o) throws IOException {
		if (!o.has("id") || o.has("category")) return;
		// Likes and comments are attached to each object whatever the fields parameter asks for,
		// whereas Facebook returns them only when they are requested through fields.
		o.add("likes", withSummary(edge(server, o.get("id").getAsString(), "likes")));
		o.add("comments", withSummary(edge(server, o.get("id").getAsString(), "comments")));
	}

	private static JsonObject withSummary(JsonArray list) {
		JsonObject o = new JsonObject(), summary = new JsonObject();
		summary.addProperty("total_count", list.size());
		o.add("data", list);
		o.add("summary", summary);
		return o;
	}

	private static synchronized JsonArray edge(FeedServer server, String id, String kind) throws IOException {
		JsonArray list = STORE.get(id + "/" + kind);
		if (list == null) {
			File f = new File(server.data, "graph/" + id + "/" + kind + ".json");
			list = f.isFile() ? PARSER.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray() : new JsonArray();
			STORE.put(id + "/" + kind, list);
		}
		return list;
	}

	private static List<String> lines(FeedServer server, String name) throws IOException {
		return Files.readAllLines(new File(server.data, "graph/" + name).toPath(), StandardCharsets.UTF_8);
	}

	private static FeedServer.Reply error(int status, int code, String message) {
		JsonObject error = new JsonObject(), body = new JsonObject();
		error.addProperty("message", message);
		error.addProperty("type", "OAuthException");
		error.addProperty("code", code);
		body.add("error", error);
		return new FeedServer.Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}
}
