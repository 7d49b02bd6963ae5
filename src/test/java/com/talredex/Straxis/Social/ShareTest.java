/*
 * Drives the app's share dialog from module 28 and checks the intent each choice sends outside the
 * app, then the Facebook choice with and without sign-in. share taps Share this App, checks the
 * dialog rows and returns the last recorded outside intent, or null if none has been recorded yet.
 * The Facebook part runs first without a token and expects nothing posted, then sets the token and
 * polls GraphEndpoints.STORE for the feed post. Finally it shares a news story from module 1
 * through the top bar.
 */
package com.talredex.Straxis.Social;

import android.content.Intent;

import com.facebook.Session;
import com.talredex.host.GraphEndpoints;
import com.talredex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SocialHostTest {
	private Intent share(String service) {
		host.tap("Share this App");
		String dialog = host.screen();
		assertTrue(dialog, dialog.contains("row 0: Facebook") && dialog.contains("row 1: Twitter") && dialog.contains("row 4: More"));
		host.tap(service);
		// Returns the last recorded intent even if this tap added none, so the Facebook check
		// compares counts instead.
		return host.outside.isEmpty() ? null : host.outside.get(host.outside.size() - 1);
	}

	@Test
	public void theAppsShareDialogTweetsMailsTextsSharesAndPostsToTheFacebookFeed() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(28);
		Intent tweet = share("Twitter");
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		// The tweet text arrives URL-encoded, with + standing for spaces.
		assertTrue(tweet.getDataString(), tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text=Campus+news"));
		Intent more = share("More");
		Intent sent = more.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, more.getAction());
		assertEquals("text/plain", sent.getType());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Campus news, events and more on your phone.")
				&& sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1:8765/app"));
		assertEquals("message/rfc822", ((Intent) share("Email").getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Intent sms = share("Text Message");
		// A text message uses a bare sms: URI and carries the text in the sms_body extra.
		assertEquals("sms:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("Campus news"));

		int before = host.outside.size();
		share("Facebook");
		assertEquals("not signed in: the sign-in is cancelled and nothing is posted", null, GraphEndpoints.STORE.get("7001/feed"));
		// The same count before and after shows that the unsigned Facebook choice sent nothing
		// outside the app.
		assertEquals(before, host.outside.size());
		System.setProperty("facebook.login.token", "user-token-77");
		share("Facebook");
		for (int i = 0; i < 50 && GraphEndpoints.STORE.get("7001/feed") == null; i++) Thread.sleep(100);
		String feed = String.valueOf(GraphEndpoints.STORE.get("7001/feed"));
		assertTrue(feed, feed.contains("\"link\":\"http://127.0.0.1:8765/app\"") && feed.contains("\"description\":\"Campus news, events and more on your phone.\""));
		host.settle();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Posted story, id: 7001_"));
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		// Feed entries are held as a collection, so a size of 1 rules out a second post.
		assertEquals("posted once, after the publish permission came", 1, GraphEndpoints.STORE.get("7001/feed").size());
		host.back().open(1).tap("Science building wins award").click("common_topbar_sharebutton").tap("Facebook");
		for (int i = 0; i < 50 && !String.valueOf(GraphEndpoints.STORE.get("7001/feed")).contains("newsStory2"); i++) Thread.sleep(100);
		feed = String.valueOf(GraphEndpoints.STORE.get("7001/feed"));
		// Searching only after newsStory2 ensures the picture found belongs to that post and not
		// to the earlier one.
		assertTrue(feed, feed.substring(feed.indexOf("newsStory2")).contains("\"picture\":\"http://127.0.0.1:8765/feeds/images/splash1.png\""));
		// The picture URL must also be served by the stub server.
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8765/feeds/images/splash1.png").openConnection()).getResponseCode());
	}
}
