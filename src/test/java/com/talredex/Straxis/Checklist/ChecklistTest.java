/*
 * Tests the checklist module (id 6) through Host. It ticks items, checks that ticks persist in
 * SharedPreferences, that a fully ticked checklist is marked after leaving it, and that item links
 * open a PDF viewer, a video or URLWebView. Ticks are stored in a file named by the checklist
 * guid, under the key "checklistguid|itemguid". Completion is stored in "ChecklistName" under the
 * checklist guid. The second test trims the feed to a single checklist, which opens straight to
 * its items.
 */
package com.talredex.Straxis.Checklist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talredex.Straxis.Course.CourseTest;
import com.talredex.Straxis.R;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Builds a fresh view for row n from the list's adapter, so it shows the adapter's current
	 * state rather than a view already on screen.
	 */
	private View row(int n) {
		ListView list = CourseTest.listOf(host.top().getWindow().getDecorView());
		return list.getAdapter().getView(n, null, list);
	}

	/**
	 * Reads a string preference from the named file, or null when the key is absent.
	 */
	private static String stored(String file, String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	@Test
	public void ticksAreKeptAndACompletedChecklistIsMarkedAndItemLinksOpen() throws Exception {
		host = new Host(new File("stubs/data"));
		String lists = host.launch().open(6).screen();
		assertTrue(lists, lists.contains("row 0: Before Arrival | Things to do before you come") && lists.contains("row 1: First Week"));
		String items = host.tap("First Week").screen();
		assertTrue(items, items.contains("row 0: Get Student ID") && items.contains("row 1: Meet Your Advisor"));
		row(0).findViewById(R.id.checklist_row_radioTop).performClick();
		// Ticking row 0 of First Week stores "1" in file cl-2 under "cl-2|cl-2-a".
		assertEquals("1", stored("cl-2", "cl-2|cl-2-a"));
		host.click("common_topbar_leftarrow");
		// After leaving with one of two items ticked, completion is "0". After both are ticked it
		// becomes "1".
		assertEquals("0", stored("ChecklistName", "cl-2"));
		host.tap("First Week");
		// A ticked item shows a drawable, and an unticked one has none.
		assertNotNull("the tick is still shown", ((ImageView) row(0).findViewById(R.id.checklist_row_radioTop)).getDrawable());
		assertNull(((ImageView) row(1).findViewById(R.id.checklist_row_radioTop)).getDrawable());
		row(1).findViewById(R.id.checklist_row_radioTop).performClick();
		host.click("common_topbar_leftarrow");
		assertEquals("1", stored("ChecklistName", "cl-2"));
		// First Week is row 1 of the checklist list, and its completion mark becomes visible.
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.checklist_row_radioselect).getVisibility());

		host.tap("Before Arrival").tap("Send Health Form");
		Intent last = host.outside.get(host.outside.size() - 1);
		assertEquals("application/pdf", last.getType());
		host.tap("Watch Welcome Video");
		last = host.outside.get(host.outside.size() - 1);
		assertTrue(last.toString(), Intent.ACTION_VIEW.equals(last.getAction()) && last.getData().toString().endsWith("welcome.mp4"));
		host.tap("Read Housing Guide");
		assertEquals("com.talredex.Straxis.WebView.Activity.URLWebView", host.top().getClass().getName());
		assertTrue(host.top().getIntent().getStringExtra("Link").endsWith("/feeds/pages/welcome.html"));
	}

	@Test
	public void aSingleChecklistShowsItsItemsTickedUnderItsOwnGuid() throws Exception {
		File data = new File("stubs/data");
		String feed = new String(Files.readAllBytes(new File(data, "feeds/checklistFeed.xml").toPath()), StandardCharsets.UTF_8);
		// Cuts from the First Week checklist to the closing tag and replaces it with nothing,
		// leaving only Before Arrival in the feed.
		String second = feed.substring(feed.indexOf("  <CHECKLIST><NAME>First Week"), feed.indexOf("</CHECKLISTS>"));
		host = new Host(Host.dataWith(data, "feeds/checklistFeed.xml", second, ""));
		String items = host.launch().open(6).screen();
		// With only one checklist, the module opens the CheckList item screen directly.
		assertEquals("com.talredex.Straxis.Checklist.Activity.CheckList", host.top().getClass().getName());
		assertTrue(items, items.contains("Before Arrival") && items.contains("row 0: Send Health Form") && items.contains("row 2: Read Housing Guide"));
		row(2).findViewById(R.id.checklist_row_radioTop).performClick();
		assertEquals("the same key as the checklist's details screen", "1", stored("cl-1", "cl-1|cl-1-c"));
	}
}
