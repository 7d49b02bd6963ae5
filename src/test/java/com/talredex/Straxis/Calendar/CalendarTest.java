/*
 * Tests the calendar module (id 3) through Host, and tests CalendarFeedParser and EventAdapter on
 * their own. The UI test covers day headers, search, the Today and Month tabs, category filtering,
 * details, and adding an event to the device calendar, which DeviceCalendar.EVENTS records.
 * Another test follows the details links and a push message through GCMService to the event it
 * names. Expected headers are built by day() from the run date, so the assertions hold on any day.
 */
package com.talredex.Straxis.Calendar;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract.Events;

import com.talredex.Straxis.Calendar.Adapter.EventAdapter;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Parser.CalendarFeedParser;
import com.talredex.host.DeviceCalendar;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Formats today plus offset days in Locale.US. For example, day(1, "EEEE") on a Monday gives
	 * "Tuesday".
	 */
	private static String day(int offset, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	@Test
	public void listSearchTabsCategoriesDetailsAndAddEvent() throws Exception {
		host = new Host(new File("stubs/data"));
		String list = host.launch().open(3).screen();
		// The first list row is a header with today's weekday and date.
		assertTrue(list, list.contains("row 0: " + day(0, "EEEE") + " | " + day(0, "MMM dd yyyy")));
		// Event rows read location | time or override text | title. For example, the basketball
		// row shows "Doors open 6 PM" where other rows show a time.
		assertTrue(list, list.contains("Main Hall | 10:00 AM | Orientation Day") && list.contains("Arena | Doors open 6 PM | Basketball Home Game")
				&& list.contains("Campus Green | All day | Fun Run") && list.contains("Categories"));

		String found = host.type(1, "library").click("lazyevents_calendarevent_searchicon").screen();
		assertTrue(found, found.contains("Library Workshop") && !found.contains("Orientation Day"));

		String today = host.tap("Today").screen();
		assertTrue(today, today.contains("Orientation Day") && today.contains("Library Workshop") && !today.contains("Basketball"));
		// The right arrow moves the Today view forward one day, to tomorrow's events.
		String tomorrow = host.click("lazyevents_todayevents_rightsmallarrow").screen();
		assertTrue(tomorrow, tomorrow.contains(day(1, "EEEE")) && tomorrow.contains("Basketball Home Game") && !tomorrow.contains("Orientation"));
		String month = host.tap("Month").screen();
		// The Month view must show the month title, a "Sun" weekday label and a day cell "15".
		assertTrue(month, month.contains(day(0, "MMM yyyy")) && month.contains(": Sun") && month.contains(": 15"));

		String sports = host.tap("List").tap("Categories").tap("Sports").screen();
		assertEquals("com.talredex.Straxis.Calendar.Activity.Calendar", host.top().getClass().getName());
		assertTrue(sports, sports.contains("Basketball Home Game") && sports.contains("Fun Run") && !sports.contains("Orientation"));
		// Equal first and last index means Fun Run is listed only once in the Sports list.
		assertEquals(sports, sports.indexOf("Fun Run"), sports.lastIndexOf("Fun Run"));

		String details = host.tap("Basketball Home Game").screen();
		assertTrue(details, details.contains("Arena") && details.contains(", Doors open 6 PM") && details.contains("Eagles against the Hawks."));
		host.tap("Add Event");
		assertEquals("Event Added!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DeviceCalendar.EVENTS.size());
		assertEquals("Basketball Home Game", DeviceCalendar.EVENTS.get(0).getAsString(Events.TITLE));
		assertEquals("Arena", DeviceCalendar.EVENTS.get(0).getAsString(Events.EVENT_LOCATION));
		// A second add is reported as a duplicate, and nothing new is inserted.
		host.tap("Add Event");
		assertEquals("Event Already Added!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DeviceCalendar.EVENTS.size());
	}

	@Test
	public void detailsLinkOpensTheWebPageOrThePdfAndAPushOpensTheEventByItsGuid() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(3).tap("Orientation Day").tap("Details");
		// The web-page link opens URLWebViewAPI in the app. The PDF link of the other event leaves
		// the app as an application/pdf intent.
		assertEquals("com.talredex.Straxis.WebView.Activity.URLWebViewAPI", host.top().getClass().getName());
		assertTrue(host.top().getIntent().getStringExtra("Link").endsWith("/feeds/pages/welcome.html"));
		host.back().back().tap("Library Workshop").tap("Details");
		Intent viewer = host.outside.get(host.outside.size() - 1);
		assertEquals("application/pdf", viewer.getType());
		assertTrue(viewer.getData().toString(), viewer.getData().toString().endsWith("guide.pdf"));

		// GCMService is loaded by name, and its onMessage is made accessible so the test can call
		// it directly.
		Class<?> service = Class.forName("com.talredex.Straxis.GCM.GCMService");
		Object gcm = Robolectric.buildService((Class) service).create().get();
		Method onMessage = service.getDeclaredMethod("onMessage", android.content.Context.class, Intent.class);
		onMessage.setAccessible(true);
		// The message names the calendar module by codesegmentid "3" and the event by itemguid
		// "ev-102".
		onMessage.invoke(gcm, RuntimeEnvironment.getApplication(), new Intent().putExtra("message",
				"{\"url\":\"calendar\",\"title\":\"Game tonight\",\"codesegmentid\":\"3\",\"itemguid\":\"ev-102\",\"type\":0}"));
		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification's pending intent is started in the host, and it must open
		// CalendarDetails for that event.
		String pushed = host.start(shadowOf(n.contentIntent).getSavedIntent()).screen();
		assertEquals("com.talredex.Straxis.Calendar.Activity.CalendarDetails", host.top().getClass().getName());
		assertTrue(pushed, pushed.contains("Basketball Home Game") && pushed.contains("Arena"));
		host.tap("Add Event");
		assertEquals("Basketball Home Game", DeviceCalendar.EVENTS.get(0).getAsString(Events.TITLE));
	}

	@Test
	public void parserReadsDatesOffsetsAndCategoriesAndTheListAddsNoEventTwice() throws Exception {
		CalendarFeedParser parser = new CalendarFeedParser();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(parser);
		// Concert has an empty EVENTTIMEOVERRIDE and a -0500 offset. Gallery has a +0000 offset
		// and a PUBDATE with no time.
		reader.parse(new InputSource(new StringReader("<EVENTS><METADATA><RECORDCOUNT>2</RECORDCOUNT><MINDATE>2014-03-05T00:00:00</MINDATE>"
				+ "<MAXDATE>2014-03-09T00:00:00</MAXDATE><SHOWTIME>true</SHOWTIME></METADATA><CATEGORIES><CATEGORY><CATEGORYNAME>Arts</CATEGORYNAME>"
				+ "<CATEGORYID>7</CATEGORYID><COUNT>2</COUNT></CATEGORY></CATEGORIES>"
				+ "<EVENT><TITLE>Concert</TITLE><EVENTTIMEOVERRIDE></EVENTTIMEOVERRIDE><EVENTDATE>2014-03-05T22:30:00-0500</EVENTDATE>"
				+ "<PUBDATE>2014-03-01T08:00:00</PUBDATE><ISERVGUID>a</ISERVGUID><CATEGORYID>7</CATEGORYID></EVENT>"
				+ "<EVENT><TITLE>Gallery</TITLE><EVENTDATE>2014-03-07T00:00:00+0000</EVENTDATE><PUBDATE>2014-03-01</PUBDATE><ISERVGUID>b</ISERVGUID></EVENT></EVENTS>")));
		assertEquals(2, parser.getMetaData().getRecordCount());
		assertTrue(parser.getMetaData().isShowTime());
		assertEquals("Arts", parser.getCategories().get(0).getName());
		assertEquals("7", parser.getCategories().get(0).getId());
		Event concert = parser.getData().get(0), gallery = parser.getData().get(1);
		// The offset is kept and milliseconds are added: "2014-03-05T22:30:00-0500" becomes
		// "2014-03-05T22:30:00.000-05:00".
		assertEquals("2014-03-05T22:30:00.000-05:00", concert.getUTCTime());
		assertEquals("7", concert.getCategoryId());
		assertEquals("2014-03-07T00:00:00.000+00:00", gallery.getUTCTime());
		assertEquals("2014-03-01", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(gallery.getPubDate()));
		assertNull("a PUBDATE without a time", gallery.getPubTime());

		// The adapter starts with Concert, and add() is given Concert and Gallery. Concert is not
		// listed twice, so the count is two day headers (5 and 7 March) plus two events, which is
		// 4.
		EventAdapter adapter = new EventAdapter(Robolectric.setupActivity(android.app.Activity.class), new ArrayList<>(Arrays.asList(concert)), new java.util.Date(), true, true);
		adapter.add(Arrays.asList(concert, gallery));
		assertEquals("two day headers and two events", 4, adapter.getCount());
		assertFalse(adapter.isEmpty());
	}
}
