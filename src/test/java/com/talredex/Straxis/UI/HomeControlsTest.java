/*
 * Robolectric test that starts the app from the stubs/data sample through Host and walks the
 * default list home with one shared host. It checks that the theme feed's colour and string reach
 * the screens' resources and are written to theme.txt, that the resource pack's drawables and the
 * splash file exist, that the tracker recorded the launch view, and that both image prefetch flags
 * in u360prefs turn true. It then drives the home's controls in order: weather icon, push-id menu
 * item, long-press share dialog and its e-mail chooser, Info screen title style, and the toggle to
 * cover flow and back. Each back() returns to the list home before the next step, so the order of
 * steps matters.
 */
package com.talredex.Straxis.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.talredex.Straxis.Analytics.StraxisGATracker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeControlsTest {
	/**
	 * Fully qualified names compared with the top activity's class: LIST is the home the sample
	 * config opens first, and COVERFLOW is the one the home toggle switches to.
	 */
	private static final String LIST = "com.talredex.Straxis.UI.ListMode.ListMode";
	private static final String COVERFLOW = "com.talredex.Straxis.UI.CoverFlow.CoverFlow.CoverflowMainScreen";
	/**
	 * Assigned by the test and closed in stop(); click() reads it, so it only works after the test
	 * has created the host.
	 */
	private Host host;

	@After
	public void stop() {
		// A test that fails before creating the host leaves this null, so the guard keeps cleanup
		// from throwing on top of that failure.
		if (host != null) host.close();
	}

	/**
	 * Clicks the view with this id in the current top activity, then lets the host settle so that
	 * any screen the click starts is on top. Returning the host lets callers chain top() on the
	 * result.
	 */
	private Host click(int id) {
		host.top().findViewById(id).performClick();
		return host.settle();
	}

	@Test
	public void startUpAppliesThemePackSplashAndAnalyticsAndTheHomeControlsWork() throws Exception {
		host = new Host(new File("stubs/data"));
		// screen() returns a text dump of what is showing, and later checks search it by
		// substring.
		String screen = host.launch().screen();
		Activity home = host.top();
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(LIST, home.getClass().getName());

		// theme feed: applied through the screens' resources and cached for the next start
		assertEquals(0xFF0A4A8C, home.getResources().getColor(R.color.straxis_blue));
		assertEquals("Nothing to show yet.", home.getResources().getString(R.string.noDataMessage));
		// The cache stores the colour as #AARRGGBB text, so the 0xFF0A4A8C read from resources
		// must appear there as "#FF0A4A8C".
		String cached = new String(Files.readAllBytes(new File(app.getCacheDir(), "theme.txt").toPath()), "UTF-8");
		assertTrue(cached, cached.contains("#FF0A4A8C"));
		// resource data pack unpacked; splash image fetched for the next start; GA stand-in got the launch
		assertNotNull(Utils.getCustomDrawable(app, "homepage.png"));
		assertNotNull(Utils.getCustomDrawable(app, "button_events.png"));
		assertTrue(new File(app.getCacheDir(), "splash_img").isFile());
		Tracker tracker = StraxisGATracker.getTracker();
		assertTrue(tracker.getHits().toString(), tracker.getHits().contains("view\tApp Launched"));
		// background prefetch of the multimedia images through BGService
		android.content.SharedPreferences prefs = app.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		// Polls up to 100 times at 50 ms intervals, about 5 s in all, until both flags are set.
		// The assertion after the loop turns a timeout into a failure instead of a hang.
		for (int i = 0; i < 100 && !(prefs.getBoolean("isLowResReady", false) && prefs.getBoolean("isHighResReady", false)); i++)
			Thread.sleep(50);
		assertTrue(prefs.getBoolean("isLowResReady", false) && prefs.getBoolean("isHighResReady", false));

		// weather widget: the current temperature from weatherCurrentFeed; a tap opens the weather module
		assertTrue(screen, screen.contains("68°"));
		// click() returns the settled host, so top() is the activity the sun icon started; back()
		// then puts the list home on top again.
		assertEquals("com.talredex.Straxis.Weather.Activity.Weather", click(R.id.list_menu_sun_icon).top().getClass().getName());
		host.back();

		// options menu: push id toast
		shadowOf(host.top()).clickMenuItem(R.id.itemPushId);
		// The toast text shows that no push registration id is known in this run.
		assertEquals("PushRegId: UnKnown", ShadowToast.getTextOfLatestToast());
		// share menu: a long press on the home screen
		((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).performLongClick();
		screen = host.settle().screen();
		assertTrue(screen, screen.contains("[dialog]") && screen.contains("E-mail") && screen.contains("Information"));
		host.tap("E-mail");
		// The last intent in host.outside is the chooser that the E-mail row sent. It wraps an
		// ACTION_SEND intent whose text is the app's body string.
		Intent chooser = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(home.getString(R.string.body), mail.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(host.top()).clickMenuItem(R.id.itemInformation);
		assertEquals("com.talredex.Straxis.Info.Activity.Info", host.settle().top().getClass().getName());
		// the theme's view style for screen titles
		assertEquals(0xFF112233, ((TextView) host.top().findViewById(R.id.common_topbar_title)).getCurrentTextColor());
		assertEquals(android.graphics.Typeface.BOLD, ((TextView) host.top().findViewById(R.id.common_topbar_title)).getTypeface().getStyle());
		host.back();

		// toggle to the secondary home (SECONDARY 1: cover flow), remembered; its info icon; toggle back
		assertEquals(COVERFLOW, click(R.id.list_menu_menuscreenback).top().getClass().getName());
		// With a default of true, this fails both when the key is missing and when it is still
		// true. The check after toggling back uses a default of false for the same reason.
		assertFalse(app.getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getBoolean("isPrimaryUI", true));
		assertEquals("com.talredex.Straxis.Info.Activity.Info", click(R.id.coverflow_bottom_infoimage).top().getClass().getName());
		host.back();
		assertEquals(LIST, click(R.id.coverflow_top_listmode).top().getClass().getName());
		assertTrue(app.getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getBoolean("isPrimaryUI", false));
	}
}
