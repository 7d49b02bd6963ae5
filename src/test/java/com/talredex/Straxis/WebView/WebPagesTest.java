/*
 * Checks the two web-view screens and the Links list against pages under PAGES. A URLWebView loads
 * a remote URL and a StaticWebView loads HTML as data. In both, the test calls the view's
 * WebViewClient directly to see whether a link stays in the view or is handed out of the app as an
 * ACTION_VIEW intent, which Host records in its outside list. The second test comments out the
 * feed from the Campus Guide item to the end of the channel, so the Links module opens its one
 * remaining page at once.
 */
package com.talredex.Straxis.WebView;

import android.content.Intent;
import android.webkit.WebView;

import com.talredex.Straxis.Links.Activity.Links;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.StaticWebView;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private static final String PAGES = "http://127.0.0.1:8765/feeds/pages/";
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Looks up the web view on whichever activity is on top now. It must be fetched again after
	 * every navigation, which is why the test reassigns web instead of keeping the first view.
	 */
	private WebView web() {
		return (WebView) host.top().findViewById(R.id.webview_main_webview);
	}

	/**
	 * Most recent intent handed out of the app, taken as the last entry of host.outside.
	 */
	private Intent lastOutside() {
		return host.outside.get(host.outside.size() - 1);
	}

	@Test
	public void webPagesStaticPageAndLinksOpenTheirPagesAndHandOverMailPhoneTextAndMedia() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(1001);
		assertTrue(host.top() instanceof URLWebView);
		assertEquals(PAGES + "welcome.html", shadowOf(web()).getLastLoadedUrl());
		WebView web = web();
		for (String link : new String[]{"mailto:info@campus.example", "tel:5550100", "sms:5550101"}) {
			// true means the client handled the link itself instead of loading it. settle() runs
			// before outside is read, so the hand-over has been recorded by then.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
			host.settle();
			assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
			assertEquals(link, lastOutside().getDataString());
		}
		assertFalse("a page link stays in the view", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "donate.html"));

		host.back().open(13);
		assertEquals(PAGES + "chat.html", shadowOf(web()).getLastLoadedUrl());
		host.back().open(1010);
		assertEquals(PAGES + "donate.html", shadowOf(web()).getLastLoadedUrl());

		String page = host.back().open(1003).screen();
		assertTrue(host.top() instanceof StaticWebView);
		assertTrue(page, page.contains("About the Campus"));
		web = web();
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Founded in 1891"));

		// On the static page a tel: link is handed out just as on the remote page. A link to a
		// page opens a new URLWebView rather than loading in place.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:5550100");
		host.settle();
		assertEquals("tel:5550100", lastOutside().getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "welcome.html");
		host.settle();
		assertTrue(host.top() instanceof URLWebView);
		assertEquals(PAGES + "welcome.html", shadowOf(web()).getLastLoadedUrl());

		// The first back leaves the URLWebView opened from the static page, and the second leaves
		// the static page itself.
		String links = host.back().back().open(16).screen();
		assertTrue(host.top() instanceof Links);
		assertTrue(links, links.contains("row 0: Campus Home Page") && links.contains("row 3: Bookstore"));

		host.tap("Welcome Podcast");
		assertEquals(PAGES + "welcome.mp3", lastOutside().getDataString());
		host.tap("Campus Home Page");
		assertTrue(host.top() instanceof URLWebView);
		assertEquals(PAGES + "welcome.html", shadowOf(web()).getLastLoadedUrl());
		host.back();
		// The count is taken before the tap, so the check proves exactly one intent was added
		// while Links stays on top.
		int outside = host.outside.size();
		host.tap("Bookstore");
		assertTrue(host.top() instanceof Links);
		assertEquals("an external link goes to the browser", outside + 1, host.outside.size());
		assertEquals(PAGES + "donate.html", lastOutside().getDataString());
	}

	@Test
	public void aSingleLinkOpensDirectly() throws Exception {
		// Together with the next edit, this wraps everything from the Campus Guide item to the
		// channel end in an XML comment.
		File data = Host.dataWith(new File("stubs/data"), "feeds/linkFeed.xml", "<item><title>Campus Guide", "<!--item><title>Campus Guide");
		data = Host.dataWith(data, "feeds/linkFeed.xml", "</channel>", "--></channel>");
		host = new Host(data);
		host.launch().open(16);
		assertTrue(host.top() instanceof URLWebView);
		assertEquals(PAGES + "welcome.html", shadowOf(web()).getLastLoadedUrl());
	}
}
