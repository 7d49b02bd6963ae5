/*
 * Robolectric tests that drive the group chat screens signed in as a given user id, then check
 * three things: the activity on top, the screen text and toasts, and the rows the group server
 * stored, found with stored or by scanning a table. Those row maps are the server's own table
 * rows, so a map fetched before an action shows what the server later changes in it; the delete
 * checks rely on that. The last test builds its own Host with push switched on and a registration
 * id set, posts a message over HTTP, and hands GCM message intents to the push service.
 */
package com.talredex.Straxis.groupchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gcm.GCMBaseIntentService;
import com.talredex.Straxis.GCM.GCMService;
import com.talredex.Straxis.R;
import com.talredex.host.GroupsEndpoints;
import com.talredex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupMessagesTest extends GroupServerTest {
	/**
	 * Only the simple class name is compared, so an activity can be checked without a reference to
	 * its class or package.
	 */
	private String name(Object activity) {
		return activity.getClass().getSimpleName();
	}

	@Test
	public void aMemberRepliesToTheLeaderFromTheMessageDetail() throws Exception {
		String screen = signedIn("2").tap("Robotics Team").tap("Build night on Thursday.").screen();
		assertEquals("MessageDetailActivity", name(host.top()));
		assertTrue(screen, screen.contains("Ann Lee\n  Dec 01, 10:00 AM\n  Build night on Thursday."));
		assertEquals(View.GONE, host.top().findViewById(R.id.common_topbar_rightarrow).getVisibility());
		// an empty reply attaches a photo: the gallery app hands one back
		host.type(1, "").click("tv_reply").tap("Choose from Library");
		// The photo source opens outside the app: the last intent sent out is an Android chooser,
		// not an in-app picker.
		assertEquals(Intent.ACTION_CHOOSER, host.outside.get(host.outside.size() - 1).getAction());
		// Unlike stored, which returns the first match, this loop keeps the last matching row; if
		// none matches, the map stays null and the next assertion throws NullPointerException
		// instead of failing an assert.
		Map<String, Object> photoReply = null;
		for (Map<String, Object> row : GroupsEndpoints.last.db.get("messages"))
			if ("2".equals(row.get("UserId")) && "photo".equals(row.get("attachmentTypeLabel"))) photoReply = row;
		// assertEquals uses equals, so the server must keep flags such as IsDirectMessage as the
		// string "1", not as a number.
		assertEquals("1", photoReply.get("IsDirectMessage"));
		assertNotNull(stored("photos", "MessageId", (String) photoReply.get("MessageId")));
		assertEquals(TabActivity.class, host.top().getClass());
		host.tap("Build night on Thursday.").type(1, "Count me in").tap("Send");
		Map<String, Object> reply = stored("messages", "Message", "Count me in");
		assertEquals("2", reply.get("UserId"));
		assertEquals("1", reply.get("ReplyToMessageId"));
		assertEquals("1", reply.get("IsDirectMessage"));
		assertEquals("Record updated!", ShadowToast.getTextOfLatestToast());
		assertEquals(TabActivity.class, host.top().getClass());
	}

	@Test
	public void aPollCountListsItsVotersAndAPhotoCommentIsPostedFromThePicker() throws Exception {
		signedIn("1").tap("Chess Club").tap("Friday");
		// Tapping a vote count such as (1) opens the list of users who chose that option.
		String screen = host.tap("(1)").screen();
		assertEquals("SelectedOptionActivity", name(host.top()));
		assertTrue(screen, screen.contains("Wednesday\n  1 selected:\n  row 0: Wednesday | Ben Ortiz"));
		screen = host.back().tap("2 Comment").screen();
		assertTrue(screen, screen.contains("Welcome to the chess club! We meet in room 12.\n  Ben Ortiz\n  Dec 01, 10:00 AM\n  Glad to be here!"));
		// An empty comment with send starts the photo flow, which here stays in the app and opens
		// its own multiple-image picker.
		host.type(1, "").click("tv_send").tap("Choose from Library");
		assertEquals("MultipleImagePickerActivity", name(host.top()));
		host.row(0);
		Map<String, Object> comment = null;
		for (Map<String, Object> row : GroupsEndpoints.last.db.get("comments"))
			if ("100".equals(row.get("MessageId")) && "photo".equals(row.get("attachmentTypeLabel"))) comment = row;
		assertEquals("1", comment.get("UserId"));
		// The comment's Photo holds a link served by the group server's photos endpoint, not a
		// local file path.
		assertTrue(String.valueOf(comment.get("Photo")), String.valueOf(comment.get("Photo")).contains("/groups/photos?id="));
		assertEquals("MessageCommentsActivity", name(host.top()));
		android.view.ViewGroup list = (android.view.ViewGroup) host.top().findViewById(R.id.layout_comments_list);
		// After posting, the list holds three children, and the last of them must show its photo
		// view.
		assertEquals(3, list.getChildCount());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_photo).getVisibility());
	}

	@Test
	public void composeSendsToTheChosenLedGroupTheLeaderDeletesItAndTheResponsesPickerSetsANewGroupsReplyMode() throws Exception {
		// Only groups the signed-in user leads are offered as targets: two are listed and two
		// others are absent.
		String screen = signedIn("1").click("iv_group_compose").screen();
		assertEquals("NewMessageActivity", name(host.top()));
		assertTrue(screen, screen.contains("row 0: Chess Club\n  row 1: Robotics Team\n") && !screen.contains("Drama Club") && !screen.contains("Debate"));
		assertTrue(!host.top().findViewById(R.id.tv_send).isEnabled()); // nothing to send yet
		assertEquals("NewMessageActivity", name(host.tap("Send").top())); // a disabled button takes no tap
		host.type(1, "Robots need batteries").run("pick:Robotics Team"); // the typed field keeps the focus while the list lays out
		host.tap("Send");
		Map<String, Object> sent = stored("messages", "Message", "Robots need batteries");
		// The message lands in the group picked from the list, whose id is "11".
		assertEquals("11", sent.get("GroupId"));
		assertEquals(GroupListActivity.class, host.top().getClass());
		// the leader deletes it from its detail
		host.tap("Robotics Team").tap("Robots need batteries").tap("Delete");
		// The first Delete opens a confirmation and the second confirms it.
		screen = host.tap("Delete").screen();
		// Deleting marks the row inactive instead of removing it, which is why the map fetched
		// before the delete now reads "1".
		assertEquals("1", sent.get("Inactive"));
		assertEquals("Message Deleted!", ShadowToast.getTextOfLatestToast());
		assertEquals(TabActivity.class, host.top().getClass());
		assertTrue(screen, screen.contains("Build night on Thursday.") && !screen.contains("Robots need batteries"));
		host.back();
		// Create a Group is reached through the add menu, and tapping its reply-mode row opens the
		// responses picker.
		screen = host.click("iv_group_add").run("menu:Create a Group").tap("Allow All to Message").screen();
		assertEquals("MessageResponsesActivity", name(host.top()));
		assertTrue(screen, screen.contains("Message Responses") && screen.contains("None") && screen.contains("Allow Direct Replys"));
		screen = host.tap("Allow Direct Replys").screen();
		assertEquals("CreateGroupActivity", name(host.top()));
		assertTrue(screen, screen.contains("Allow Direct Replys"));
		host.type(1, "Go Club").type(2, "GO").tap("Create");
		assertEquals("1", stored("groups", "GroupIdentifier", "GO").get("IsDirectRepliesOn"));
	}

	@Test
	public void theLeaderAddsAMemberToADirectMessage() throws Exception {
		String screen = signedIn("1").tap("Chess Club").tap("Sure, the more").tap("2 Members").screen();
		assertEquals("DirectMessageMembersListActivity", name(host.top()));
		assertTrue(screen, screen.contains("row 0: Ben Ortiz") && !screen.contains("row 1:"));
		screen = host.tap("Add Members").screen();
		assertEquals("DirectMessageMembersAddActivity", name(host.top()));
		assertTrue(screen, screen.contains("row 0: Dev Patel") && screen.contains("row 1: Eva Stone") && !screen.contains("Ben Ortiz"));
		screen = host.tap("Eva Stone").screen();
		assertEquals("Record updated!", ShadowToast.getTextOfLatestToast());
		// Adding writes a row to the direct-message members table that ties user 5 to the message
		// through ParentMessageId.
		assertEquals("104", stored("dmmembers", "UserId", "5").get("ParentMessageId"));
		assertEquals("DirectMessageMembersListActivity", name(host.top()));
		assertTrue(screen, screen.contains("row 0: Ben Ortiz") && screen.contains("row 1: Eva Stone") && !screen.contains("Dev Patel"));
	}

	@Test
	public void theLeaderDeletesTheOpenedDirectMessageAndNotTheLastReply() throws Exception {
		signedIn("1").tap("Chess Club").tap("Sure, the more");
		assertEquals("DirectMessageSessionActivity", name(host.top()));
		host.type(1, "See you on Friday").click("tv_dm_reply");
		// The reply's row is fetched before the delete so that its Inactive flag can be checked
		// afterwards.
		Map<String, Object> reply = stored("messages", "Message", "See you on Friday");
		host.click("common_topbar_rightarrow").tap("Delete");
		assertEquals("Message Deleted!", ShadowToast.getTextOfLatestToast());
		// The delete must hit the opened message, id 105, and leave the reply posted a moment
		// earlier active.
		assertEquals("0", reply.get("Inactive"));
		assertEquals("1", stored("messages", "MessageId", "105").get("Inactive"));
	}

	@Test
	public void signInRegistersForGroupPushesAndAGroupPushRefreshesTheOpenMessages() throws Exception {
		// A copy of the data in which the push block's ENABLED value reads true instead of false,
		// so this test's app registers for pushes.
		File data = Host.dataWith(new File("stubs/data"), "feeds/configFeed.xml", "<ENABLED>false</ENABLED></PUSH>", "<ENABLED>true</ENABLED></PUSH>");
		// The shared @After clears this property, so the registration id does not carry into other
		// tests.
		System.setProperty("gcm.registrationId", "token-9");
		host = new Host(data);
		host.launch().tap("No");
		host.open(82).tap("Sign In").type(1, "ann@campus.edu").type(2, "chess1").enter();
		Context app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Map<String, Object> ann = stored("users", "UserId", "1");
		// The token reaches the server some time after sign-in, so this polls at most 100 rounds
		// of 50 ms, about 5 seconds, and delivers a network location fix in each round.
		for (int i = 0; i < 100 && ann.get("PushToken") == null; i++) {
			shadowOf(locations).simulateLocation(here);
			Thread.sleep(50);
		}
		assertEquals("token-9", ann.get("PushToken"));

		String screen = host.tap("Chess Club").screen();
		assertTrue(screen, !screen.contains("Who brings the clocks?"));
		// Posting as user 2 to group 10 creates the message on the server without the app, with
		// the text URL-encoded into ms; the app can only show it after a refresh.
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:8765/groups/v1/group_messages_create_feed?gid=10&uid=2&mat=a&ms="
				+ URLEncoder.encode("Who brings the clocks?", "UTF-8")).openConnection();
		post.setRequestMethod("POST");
		assertEquals(200, post.getResponseCode());
		// A push whose gi names the group open on screen, sent as URL-encoded JSON in the message
		// extra; it refreshes the list and posts no notification.
		Robolectric.buildIntentService(GCMService.class, new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message",
				URLEncoder.encode("{\"gi\":\"CHESS\",\"title\":\"Chess Club\",\"subtitle\":\"New message\",\"url\":\"\",\"type\":1}", "UTF-8")))
				.create().handleIntent();
		screen = host.settle().screen();
		assertTrue(screen, screen.contains("row 0: Ben Ortiz | ") && screen.contains("Who brings the clocks?"));
		android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		// a push for a group that is not open becomes a notification that opens the group list
		Robolectric.buildIntentService(GCMService.class, new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message",
				URLEncoder.encode("{\"gi\":\"ROBOT\",\"title\":\"Robotics Team\",\"subtitle\":\"New message\",\"url\":\"\",\"type\":1}", "UTF-8")))
				.create().handleIntent();
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(GroupListActivity.class.getName(), opens.getComponent().getClassName());
	}
}
