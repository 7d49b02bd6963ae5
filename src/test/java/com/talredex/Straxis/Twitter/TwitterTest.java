/*
 * Opens the Twitter module, number 8, and checks several things: tweets from both accounts are
 * merged into one list, text placed in the search field filters that list, tapping a tweet opens
 * its status link in URLWebView, and the Accounts list opens one account's own feed.
 */
package com.talredex.Straxis.Twitter;

import android.widget.EditText;

import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	@Test
	public void mergedTweetsFilterByTheSearchAndAnAccountOpensItsOwnFeed() throws Exception {
		host = new Host(new File("stubs/data"));
		String screen = host.launch().open(8).screen();
		assertEquals("com.talredex.Straxis.Twitter.Activity.TwitterMain", host.top().getClass().getName());
		assertTrue(screen, screen.contains("row 1: @CampusNews | Library hours extended for finals week"));
		assertTrue(screen, screen.contains("row 2: @CampusAthletics | Tigers win the home opener 78-70"));

		// The private field searchField is reached by reflection, so renaming it breaks this test.
		Field search = host.top().getClass().getDeclaredField("searchField");
		search.setAccessible(true);
		((EditText) search.get(host.top())).setText("tigers");
		// The filtered list is read only after settle.
		screen = host.settle().screen();
		// The match ignores case: "tigers" finds "Tigers win".
		assertTrue(screen, screen.contains("row 1: @CampusAthletics | Tigers win"));
		assertFalse(screen, screen.contains("Library hours"));
		host.tap("Tigers win");
		assertEquals("com.talredex.Straxis.WebView.Activity.URLWebView", host.top().getClass().getName());
		// The tweet's status URL is passed in the Link extra.
		assertEquals("https://twitter.com/CampusAthletics/status/1002", host.top().getIntent().getStringExtra("Link"));
		host.back();

		screen = host.tap("Accounts").screen();
		assertEquals("com.talredex.Straxis.Twitter.Activity.TwitterCategoryList", host.top().getClass().getName());
		// The Accounts list shows the two account names as rows 0 and 1, in this order.
		assertTrue(screen, screen.contains("row 0: CampusNews\n  row 1: CampusAthletics\n"));
		screen = host.tap("CampusAthletics").screen();
		assertEquals("com.talredex.Straxis.Twitter.Activity.TwitterFeedList", host.top().getClass().getName());
		assertTrue(screen, screen.contains("Tigers win the home opener") && screen.contains("Soccer heads to the conference semifinal"));
		// The single-account feed leaves out the other account's tweets.
		assertFalse(screen, screen.contains("Library hours"));
	}
}
