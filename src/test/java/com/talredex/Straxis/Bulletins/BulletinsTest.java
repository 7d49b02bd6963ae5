/*
 * Tests the bulletins module (id 12): the list, the category filter, details for the tapped item,
 * and how the details WebView routes links. A mailto link leaves the app as ACTION_VIEW, and an
 * http link opens URLWebView with the address in "Link". The second test removes one item's
 * iservguid from the JSON feed and checks that its details still open.
 */
package com.talredex.Straxis.Bulletins;

import android.content.Intent;
import android.webkit.WebView;

import com.talredex.Straxis.R;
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
public class BulletinsTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	@Test
	public void listFilterByCategoryOpensTheRightItemAndItsLinks() throws Exception {
		host = new Host(new File("stubs/data"));
		String list = host.launch().open(12).screen();
		assertTrue(list, list.contains("Library Hours Extended") && list.contains("Open until midnight during exams")
				&& list.contains("Parking Lot B Closed") && list.contains("Lot B is closed for repairs.") && list.contains("Categories"));
		String categories = host.tap("Categories").screen();
		assertEquals("com.talredex.Straxis.Bulletins.Activity.BulletinsCategories", host.top().getClass().getName());
		assertTrue(categories, categories.contains("Academics") && categories.contains("Campus"));
		String academics = host.tap("Academics").screen();
		assertTrue(academics, academics.contains("Library Hours Extended") && academics.contains("Midterm Schedule Posted") && !academics.contains("Parking"));

		String details = host.tap("Midterm Schedule Posted").screen();
		assertEquals("com.talredex.Straxis.Bulletins.Activity.BulletinsDetails", host.top().getClass().getName());
		// The tap is made in the filtered list, so this proves details follow the tapped item
		// rather than the same position in the full list.
		assertTrue("the tapped item, not the unfiltered list's: " + details, details.contains("Midterm Schedule Posted") && !details.contains("Parking"));
		WebView web = (WebView) host.top().findViewById(R.id.bulletins_details_webview);
		// The details body is loaded with loadDataWithBaseURL, and its HTML must keep the mailto
		// anchor.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<a href=\"mailto:registrar@campus.test\">"));
		// The WebViewClient is called directly, as if the link had been tapped in the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:registrar@campus.test");
		Intent mail = host.settle().outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:registrar@campus.test", mail.getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8765/feeds/pages/welcome.html");
		host.settle();
		assertEquals("com.talredex.Straxis.WebView.Activity.URLWebView", host.top().getClass().getName());
		assertEquals("http://127.0.0.1:8765/feeds/pages/welcome.html", host.top().getIntent().getStringExtra("Link"));
	}

	@Test
	public void anItemWithoutGuidOpensItsDetails() throws Exception {
		// The text from the end of the previous value through the "iservguid": "bul-3" line
		// becomes a bare quote, removing that field from the item.
		host = new Host(Host.dataWith(new File("stubs/data"), "feeds/bulletinsFeed.json", "\",\n   \"iservguid\": \"bul-3\"", "\""));
		host.launch().open(12);
		String details = host.tap("Midterm Schedule Posted").screen();
		assertEquals("com.talredex.Straxis.Bulletins.Activity.BulletinsDetails", host.top().getClass().getName());
		assertTrue(details, details.contains("Midterm Schedule Posted"));
	}
}
