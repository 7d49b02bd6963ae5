/*
 * Drives the app's Facebook wall screens through the test host against stub data, checking both
 * what the screen shows and what ends up in GraphEndpoints.STORE. Before every test, signIn sets a
 * login token property, launches the host at a fixed location, opens module 57 and makes sure the
 * wall is on top. The tests then tap rows by index and label, and read stored paths such as a
 * post's likes or user 7001's feed. SocialHostTest clears the session and the token after each
 * test.
 */
package com.talredex.Straxis.Social;

import com.facebook.Session;
import com.talredex.host.GraphEndpoints;
import com.talredex.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookWallTest extends SocialHostTest {
	@Before
	public void signIn() throws Exception {
		// Set before the host launches; the after-test hook in SocialHostTest clears it again.
		System.setProperty("facebook.login.token", "user-token-77");
		host = new Host(new File("stubs/data"));
		host.launch().locate(39.78, -89.65).open(57);
		if (!host.top().getClass().getSimpleName().equals("FacebookWall")) host.tap("Log in with Facebook"); // a session kept from the last test opens the wall directly
		// Whichever path was taken, the wall must be on top, so a failed sign-in fails here rather
		// than inside a test.
		assertEquals("FacebookWall", host.top().getClass().getSimpleName());
	}

	/**
	 * String.valueOf turns a missing entry into "null", so a contains check on it simply fails
	 * instead of throwing.
	 */
	private static String stored(String key) {
		return String.valueOf(GraphEndpoints.STORE.get(key));
	}

	@Test
	public void rowsAndPostDetailsLikeUnlikeShareAndComment() {
		host.tapIn(2, "Like");
		// The stored value is also the assertion message, so a failure shows what was actually
		// stored.
		assertTrue(stored("1010_502/likes"), stored("1010_502/likes").contains("{\"id\":\"7001\",\"name\":\"Sam Rivera\"}"));
		assertTrue(host.screen(), host.screen().contains("The library is open late during finals week. | 1 Likes | 0 Comments | Unlike"));
		host.tapIn(2, "Unlike");
		// After unliking, the key still holds an empty list, shown as "[]"; a removed key would
		// read "null".
		assertEquals("[]", stored("1010_502/likes"));
		assertTrue(host.screen(), host.screen().contains("finals week. | 0 Likes | 0 Comments | Like"));
		// Sharing row 1 copies that post's message into the signed-in user's feed at 7001/feed.
		host.tapIn(1, "Share");
		assertTrue(stored("7001/feed"), stored("7001/feed").contains("\"message\":\"Welcome back, students! Classes start Monday.\""));

		host.tapIn(1, "Comment");
		assertEquals("FacebookPostDetails", host.top().getClass().getSimpleName());
		// Snapshot of the comments taken before the empty submit, so the two can be compared
		// afterwards.
		String comments = stored("1010_501/comments");
		host.tapIn(0, "Comment").click("btnSubmit");
		assertEquals("an empty comment is not sent", comments, stored("1010_501/comments"));
		host.type(1, "Go team").click("btnSubmit");
		// The count reaches 2 after one new comment, so the post already had one.
		assertTrue(host.screen(), host.screen().contains("2 Comments") && host.screen().contains("Go team | Sam Rivera | Just now"));
		host.tapIn(0, "Like");
		// Liking from the details screen shows 3, so this post starts with two likes.
		assertTrue(host.screen(), host.screen().contains("3 People like this | 2 Comments | Unlike"));
		host.back();
		// Back on the wall, the row reflects the like and the comment made on the details screen.
		assertTrue(host.screen(), host.screen().contains("Classes start Monday. | 3 Likes | 2 Comments | Unlike"));
	}

	@Test
	public void sharePhotoFromItsComments() {
		host.tapIn(0, "Photos");
		host.tapIn(1, "Homecoming 2026");
		host.row(0);
		host.tap("Comment");
		assertEquals("FacebookPostDetails", host.top().getClass().getSimpleName());
		host.tapIn(0, "Share");
		// The message stored in the feed is the photo's caption, "The parade".
		assertTrue(stored("7001/feed"), stored("7001/feed").contains("\"message\":\"The parade\""));
	}

	@Test
	public void albumsPhotosCheckinAndLogout() {
		host.tapIn(0, "Photos");
		// Each album row shows its photo count after its name: 2 for Homecoming 2026 and 1 for
		// Campus in Winter.
		assertTrue(host.screen(), host.screen().contains("row 1: Homecoming 2026 | 2") && host.screen().contains("row 2: Campus in Winter | 1"));
		host.tapIn(1, "Homecoming 2026");
		assertEquals("FacebookImageGrid", host.top().getClass().getSimpleName());
		host.row(0);
		assertEquals("SlideWithButtons", host.top().getClass().getSimpleName());
		host.tap("Like");
		// Liking the photo stores user id 7001 under the photo's likes path, 301/likes.
		assertTrue(stored("301/likes"), stored("301/likes").contains("7001"));
		assertTrue(host.screen(), host.screen().contains("Unlike"));
		host.tap("Comment");
		assertTrue(host.screen(), host.screen().contains("row 0: Campus University | Oct 10, 2026 | The parade | 1 People like this | 0 Comments | Unlike"));
		// Three backs leave the comments, the slide view and the grid, returning to the wall.
		host.back().back().back();

		host.tapIn(0, "Check In").locate(39.78, -89.65);
		String places = host.screen();
		assertTrue(places, places.contains("Campus Library | 3 College Ave . Springfield . IL") && places.contains("Memorial Stadium"));
		assertFalse("2 km away, outside the 1000 m search", places.contains("State Capitol"));
		host.tap("Campus Library");
		assertTrue(host.screen(), host.screen().contains("- at Campus Library"));
		host.tap("Post");
		// The posted check-in carries the chosen place's id, 9001, and tags the user 7001.
		assertTrue(stored("7001/feed"), stored("7001/feed").contains("\"place\":\"9001\",\"tags\":\"7001\""));
		host.back();

		host.tap("Logout");
		assertEquals("FacebookLogin", host.top().getClass().getSimpleName());
		// Having no session and having a closed one both count as signed out.
		assertTrue("signed out", Session.getActiveSession() == null || !Session.getActiveSession().isOpened());
	}
}
