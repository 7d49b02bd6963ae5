/*
 * Robolectric tests of a group's settings, signed in as user 1: each walks the settings screens,
 * then checks the toast, the top activity and the server rows found with stored. The icon test
 * first removes the device camera and then decodes the uploaded image bytes kept by the server.
 * The rename test edits a server row directly before the app reads it.
 */
package com.talredex.Straxis.groupchat;

import android.content.Intent;
import android.provider.MediaStore;

import com.talredex.host.DeviceCamera;
import com.talredex.host.GroupsEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest extends GroupServerTest {
	@Test
	public void leaderTakesTheGroupIconFromTheGalleryWhenTheDeviceHasNoCamera() throws Exception {
		signedIn("1");
		// Removing the camera app's resolve entry for image capture leaves no activity for
		// ACTION_IMAGE_CAPTURE, so Take Photo only toasts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), DeviceCamera.PACKAGE);
		host.tap("Chess Club").click("iv_settings").click("iv_image");
		assertEquals("com.talredex.Straxis.groupchat.settings.GroupIconsPickerActivity", host.top().getClass().getName());
		host.tap("Take Photo");
		assertEquals("No camera available.", ShadowToast.getTextOfLatestToast());
		host.tap("Choose from Library");
		assertEquals("com.talredex.Straxis.groupchat.photos.MultipleImagePickerActivity", host.top().getClass().getName());
		host.row(0);
		assertEquals("com.talredex.Straxis.groupchat.settings.GroupSettingsActivity", host.top().getClass().getName());
		// Leaving settings by the back arrow is what saves them, and the toast confirms the save.
		host.click("common_topbar_leftarrow");
		assertEquals("Group settings updated successfully.", ShadowToast.getTextOfLatestToast());
		String icon = String.valueOf(stored("groups", "GroupId", "10", "Name", "Chess Club").get("Icon"));
		// The stored icon link must name an id other than p1.
		assertFalse(icon, icon.endsWith("id=p1"));
		// The greedy regex drops everything through the last id=, so "photos?id=abc" gives "abc",
		// the key under which the uploaded bytes are kept; equal width and height show that a
		// square image was sent.
		java.awt.image.BufferedImage sent = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(GroupsEndpoints.last.images.get(icon.replaceAll(".*id=", ""))));
		assertEquals(sent.getWidth(), sent.getHeight());
	}

	@Test
	public void leaderRenamesASilencedGroupWhichStaysSilencedAndShowsItsNewName() throws Exception {
		signedIn("1").tap("Chess Club");
		Map<String, Object> group = stored("groups", "GroupId", "10");
		// The silence value is set on the server row before the settings screen opens, and the
		// rename must carry it through unchanged.
		group.put("SilenceType", "6");
		host.click("iv_settings").type(1, "Chess Masters").click("common_topbar_leftarrow");
		assertEquals("Group settings updated successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("Chess Masters", group.get("Name"));
		assertEquals("6", group.get("SilenceType"));
		String screen = host.screen();
		assertEquals(TabActivity.class, host.top().getClass());
		assertTrue(screen, screen.contains("Chess Masters"));
	}

	@Test
	public void leaderAddsAnAdministratorMayNotLeaveAsTheOnlyLeaderButDeletesTheGroup() throws Exception {
		signedIn("1").tap("Chess Club").click("iv_settings").tap("Administrators").tap("Add Administrator");
		String screen = host.screen();
		assertEquals("com.talredex.Straxis.groupchat.settings.AddAdministratorsActivity", host.top().getClass().getName());
		// The candidates list the other member but not the signed-in user.
		assertTrue(screen, screen.contains("Ben Ortiz") && !screen.contains("Ann Lee"));
		host.tap("Ben Ortiz");
		assertEquals("Administrator added!.", ShadowToast.getTextOfLatestToast());
		assertEquals("1", stored("members", "GroupId", "10", "UserId", "2").get("IsUpdateRole"));
		// Leaving is refused even after the administrator was added, and the member row stays.
		host.back().tap("Leave Group").tap("Leave");
		assertEquals("Make another member a leader before you leave.", ShadowToast.getTextOfLatestToast());
		assertNotNull(stored("members", "GroupId", "10", "UserId", "1"));
		host.tap("Delete Group").tap("Delete");
		assertEquals("You have deleted the group.", ShadowToast.getTextOfLatestToast());
		screen = host.screen();
		assertEquals(GroupListActivity.class, host.top().getClass());
		assertTrue(screen, screen.contains("Robotics Team") && !screen.contains("Chess Club"));
		// The group row, matched on id and identifier together, is gone after the delete.
		assertNull(stored("groups", "GroupId", "10", "GroupIdentifier", "CHESS"));
	}

	@Test
	public void memberWhoAcceptedTheLeaderRoleLeavesTheGroup() throws Exception {
		// Accept is tapped on the group list before any group is opened; after it, leaving that
		// group is allowed.
		signedIn("1").tap("Accept");
		String screen = host.tap("Debate Society").click("iv_settings").tap("Leave Group").tap("Leave").screen();
		assertEquals("You have left the group.", ShadowToast.getTextOfLatestToast());
		assertEquals(GroupListActivity.class, host.top().getClass());
		assertFalse(screen, screen.contains("Debate Society"));
		assertNull(stored("members", "GroupId", "12", "UserId", "1"));
	}
}
