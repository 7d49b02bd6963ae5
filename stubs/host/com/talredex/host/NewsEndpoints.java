package com.talredex.host;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** News answers of the campus feed server: the news feed asked with guid= (a push's item) lists only that item. */
public class NewsEndpoints {
	public static void register(FeedServer s) {
		s.register("feeds/newsFeed", (server, r) -> {
			FeedServer.Reply all = server.file(r);
			String guid = r.query.get("guid");
			if (all == null || guid == null) return all;
			String xml = new String(all.body, StandardCharsets.UTF_8);
			if (!xml.contains("<item>")) return all;
			StringBuilder kept = new StringBuilder(xml.substring(0, xml.indexOf("<item>")));
			Matcher item = Pattern.compile("<item>.*?</item>", Pattern.DOTALL).matcher(xml);
			while (item.find())
				if (item.group().contains("<guid>" + guid + "</guid>")) kept.append(item.group());
			kept.append(xml.substring(xml.lastIndexOf("</item>") + "</item>".length()));
			return new FeedServer.Reply(200, all.type, kept.toString().getBytes(StandardCharsets.UTF_8));
		});
	}
}
