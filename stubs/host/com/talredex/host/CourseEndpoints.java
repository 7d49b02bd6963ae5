package com.talredex.host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The course, handbook and reference folder feeds: without iservguid the whole data/feeds/NAME[_mid].xml, with it
 * the children of that LEVEL1 folder as a partial FOLDER (how a partial folder's subfolder is fetched).
 */
public class CourseEndpoints {
	public static void register(FeedServer s) {
		for (String name : new String[]{"coursesFeed", "handbookfeed", "referenceFeed"})
			s.register("feeds/" + name, (server, r) -> {
				File f = server.find("feeds/" + name, r);
				if (f == null) return null;
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), guid = r.param("iservguid");
				if (guid == null) return CalendarEndpoints.xml(text);
				Matcher m = Pattern.compile("<LEVEL1[^>]*iservguid=\"" + Pattern.quote(guid) + "\"[^>]*>(.*?)</LEVEL1>", Pattern.DOTALL).matcher(text);
				return m.find() ? CalendarEndpoints.xml("<FOLDER style=\"partial\">" + m.group(1) + "</FOLDER>") : null;
			});
	}
}
