/*
 * Runs module 54, the Desire2Learn pages, against the D2LEndpoints stub server, which checks
 * signed requests and keeps posted data in STORE under API paths. Sign-in keys live in the
 * u360prefs preferences; signedIn writes them first, so most tests start past the sign-in page at
 * Biology 101's menu. Tests read screens, the simple name of the top activity, STORE entries and
 * outgoing intents. The last test calls the server directly with signed URIs to check that a wrong
 * app key or shifted clock is refused, and that the app logs out when the user key is refused.
 */
package com.talredex.Straxis.Desire2Learn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.alleria.idkeyauth.D2LOperationSecurity;
import com.google.gson.JsonArray;
import com.alleria.idkeyauth.D2LSecurityFactory;
import com.talredex.Straxis.R;
import com.talredex.host.D2LEndpoints;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.talredex.host.CampusRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(CampusRunner.class)
public class D2LTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * The app's preferences file; reading it shows what the app stored, and writing it before a
	 * Host starts seeds the keys.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
	}

	private String screen() {
		return host.screen();
	}

	private String top() {
		return host.top().getClass().getSimpleName();
	}

	/**
	 * After host.follow() the landing page is on top with the user id and key stored. The course
	 * list shows both courses but not the department.
	 */
	@Test
	public void signInSavesTheCallbackKeysListsCoursesAndLogoutClearsThem() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(54);
		assertEquals("Desire2Learn", top());
		host.follow();
		assertEquals("Desire2LearnLanding", top());
		assertEquals("3101", prefs().getString("desire2learnUSERID", null));
		assertEquals("user-key-0815", prefs().getString("desire2learnUSERKEY", null));
		String courses = screen();
		assertTrue(courses, courses.contains("Biology 101\n  History 210\n"));
		assertFalse(courses, courses.contains("Science Department"));
		// Reopening the module with saved keys skips the sign-in page; Logout removes them and
		// returns there.
		host.back().open(54);
		assertEquals("saved keys go straight on", "Desire2LearnLanding", top());
		host.tap("Logout");
		assertEquals("Desire2Learn", top());
		assertNull(prefs().getString("desire2learnUSERID", null));
	}

	/**
	 * Seeds user id and key with commit, so they are written before the Host starts, then opens
	 * module 54 and taps Biology 101 to reach its menu.
	 */
	private Host signedIn() throws Exception {
		prefs().edit().putString("desire2learnUSERID", "3101").putString("desire2learnUSERKEY", "user-key-0815").commit();
		host = new Host(new File("stubs/data"));
		return host.launch().open(54).tap("Biology 101");
	}

	@Test
	public void courseGradesClasslistMaterialsAndNews() throws Exception {
		signedIn().tap("Grades");
		// Graded items show points and percent, while the quiz shows only Pass; lines must follow
		// in this order.
		assertTrue(screen(), screen().contains("Lab Report 1\n  18 / 20\n  90%\n  Safety Quiz\n  Pass\n  Midterm Exam\n  42 / 50\n  84%\n"));
		host.back().tap("ClassList");
		assertTrue(screen(), screen().contains("Dana Reyes\n  Omar Haddad\n  Lena Park\n"));
		host.tap("Omar Haddad");
		assertEquals("D2LProfile", top());
		assertTrue(screen(), screen().contains("ohaddad@campus.example"));
		host.back().back().tap("Materials");
		assertTrue(screen(), screen().contains("Week 1: Cells\n  Cell Structure Notes\n  Lab Readings\n  Week 2: Genetics\n"));
		host.tap("Cell Structure Notes");
		assertEquals("URLWebView", top());
		// A content topic opens URLWebView with the topic's view address in the Link extra.
		assertEquals("https://127.0.0.1/d2l/le/content/6606/viewContent/511/View", host.top().getIntent().getStringExtra("Link"));
		host.back().tap("Lab Readings");
		assertTrue(screen(), screen().contains("Microscope Safety\n  Staining Techniques\n"));
		host.back().back().tap("News");
		assertTrue(screen(), screen().contains("Lab moved to Room 204") && screen().contains("Midterm grades posted"));
		host.tap("Lab moved to Room 204");
		assertEquals("D2LNewsDetails", top());
		assertTrue(screen(), screen().contains("Science Hall room 204"));
	}

	/**
	 * Reads a topic's posts, marks them read, replies and composes. Each is checked in STORE and
	 * on screen, then a post is tried with the server stopped.
	 */
	@Test
	public void discussionReplyComposeAndMarkAllReadAreStored() throws Exception {
		signedIn().tap("Discussions").tap("Lab Questions").tap("Microscope Lab");
		assertTrue(screen(), screen().contains("Which slides do we bring?") && screen().contains("Re: Which slides do we bring?"));
		host.tap("Mark All Read");
		// tap does not wait for the read marking to reach the server, so the loop polls STORE up
		// to 50 times 100 ms, five seconds, for post 901's read status.
		String read = "le/1.2/6606/discussions/forums/11/topics/21/posts/901/readstatus";
		for (int i = 0; i < 50 && !D2LEndpoints.STORE.containsKey(read); i++) Thread.sleep(100);
		assertEquals("{\"IsRead\":true}", String.valueOf(D2LEndpoints.STORE.get(read)));
		host.tap("Which slides do we bring?").tap("Reply").type(2, "Ça va, bring a notebook too.").tap("Post");
		assertEquals("D2LPosts", top());
		assertTrue(screen(), screen().contains("Ça va, bring a notebook too."));
		host.tap("Compose").type(1, "Lab on Friday?").type(2, "Is the lab open on Friday?").tap("Post");
		// The reply is stored with ParentPostId 901 and a "Re:" subject, the composed post with
		// ParentPostId null.
		String posts = String.valueOf(D2LEndpoints.STORE.get("le/1.2/6606/discussions/forums/11/topics/21/posts"));
		assertTrue(posts, posts.contains("\"ParentPostId\":901,\"Subject\":\"Re: Which slides do we bring?\""));
		assertTrue(posts, posts.contains("\"ParentPostId\":null,\"Subject\":\"Lab on Friday?\""));
		assertTrue(screen(), screen().contains("Lab on Friday?"));
		// With the server stopped, the next post fails and the app shows the Unable To Post Reply
		// toast.
		host.server.stop();
		host.tap("Compose").type(1, "Lab on Monday?").type(2, "Is the lab open on Monday?").tap("Post");
		assertEquals("Unable To Post Reply", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Groups shows each name with its enrollment count, and editing Lab Group A stores the new
	 * name in STORE. Events are listed in date order and leave out past ones, and an event's share
	 * dialog sends by email or text message.
	 */
	@Test
	public void groupsEditAndEnrollmentsThenEventsWithShare() throws Exception {
		signedIn().tap("Groups");
		assertTrue(screen(), screen().contains("Lab Group A\n  2\n  Lab Group B\n  1\n"));
		host.tap("Lab Group A").tap("Enrollments");
		assertTrue(screen(), screen().contains("Dana Reyes\n  Omar Haddad\n") && !screen().contains("Lena Park"));
		host.tap("Edit Group").type(1, "Lab Group Alpha").type(2, "Tuesday and Friday").tap("Save");
		String groups = String.valueOf(D2LEndpoints.STORE.get("lp/1.2/6606/groupcategories/31/groups"));
		assertTrue(groups, groups.contains("\"Name\":\"Lab Group Alpha\""));
		assertTrue(screen(), screen().contains("Lab Group Alpha"));
		host.back().back().tap("Events");
		String events = screen();
		// Lab Report 2 Due must come before Final Exam.
		assertTrue(events, events.indexOf("Lab Report 2 Due") < events.indexOf("Final Exam") && events.contains("Jan 20 2027"));
		assertFalse("a past event is outside the window", events.contains("Orientation"));
		host.tap("Final Exam");
		assertTrue(screen(), screen().contains("Science Hall 101") && screen().contains("Covers weeks 1-12."));
		// The share button is clicked by id and the dialog settled before each entry is tapped;
		// Email goes out as a chooser around a message/rfc822 intent.
		host.top().findViewById(R.id.common_topbar_sharebutton).performClick();
		host.settle().tap("Email");
		Intent mail = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		host.top().findViewById(R.id.common_topbar_sharebutton).performClick();
		host.settle().tap("Text Message");
		assertEquals("sms:", host.outside.get(host.outside.size() - 1).getDataString());
	}

	/**
	 * Edit Group is opened before the group is removed from STORE. The save must end with the
	 * progress view hidden and the old name and description still on screen.
	 */
	@Test
	public void savingAGroupDeletedMeanwhileEndsTheSaveAndKeepsTheGroup() throws Exception {
		signedIn().tap("Groups").tap("Lab Group A").tap("Edit Group");
		// The group is gone from the server, which answers the save with 404 "No such group".
		D2LEndpoints.STORE.put("lp/1.2/6606/groupcategories/31/groups", new JsonArray());
		host.tap("Save");
		assertEquals(View.GONE, host.top().findViewById(R.id.common_baseframe_Progress).getVisibility());
		assertTrue(screen(), screen().contains("Lab Group A Tuesday lab group"));
	}

	/**
	 * Sends a signed GET for path straight to the stub server, not through the app, and returns
	 * only the HTTP status.
	 */
	private static int get(D2LOperationSecurity user, String path) throws Exception {
		Uri uri = user.createAuthenticatedUri(path, "GET");
		HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
		return c.getResponseCode();
	}

	@Test
	public void serverRefusesBadSignaturesAndTheAppLogsOutOnRefusedUserKeys() throws Exception {
		host = new Host(new File("stubs/data"));
		String whoami = "/d2l/api/lp/1.0/users/whoami";
		// Matching app id and key with the stored user values are accepted with 200.
		assertEquals(200, get(D2LSecurityFactory.createSecurityContext("campus-app", "app-key-4711").createOperationContextFromUserValues("3101", "user-key-0815", "127.0.0.1", true), whoami));
		// A wrong app key makes the signature fail, so the server answers 403.
		assertEquals(403, get(D2LSecurityFactory.createSecurityContext("campus-app", "wrong").createOperationContextFromUserValues("3101", "user-key-0815", "127.0.0.1", true), whoami));
		D2LOperationSecurity stale = D2LSecurityFactory.createSecurityContext("campus-app", "app-key-4711").createOperationContextFromUserValues("3101", "user-key-0815", "127.0.0.1", true);
		// A skew of -3600000 ms moves the signed time by one hour, which the server also refuses
		// with 403.
		stale.setServerSkewMillis(-3600000);
		assertEquals(403, get(stale, whoami));
		// The first Host is closed before the preferences are seeded with a user key the server
		// refuses; the new Host then opens module 54.
		host.close();
		prefs().edit().putString("desire2learnUSERID", "3101").putString("desire2learnUSERKEY", "revoked").commit();
		host = new Host(new File("stubs/data"));
		host.launch().open(54);
		assertEquals("a refused user key logs out to the sign-in page", "Desire2Learn", top());
		assertNull(prefs().getString("desire2learnUSERKEY", null));
	}
}
