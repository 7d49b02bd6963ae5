package com.talredex.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The campus server's answers to the posts of the start-up and shared screens: logins against data/users.txt
 * ("name:password" lines; the line "group:..." holds the group password), poll votes counted per question and
 * option, push registrations.
 */
public class CoreEndpoints {
	static final Map<String, AtomicInteger> VOTES = new ConcurrentHashMap<>();
	static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();

	public static void register(FeedServer s) {
		FeedServer.Endpoint login = (server, r) -> FeedServer.Reply.text(
				checks(server.data, first(r, "username", "uname", "email", "user"), first(r, "password", "pass")) ? "1" : "0");
		for (String path : new String[]{"feeds/directoryLogin", "feeds/u360PrivateLogin", "feeds/protectedSubmit", "feeds/privateSubmit", "feeds/groupSubmit"})
			s.register(path, login);
		s.register("feeds/groupLogin", (server, r) -> FeedServer.Reply.text(checks(server.data, "group", r.param("password")) ? "1" : "0"));
		s.register("feeds/pollSubmit", (server, r) -> {
			if (r.param("iservguid") == null || r.param("option") == null) return FeedServer.Reply.text("0");
			VOTES.computeIfAbsent(r.param("mid") + "/" + r.param("iservguid") + "/" + r.param("option"), k -> new AtomicInteger()).incrementAndGet();
			return FeedServer.Reply.text("1");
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
