/*
 * Exercises the LinkedIn module, number 58, through the test host with stub feeds. It checks the
 * tab bar, the page each tab loads in a WebView, and the writes the module makes to
 * LinkedInEndpoints.STORE. shownPage searches the top activity's view tree depth-first for the
 * first WebView and reads the last URL Robolectric recorded for it. stored polls the store until
 * the expected text shows up. The second test signs in with a token and walks groups, jobs,
 * company and classmates in one sequence, where later steps depend on the screens reached earlier.
 */
package com.talredex.Straxis.Social;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talredex.host.Host;
import com.talredex.host.LinkedInEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkedInTest extends SocialHostTest {
	/**
	 * Base of the tab links; expected URLs are built from it with the tab name appended, as in
	 * PAGE + "classmates".
	 */
	private static final String PAGE = "http://127.0.0.1:8765/feeds/pages/welcome.html?tab=";
	private String shownPage() {
		return shadowOf(webView(host.top().getWindow().getDecorView())).getLastLoadedUrl();
	}

	/**
	 * Returns v itself if it is a WebView, otherwise the first match among its children taken in
	 * order, otherwise null; for a view that is not a group, the loop ends at once.
	 */
	private static WebView webView(View v) {
		if (v instanceof WebView) return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}

	private static String stored(String path, String awaited) throws InterruptedException {
		// Polls up to 50 times at 100 ms, about five seconds, until the stored text contains
		// awaited. It returns whatever is stored even if the wait ran out, and a missing key reads
		// as "null".
		for (int i = 0; i < 50 && !String.valueOf(LinkedInEndpoints.STORE.get(path)).contains(awaited); i++) Thread.sleep(100);
		return String.valueOf(LinkedInEndpoints.STORE.get(path));
	}

	@Test
	public void aFeedWithoutCompanyHasNoCompanyTabAndAnEmptyLinkLeavesTheTabsShowing() throws Exception {
		// Module 58's feed is edited so the company id disappears and the join link becomes empty.
		host = new Host(Host.dataWith(new File("stubs/data"), "feeds/socialfeed_58.xml",
				"<COMPANYID>5050</COMPANYID><JOINLINK>" + PAGE + "join</JOINLINK>", "<JOINLINK></JOINLINK>"));
		String tabs = host.launch().open(58).screen();
		// The tabs appear in the order JOIN, JOBS, CLASSMATES, with no COMPANY tab once the
		// company id is gone.
		assertTrue(tabs, tabs.contains("  JOIN\n  JOBS\n  CLASSMATES\n") && !tabs.contains("COMPANY"));
		assertEquals("Group details not found", ShadowToast.getTextOfLatestToast());
		host.tap("JOBS");
		assertEquals("a link with an entity is read whole", PAGE + "jobs&m=58", shownPage());
		host.tap("CLASSMATES");
		assertEquals(PAGE + "classmates", shownPage());
	}

	@Test
	public void signedInTheTabsOpenGroupsJobsCompanyAndClassmatesAndWhatIsPostedIsStored() throws Exception {
		System.setProperty("linkedin.login.token", "li-token-58");
		// Job j1's function list is replaced with an empty one before launch.
		host = new Host(Host.dataWith(new File("stubs/data"), "linkedin/jobs/j1.xml",
				"<job-functions total=\"1\"><job-function><name>Research</name></job-function></job-functions>", "<job-functions total=\"0\"/>"));
		String groups = host.launch().open(58).screen();
		assertTrue(groups, groups.contains("  JOIN\n  COMPANY\n  JOBS\n  CLASSMATES\n") && groups.contains("row 0: Campus University Alumni") && groups.contains("row 1: Campus Careers"));
		String posts = host.row(0).screen();
		assertTrue(posts, posts.contains("row 0: Alex Chen | Who is coming to the reunion in May? | Reunion weekend | 1 Comments")
				&& posts.contains("row 1: Alex Moreno | Alumni mentors wanted"));
		String post = host.row(0).screen();
		assertTrue(post, post.contains("Reunion weekend  Who is coming to the reunion in May?") && post.contains("Count me in!") && post.contains("Comment(1)"));
		host.click("linkedin_cmtButton");
		assertEquals("Add a Comment", ShadowToast.getTextOfLatestToast());
		// Pressing the comment button with no text only shows a toast, and no comments key is
		// created.
		assertFalse(String.valueOf(LinkedInEndpoints.STORE.keySet()), LinkedInEndpoints.STORE.containsKey("posts/p1/comments"));
		host.type(1, "I will bring photos").click("linkedin_cmtButton");
		// The stored comment carries the signed-in user's first and last name.
		assertTrue(stored("posts/p1/comments", "I will bring photos").contains("<first-name>Sam</first-name><last-name>Rivera</last-name>"));
		post = host.settle().screen();
		assertTrue(post, post.contains("Comment(2)") && post.contains("I will bring photos"));
		host.tap("Like");
		assertTrue(stored("posts/p1/relation-to-viewer/is-liked", "true").contains("<is-liked>true</is-liked>"));

		// Two backs leave the post and the posts list, returning to the groups list.
		host.back().back();
		String group = host.row(1).click("linkedin_join_button_Title").screen();
		assertTrue(group, group.contains("The Campus Careers group of Campus University.") && group.contains("  Join\n"));
		group = host.click("joinButton").screen();
		// Joining group 4041 stores a membership, after which the store reports a total of 2.
		assertTrue(stored("people/id=u1/group-memberships", "<id>4041</id></group><membership-state><code>member</code>").contains("total=\"2\""));
		assertFalse(group, group.contains("  Join\n"));

		String jobs = host.tap("JOBS").screen();
		assertTrue(jobs, jobs.contains("row 0: Lab Assistant | Campus University | Springfield, IL") && jobs.contains("row 1: Research Intern | Springfield Labs"));
		jobs = host.type(1, "biology").enter().screen();
		// The search "biology" keeps Lab Assistant and drops Research Intern.
		assertTrue(jobs, jobs.contains("row 0: Lab Assistant") && !jobs.contains("Research Intern"));
		String job = host.row(0).screen();
		assertTrue(job, job.contains("Assist in the biology lab. Apply by June.") && job.contains("Lab work, teamwork.") && job.contains("Entry level"));
		// The save button toggles: the first click bookmarks j1 and the button then offers
		// removal; the second click brings the total back to 0.
		host.click("jobSaveButton");
		assertTrue(stored("people/id=u1/job-bookmarks", "j1").contains("total=\"1\""));
		assertTrue(host.screen().contains("Remove Bookmark"));
		host.click("jobSaveButton");
		assertTrue(stored("people/id=u1/job-bookmarks", "total=\"0\"").contains("total=\"0\""));

		String company = host.tap("COMPANY").screen();
		assertTrue(company, company.contains("Campus University") && company.contains("1200 Followers") && company.contains("Springfield, IL") && company.contains("  Follow\n"));
		host.click("followButton");
		// Following stores company 5050, the same id that the first test removes from the feed.
		assertTrue(stored("people/id=u1/following/companies", "5050").contains("<company><id>5050</id></company>"));
		assertTrue(host.settle().screen().contains("UnFollow"));
		assertEquals("Now You are following Campus University", ShadowToast.getTextOfLatestToast());

		String classmates = host.tap("CLASSMATES").screen();
		assertTrue(classmates, classmates.contains("row 0: 1st | Biology student | Alex Chen") && classmates.contains("row 1: 2nd | Alumni relations | Alex Moreno"));
		// Searching classmates for "moreno" keeps only Alex Moreno, who becomes row 0.
		classmates = host.type(1, "moreno").enter().screen();
		assertTrue(classmates, classmates.contains("row 0: 2nd | Alumni relations | Alex Moreno") && !classmates.contains("Alex Chen"));
		String profile = host.row(0).screen();
		assertTrue(profile, profile.contains("Alumni at Campus University") && profile.contains("42 Connections") && profile.contains("Springfield Area"));
		host.click("person_msg_Button").type(1, "Reunion").type(2, "See you in May").tap("Send");
		String mail = stored("people/id=u1/mailbox", "See you in May");
		// The message goes to the mailbox addressed to person u3 and carries the typed subject.
		assertTrue(mail, mail.contains("/people/u3") && mail.contains("Reunion"));
		assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
	}
}
