/*
 * Drives a group's events, photos, members, settings and sharing screens, signed in as leader user
 * 1 or member user 2. Each test checks both what the screens show and the server rows left behind.
 * signedIn is overridden to write a first and last name into u360prefs before the inherited
 * sign-in runs; the invite subject checked below includes that name. Results are also read from
 * three other places: outgoing intents in host.outside, calendar inserts in DeviceCalendar.EVENTS,
 * and uploaded image bytes in GroupsEndpoints.last.images.
 */
package com.talredex.Straxis.groupchat;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.talredex.host.DeviceCalendar;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupEventsPhotosMembersTest extends GroupServerTest {
	@Override
	protected Host signedIn(String uid) throws Exception {
		// Uid "1" gets one name pair and any other uid gets the other. commit() writes the names
		// synchronously, before the activities can read them.
		RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit()
				.putString("key_first_name", "1".equals(uid) ? "Ann" : "Ben").putString("key_last_name", "1".equals(uid) ? "Lee" : "Ortiz").commit();
		return super.signedIn(uid);
	}

	@Test
	public void leaderAnswersCommentsAddsToCalendarSeesAttendeesSharesAndDeletesAnEvent() throws Exception {
		String screen = signedIn("1").tap("Chess Club").click("iv_events").tap("Winter Tournament").screen();
		assertEquals("com.talredex.Straxis.groupchat.events.EventDetailActivity", host.top().getClass().getName());
		// The detail page shows the title, the event date, and a From/To time range.
		assertTrue(screen, screen.contains("Winter Tournament\n  Fri, Jan 15 2027\n  From 6:00 PM To 9:00 PM\n"));
		assertTrue(screen, screen.contains("1 Campus Way\n  Four rounds, swiss system."));
		host.tap("Yes");
		// Answering Yes stores YES in the attendance row for event 500 and user 1.
		assertEquals("YES", stored("attendance", "EventId", "500", "UserId", "1").get("Response"));
		host.tap("Add Comment").type(1, "I bring two boards").tap("Done");
		// The comment lands in the same attendance row as the response.
		assertEquals("I bring two boards", stored("attendance", "EventId", "500", "UserId", "1").get("Comment"));
		host.tap("Add to Calendar");
		assertEquals("Event Added!", ShadowToast.getTextOfLatestToast());
		host.tap("Add to Calendar");
		// A second add is detected, and DeviceCalendar.EVENTS still holds a single entry.
		assertEquals("Event Already Added!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DeviceCalendar.EVENTS.size());
		ContentValues added = DeviceCalendar.EVENTS.get(0);
		assertEquals("Winter Tournament", added.getAsString("title"));
		// The calendar entry takes its location from the event's place name.
		assertEquals("Student Union", added.getAsString("eventLocation"));
		screen = host.tap("Attendees").screen();
		assertEquals("com.talredex.Straxis.groupchat.events.AttendeesActivity", host.top().getClass().getName());
		// Attendee rows show each attendee's comment before their name.
		assertTrue(screen, screen.contains("I bring two boards | Ann Lee") && screen.contains("Count me in | Ben Ortiz"));
		// back() leaves the attendees page. Share opens a dialog that offers e-mail.
		screen = host.back().tap("Share").screen();
		assertTrue(screen, screen.contains("[dialog]") && screen.contains("Email"));
		// Confirming the delete returns to the group tabs. The deleted event is gone and the other
		// event stays listed.
		host.back().tap("Delete Event").tap("Delete");
		screen = host.screen();
		assertEquals(TabActivity.class, host.top().getClass());
		assertFalse(screen, screen.contains("Winter Tournament"));
		assertTrue(screen, screen.contains("Opening Lecture"));
	}

	@Test
	public void memberSeesOnlyTheAttendChoicesAndTheAdminHours() throws Exception {
		String screen = signedIn("2").tap("Chess Club").click("iv_events").tap("Winter Tournament").screen();
		assertTrue(screen, screen.contains("Yes\n  No\n  Maybe\n"));
		// A member gets only the Yes/No/Maybe choices, not the leader's Attendees, Delete Event or
		// Edit actions.
		assertFalse(screen, screen.contains("Attendees") || screen.contains("Delete Event") || screen.contains("Edit\n"));
		host.tap("Maybe");
		assertEquals("MAYBE", stored("attendance", "EventId", "500", "UserId", "2").get("Response"));
		// For a member, the settings icon opens the admin hours page instead of the group
		// settings.
		screen = host.back().click("iv_settings").screen();
		assertEquals("com.talredex.Straxis.groupchat.settings.AdminHoursActivity", host.top().getClass().getName());
		assertTrue(screen, screen.contains("No admin hours are set for this group."));
	}

	@Test
	public void leaderUpdatesAndRemovesAMemberThenInvitesByEmailTextAndTweetWithTheGroupCode() throws Exception {
		String screen = signedIn("1").tap("Chess Club").click("iv_members").tap("Ben Ortiz").screen();
		assertEquals("com.talredex.Straxis.groupchat.settings.MemberInfoActivity", host.top().getClass().getName());
		assertTrue(screen, screen.contains("Ben Ortiz\n  Student\n"));
		host.tap("Edit");
		assertEquals("com.talredex.Straxis.groupchat.settings.MemberUpdateActivity", host.top().getClass().getName());
		// Field 3 of the member update form holds the phone number.
		host.type(3, "555-0199").tap("Save");
		assertEquals("Member updated.", ShadowToast.getTextOfLatestToast());
		assertEquals("555-0199", stored("users", "UserId", "2", "FirstName", "Ben").get("Phone"));
		host.tap("Ben Ortiz").tap("Delete Member");
		assertEquals("User deleted from Group.", ShadowToast.getTextOfLatestToast());
		// Deleting the member removes the members row linking user 2 to group 10, so stored
		// returns null.
		assertNull(stored("members", "GroupId", "10", "UserId", "2"));
		screen = host.screen();
		assertTrue(screen, screen.contains("row 0: Ann Lee | Leader") && !screen.contains("Ben Ortiz"));
		screen = host.click("iv_share").screen();
		assertTrue(screen, screen.contains("CHESS"));
		host.click("layout_email").click("layout_text").click("layout_twitter");
		// The three clicks record their intents in order: e-mail, text, then tweet, so they are
		// read at size - 3, - 2 and - 1. The e-mail one is a chooser whose wrapped intent sits in
		// EXTRA_INTENT.
		android.content.Intent mail = host.outside.get(host.outside.size() - 3).getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals("Chess Club Group Invite from Ann Lee", mail.getStringExtra(android.content.Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(android.content.Intent.EXTRA_TEXT).toString().contains("Group Code: CHESS"));
		android.content.Intent sms = host.outside.get(host.outside.size() - 2);
		// The text invite uses a bare sms: URI with no number, and the message goes in sms_body.
		assertEquals("sms:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith("Enter the Group Code: CHESS"));
		// The tweet link carries form-encoded text, with spaces as + and the colon as %3A.
		assertTrue(host.outside.get(host.outside.size() - 1).getDataString().endsWith("Enter+Group+Code%3A+CHESS"));
	}

	@Test
	public void leaderSavesSettingsKeepingFlagsAndSeesTheAdministrators() throws Exception {
		String screen = signedIn("1").tap("Chess Club").click("iv_settings").screen();
		assertEquals("com.talredex.Straxis.groupchat.settings.GroupSettingsActivity", host.top().getClass().getName());
		assertTrue(screen, screen.contains("[field] Chess Club (Group Name)\n  [field] CHESS (Group Code)"));
		assertTrue(screen, screen.contains("Responses\n  Allow All to Message\n  Silence\n  Off\n"));
		// Leaving through the top bar's left arrow saves the settings, including the new name.
		host.type(1, "Chess Society").click("common_topbar_leftarrow");
		Map<String, Object> group = null;
		for (Map<String, Object> g : GroupsEndpoints.last.db.get("groups"))
			if ("10".equals(g.get("GroupId"))) group = g;
		assertEquals("Chess Society", group.get("Name"));
		assertEquals("CHESS", group.get("GroupIdentifier"));
		// Settings that were not touched keep their stored values: IsDirectRepliesOn stays "4" and
		// SilenceType stays "0".
		assertEquals("4", group.get("IsDirectRepliesOn"));
		assertEquals("0", group.get("SilenceType"));
		assertEquals(TabActivity.class, host.top().getClass());
		screen = host.click("iv_settings").tap("Administrators").screen();
		assertEquals("com.talredex.Straxis.groupchat.settings.AdministratorsActivity", host.top().getClass().getName());
		assertTrue(screen, screen.contains("Ann Lee"));
	}

	@Test
	public void leaderCreatesAWeeklyEventInAnotherTimeZoneAfterTheEmptyTitleIsRefused() throws Exception {
		signedIn("1").tap("Chess Club").click("iv_events").tap("Add Event").tap("Save");
		// Save with an empty title is refused, and the create screen stays on top.
		assertEquals("Invalid title", ShadowToast.getTextOfLatestToast());
		assertEquals("com.talredex.Straxis.groupchat.events.EventCreateActivity", host.top().getClass().getName());
		host.type(1, "Blitz Night").click("tv_event_start_time");
		assertEquals("com.talredex.Straxis.groupchat.events.EventDateTimePickerActivity", host.top().getClass().getName());
		// The picker sets weekly recurrence and the time zone, and both choices show on its
		// screen.
		String screen = host.click("tv_reoccurring_value").tap("Every Week").click("tv_time_zone_value").tap("Eastern Standard Time").screen();
		assertTrue(screen, screen.contains("Every Week") && screen.contains("Eastern Standard Time"));
		// Done returns to the create form, where field 4 holds the event details.
		host.tap("Done").type(4, "Five minute games").tap("Save");
		assertEquals("Event created.", ShadowToast.getTextOfLatestToast());
		Map<String, Object> event = stored("events", "Title", "Blitz Night", "GroupId", "10");
		assertNotNull(event);
		assertEquals("Every Week", event.get("Reoccurring"));
		assertEquals("Eastern Standard Time", event.get("TimeZone"));
		assertEquals("Five minute games", event.get("EventDetails"));
		assertTrue(host.screen(), host.screen().contains("Blitz Night"));
	}

	@Test
	public void leaderApprovesPendingPhotosInBulkThenSharesAndDeletesOneInTheViewer() throws Exception {
		String screen = signedIn("1").tap("Chess Club").click("iv_media").tap("Pending Approval").screen();
		assertEquals("com.talredex.Straxis.groupchat.photos.PendingPhotosActivity", host.top().getClass().getName());
		// The pending list shows the uploader and a preview. Approve stays hidden until something
		// is selected.
		assertTrue(screen, screen.contains("Ben Ortiz\n  Preview"));
		assertFalse(screen, screen.contains("Approve"));
		screen = host.tap("Select All").screen();
		// Select All switches to Unselect All and reveals Approve and Reject.
		assertTrue(screen, screen.contains("Unselect All") && screen.contains("Approve\n  Reject"));
		host.tap("Approve");
		assertEquals("Photo has been approved.", ShadowToast.getTextOfLatestToast());
		// Approval sets IsApproved to "1" on photo 402 in group 10.
		assertEquals("1", stored("photos", "PhotoId", "402", "GroupId", "10").get("IsApproved"));
		screen = host.screen();
		assertFalse(screen, screen.contains("Ben Ortiz") || screen.contains("Approve")); // the approved photo leaves the list
		// Back on the grid, row(1) opens that photo in the viewer.
		host.back().row(1);
		assertEquals("com.talredex.Straxis.groupchat.photos.PhotoViewPagerActivity", host.top().getClass().getName());
		screen = host.click("common_topbar_sharebutton").screen();
		assertTrue(screen, screen.contains("Share this picture") && screen.contains("Text Message"));
		// back() closes the share dialog. The delete icon and its confirmation then remove the
		// photo.
		host.back().click("iv_delete").tap("Delete");
		int left = 0;
		for (Map<String, Object> p : GroupsEndpoints.last.db.get("photos"))
			if ("10".equals(p.get("GroupId"))) left++;
		// After one approval and one delete, two photos of group 10 remain.
		assertEquals(2, left);
	}

	@Test
	public void leaderSavesAWeeklyNoonEventUnchangedAndItKeepsItsTimeAndItsEnd() throws Exception {
		signedIn("1").tap("Chess Club");
		// Event 501's row is changed in place before its editor opens, so the editor loads a
		// weekly event from 12:30 to 13:30 with an until value.
		Map<String, Object> event = stored("events", "EventId", "501");
		event.put("EventTime", "2027-01-08 12:30:00");
		event.put("EventEndTime", "2027-01-08 13:30:00");
		event.put("Reoccurring", "Every Week");
		event.put("UntilDateTime", "2027-03-05 00:00:00");
		// Opening Edit and pressing Done with no changes must save all three times back unchanged.
		host.click("iv_events").tap("Opening Lecture").tap("Edit").tap("Done");
		assertEquals("Event updated.", ShadowToast.getTextOfLatestToast());
		assertEquals("2027-01-08 12:30:00", event.get("EventTime"));
		assertEquals("2027-01-08 13:30:00", event.get("EventEndTime"));
		assertEquals("2027-03-05 00:00:00", event.get("UntilDateTime"));
	}

	@Test
	public void leaderPicksTheEventPlaceTheGeocoderFindsAfterAnUnknownOneFindsNothing() throws Exception {
		signedIn("1").tap("Chess Club").click("iv_events").tap("Add Event").type(1, "Blitz Night").click("tv_location");
		assertEquals("com.talredex.Straxis.groupchat.events.EventLocationListActivity", host.top().getClass().getName());
		host.type(1, "Gym").enter();
		// The geocoder finds nothing for "Gym", which is reported with a toast.
		assertEquals("No location found.", ShadowToast.getTextOfLatestToast());
		String screen = host.type(1, "campus way").enter().screen();
		// Each match is listed as "place, address".
		assertTrue(screen, screen.contains("row 0: Student Union, 1 Campus Way\n  row 1: Main Library, 2 Campus Way"));
		screen = host.tap("Main Library, 2 Campus Way").screen();
		assertEquals("com.talredex.Straxis.groupchat.events.EventCreateActivity", host.top().getClass().getName());
		// Picking a match fills the Location and Address fields of the create form.
		assertTrue(screen, screen.contains("[field] Main Library (Location)\n  [field] 2 Campus Way (Address)"));
		host.tap("Save");
		Map<String, Object> event = stored("events", "Title", "Blitz Night", "GroupId", "10");
		assertEquals("Main Library", event.get("Location"));
		assertEquals("2 Campus Way", event.get("Address"));
		// The coordinates are stored as the strings that come with the picked match.
		assertEquals("40.1", event.get("Latitude"));
		assertEquals("-75.1", event.get("Longitude"));
	}

	@Test
	public void leaderUploadsAPhotoFromTheCameraAndOneFromTheGallery() throws Exception {
		signedIn("1").tap("Chess Club").click("iv_media");
		assertEquals("com.talredex.Straxis.groupchat.photos.PhotoGridActivity", host.top().getClass().getName());
		host.click("common_topbar_rightarrow").tap("Take Photo");
		// Take Photo records a capture intent whose EXTRA_OUTPUT URI is the file the picture goes
		// into.
		android.content.Intent shot = host.outside.get(host.outside.size() - 1);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		Uri into = shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The success toast is checked right after the tap, so the upload finishes within it.
		assertEquals("Photo added successfully.", ShadowToast.getTextOfLatestToast());
		// The latest photos row is the camera upload. A leader's upload is approved at once.
		Map<String, Object> shotStored = GroupsEndpoints.last.db.get("photos").get(GroupsEndpoints.last.db.get("photos").size() - 1);
		assertEquals("1", shotStored.get("IsApproved"));
		// The Image value ends in id=<key>. The greedy pattern drops everything up to the last
		// "id=", which leaves the key to the stored bytes; those bytes must equal the gallery
		// file.
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File("stubs/data/gallery/p1.png").toPath()),
				GroupsEndpoints.last.images.get(String.valueOf(shotStored.get("Image")).replaceAll(".*id=", ""))));
		// The capture file is removed once the upload is done.
		assertFalse(new File(into.getPath()).exists());
		host.click("common_topbar_rightarrow").tap("Choose from Library");
		assertEquals("com.talredex.Straxis.groupchat.photos.MultipleImagePickerActivity", host.top().getClass().getName());
		// row(0) picks the first library image. Done uploads it and returns to the group tabs.
		host.row(0).tap("Done");
		assertEquals("Photo added successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(TabActivity.class, host.top().getClass());
		int inGroup = 0;
		for (Map<String, Object> p : GroupsEndpoints.last.db.get("photos"))
			if ("10".equals(p.get("GroupId"))) inGroup++;
		// Group 10 holds five photos after both uploads.
		assertEquals(5, inGroup);
	}

	@Test
	public void aCommentPhotoOpensInThePreviewWhichSharesIt() throws Exception {
		String screen = signedIn("1").tap("Debate Society").screen();
		assertTrue(screen, screen.contains("Our last trophy."));
		// The photo attached to the Debate Society comment opens in the image preview.
		host.click("iv_photo");
		assertEquals("com.talredex.Straxis.groupchat.photos.ImagePreviewActivity", host.top().getClass().getName());
		screen = host.tap("Share").screen();
		assertTrue(screen, screen.contains("Share this picture") && screen.contains("Email"));
		// back() closes the share dialog, and Close leaves the preview for the group tabs.
		host.back().tap("Close");
		assertEquals(TabActivity.class, host.top().getClass());
	}
}
