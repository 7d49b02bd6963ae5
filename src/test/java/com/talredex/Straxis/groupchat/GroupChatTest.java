/*
 * Checks group chat sign-in, the group list, a group's message board and direct threads, joining
 * by code, and activation of an inactive account, all against the fixture server data. Most tests
 * start from signedIn(uid), inherited from GroupServerTest. The rest build a Host over stubs/data
 * and open entry 82 themselves. Server rows are read back either through stored or by scanning the
 * members table in GroupsEndpoints.last.db.
 */
package com.talredex.Straxis.groupchat;

import android.content.Context;

import com.talredex.host.GroupsEndpoints;
import com.talredex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends GroupServerTest {
	@Test
	public void signInRefusesAWrongPasswordThenListsLeaderAndMemberGroups() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(82);
		assertEquals(GroupWelcome.class, host.top().getClass());
		// enter() submits the login form. A wrong password keeps the login screen on top and shows
		// a failure toast.
		host.tap("Sign In").type(1, "ann@campus.edu").type(2, "wrong").enter();
		assertEquals("com.talredex.Straxis.groupchat.registration.GroupLoginActivity", host.top().getClass().getName());
		assertEquals("Login failed, Please try again", ShadowToast.getTextOfLatestToast());
		// Only the password field is retyped before the form is submitted again.
		String screen = host.type(2, "chess1").enter().screen();
		assertEquals(GroupListActivity.class, host.top().getClass());
		assertTrue(screen, screen.contains("Chess Club\n  Leader\n"));
		assertTrue(screen, screen.contains("Drama Club\n  This group is pending approval."));
		// The list shows three membership states: leader, a group pending approval, and an
		// invitation to lead with Accept and Decline.
		assertTrue(screen, screen.contains("Debate Society\n  You are invited to be a leader of this group.\n  Accept\n  Decline"));
		// A successful sign-in stores the user id under key_uid in the u360prefs preferences.
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getString("key_uid", null));
	}

	@Test
	public void leaderReadsTheGroupsMessagesAnswersThePollAndPostsOne() throws Exception {
		String screen = signedIn("1").tap("Chess Club").screen();
		assertEquals(TabActivity.class, host.top().getClass());
		assertTrue(screen, screen.contains("Welcome to the chess club! We meet in room 12. | 2 Comment"));
		assertTrue(screen, screen.contains("Which day suits you? | Monday | Wednesday | Friday"));
		assertTrue(screen, screen.contains("Direct Message | 2 | Sure, the more the better."));
		screen = host.tap("Friday").screen();
		// Vote counts appear after the options that have votes. Wednesday already has one, and
		// tapping Friday adds the count after Friday.
		assertTrue(screen, screen.contains("Monday | Wednesday | (1) | Friday | (1)"));
		// The answer row records the option by its position (Friday is the third option), together
		// with its text and the voter.
		Map<String, Object> answer = stored("answers", "OptionNumber", "3");
		assertEquals("1", answer.get("UserId"));
		assertEquals("Friday", answer.get("Answer"));
		screen = host.type(1, "Bring your own clock").tap("Send").screen();
		assertNotNull(stored("messages", "Message", "Bring your own clock"));
		// The new post takes row 0 and appears above the older direct message.
		assertTrue(screen, screen.contains("row 0: Ann Lee | ") && screen.indexOf("Bring your own clock") < screen.indexOf("Sure, the more the better."));
	}

	@Test
	public void joinByCodeAnswersFoundAlreadyMemberAndUnknown() throws Exception {
		signedIn("2");
		// Field 1 on the group list takes a join code. User 2 already belongs to the group with
		// code ROBOT.
		String screen = host.type(1, "ROBOT").enter().screen();
		assertTrue(screen, screen.contains("You are already member of this group."));
		host.tap("OK");
		screen = host.type(1, "NOSUCH").enter().screen();
		assertTrue(screen, screen.contains("Please try entering the Group Code again"));
		host.tap("Cancel");
		screen = host.type(1, "DRAMA").enter().screen();
		assertTrue(screen, screen.contains("Successfully joined DRAMA group"));
		Map<String, Object> joined = null;
		// Looks for a row that links user 2 to group 13, the group that the DRAMA code joined.
		for (Map<String, Object> m : GroupsEndpoints.last.db.get("members"))
			if ("13".equals(m.get("GroupId")) && "2".equals(m.get("UserId"))) joined = m;
		assertNotNull(joined);
	}

	@Test
	public void acceptingARoleChangeMakesTheMemberALeader() throws Exception {
		// The only Accept button belongs to the Debate Society invitation, so tapping it makes
		// user 1 a leader of group 12.
		signedIn("1").tap("Accept");
		String screen = host.screen();
		assertTrue(screen, screen.contains("Debate Society\n  Leader\n"));
		Map<String, Object> m = null;
		for (Map<String, Object> row : GroupsEndpoints.last.db.get("members"))
			if ("12".equals(row.get("GroupId")) && "1".equals(row.get("UserId"))) m = row;
		assertEquals("Leader", m.get("Role"));
	}

	@Test
	public void directMessageThreadShowsBothSidesAndItsMembers() throws Exception {
		String screen = signedIn("1").tap("Chess Club").tap("Sure, the more").screen();
		assertEquals("com.talredex.Straxis.groupchat.message.DirectMessageSessionActivity", host.top().getClass().getName());
		assertTrue(screen, screen.contains("Can I bring a friend on Friday?"));
		// The member's question comes before the leader's reply, so the thread is listed oldest
		// first.
		assertTrue(screen, screen.indexOf("Can I bring a friend") < screen.indexOf("Sure, the more the better."));
		assertTrue(screen, screen.contains("2 Members"));
	}

	@Test
	public void eventsMembersAndPhotosTabsListTheGroupsItems() throws Exception {
		String screen = signedIn("1").tap("Chess Club").click("iv_events").screen();
		// Event rows show the day, month, weekday with time, and title.
		assertTrue(screen, screen.contains("row 0: 08 | JAN | Friday, 5:00 PM | Opening Lecture"));
		assertTrue(screen, screen.contains("row 1: 15 | JAN | Friday, 6:00 PM | Winter Tournament"));
		screen = host.click("iv_members").screen();
		assertTrue(screen, screen.contains("row 0: Ann Lee | Leader\n  row 1: Ben Ortiz\n"));
		screen = host.click("iv_media").screen();
		assertEquals("com.talredex.Straxis.groupchat.photos.PhotoGridActivity", host.top().getClass().getName());
		// The photo grid shows a count of photos that are waiting for approval.
		assertTrue(screen, screen.contains("row 1: ") && screen.contains("1 Photos Pending Approval"));
	}

	@Test
	public void anInactiveUsersSignInAsksForTheActivationCodeWhichRefusesAWrongCodeAndAcceptsTheRightOneThenCreatesAGroup() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(82).tap("Sign In").type(1, "cara@campus.edu").type(2, "drama3").enter();
		assertEquals("com.talredex.Straxis.groupchat.registration.ActivationCodeActivity", host.top().getClass().getName());
		// The code 1111 is not the fixture's code for user 3, so it is refused and the account
		// stays inactive.
		host.type(1, "1").type(2, "1").type(3, "1").type(4, "1").tap("Activate");
		assertEquals("Invalid activation code.", ShadowToast.getTextOfLatestToast());
		assertEquals("0", stored("users", "UserId", "3").get("Active"));
		host.type(1, "4").type(2, "3").type(3, "2").type(4, "1").tap("Activate");
		assertEquals("1", stored("users", "UserId", "3").get("Active"));
		// Activation also sets key_active to true in the u360prefs preferences.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getBoolean("key_active", false));
		// After activation the create-group screen is on top.
		String screen = host.type(1, "Robotics Club").type(2, "ROBO").tap("Create").screen();
		// Given several column and value pairs, stored matches a row on all of them, so this finds
		// user 3 as Leader of the new group.
		assertNotNull(stored("members", "GroupId", (String) stored("groups", "GroupIdentifier", "ROBO").get("GroupId"), "UserId", "3", "Role", "Leader"));
		assertTrue(screen, screen.contains("Robotics Club\n  Leader\n"));
	}
}
