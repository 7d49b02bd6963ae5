package com.talredex.Straxis.groupchat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.talredex.host.GroupsEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest extends GroupServerTest {
	/** The device's photo gallery (MediaStore images): the paths a test puts in PHOTOS. */
	public static class Gallery extends ContentProvider {
		public static final List<String> PHOTOS = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(columns);
			for (int i = 0; i < PHOTOS.size(); i++) c.addRow(new Object[]{PHOTOS.get(i), i + 1});
			return c;
		}
		/** Filing a new photo (MediaStore.scanFile, run when the camera is handed a file to fill) answers its Uri. */
		@Override public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
			android.os.Bundle filed = new android.os.Bundle();
			filed.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return filed;
		}
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void leaderTakesTheGroupIconFromTheGalleryWhenTheDeviceHasNoCamera() throws Exception {
		Gallery.PHOTOS.clear();
		Gallery.PHOTOS.add(photoFile("p3"));
		Robolectric.setupContentProvider(Gallery.class, "media");
		signedIn("1").tap("Chess Club").click("iv_settings").click("iv_image");
		assertEquals("com.talredex.Straxis.groupchat.settings.GroupIconsPickerActivity", host.top().getClass().getName());
		host.tap("Take Photo");
		assertEquals("No camera available.", ShadowToast.getTextOfLatestToast());
		host.tap("Choose from Library");
		assertEquals("com.talredex.Straxis.groupchat.photos.MultipleImagePickerActivity", host.top().getClass().getName());
		host.row(0);
		assertEquals("com.talredex.Straxis.groupchat.settings.GroupSettingsActivity", host.top().getClass().getName());
		host.click("common_topbar_leftarrow");
		assertEquals("Group settings updated successfully.", ShadowToast.getTextOfLatestToast());
		String icon = String.valueOf(stored("groups", "GroupId", "10", "Name", "Chess Club").get("Icon"));
		assertFalse(icon, icon.endsWith("id=p1"));
		java.awt.image.BufferedImage sent = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(GroupsEndpoints.last.images.get(icon.replaceAll(".*id=", ""))));
		assertEquals(sent.getWidth(), sent.getHeight());
	}

	@Test
	public void leaderAddsAnAdministratorMayNotLeaveAsTheOnlyLeaderButDeletesTheGroup() throws Exception {
		signedIn("1").tap("Chess Club").click("iv_settings").tap("Administrators").tap("Add Administrator");
		String screen = host.screen();
		assertEquals("com.talredex.Straxis.groupchat.settings.AddAdministratorsActivity", host.top().getClass().getName());
		assertTrue(screen, screen.contains("Ben Ortiz") && !screen.contains("Ann Lee"));
		host.tap("Ben Ortiz");
		assertEquals("Administrator added!.", ShadowToast.getTextOfLatestToast());
		assertEquals("1", stored("members", "GroupId", "10", "UserId", "2").get("IsUpdateRole"));
		host.back().tap("Leave Group").tap("Leave");
		assertEquals("Make another member a leader before you leave.", ShadowToast.getTextOfLatestToast());
		assertNotNull(stored("members", "GroupId", "10", "UserId", "1"));
		host.tap("Delete Group").tap("Delete");
		assertEquals("You have deleted the group.", ShadowToast.getTextOfLatestToast());
		screen = host.screen();
		assertEquals(GroupListActivity.class, host.top().getClass());
		assertTrue(screen, screen.contains("Robotics Team") && !screen.contains("Chess Club"));
		assertNull(stored("groups", "GroupId", "10", "GroupIdentifier", "CHESS"));
	}

	@Test
	public void memberWhoAcceptedTheLeaderRoleLeavesTheGroup() throws Exception {
		signedIn("1").tap("Accept");
		String screen = host.tap("Debate Society").click("iv_settings").tap("Leave Group").tap("Leave").screen();
		assertEquals("You have left the group.", ShadowToast.getTextOfLatestToast());
		assertEquals(GroupListActivity.class, host.top().getClass());
		assertFalse(screen, screen.contains("Debate Society"));
		assertNull(stored("members", "GroupId", "12", "UserId", "1"));
	}
}
