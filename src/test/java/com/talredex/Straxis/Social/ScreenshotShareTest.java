/*
 * Starts the screenshot screen and the share-on-Facebook screen directly from hand-built intents
 * and checks what they do. The first test writes a small JPEG to the cache, then has
 * ScreenshotActivity save it under Pictures, in a folder named after the app, and share it either
 * through a listed app or through the layer's link. The second test posts a link to the signed-in
 * user's feed and then uploads a PNG, polling GraphEndpoints.STORE for each write. lastOutside
 * reads the most recent intent the host recorded in host.outside.
 */
package com.talredex.Straxis.Social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.pelvalia.ScreenshotActivity;
import com.pelvalia.ShareOnFacebookActivity;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.fragments.ScreenshotFlags;
import com.talredex.host.GraphEndpoints;
import com.talredex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Nothing in the app starts these two screens: the tests start them with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotShareTest extends SocialHostTest {
	/**
	 * Expects at least one intent to have been recorded; on an empty list, get(-1) throws.
	 */
	private Intent lastOutside() {
		return host.outside.get(host.outside.size() - 1);
	}

	@Test
	public void aScreenshotIsSavedToPicturesAndSharedThroughTheChosenAppOrTheLayersLink() throws Exception {
		host = new Host(new File("stubs/data"));
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
		// A real 40x30 image file, so the screen has something to save and share.
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The timestamp extra fixes the saved file's name, and the layer supplies the share text,
		// title and link checked below.
		host.start(new Intent(RuntimeEnvironment.getApplication(), ScreenshotActivity.class).putExtra("path", shot.getPath())
				.putExtra("timestamp", 1765800000000L).putExtra("layer", new Layer20("tour", "Campus Tour", "http://127.0.0.1:8765/app", "Take the campus tour")));
		host.click("btn_save");
		// Formats the same timestamp as yyyyMMdd_HHmmss in the JVM's default time zone and appends
		// .jpg.
		String name = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date(1765800000000L)) + ".jpg";
		File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), RuntimeEnvironment.getApplication().getString(com.talredex.Straxis.R.string.app_name)), name);
		// A missing file has length 0, so this checks both that the file exists with content and
		// that the static saved flag was set.
		assertTrue(saved + " saved", saved.length() > 0 && ScreenshotFlags.screenshotSaved);
		assertEquals(RuntimeEnvironment.getApplication().getString(com.pelvalia.player.R.string.screenshot_saved), ShadowToast.getTextOfLatestToast());

		host.click("btn_share");
		String menu = host.screen();
		// The share menu lists the layer's text as row 0 and the photo app as row 1.
		assertTrue(menu, menu.contains("row 0: Take the campus tour") && menu.contains("row 1: Photo Share"));
		host.tap("Photo Share");
		assertEquals("photo.share", lastOutside().getComponent().getPackageName());
		// The photo app's intent streams the original shot path, not the copy saved under
		// Pictures.
		assertEquals(shot.getPath(), ((android.net.Uri) lastOutside().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The layer row opens a chooser whose wrapped intent carries the text followed by the
		// link, with the layer title as the subject.
		host.click("btn_share").tap("Take the campus tour");
		Intent chooser = lastOutside();
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Take the campus tour http://127.0.0.1:8765/app", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Campus Tour", shared.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aLinkIsPostedToTheSignedInUsersFeedAndAPhotoIsUploaded() throws Exception {
		host = new Host(new File("stubs/data"));
		System.setProperty("facebook.login.token", "user-token-77");
		host.start(new Intent(RuntimeEnvironment.getApplication(), ShareOnFacebookActivity.class).putExtra("link", "http://127.0.0.1:8765/app")
				.putExtra("title", "Campus app").putExtra("description", "News and events").putExtra("message", "Try it"));
		String screen = host.screen();
		assertTrue(screen, screen.contains("http://127.0.0.1:8765/app") && screen.contains("Campus app") && screen.contains("News and events"));
		host.type(1, "Try the campus app").click("share_on_facebook_post");
		// Polls about five seconds for the feed entry to appear in the store.
		for (int i = 0; i < 50 && GraphEndpoints.STORE.get("7001/feed") == null; i++) Thread.sleep(100);
		String feed = String.valueOf(GraphEndpoints.STORE.get("7001/feed"));
		assertTrue(feed, feed.contains("\"message\":\"Try the campus app\"") && feed.contains("\"link\":\"http://127.0.0.1:8765/app\"") && feed.contains("\"description\":\"News and events\""));
		host.settle();
		// The toast is read only after settle.
		assertEquals("Posted to Facebook", ShadowToast.getTextOfLatestToast());

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Started with only an image_uri extra, the same screen uploads a photo to 7001/photos
		// instead of posting a link.
		host.start(new Intent(RuntimeEnvironment.getApplication(), ShareOnFacebookActivity.class).putExtra("image_uri", android.net.Uri.fromFile(photo)));
		host.type(1, "Our campus").click("share_on_facebook_post");
		for (int i = 0; i < 50 && GraphEndpoints.STORE.get("7001/photos") == null; i++) Thread.sleep(100);
		String photos = String.valueOf(GraphEndpoints.STORE.get("7001/photos"));
		// The stored upload carries the typed caption along with the uploaded byte count.
		assertTrue(photos, photos.contains("\"message\":\"Our campus\"") && photos.contains("bytes uploaded"));
	}
}
