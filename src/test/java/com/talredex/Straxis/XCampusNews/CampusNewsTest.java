/*
 * Covers campus news module 1 and its feed parser. The first test walks from the dated list to
 * NewsDetails, from a link-only item to URLWebView, and from categories to a filtered list,
 * checking the Content, Link and Title extras. The second calls GCMService's onMessage by
 * reflection with a URL-encoded JSON message. It then takes the saved intent of the last posted
 * notification and starts it, expecting the details of the item named by itemguid. The third runs
 * NewsFeedParser on an inline RSS string through a namespace-aware SAX parser.
 */
package com.talredex.Straxis.XCampusNews;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talredex.Straxis.GCM.GCMService;
import com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CampusNewsTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	@Test
	public void articleListOpensDetailsAndCategoriesNarrowTheList() throws Exception {
		host = new Host(new File("stubs/data"));
		String screen = host.launch().open(1).screen();
		assertEquals("com.talredex.Straxis.XCampusNews.Activity.Campusnews", host.top().getClass().getName());
		// Each row joins the date and the title with " | ". The three rows are matched as one
		// block, so their order is checked too.
		assertTrue(screen, screen.contains("row 0: Dec 07, 2026 | Library opens late hours\n  row 1: Dec 08, 2026 | Science building wins award\n  row 2: Dec 09, 2026 | Winter concert on Friday\n"));

		screen = host.tap("Science building wins award").screen();
		assertEquals("com.talredex.Straxis.Common.Activity.NewsDetails", host.top().getClass().getName());
		assertTrue(screen, screen.contains("Science building wins award\n  Dec 08, 2026"));
		// The article body travels to the details screen in the Content extra, so the check reads
		// the intent rather than the screen.
		assertEquals("The new science building received a regional design award for its energy use.", host.top().getIntent().getStringExtra("Content"));
		host.back();

		// an item whose texts are both shorter than 5 characters opens its link instead of the details
		host.tap("Campus map updated");
		assertEquals("com.talredex.Straxis.WebView.Activity.URLWebView", host.top().getClass().getName());
		assertEquals("http://127.0.0.1:8765/feeds/pages/campusmap.html", host.top().getIntent().getStringExtra("Link"));
		host.back();

		screen = host.tap("Categories").screen();
		assertEquals("com.talredex.Straxis.XCampusNews.Activity.NewsCategories", host.top().getClass().getName());
		assertTrue(screen, screen.contains("row 0: Campus Life\n  row 1: Academics\n"));
		screen = host.tap("Campus Life").screen();
		assertEquals("com.talredex.Straxis.XCampusNews.Activity.NewsCategoriesList", host.top().getClass().getName());
		assertTrue(screen, screen.contains("Library opens late hours") && screen.contains("Winter concert on Friday"));
		assertFalse(screen, screen.contains("Science building"));
		host.tap("Winter concert on Friday");
		assertEquals("Winter concert on Friday", host.top().getIntent().getStringExtra("Title"));
	}

	@Test
	public void aNewsPushOpensTheDetailsOfItsItem() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch();
		// buildService(...).create() gives a service that has its context set. The same object is
		// passed to onMessage both as the receiver and as the Context argument.
		GCMService service = Robolectric.buildService(GCMService.class).create().get();
		// onMessage is found by its Context, Intent parameter types. setAccessible is called
		// before invoke because the method is not public.
		Method onMessage = GCMService.class.getDeclaredMethod("onMessage", Context.class, Intent.class);
		onMessage.setAccessible(true);
		// itemguid is the value that has to come back as the guid extra of the notification's
		// intent. The subtitle names the article the details screen must show.
		String message = "{\"url\":\"\",\"title\":\"Campus News\",\"subtitle\":\"Science building wins award\",\"codesegmentid\":\"1\",\"codeidentifier\":\"\",\"itemguid\":\"news-2\",\"type\":0}";
		onMessage.invoke(service, service, new Intent().putExtra("message", java.net.URLEncoder.encode(message, "UTF-8")));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The last notification is used, so any notifications posted earlier in the run do not
		// affect the check.
		Notification posted = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals("news-2", open.getStringExtra("guid"));

		// Starting the saved intent must show only that item's details, which is why the title of
		// another article must not appear.
		String screen = host.start(open).screen();
		assertEquals("com.talredex.Straxis.Common.Activity.NewsDetails", host.top().getClass().getName());
		assertTrue(screen, screen.contains("Science building wins award"));
		assertFalse(screen, screen.contains("Library opens late hours"));
	}

	@Test
	public void parserReadsItemsFlagsImagesAndCategoriesInFirstSeenOrder() throws Exception {
		// Item A sets isexternal, hidedate, a media:thumbnail and iservguid. B has showimage 0 and
		// an audio enclosure. C gives its picture in an image element with showimage 1. Sports
		// appears on A and C, so categories are expected once each, in the order first seen.
		String feed = "<rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Feed</title>"
				+ "<item><title>A</title><category>Sports</category><isexternal>1</isexternal><hidedate>true</hidedate>"
				+ "<media:thumbnail url=\"http://x/a.png\"/><iservguid>g1</iservguid></item>"
				+ "<item><title>B</title><category>Arts</category><showimage>0</showimage><enclosure url=\"http://x/b.mp3\" type=\"audio/mpeg\"/></item>"
				+ "<item><title>C</title><category>Sports</category><image>http://x/c.jpg</image><showimage>1</showimage></item></channel></rss>";
		NewsFeedParser parser = new NewsFeedParser();
		javax.xml.parsers.SAXParserFactory f = javax.xml.parsers.SAXParserFactory.newInstance();
		// With namespace awareness on, the handler receives media:thumbnail as a namespace URI
		// plus the local name thumbnail instead of only the prefixed name.
		f.setNamespaceAware(true);
		f.newSAXParser().parse(new java.io.ByteArrayInputStream(feed.getBytes("UTF-8")), parser);
		assertEquals(3, parser.getNews().size());
		// Sports comes first because item A introduces it. Its repeat on item C adds no second
		// entry.
		assertEquals("[Sports, Arts]", parser.getCategories().toString());
		assertTrue(parser.getNews().get(0).isExternal() && parser.getNews().get(0).isHideDate());
		assertEquals("http://x/a.png", parser.getNews().get(0).getImageURL());
		assertEquals("g1", parser.getNews().get(0).getiServGUID());
		// an enclosure that is not an image gives no picture
		assertEquals(null, parser.getNews().get(1).getImageURL());
		assertFalse(parser.getNews().get(1).isExternal() || parser.getNews().get(1).isShowImage());
		assertTrue(parser.getNews().get(2).isShowImage());
		assertEquals("http://x/c.jpg", parser.getNews().get(2).getImageURL());
		// channel-level title is not an item
		assertEquals("A", parser.getNews().get(0).getTitle());
	}
}
