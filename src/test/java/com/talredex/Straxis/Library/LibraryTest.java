/*
 * Exercises the library module. A search must have at least three characters, and matching books
 * carry the isLookupEnabled flag through results and details. The contact screen must show the
 * stub details. The hours screen must not add its location blocks again when the activity is
 * paused and resumed. search() works the landing screen's own views instead of Host taps.
 */
package com.talredex.Straxis.Library;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.talredex.Straxis.R;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Needs LibraryLanding on top, because the view ids belong to its layout. On any other screen
	 * findViewById returns null and the cast view's call throws.
	 */
	private void search(String text) {
		((EditText) host.top().findViewById(R.id.library_landing_searchtext)).setText(text);
		host.top().findViewById(R.id.library_landing_searchicon).performClick();
		// Settling lets the search finish and any results activity start before the caller
		// inspects the screen.
		host.settle();
	}

	@Test
	public void searchLookupContactAndHoursShownOnce() throws Exception {
		host = new Host(new File("stubs/data"));
		String landing = host.launch().open(23).screen();
		assertTrue(landing, landing.contains("Library Information") && landing.contains("Library Hours") && !landing.contains("Lookup"));
		// Two characters are below the three-character minimum, so a toast is shown and the
		// landing screen stays on top.
		search("hi");
		assertEquals("Please enter 3 or more characters to search", ShadowToast.getTextOfLatestToast());
		assertEquals("LibraryLanding", host.top().getClass().getSimpleName());
		search("history");
		String results = host.screen();
		assertEquals("LibrarySearchResults", host.top().getClass().getSimpleName());
		assertTrue(results, results.contains("Campus History") && results.contains("History of Science") && !results.contains("Chemistry"));
		assertTrue(host.top().getIntent().getBooleanExtra("isLookupEnabled", false));
		String book = host.tap("History of Science").screen();
		assertEquals("LibraryBookDetails", host.top().getClass().getSimpleName());
		assertTrue(book, book.contains("A. Jones") && book.contains("A survey of science"));
		assertTrue(host.top().getIntent().getBooleanExtra("isLookupEnabled", false));

		host.back().back();
		String contact = host.tap("Library Information").screen();
		assertTrue(contact, contact.contains("2 College Way") && contact.contains("555-0160") && contact.contains("library@campus.example"));

		host.back().tap("Library Hours");
		// The layout is fetched before the pause, so the same view object is counted again after
		// resume. Two children both times means resume did not append the blocks a second time.
		LinearLayout blocks = (LinearLayout) host.top().findViewById(R.id.library_hours_main_listlayout);
		assertEquals(2, blocks.getChildCount());
		// The last entry of host.stack is the hours activity; pausing and resuming it runs its
		// lifecycle again.
		host.stack.get(host.stack.size() - 1).pause().resume();
		host.settle();
		assertEquals(2, blocks.getChildCount());
		String hours = host.screen();
		assertTrue(hours, hours.contains("Main Library") && hours.contains("8am - 11pm") && hours.contains("Science Library"));
		// If the first and last index of the name are equal, it appears exactly once in the screen
		// text.
		assertFalse(hours, hours.indexOf("Science Library") != hours.lastIndexOf("Science Library"));
	}
}
