package com.talredex.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The campus calendar server: answers calendarFeed (list pages from dateStart with pageNumber/pageSize, one day with
 * dateStart alone, search, guid, categoryId) and calendarMonthFeed (ym=yyyyMM: events per day) from the events of
 * data/feeds/calendarFeed[_mid].xml, whose dates are day offsets from today ("+2T10:00:00-0500").
 */
public class CalendarEndpoints {
	static final Pattern EVENT = Pattern.compile("<EVENT>.*?</EVENT>", Pattern.DOTALL);
	static final Pattern OFFSET = Pattern.compile(">\\+(\\d+)T");

	public static void register(FeedServer s) {
		s.register("feeds/calendarFeed", (server, r) -> {
			String feed = feed(server, r, "feeds/calendarFeed");
			if (feed == null) return null;
			List<String> events = new ArrayList<>();
			String start = r.param("dateStart"), search = r.param("search"), guid = r.param("guid"), category = r.param("categoryId");
			for (Matcher m = EVENT.matcher(feed); m.find(); ) {
				String e = m.group(), date = tag(e, "EVENTDATE").substring(0, 10);
				if (guid != null && !guid.equals(tag(e, "ISERVGUID"))) continue;
				if (category != null && !category.equals(tag(e, "CATEGORYID"))) continue;
				if (search != null && !(tag(e, "TITLE") + " " + tag(e, "DESCRIPTION")).toLowerCase().contains(search.toLowerCase())) continue;
				if (guid == null && search == null && start != null
						&& (r.param("pageNumber") != null ? date.compareTo(start) < 0 : !date.equals(start))) continue;
				events.add(e);
			}
			if (r.param("pageNumber") != null) {
				int size = Integer.parseInt(r.param("pageSize")), from = (Integer.parseInt(r.param("pageNumber")) - 1) * size;
				events = events.subList(Math.min(from, events.size()), Math.min(from + size, events.size()));
			}
			Matcher first = EVENT.matcher(feed);
			String head = first.find() ? feed.substring(0, first.start()) : feed;
			return xml(head.replaceAll("(?s)<!--.*?-->", "") + String.join("\n", events) + "\n</EVENTS>");
		});
		s.register("feeds/calendarMonthFeed", (server, r) -> {
			String feed = feed(server, r, "feeds/calendarFeed"), ym = r.param("ym");
			if (feed == null || ym == null || ym.length() != 6) return null;
			Map<String, Integer> days = new TreeMap<>();
			for (Matcher m = EVENT.matcher(feed); m.find(); ) {
				String date = tag(m.group(), "EVENTDATE").substring(0, 10), category = r.param("categoryId");
				if (date.replace("-", "").startsWith(ym) && (category == null || category.equals(tag(m.group(), "CATEGORYID"))))
					days.merge(date, 1, Integer::sum);
			}
			StringBuilder out = new StringBuilder("<MONTH>");
			for (Map.Entry<String, Integer> d : days.entrySet())
				out.append("<DAY><DATE>").append(d.getKey()).append("T00:00:00</DATE><EVENTCOUNT>").append(d.getValue()).append("</EVENTCOUNT></DAY>");
			return xml(out.append("</MONTH>").toString());
		});
	}

	/** The calendar data with each "+N" day offset replaced by the date N days from today. */
	static String feed(FeedServer server, FeedServer.Request r, String path) throws IOException {
		File f = server.find(path, r);
		if (f == null) return null;
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		StringBuffer out = new StringBuffer();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Matcher m = OFFSET.matcher(text);
		while (m.find()) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
			m.appendReplacement(out, ">" + day.format(c.getTime()) + "T");
		}
		return m.appendTail(out).toString();
	}

	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	static FeedServer.Reply xml(String text) {
		return new FeedServer.Reply(200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
