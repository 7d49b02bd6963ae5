/*
 * Drives the discussion module end to end through the Host harness on the stub data folder. The
 * login screen is tried first with a missing password and then a wrong one, then with the right
 * one. The resulting forum, topic and post screens are checked by matching row text in what
 * host.screen() returns. The test then backs out to ListMode and reopens the module to show that
 * the login was kept. Its steps therefore depend on running in this order within one Host.
 */
package com.talredex.Straxis.Discussion;

import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {
	private Host host;

	@After
	public void stop() {
		// The host is assigned inside the test, so it can still be null here if the test failed
		// before that assignment.
		if (host != null) host.close();
	}

	@Test
	public void loginRefusesEmptyAndWrongPasswordsThenListsForumsTopicsAndPostsAndKeepsTheLogin() throws Exception {
		host = new Host(new File("stubs/data"));
		// Only the first field is typed, so the submit is refused with the credentials toast
		// before any password check happens.
		host.launch().open(4).type(1, "student").click("common_login_submit");
		assertEquals("Please Enter Credentials", ShadowToast.getTextOfLatestToast());
		host.type(2, "wrong").click("common_login_submit");
		assertEquals("Login Failed, Please try again!", ShadowToast.getTextOfLatestToast());
		// Both refused attempts must leave the login activity on top, with no forum list opened.
		assertEquals("com.talredex.Straxis.Discussion.Activity.DiscussionLogin", host.top().getClass().getName());

		String forums = host.type(2, "campus123").click("common_login_submit").screen();
		assertTrue(forums, forums.contains("[dialog]") && forums.contains("row 0: Student Forum") && forums.contains("row 1: Clubs Forum"));
		String topics = host.tap("Clubs Forum").screen();
		assertEquals("com.talredex.Straxis.Discussion.Activity.DiscussionTopicList", host.top().getClass().getName());
		assertTrue(topics, topics.contains("row 0: Chess Club") && topics.contains("row 1: Hiking Club"));
		String posts = host.tap("Chess Club").screen();
		assertEquals("com.talredex.Straxis.Discussion.Activity.DiscussionPosts", host.top().getClass().getName());
		assertTrue(posts, posts.contains("Dan Kim 2014-02-02") && posts.contains("Meeting on Thursday evening."));
		host.back().tap("Hiking Club");
		// In the stub data this topic has no posts, so tapping it shows a dialog instead of a
		// posts screen, and the Cancel tap below dismisses it.
		assertEquals("a topic without posts says so", true, host.screen().contains("[dialog]"));

		host.tap("Cancel");
		// Backs out at most five times until ListMode is on top, so a stack that never reaches it
		// ends the loop instead of hanging. Reopening the module afterwards must then skip the
		// login.
		for (int i = 0; i < 5 && !host.top().getClass().getSimpleName().equals("ListMode"); i++)
			host.back();
		String again = host.open(4).screen();
		assertTrue("stored login goes straight to the forums: " + again, again.contains("row 0: Student Forum"));
		String housing = host.tap("Student Forum").tap("Housing Questions").screen();
		assertTrue(housing, housing.contains("They open on March 1."));
	}
}
