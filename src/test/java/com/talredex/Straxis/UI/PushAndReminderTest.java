/*
 * Robolectric tests of push and reminders. The first test launches with a config that enables push
 * with two segments and adds a future REMINDER. It then walks the opt-in dialog, the segment
 * choice, the registration URL that GCMTask logs, the server's token map, the push settings
 * dialog, and the reminder dialog whose link opens URLWebView. The other two tests feed
 * URL-encoded JSON messages straight to GCMService, without a host, and check the notifications it
 * posts and the activity each notification's PendingIntent would start.
 */
package com.talredex.Straxis.UI;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.talredex.Straxis.GCM.GCMService;
import com.talredex.Straxis.R;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndReminderTest {
	private Host host;

	@After
	public void stop() {
		// Clears the registration id so the next test starts without it.
		System.clearProperty("gcm.registrationId");
		if (host != null) host.close();
	}

	/**
	 * Depth-first search for the first TextView whose text contains the given text, not equals it;
	 * returns null if none matches.
	 */
	private static TextView textWith(android.view.View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				TextView t = textWith(((android.view.ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		return null;
	}

	@Test
	public void pushOptInSegmentRegistrationAndReminderFromTheConfig() throws Exception {
		// Replaces the sample's disabled PUSH block with an enabled one that has segments 1
		// Students and 2 Parents. It also appends a REMINDER dated far ahead, with a link to a
		// page on the local feed server.
		File data = Host.dataWith(new File("stubs/data"), "feeds/configFeed.xml", "<ENABLED>false</ENABLED></PUSH>",
				"<ENABLED>true</ENABLED><SEGMENT><ID>1</ID><TITLE>Students</TITLE></SEGMENT><SEGMENT><ID>2</ID><TITLE>Parents</TITLE></SEGMENT></PUSH>"
						+ "<REMINDER><REMINDERTITLE>Registration</REMINDERTITLE><REMINDERTEXT>Register by Friday</REMINDERTEXT>"
						+ "<REMINDERDATE>2099-01-01T00:00:00-0500</REMINDERDATE><REMINDERLINK>http://127.0.0.1:8765/feeds/pages/welcome.html</REMINDERLINK></REMINDER>");
		// This is the id that GCMRegistrar reports after opt-in, and the token expected in the
		// registration URL.
		System.setProperty("gcm.registrationId", "token-42");
		host = new Host(data);
		String screen = host.launch().screen();
		Context app = RuntimeEnvironment.getApplication();
		UIActivity home = (UIActivity) host.top();
		assertTrue(screen, screen.contains("Would you like to enable push notification?"));

		// opt in, pick a segment: the GCM stand-in hands the id to GCMService, GCMTask registers it with the server
		screen = host.tap("Yes").screen();
		assertTrue(app.getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getBoolean("isPushEnabled", false));
		assertTrue(screen, screen.contains("Students") && screen.contains("Parents"));
		host.tap("Parents");
		// Picking Parents stores its segment ID, 2, as usertype.
		assertEquals("2", app.getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getString("usertype", ""));
		assertEquals("token-42", com.google.android.gcm.GCMRegistrar.getRegistrationId(app));
		host.run("locate:42.35,-83.07"); // GCMTask takes the network provider's fix
		String sent = null;
		// Keeps the last GCMTask log line starting with "URL ", which is the registration request
		// the task built.
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("GCMTask"))
			if (log.msg.startsWith("URL ")) sent = log.msg;
		// c2dmRegisterFeed is asked over https (the app forces it), with the token, segment and location; the server keeps the token
		assertNotNull(sent);
		// The expected URL uses https even though the config's server is plain 127.0.0.1.
		// usertype=2 is the Parents segment picked above.
		assertTrue(sent, sent.startsWith("URL https://127.0.0.1/feeds//c2dmRegisterFeed?") && sent.contains("&token=token-42&")
				&& sent.contains("&latitude=42.35&longitude=-83.07&gcm=1&usertype=2"));
		// Registration reaches the server asynchronously, so this polls PUSH_TOKENS for up to
		// about 5 s before asserting.
		for (int i = 0; i < 100 && !com.talredex.host.CoreEndpoints.PUSH_TOKENS.containsKey("token-42"); i++) Thread.sleep(50);
		assertTrue(com.talredex.host.CoreEndpoints.PUSH_TOKENS.containsKey("token-42"));

		// the options menu's push settings show the segments with the stored one chosen
		screen = host.run("menu:Push settings").screen();
		assertTrue(screen, screen.contains("[dialog]") && screen.contains("Students") && screen.contains("Parents"));
		ShadowDialog.getLatestDialog().dismiss();

		// reminder: shown while REMINDERDATE is ahead; "more info.." opens its link
		Dialog reminder = null;
		// Scans every dialog shown so far and keeps the last one still showing with the reminder
		// text; other dialogs from this run may still be open.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && textWith(d.getWindow().getDecorView(), "Register by Friday") != null) reminder = d;
		assertNotNull(reminder);
		TextView message = textWith(reminder.getWindow().getDecorView(), "Register by Friday");
		// The message is REMINDERTEXT with a "more info.." line appended; following that link
		// closes the dialog and opens URLWebView with the link in its "Link" extra.
		assertEquals("Register by Friday\nmore info..", message.getText().toString());
		host.run("link:more info");
		assertFalse(reminder.isShowing());
		assertEquals("com.talredex.Straxis.WebView.Activity.URLWebView", host.top().getClass().getName());
		assertEquals("http://127.0.0.1:8765/feeds/pages/welcome.html", host.top().getIntent().getStringExtra("Link"));
		// A past date gives false, and so does a date without time and zone.
		assertFalse(home.checkReminder("2001-01-01T00:00:00-0500"));
		assertFalse(home.checkReminder("2099-01-01"));
	}

	/**
	 * GCMService reads the payload from the "message" extra in URL-encoded form, so the JSON is
	 * encoded here.
	 */
	private static Intent message(String json) throws Exception {
		return new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message", URLEncoder.encode(json, "UTF-8"));
	}

	@Test
	public void anIncomingPushBecomesANotificationOpeningItsModuleOrItem() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The stored usertype is 2, yet the first message names segment 1 and still produces a
		// notification.
		app.getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit().putString("usertype", "2").commit();
		Robolectric.buildIntentService(GCMService.class, message(
				"{\"url\":\"\",\"title\":\"Exam week\",\"subtitle\":\"Library open late\",\"codesegmentid\":\"1\",\"codeidentifier\":\"\",\"itemguid\":\"n-2\",\"type\":0}"))
				.create().handleIntent();
		Robolectric.buildIntentService(GCMService.class, message(
				"{\"url\":\"http://127.0.0.1:8765/feeds/pages/welcome.html\",\"title\":\"Welcome\",\"subtitle\":\"Read the welcome page\",\"codesegmentid\":\"\",\"itemguid\":\"\",\"type\":0}"))
				.create().handleIntent();
		// A message with only a "gi" extra is also delivered; the expected count of 2 shows it
		// posts no notification.
		Robolectric.buildIntentService(GCMService.class, new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("gi", "7")).create().handleIntent();
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, shown.size());
		// The notification order is not relied on; the news one is picked by its subtitle text.
		Notification news = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().equals("Library open late") ? shown.get(0) : shown.get(1);
		Notification page = news == shown.get(0) ? shown.get(1) : shown.get(0);
		// getSavedIntent exposes the intent behind the notification's PendingIntent without firing
		// it.
		Intent opens = shadowOf(news.contentIntent).getSavedIntent();
		assertEquals("com.talredex.Straxis.Common.Activity.NewsDetails", opens.getComponent().getClassName());
		assertEquals("n-2", opens.getStringExtra("guid"));
		assertTrue(opens.getStringExtra("feedURL").contains("/newsFeed?"));
		opens = shadowOf(page.contentIntent).getSavedIntent();
		assertEquals("com.talredex.Straxis.WebView.Activity.URLWebView", opens.getComponent().getClassName());
		// Push pages carry the address in a "Url" extra, while the reminder link used "Link".
		assertEquals("http://127.0.0.1:8765/feeds/pages/welcome.html", opens.getStringExtra("Url"));
	}

	@Test
	public void aPushWithoutUrlStillBecomesANotification() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Same as the first message above, but with no url key at all; the notification still
		// opens NewsDetails with the item guid.
		Robolectric.buildIntentService(GCMService.class, message(
				"{\"title\":\"Exam week\",\"subtitle\":\"Library open late\",\"codesegmentid\":\"1\",\"codeidentifier\":\"\",\"itemguid\":\"n-2\",\"type\":0}"))
				.create().handleIntent();
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals("com.talredex.Straxis.Common.Activity.NewsDetails", opens.getComponent().getClassName());
		assertEquals("n-2", opens.getStringExtra("guid"));
	}
}
