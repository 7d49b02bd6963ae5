/*
 * Walks course and reference lists built from feeds. It covers course details, content pages,
 * outside media and PDFs, web links and subfolders, and the long-press offer for a course with a
 * PDF. Rows appear in the screen dump as "row N: title", and taps go by title. lastOutside reads
 * the newest intent the app sent out through the Host, and listOf finds the first ListView in a
 * window for the long-press checks.
 */
package com.talredex.Straxis.Course;

import android.content.Intent;
import android.widget.ListView;

import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Newest entry of host.outside, the intent the last action started.
	 */
	private Intent lastOutside() {
		return host.outside.get(host.outside.size() - 1);
	}

	@Test
	public void coursesOpenDetailsContentFilesAndFolders() throws Exception {
		host = new Host(new File("stubs/data"));
		String list = host.launch().open(11).screen();
		// The list is checked at both ends, row 0 and row 4.
		assertTrue(list, list.contains("row 0: Biology 101") && list.contains("row 4: Graduate Courses"));
		String details = host.tap("Biology 101").screen();
		assertEquals("com.talredex.Straxis.Course.Activity.CourseDetails", host.top().getClass().getName());
		assertTrue(details, details.contains("Introduction to living systems") && details.contains("Room: Science 110"));
		String content = host.back().tap("Registration Rules").screen();
		assertTrue(content, content.contains("Register before the first week."));
		// The podcast goes to an outside player, so the result is the last outside intent, not a
		// new screen.
		host.back().tap("Lecture Podcast");
		assertTrue(lastOutside().toString(), lastOutside().getData().toString().endsWith("lecture1.mp3"));
		host.tap("Course Catalogue");
		assertEquals("com.talredex.Straxis.WebView.Activity.URLWebView", host.top().getClass().getName());
		String sub = host.back().tap("Graduate Courses").screen();
		assertTrue(sub, sub.contains("row 0: Advanced Statistics") && sub.contains("row 1: Research Methods"));

		// Two backs leave both course lists so module 55 can be opened; its PDF row goes out typed
		// application/pdf.
		host.back().back().open(55).tap("Student Handbook PDF");
		assertEquals("application/pdf", lastOutside().getType());
		String housing = host.tap("Housing").screen();
		assertTrue(housing, housing.contains("row 0: Quiet Hours"));

	}

	/**
	 * Tapping module 17's Databases folder opens another CourseList whose iservguid extra is
	 * ref-db, and the rows come from the reference feed. Back in module 11, a long press offers
	 * Email and Print only for a course with a PDF.
	 */
	@Test
	public void aPartialReferenceFolderFetchesItsChildrenFromTheReferenceFeedAndPdfsOfferEmailAndPrint() throws Exception {
		host = new Host(new File("stubs/data"));
		String refs = host.launch().open(17).screen();
		assertTrue(refs, refs.contains("row 0: Citation Guide") && refs.contains("row 2: Databases"));
		String db = host.tap("Databases").screen();
		assertTrue(db, db.contains("row 0: Science Journals") && db.contains("row 1: News Archive"));
		assertEquals("com.talredex.Straxis.Course.Activity.CourseList", host.top().getClass().getName());
		assertEquals("ref-db", host.top().getIntent().getStringExtra("iservguid"));

		host.back().back().open(11);
		ListView list = listOf(host.top().getWindow().getDecorView());
		// The long press is invoked straight on the listener, with a view the adapter builds for
		// position 1; the email subject below shows that row is Course Catalogue.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		String offer = host.settle().screen();
		assertTrue(offer, offer.contains("[dialog]") && offer.contains("Email") && offer.contains("Print"));
		host.tap("Email");
		assertEquals(Intent.ACTION_CHOOSER, lastOutside().getAction());
		assertEquals("Course Catalogue", ((Intent) lastOutside().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
		// Position 0 offers no Print, so the settled screen must not contain it.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue("no offer for a course without a PDF", !host.settle().screen().contains("Print"));
	}

	/**
	 * Depth-first in child order: the first ListView found wins, and null is returned when there
	 * is none.
	 */
	public static ListView listOf(android.view.View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = listOf(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}
}
