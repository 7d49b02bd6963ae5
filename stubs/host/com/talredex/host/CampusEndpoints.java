package com.talredex.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The campus server's answers for the directory, library, admissions and contact screens: the directory and the
 * library search filtered by the query (and the directory by category tag), the counselor search by zip, state,
 * country, high school, name or nearest location, and the contact form submit, checked against the required fields
 * of the form's own layout feed ("SUCCESS", "FAILED [42] ..." for a bad e-mail address, "FAILED ..." otherwise).
 */
public class CampusEndpoints {
	/** The contact forms accepted so far, in order. */
	public static final List<Map<String, String>> CONTACTS = new ArrayList<>();

	public static void register(FeedServer s) {
		s.register("feeds/directoryFeed", (server, r) -> {
			if (r.form.containsKey("user") && !CoreEndpoints.checks(server.data, r.param("user"), r.param("password")))
				return new FeedServer.Reply(403, "text/plain", new byte[0]);
			String q = lower(r.param("q")), tag = r.param("tag");
			return filter(server, r, "CONTACT", c -> (q == null || lower(text(c, "FIRSTNAME") + " " + text(c, "LASTNAME")).contains(q))
					&& (tag == null || tag.isEmpty() || tag.equalsIgnoreCase(text(c, "DEPARTMENT"))));
		});
		s.register("feeds/librarySearchSubmit", (server, r) -> {
			String q = lower(r.param("q"));
			return filter(server, r, "record", c -> q != null && lower(text(c, "booktitle") + " " + text(c, "author")).contains(q));
		});
		s.register("feeds/findCounselorSubmit", (server, r) -> {
			String zip = r.param("zip"), name = lower(r.param("s")), lat = r.param("lat"), lng = r.param("long");
			FeedServer.Request all = new FeedServer.Request();
			all.path = "feeds/counselorFeed";
			String nearest = null;
			if (lat != null && lng != null) {
				double best = Double.MAX_VALUE;
				for (String c : blocks(read(server.find(all.path, null)), "counselor")) {
					double d = Math.hypot(Double.parseDouble(attr(c, "lat")) - Double.parseDouble(lat), Double.parseDouble(attr(c, "long")) - Double.parseDouble(lng));
					if (d < best) { best = d; nearest = c; }
				}
			}
			final String near = nearest;
			return filter(server, all, "counselor", c -> (near == null || c.equals(near))
					&& (zip == null || (" " + attr(c, "zips") + " ").contains(" " + zip + " "))
					&& (name == null || lower(text(c, "firstname") + " " + text(c, "lastname")).contains(name))
					&& has(attr(c, "states"), r.param("state")) && has(attr(c, "countries"), r.param("country"))
					&& has(attr(c, "highschools"), r.param("highschool")));
		});
		s.register("feeds/contactSubmit", (server, r) -> {
			FeedServer.Request layout = new FeedServer.Request();
			layout.query.put("mid", r.param("mid") == null ? "" : r.param("mid"));
			File f = server.find("feeds/contactlayoutFeed", layout);
			if (f == null) return FeedServer.Reply.text("FAILED no form");
			for (String field : blocks(read(f), "field")) {
				String value = r.form.get(text(field, "fieldname"));
				if (text(field, "type").equals("11")) continue;
				if (text(field, "required").equals("1") && (value == null || value.trim().isEmpty()))
					return FeedServer.Reply.text("FAILED missing " + text(field, "fieldname"));
				if (text(field, "type").equals("3") && value != null && !value.isEmpty() && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
					return FeedServer.Reply.text("FAILED [42] invalid e-mail address");
			}
			synchronized (CONTACTS) {
				CONTACTS.add(new java.util.LinkedHashMap<>(r.form));
			}
			return FeedServer.Reply.text("SUCCESS");
		});
	}

	interface Keep {
		boolean test(String block);
	}

	/** The data file for the request with only the <tag> blocks that pass kept. */
	static FeedServer.Reply filter(FeedServer server, FeedServer.Request r, String tag, Keep keep) throws IOException {
		File f = server.find(r.path, r);
		if (f == null) return null;
		String xml = read(f);
		StringBuffer out = new StringBuffer();
		Matcher m = block(tag).matcher(xml);
		while (m.find()) m.appendReplacement(out, keep.test(m.group()) ? Matcher.quoteReplacement(m.group()) : "");
		m.appendTail(out);
		return new FeedServer.Reply(200, "text/xml; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	static Pattern block(String tag) {
		return Pattern.compile("(?is)<" + tag + "(\\s[^>]*)?>.*?</" + tag + ">");
	}

	static List<String> blocks(String xml, String tag) {
		List<String> all = new ArrayList<>();
		Matcher m = block(tag).matcher(xml);
		while (m.find()) all.add(m.group());
		return all;
	}

	static String text(String xml, String tag) {
		Matcher m = Pattern.compile("(?is)<" + tag + ">(.*?)</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	static String attr(String xml, String name) {
		Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	static boolean has(String list, String value) {
		return value == null || value.trim().isEmpty() || lower(list).contains(lower(value.trim()));
	}

	static String lower(String s) {
		return s == null ? null : s.toLowerCase();
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
