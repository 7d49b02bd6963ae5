package com.talredex.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The discussion server: discussionFeed (POST username, password) answers the forums of data/feeds/discussionFeed.xml
 * to a user of users.txt; discussionPostsFeed (POST username, password, forumid, topicid) answers that topic's POSTS
 * group of data/feeds/discussionPostsFeed.xml. A wrong login gets 401.
 */
public class DiscussionEndpoints {
	public static void register(FeedServer s) {
		s.register("feeds/discussionFeed", (server, r) -> {
			if (!CoreEndpoints.checks(server.data, r.param("username"), r.param("password"))) return denied();
			File f = server.find("feeds/discussionFeed", r);
			return f == null ? null : CalendarEndpoints.xml(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		});
		s.register("feeds/discussionPostsFeed", (server, r) -> {
			if (!CoreEndpoints.checks(server.data, r.param("username"), r.param("password"))) return denied();
			File f = server.find("feeds/discussionPostsFeed", r);
			if (f == null) return null;
			Matcher m = Pattern.compile("<POSTS forumid=\"" + Pattern.quote(String.valueOf(r.param("forumid"))) + "\" topicid=\""
					+ Pattern.quote(String.valueOf(r.param("topicid"))) + "\">.*?</POSTS>", Pattern.DOTALL)
					.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			return CalendarEndpoints.xml(m.find() ? m.group() : "<POSTS></POSTS>");
		});
	}

	static FeedServer.Reply denied() throws IOException {
		return new FeedServer.Reply(401, "text/plain", "login refused".getBytes(StandardCharsets.UTF_8));
	}
}
