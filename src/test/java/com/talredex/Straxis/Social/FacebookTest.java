/*
 * Runs the Facebook module against a local graph stub whose data lives in GraphEndpoints. With no
 * login token, sign-in is cancelled and the skip link opens the page outside the app. Once the
 * facebook.login.token system property is set, login reaches FacebookWall with the user and page
 * profiles loaded. Comments and likes are then posted through FacebookRequests and checked in
 * GraphEndpoints.STORE. stored() polls there because a post may complete after the call returns.
 * The host field and its cleanup come from SocialHostTest.
 */
package com.talredex.Straxis.Social;

import com.facebook.Session;
import com.talredex.Straxis.Social.Facebook.FacebookRequests;
import com.talredex.host.GraphEndpoints;
import com.talredex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest extends SocialHostTest {
	/**
	 * Polls STORE every 100 ms for up to 50 tries, about five seconds, until the value's text
	 * contains awaited. It then returns that text whether or not the wait succeeded.
	 * String.valueOf turns a missing key into "null", so the wait works before the first write.
	 */
	private static String stored(String key, String awaited) throws InterruptedException {
		for (int i = 0; i < 50 && !String.valueOf(GraphEndpoints.STORE.get(key)).contains(awaited); i++) Thread.sleep(100);
		return String.valueOf(GraphEndpoints.STORE.get(key));
	}

	@Test
	public void loginOpensTheWallOnThePagesGraphAndCommentsAndLikesAreStored() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(57).tap("Log in with Facebook");
		assertEquals("no sign-in here: the login is cancelled", "FacebookLogin", host.top().getClass().getSimpleName());
		host.tap("Skip login and visit our Facebook page");
		assertEquals("http://m.facebook.com/1010", host.outside.get(host.outside.size() - 1).getDataString());
		// Setting this property is what lets the next login succeed. The token is then expected as
		// FacebookRequests.appAccessKey.
		System.setProperty("facebook.login.token", "user-token-77");
		host.tap("Log in with Facebook");
		assertEquals("FacebookWall", host.top().getClass().getSimpleName());
		assertEquals("user-token-77", FacebookRequests.appAccessKey);
		assertEquals("Sam Rivera", FacebookRequests.userProfile.getName());
		assertEquals("Campus University", FacebookRequests.profile.getName());
		String wall = host.screen();
		assertTrue(wall, wall.contains("row 0: Campus University | College & University"));
		assertTrue(wall, wall.contains("Welcome back, students! Classes start Monday. | 2 Likes | 1 Comments")
				&& wall.contains("The library is open late during finals week. | 0 Likes | 0 Comments"));
		FacebookRequests.postComment(Session.getActiveSession(), null, "1010_501", "See you Monday");
		String comments = stored("1010_501/comments", "See you Monday");
		// The new comment must sit under the post's comments key beside the existing stub comment,
		// with the logged-in user's id 7001 as author.
		assertTrue(comments, comments.contains("Can't wait!") && comments.contains("\"from\":{\"id\":\"7001\",\"name\":\"Sam Rivera\"},\"message\":\"See you Monday\""));
		FacebookRequests.postLike(Session.getActiveSession(), null, "1010_502");
		assertTrue(stored("1010_502/likes", "7001").contains("{\"id\":\"7001\",\"name\":\"Sam Rivera\"}"));
	}
}
