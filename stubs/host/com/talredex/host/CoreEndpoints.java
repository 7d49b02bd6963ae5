package com.talredex.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The campus server's answers to the posts of the start-up and shared screens: logins against data/users.txt
 * ("name:password" lines; the line "group:..." holds the group password), password requests, poll votes counted per question and
 * option and added to the "votes" of the polls feed, push registrations.
 */
public class CoreEndpoints {
	public static final Map<String, AtomicInteger> VOTES = new ConcurrentHashMap<>();
	public static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();
	public static final List<String> PASSWORD_REQUESTS = new CopyOnWriteArrayList<>();

	public static void register(FeedServer s) {
		FeedServer.Endpoint login = (server, r) -> FeedServer.Reply.text(
				checks(server.data, first(r, "username", "uname", "email", "user"), first(r, "password", "pass")) ? "1" : "0");
		for (String path : new String[]{"feeds/directoryLogin", "feeds/u360PrivateLogin", "feeds/protectedSubmit", "feeds/privateSubmit"})
			s.register(path, login);
		FeedServer.Endpoint group = (server, r) -> FeedServer.Reply.text(checks(server.data, "group", r.param("password")) ? "1" : "0");
		s.register("feeds/groupLogin", group);
		s.register("feeds/groupSubmit", group);
		s.register("feeds/protectedRequest", (server, r) -> {
			String email = r.param("email");
			if (email == null || !email.contains("@")) return FeedServer.Reply.text("0");
			PASSWORD_REQUESTS.add(email);
			return FeedServer.Reply.text("1");
		});
		s.register("feeds/pollSubmit", (server, r) -> {
			if (r.param("iservguid") == null || r.param("option") == null) return FeedServer.Reply.text("0");
			VOTES.computeIfAbsent(r.param("iservguid") + "/" + r.param("option"), k -> new AtomicInteger()).incrementAndGet();
			return FeedServer.Reply.text("1");
		});
		s.register("feeds/pollsFeed", (server, r) -> {
			File f = server.find(r.path, r);
			if (f == null) return null;
			StringBuilder out = new StringBuilder();
			Matcher q = Pattern.compile("(?s)<QUESTION>.*?</QUESTION>").matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			while (q.find()) {
				Matcher guid = Pattern.compile("<ISERVGUID>\\s*(.*?)\\s*</ISERVGUID>").matcher(q.group());
				String key = guid.find() ? guid.group(1) : "";
				Matcher o = Pattern.compile("<OPTION(?: votes=\"(\\d+)\")?>").matcher(q.group());
				StringBuffer question = new StringBuffer();
				for (int n = 1; o.find(); n++) {
					AtomicInteger counted = VOTES.get(key + "/" + n);
					int votes = (o.group(1) == null ? 0 : Integer.parseInt(o.group(1))) + (counted == null ? 0 : counted.get());
					o.appendReplacement(question, "<OPTION votes=\"" + votes + "\">");
				}
				o.appendTail(question);
				q.appendReplacement(out, Matcher.quoteReplacement(question.toString()));
			}
			q.appendTail(out);
			return new FeedServer.Reply(200, "text/xml; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		});
		s.register("feeds/c2dmRegisterFeed", (server, r) -> {
			String token = r.param("token");
			if (token == null || token.isEmpty()) return FeedServer.Reply.text("<TYPE>FAILED</TYPE>");
			PUSH_TOKENS.put(token, String.valueOf(r.param("device")));
			return FeedServer.Reply.text("<TYPE>SUCCESS</TYPE><REGISTRATIONID>" + PUSH_TOKENS.size() + "</REGISTRATIONID>");
		});
	}

	static String first(FeedServer.Request r, String... names) {
		for (String n : names)
			if (r.param(n) != null) return r.param(n);
		return null;
	}

	static boolean checks(File data, String user, String password) throws IOException {
		File f = new File(data, "users.txt");
		if (user == null || password == null || !f.exists()) return false;
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
			if (line.equals(user + ":" + password)) return true;
		return false;
	}
}
