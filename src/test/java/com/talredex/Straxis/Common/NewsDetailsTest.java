/*
 * Checks the news details screen reached from module 1's list: the story text, the full-story
 * link, and the share dialog's text message entry. The full-story link opens in the web view, or,
 * when the feed points it at a PDF, goes out to a viewer. Each test builds a Host over the stubs,
 * in one case with the news feed's story link swapped. Outgoing intents are read from
 * host.outside, whose last entry is the most recent.
 */
package com.talredex.Straxis.Common;

import android.content.Intent;
import android.webkit.WebView;

import com.talredex.Straxis.Common.Activity.NewsDetails;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	@Test
	public void newsDetailsShowTheStoryAndOpenTheFullStory() throws Exception {
		host = new Host(new File("stubs/data"));
		String story = host.launch().open(1).tap("Science building wins award").screen();
		assertTrue(host.top() instanceof NewsDetails);
		assertTrue(story, story.contains("Science building wins award") && story.contains("Dec 08, 2026"));
		WebView content = (WebView) host.top().findViewById(R.id.common_newsdetails_Content);
		// The story body is loaded into a WebView as data, so its text is checked through the
		// shadow's last loadDataWithBaseURL call instead of the screen dump.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("regional design award"));

		host.click("common_newsdetails_fullstory");
		assertTrue(host.top() instanceof URLWebView);
		assertEquals("http://127.0.0.1:8765/feeds/newsStory2.html",
				shadowOf((WebView) host.top().findViewById(R.id.webview_main_webview)).getLastLoadedUrl());
	}

	@Test
	public void aFullStoryThatIsAShortNamedPdfIsDownloadedAndOpened() throws Exception {
		// The news feed's full-story link is switched to the guide PDF, so the click must hand the
		// file to a viewer intent instead of opening the web view.
		host = new Host(Host.dataWith(new File("stubs/data"), "feeds/newsFeed.xml", "feeds/newsStory2.html", "feeds/pages/guide.pdf"));
		host.launch().open(1).tap("Science building wins award").click("common_newsdetails_fullstory");
		// The last intent in host.outside is the one the full-story click started.
		Intent viewer = host.outside.get(host.outside.size() - 1);
		assertEquals("application/pdf", viewer.getType());
		assertTrue(viewer.getData().toString(), viewer.getData().toString().endsWith("guide.pdf"));
	}

	@Test
	public void shareButtonOpensTheShareDialogWhoseEntrySendsTheStory() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(1).tap("Science building wins award");
		String dialog = host.click("common_topbar_sharebutton").screen();
		// Rows are checked with their indexes, so Email at row 2 and Text Message at row 3 must
		// keep that order.
		assertTrue(dialog, dialog.contains("[dialog]") && dialog.contains("row 2: Email\n  row 3: Text Message\n"));

		host.tap("Text Message");
		Intent sms = host.outside.get(host.outside.size() - 1);
		// The SMS intent carries no number and puts the story title in sms_body.
		assertEquals("sms:", sms.getDataString());
		assertEquals("Science building wins award", sms.getStringExtra("sms_body"));
	}
}
