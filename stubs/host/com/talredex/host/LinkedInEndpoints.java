package com.talredex.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LinkedIn's API v1 for module 58 at /linkedin/v1: linkedin-j reads its API URLs from the resource
 * LinkedInApiUrls.properties, and the run's class path holds one (src/test/resources) naming this host first.
 * GET answers data/linkedin/PATH.xml (field selectors ":(...)" dropped, "people/~" is the signed-in user's
 * "people/id=ID"; a post shows its comments and like, a group the user's membership as they are now; a search
 * keeps the jobs or people holding its keywords or first-name); ?format=json gives a company's logoUrl or the
 * followed companies' ids. Lists change for the server's life: POST adds the body's element (a comment also gets an id, its creator and a time), PUT on
 * group-memberships/ID joins a group, PUT on is-liked and POST to mailbox are kept, DELETE removes the list's
 * element with that id. Every call needs the OAuth token of a data/linkedin/users.txt line "token:id:first:last"
 * (401 otherwise).
 */
public class LinkedInEndpoints {
	public static final Map<String, String> STORE = new ConcurrentHashMap<>();

	public static void register(FeedServer s) {
		STORE.clear();
		s.register("linkedin/*", LinkedInEndpoints::answer);
	}

	static FeedServer.Reply answer(FeedServer server, FeedServer.Request r) throws IOException {
		Matcher token = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(String.valueOf(r.headers.get("authorization")));
		String[] user = null;
		for (String line : Files.readAllLines(new File(server.data, "linkedin/users.txt").toPath()))
			if (token.find(0) && line.startsWith(token.group(1) + ":")) user = line.split(":");
		if (user == null) return xml(401, "<error><status>401</status><message>Invalid access token.</message></error>");
		String path = r.path.substring("linkedin/v1/".length());
		for (int at; (at = path.indexOf(":(")) >= 0; ) {
			int depth = 0, end = at + 1;
			do depth += path.charAt(end) == '(' ? 1 : path.charAt(end) == ')' ? -1 : 0; while (depth > 0 && ++end < path.length());
			path = path.substring(0, at) + path.substring(Math.min(end + 1, path.length()));
		}
		path = path.replace("people/~", "people/id=" + user[1]);
		String body = new String(r.body, StandardCharsets.UTF_8).replaceAll("<\\?xml[^>]*\\?>", "").trim();
		if (r.method.equals("GET")) {
			String doc = document(server, path);
			if (doc == null) return xml(404, "<error><status>404</status><message>No " + path + "</message></error>");
			if (path.matches("posts/[^/]+")) {
				String comments = document(server, path + "/comments"), liked = STORE.get(path + "/relation-to-viewer/is-liked");
				if (comments != null) doc = doc.replaceFirst("(?s)<comments.*</comments>", Matcher.quoteReplacement(comments));
				if (liked != null) doc = doc.replaceFirst("<is-liked>\\w+</is-liked>", Matcher.quoteReplacement(liked));
			}
			Matcher membership = Pattern.compile("(?s)<group-membership><group><id>" + path.replaceAll(".*/", "") + "</id>((?!</group-membership>).)*<code>([\\w-]+)</code>")
					.matcher(path.matches("groups/[^/]+") ? String.valueOf(document(server, "people/id=" + user[1] + "/group-memberships")) : "");
			if (membership.find()) doc = doc.replaceFirst("<membership-state><code>[\\w-]+</code>", "<membership-state><code>" + membership.group(2) + "</code>");
			String wanted = r.param("keywords") != null ? r.param("keywords") : r.param("first-name");
			if (wanted != null) {
				Matcher item = Pattern.compile("(?s)<(job|person)>.*?</\\1>").matcher(doc);
				StringBuffer kept = new StringBuffer();
				int n = 0;
				while (item.find()) {
					boolean keep = item.group().toLowerCase().contains(wanted.toLowerCase());
					if (keep) n++;
					item.appendReplacement(kept, keep ? Matcher.quoteReplacement(item.group()) : "");
				}
				doc = item.appendTail(kept).toString().replaceFirst("total=\"\\d+\"", "total=\"" + n + "\"");
			}
			if (!"json".equals(r.param("format"))) return xml(200, doc);
			if (value(doc, "logo-url") != null) return FeedServer.Reply.json("{\"logoUrl\": \"" + value(doc, "logo-url") + "\"}");
			StringBuilder ids = new StringBuilder();
			for (Matcher id = Pattern.compile("<company>\\s*<id>([^<]*)</id>").matcher(doc); id.find(); ) ids.append(ids.length() > 0 ? ",\n" : "\n").append("{\"id\": ").append(id.group(1)).append("}");
			return FeedServer.Reply.json("{\"_total\": " + count(doc) + ",\n\"values\": [" + ids + "\n]}");
		}
		if (r.method.equals("DELETE")) {
			String list = path.substring(0, path.lastIndexOf('/')), id = path.substring(path.lastIndexOf('/') + 1).replace("id=", "");
			String doc = document(server, list);
			if (doc == null) return xml(404, "");
			String tag = child(doc);
			put(list, doc.replaceFirst("(?s)<" + tag + ">((?!</" + tag + ">).)*?<id>" + Pattern.quote(id) + "</id>.*?</" + tag + ">", ""));
			return xml(204, "");
		}
		if (path.endsWith("relation-to-viewer/is-liked") || path.endsWith("/mailbox")) {
			STORE.put(path, body);
			return xml(path.endsWith("/mailbox") ? 201 : 204, "");
		}
		if (r.method.equals("PUT") && path.matches("people/[^/]+/group-memberships/[^/]+")) {
			String group = path.replaceAll(".*/", "");
			body = "<group-membership><group><id>" + group + "</id></group>" + body.replaceAll("</?group-membership>", "") + "</group-membership>";
			path = path.substring(0, path.lastIndexOf('/'));
			String doc = document(server, path);
			if (doc != null) put(path, doc.replaceFirst("(?s)<group-membership><group><id>" + Pattern.quote(group) + "</id>.*?</group-membership>", ""));
		} else if (path.endsWith("/comments")) {
			if (value(body, "text") == null || value(body, "text").trim().isEmpty()) return xml(400, "<error><status>400</status><message>Empty comment.</message></error>");
			body = "<comment><id>" + path.replaceAll("\\W", "") + System.nanoTime() + "</id><creator><id>" + user[1] + "</id><first-name>" + user[2] + "</first-name><last-name>" + user[3]
					+ "</last-name></creator><creation-timestamp>" + System.currentTimeMillis() + "</creation-timestamp>" + body.replaceAll("</?comment>", "") + "</comment>";
		}
		String doc = document(server, path);
		if (doc == null) doc = "<" + path.replaceAll(".*/", "") + " total=\"0\"></" + path.replaceAll(".*/", "") + ">";
		put(path, doc.replaceFirst("</([\\w-]+)>\\s*$", body + "</$1>"));
		return xml(201, "");
	}

	/** The list or entity at path: as changed so far, else the data file, else null. */
	static String document(FeedServer server, String path) throws IOException {
		if (STORE.containsKey(path)) return STORE.get(path);
		File f = new File(server.data, "linkedin/" + path + ".xml");
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replaceAll("<\\?xml[^>]*\\?>", "").trim() : null;
	}

	private static void put(String path, String doc) {
		STORE.put(path, doc.replaceFirst("total=\"\\d+\"", "total=\"" + count(doc) + "\""));
	}

	/** The element name of a list's items: job-bookmarks holds job-bookmark, companies company. */
	private static String child(String doc) {
		String root = doc.replaceFirst("(?s)^<([\\w-]+).*", "$1");
		return root.endsWith("ies") ? root.substring(0, root.length() - 3) + "y" : root.replaceFirst("s$", "");
	}

	private static int count(String doc) {
		Matcher m = Pattern.compile("<" + child(doc) + ">").matcher(doc);
		int n = 0;
		while (m.find()) n++;
		return n;
	}

	private static String value(String doc, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(doc);
		return m.find() ? m.group(1) : null;
	}

	private static FeedServer.Reply xml(int status, String doc) {
		return new FeedServer.Reply(status, "text/xml; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
	}
}
