/*
 * Covers the group chat account flows under Robolectric: e-mail sign-up with activation, the
 * social sign-in buttons, password reset, login settings, group search, and a leader composing
 * polls, scheduled, located, photo and comment messages. Each test either builds a Host over
 * stubs/data and opens entry 82, or starts from signedIn with a fixture user id; both come from
 * GroupServerTest. Screen content is checked through host.screen() and toasts. Server-side effects
 * are checked by reading rows back with stored(table, column, value, ...). Some assertions read a
 * map that was fetched earlier, so they rely on stored returning the live row rather than a copy.
 */
package com.talredex.Straxis.groupchat;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.SessionState;
import com.talredex.Straxis.R;
import com.talredex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupAccountTest extends GroupServerTest {
	/**
	 * Depth-first search of the view tree that returns the first WebView it finds, or null if
	 * there is none. A child subtree that holds one is searched a second time to return it.
	 */
	private WebView web(View v) {
		if (v instanceof WebView) return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (web(((ViewGroup) v).getChildAt(i)) != null) return web(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/**
	 * Matching activities by simple class name keeps these checks independent of each activity's
	 * package.
	 */
	private String name(Object activity) {
		return activity.getClass().getSimpleName();
	}

	@Test
	public void emailSignUpChecksThePasswordActivatesAndCreatesAGroup() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(82).tap("Create a Group").click("iv_email_join");
		assertEquals("RegisterUserActivity", name(host.top()));
		// Fields 4 and 5 are the password and its confirmation. Entering pw1 and pw2 must stop on
		// this screen with an error on the confirm field and must create no user row.
		host.type(1, "Dan").type(2, "Moss").type(3, "dan@campus.edu").type(4, "pw1").type(5, "pw2").tap("Next");
		assertEquals("Password doesn't match", String.valueOf(((EditText) host.top().findViewById(R.id.et_confirm_password)).getError()));
		assertNull(stored("users", "Email", "dan@campus.edu"));
		// Only the confirmation is retyped, and the form is sent again.
		host.type(5, "pw1").tap("Next");
		assertEquals("ActivationCodeActivity", name(host.top()));
		Map<String, Object> dan = stored("users", "Email", "dan@campus.edu");
		assertEquals("pw1", dan.get("Password"));
		// A new account starts inactive, with "0" in the Active column, and holds a four-character
		// activation code on the server.
		assertEquals("0", dan.get("Active"));
		String code = (String) dan.get("ActivationCode");
		// Character i of the code goes into field i + 1, so the four fields together spell the
		// whole code.
		for (int i = 0; i < 4; i++) host.type(i + 1, code.substring(i, i + 1));
		host.tap("Activate");
		// The map read before activation now shows "1". This holds only because the server updates
		// that row in place.
		assertEquals("1", dan.get("Active"));
		assertEquals(CreateGroupActivity.class, host.top().getClass());
		// A name alone is refused with a toast until the code field is filled in as well.
		host.type(1, "Go Club").tap("Create");
		assertEquals("Please enter the group name and code.", ShadowToast.getTextOfLatestToast());
		// CHESS is already the code of a fixture group, so it is refused as taken.
		host.type(2, "CHESS").tap("Create");
		assertEquals("This group code is taken, please choose another.", ShadowToast.getTextOfLatestToast());
		String screen = host.type(2, "GO").tap("Create").screen();
		Map<String, Object> go = stored("groups", "GroupIdentifier", "GO");
		assertEquals("Go Club", go.get("Name"));
		// The creator gets a members row with role Leader under the new group's id.
		assertEquals("Leader", stored("members", "GroupId", (String) go.get("GroupId")).get("Role"));
		assertEquals(GroupListActivity.class, host.top().getClass());
		assertTrue(screen, screen.contains("Go Club\n  Leader\n"));
	}

	@Test
	public void googleAndFacebookSignInReachTheirStandIns() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(82).tap("Create a Group").click("iv_google_join");
		// Google sign-in leaves the app, so the last intent recorded in host.outside must carry
		// the Google sign-in action.
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", host.outside.get(host.outside.size() - 1).getAction());
		host.back();
		host.tap("Create a Group").click("iv_facebook_join");
		// The test expects the active Facebook session to end in CLOSED_LOGIN_FAILED, with the
		// sign-up screen still on top.
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
		assertEquals("GroupSignupActivity", name(host.top()));
	}

	@Test
	public void forgotPasswordAnswersKnownAndUnknownAddresses() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(82).tap("Sign In").tap("Forgot Password?");
		// Input that is not an e-mail address leaves the reset screen on top.
		host.type(1, "nobody").tap("Reset Password");
		assertEquals("ForgotPasswordActivity", name(host.top()));
		String screen = host.type(1, "nobody@campus.edu").tap("Reset Password").screen();
		assertTrue(screen, screen.contains("No account uses this e-mail address."));
		host.tap("Ok");
		screen = host.tap("Forgot Password?").type(1, "ben@campus.edu").tap("Reset Password").screen();
		assertTrue(screen, screen.contains("We've sent you an email with a link to reset your password."));
		// A known address stamps PasswordResetOn on that user's row, user 2.
		assertNotNull(stored("users", "UserId", "2").get("PasswordResetOn"));
		host.tap("Ok");
		assertEquals("GroupLoginActivity", name(host.top()));
	}

	@Test
	public void profileOpensLoginSettingsThatChangeThePasswordAndAboutPages() throws Exception {
		signedIn("1").click("iv_group_profile");
		String screen = host.tap("Login Settings").screen();
		assertEquals("LoginSettingsActivity", name(host.top()));
		assertTrue(screen, screen.contains("You are logged in using ann@campus.edu"));
		// Fields 1 to 3 are the old, new and verify passwords. A new/verify mismatch is reported
		// with the toast below.
		host.type(1, "chess1").type(2, "new1").type(3, "new2").tap("Change Password");
		assertEquals("New password and verify password doesn't match", ShadowToast.getTextOfLatestToast());
		// Only fields 1 and 3 are retyped, so field 2 still holds new1 and the new passwords now
		// match. The wrong old password is then refused.
		host.type(1, "wrong").type(3, "new1").tap("Change Password");
		assertEquals("The old password is wrong.", ShadowToast.getTextOfLatestToast());
		host.type(1, "chess1").tap("Change Password");
		// With the right old password, the user row takes the new password.
		assertEquals("new1", stored("users", "UserId", "1").get("Password"));
		assertEquals("RegisterUserActivity", name(host.top()));
		screen = host.tap("Legal").screen();
		// Legal opens a list of two rows: the privacy policy and the terms of use.
		assertTrue(screen, screen.contains("row 0: Privacy Policy\n  row 1: Terms of Use"));
		host.tap("Privacy Policy");
		assertEquals("PrivacyPolicyActivity", name(host.top()));
		// The privacy page is loaded into the WebView found under the window's decor view, and the
		// test checks the last URL loaded into it.
		assertEquals("http://www.vendor.example/legal/en/privacy", shadowOf(web(host.top().getWindow().getDecorView())).getLastLoadedUrl());
	}

	@Test
	public void searchListsOpenGroupsWithLeadersAndLeaderResendsApproval() throws Exception {
		host = new Host(new File("stubs/data"));
		String screen = host.launch().open(82).tap("Find a Group").screen();
		// Search rows read "leader | group". Drama Club, which the chat tests show as pending
		// approval, is left out of the list.
		assertTrue(screen, screen.contains("row 0: Ann Lee | Chess Club\n  row 1: Ann Lee | Robotics Team\n  row 2: Ben Ortiz | Debate Society"));
		assertTrue(screen, !screen.contains("Drama Club"));
		// Typing "rob" narrows the list to the Robotics Team row alone.
		screen = host.type(1, "rob").screen();
		assertTrue(screen, screen.contains("row 0: Ann Lee | Robotics Team\n") && !screen.contains("Chess Club"));
		screen = host.tap("Robotics Team").screen();
		assertEquals("GroupSignupActivity", name(host.top()));
		assertTrue(screen, screen.contains("Robotics Team\n  Join Group"));
		// The signed-out host is closed before signedIn builds a new one for user 1.
		host.close();
		signedIn("1").tap("Drama Club").tap("Resend");
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
		// Resend stamps ApprovalRequestedOn on the pending group, 13.
		assertNotNull(stored("groups", "GroupId", "13").get("ApprovalRequestedOn"));
	}

	@Test
	public void leaderComposesAPollAndAScheduledMessage() throws Exception {
		signedIn("1").tap("Chess Club").click("iv_polls");
		host.type(1, "Best opening?").type(2, "Italian").tap("Done");
		// A poll with a question and only one option is refused.
		assertEquals("Please add atleast two options.", ShadowToast.getTextOfLatestToast());
		host.type(3, "Sicilian").tap("Done");
		String screen = host.type(1, "Vote please").tap("Send").screen();
		Map<String, Object> poll = stored("messages", "Message", "Vote please");
		assertEquals("mcq", poll.get("attachmentTypeLabel"));
		assertEquals("Best opening?", poll.get("Question"));
		assertEquals("Sicilian", poll.get("Option2"));
		// The new poll appears first, showing author, time, message, question and both options.
		assertTrue(screen, screen.contains("row 0: Ann Lee | Just now | Vote please | Best opening? | Italian | Sicilian"));
		// The iv_event icon followed by Done sets a send time, shown as a Scheduled line before
		// the message is sent.
		screen = host.type(1, "Later news").click("iv_event").tap("Done").screen();
		assertTrue(screen, screen.contains("* Scheduled: "));
		host.tap("Send");
		Map<String, Object> later = stored("messages", "Message", "Later news");
		assertEquals("1", later.get("IsScheduleOn"));
		assertNotNull(later.get("ScheduleTime"));
	}

	@Test
	public void commentIsPostedAndListedUnderTheMessage() throws Exception {
		// "2 Comment" is the comment counter under the group's welcome message, and tapping it
		// opens that message's comments.
		String screen = signedIn("1").tap("Chess Club").tap("2 Comment").screen();
		assertEquals("MessageCommentsActivity", name(host.top()));
		assertTrue(screen, screen.contains("Glad to be here!") && screen.contains("Bring your own board if you can."));
		screen = host.type(1, "See you there").tap("Send").screen();
		Map<String, Object> comment = stored("comments", "Comment", "See you there");
		assertEquals("1", comment.get("UserId"));
		assertTrue(screen, screen.contains("Ann Lee\n  Just now\n  See you there"));
	}

	@Test
	public void directMessageIsSentIntoTheThread() throws Exception {
		signedIn("1").tap("Chess Club").tap("Sure, the more");
		String screen = host.type(1, "Bring snacks").tap("Send").screen();
		Map<String, Object> dm = stored("messages", "Message", "Bring snacks");
		// The reply is attached to message 104, the thread that was tapped, and is flagged as a
		// direct message.
		assertEquals("104", dm.get("ParentMessageId"));
		assertEquals("1", dm.get("IsDirectMessage"));
		// In the thread, the earlier message comes before the new reply.
		assertTrue(screen, screen.indexOf("Sure, the more the better.") < screen.indexOf("Bring snacks"));
	}

	@Test
	public void leaderComposesAMessageWithALocation() throws Exception {
		signedIn("1").tap("Chess Club").click("iv_location");
		assertEquals("EventLocationListActivity", name(host.top()));
		// Instead of driving the picker, the test sets its result directly and finishes it;
		// settle() then delivers these extras to the composer.
		android.content.Intent picked = new android.content.Intent().putExtra("loc", "Student Union").putExtra("address", "1 Campus Way")
				.putExtra("latitude", "40.1").putExtra("longitude", "-75.2");
		host.top().setResult(android.app.Activity.RESULT_OK, picked);
		host.top().finish();
		String screen = host.settle().screen();
		// The composer shows the picked place and address, plus a map marker.
		assertTrue(screen, screen.contains("Student Union\n  1 Campus Way") && screen.contains("marker: "));
		host.type(1, "Meet here").tap("Send");
		Map<String, Object> sent = stored("messages", "Message", "Meet here");
		assertEquals("Student Union", sent.get("Location"));
		assertEquals("40.1", sent.get("Latitude"));
	}

	@Test
	public void leaderComposesAMessageWithAPhotoFromThePicker() throws Exception {
		signedIn("1").tap("Chess Club").click("imageView_camera").tap("Choose from Library");
		assertEquals("MultipleImagePickerActivity", name(host.top()));
		// Done with no image selected is refused with a toast.
		host.tap("Done");
		assertEquals("Please select images to upload.", ShadowToast.getTextOfLatestToast());
		// row(0) selects the first library image before Done returns to the composer.
		host.row(0).tap("Done").type(1, "Our new board").tap("Send");
		Map<String, Object> sent = stored("messages", "Message", "Our new board");
		assertEquals("photo", sent.get("attachmentTypeLabel"));
		// The upload is stored as a photos row under the new message's id.
		assertNotNull(stored("photos", "MessageId", (String) sent.get("MessageId")));
	}
}
