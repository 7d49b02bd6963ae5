/*
 * Checks start-up in three cases: the launcher reaching the list home screen with modules in
 * config order, a share feed answering 404 without raising a dialog, and the data-pack download
 * handing work to the image feed service without stopping it. The last test runs ResDownloaderTask
 * directly, takes the service intent it started from the application shadow, runs that intent
 * through ImageFeedDownloadService, and reads the stub server log for the theme request.
 */
package com.talredex.Straxis;

import android.app.Application;
import android.content.Intent;

import com.talredex.Straxis.BGService.Service.ImageFeedDownloadService;
import com.talredex.Straxis.Common.Tasks.ResDownloaderTask;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	@Test
	public void launcherReachesTheHomeScreenWithTheEnabledModulesInListOrder() throws Exception {
		host = new Host(new File("stubs/data"));
		String screen = host.launch().screen();
		assertEquals("com.talredex.Straxis.UI.ListMode.ListMode", host.top().getClass().getName());
		// Rows 0 and 1 sit next to each other, so the order follows the config list.
		assertTrue(screen, screen.contains("row 0: Campus News\n  row 1: Athletics\n"));
		assertTrue(screen, screen.contains(": Group Chat\n"));
		// Group Chat has no fixed row, so only its position after YouTube Video is checked.
		assertTrue(screen, screen.indexOf("Group Chat") > screen.indexOf("YouTube Video"));
		assertFalse(screen, screen.contains("Retired"));
	}

	@Test
	public void aMissingShareFeedLeavesTheHomeScreenWithoutTheNoInternetDialog() throws Exception {
		// Replacing <share> with itself still yields a separate copy of the data, which can then
		// be changed without touching stubs/data.
		File data = Host.dataWith(new File("stubs/data"), "feeds/shareFeed.xml", "<share>", "<share>");
		assertTrue(new File(data, "feeds/shareFeed.xml").delete()); // the server answers 404
		host = new Host(data);
		String screen = host.launch().screen();
		// The log line shows the exact query the app sends for the share feed.
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/shareFeed?a=1&i=campus&v=2.5 -> 404"));
		assertEquals("com.talredex.Straxis.UI.ListMode.ListMode", host.top().getClass().getName());
		assertFalse(screen, screen.contains("[dialog]") || screen.contains("requires an active internet connection"));
	}

	@Test
	public void theDataPackDownloadLeavesTheServiceToTheRequestsQueuedBehindIt() throws Exception {
		host = new Host(new File("stubs/data"));
		Application app = RuntimeEnvironment.getApplication();
		// Running the task starts the service, which the application shadow records instead of
		// running it.
		new ResDownloaderTask().execute(app);
		Intent request = shadowOf(app).getNextStartedService();
		// Robolectric builds the service and handles the captured intent on the test thread.
		ImageFeedDownloadService service = Robolectric.buildIntentService(ImageFeedDownloadService.class, request).create().handleIntent().get();
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /themes/themeResFeed?i=campus&platform=android"));
		// The service must still be running after handling this intent, so requests queued behind
		// it still get served.
		assertFalse(shadowOf(service).isStoppedBySelf());
	}
}
