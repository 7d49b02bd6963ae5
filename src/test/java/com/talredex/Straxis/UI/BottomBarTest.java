/*
 * Checks that every bottom-bar button type opens its target. The first bar comes from a config
 * edited so that the list home shows five buttons of types 1 to 5. Later bars are built by bar(),
 * which puts Buttons straight into ApplicationController.bottomBarButtons and calls
 * setupBottomBarResources on a new BottomBar over the home activity. click presses the slot for an
 * ORDER and returns the next activity the application shadow recorded, or null when none was
 * started. Media info is registered for the song URL so the shadowed player can play it.
 */
package com.talredex.Straxis.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Buttons;
import com.talredex.Straxis.R;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {
	/**
	 * The song link; ShadowMediaPlayer receives media info for this exact data source before
	 * launch.
	 */
	private static final String SONG = "http://127.0.0.1:8765/feeds/campusfm.m3u";
	/** list-home bar slots by ORDER 1..5: chant, videos, home, pics, share */
	private static final int[] SLOTS = {R.id.bottombar_chant_icon, R.id.bottombar_videos_icon, R.id.bottombar_mainapp_icon,
			R.id.bottombar_pics_icon, R.id.bottombar_share_icon};
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Builds one config BUTTON whose id, text and TYPE come from type; for example, button(3, 3,
	 * "") gives id t3, TYPE 3, ORDER 3 and an empty LINK.
	 */
	private static String button(int type, int order, String link) {
		return "<BUTTON id=\"t" + type + "\"><TEXT>Button " + type + "</TEXT><ICON>button_home.png</ICON><TYPE>" + type
				+ "</TYPE><ORDER>" + order + "</ORDER><LINK>" + link + "</LINK></BUTTON>";
	}

	private static Intent click(BottomBar bar, int order) {
		// SLOTS counts from 0 while ORDER counts from 1, so order 1 presses the chant slot; an
		// order above 5 throws.
		bar.findViewById(SLOTS[order - 1]).performClick();
		// getNextStartedActivity removes the intent it returns, so each click sees only what it
		// started, or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		// Throws a NullPointerException for an intent without a component.
		return intent.getComponent().getClassName();
	}

	/** A bar built by the home screen's own code from buttons of these types (ORDER 1..n). */
	private static BottomBar bar(Activity home, int... types) {
		ArrayList<Buttons> list = new ArrayList<Buttons>();
		for (int i = 0; i < types.length; i++) {
			Buttons b = new Buttons();
			b.setType(types[i]);
			b.setOrder(i + 1);
			b.setText("Button " + types[i]);
			// Only type 8 gets a link, tel:5550100; every other type gets an empty link.
			b.setLink(types[i] == 8 ? "tel:5550100" : "");
			list.add(b);
		}
		// The static list is replaced before the bar is built, so setupBottomBarResources reads
		// these buttons.
		ApplicationController.bottomBarButtons = list;
		BottomBar bar = new BottomBar(home);
		bar.setupBottomBarResources();
		return bar;
	}

	@Test
	public void eachButtonTypeOfTheConfigOpensItsTarget() throws Exception {
		// Five buttons of types 1 to 5 in order; only the first has a link, the song.
		String all = button(1, 1, SONG) + button(2, 2, "") + button(3, 3, "") + button(4, 4, "") + button(5, 5, "");
		// The first edit swaps the Home button for the five new ones; the next three remove the
		// other stock buttons by replacing each with nothing.
		File data = Host.dataWith(new File("stubs/data"), "feeds/configFeed.xml",
				"<BUTTON id=\"b1\"><TEXT>Home</TEXT><ICON>button_home.png</ICON><TYPE>0</TYPE><ORDER>1</ORDER><LINK></LINK></BUTTON>", all);
		data = Host.dataWith(data, "feeds/configFeed.xml",
				"<BUTTON id=\"b2\"><TEXT>Events</TEXT><ICON>button_events.png</ICON><TYPE>6</TYPE><ORDER>2</ORDER><LINK></LINK></BUTTON>", "");
		data = Host.dataWith(data, "feeds/configFeed.xml",
				"<BUTTON id=\"b3\"><TEXT>Directory</TEXT><ICON>button_directory.png</ICON><TYPE>10</TYPE><ORDER>3</ORDER><LINK></LINK></BUTTON>", "");
		data = Host.dataWith(data, "feeds/configFeed.xml",
				"<BUTTON id=\"b4\"><TEXT>Pics</TEXT><ICON>button_pics.png</ICON><TYPE>3</TYPE><ORDER>4</ORDER><LINK></LINK></BUTTON>", "");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(SONG)),
				new ShadowMediaPlayer.MediaInfo(40000, 0));
		host = new Host(data);
		String screen = host.launch().screen();
		Activity home = host.top();
		assertTrue(screen, screen.contains("Button 1") && screen.contains("Button 2") && screen.contains("Button 5"));
		BottomBar bar = (BottomBar) home.findViewById(R.id.bottombar_layout);

		// song: the chant at LINK plays, a second tap stops it
		assertNull(click(bar, 1));
		// The first tap starts playback and no activity, with isChantplaying still false.
		assertTrue(bar.getPlayer().isPlaying());
		assertTrue(!bar.isChantplaying());
		// Pressed directly rather than through click, because no activity is expected.
		bar.findViewById(SLOTS[0]).performClick();
		assertTrue(bar.isChantplaying());
		assertEquals("com.talredex.Straxis.XMultimedia.Activity.VideoList", target(click(bar, 2)));
		assertEquals("com.talredex.Straxis.XMultimedia.Activity.Photostream", target(click(bar, 3)));
		// The share slot opens a dialog rather than an activity; it is dismissed before the next
		// press.
		assertNull(click(bar, 4));
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share != null && share.isShowing());
		share.dismiss();
		assertEquals("com.talredex.Straxis.Contact.Activity.ContactFormActivity", target(click(bar, 5)));

		bar = bar(home, 7, 8, 9, 13, 14);
		// Type 7 has an empty link, so it only shows a toast and starts nothing.
		assertNull(click(bar, 1));
		assertEquals("Link not available", ShadowToast.getTextOfLatestToast());
		Intent call = click(bar, 2);
		assertEquals("com.talredex.Straxis.WebView.Activity.URLWebView", target(call));
		// Type 8 opens the web view and passes its tel: link as the Link extra.
		assertEquals("tel:5550100", call.getStringExtra("Link"));
		Intent handbook = click(bar, 3);
		assertEquals("com.talredex.Straxis.Course.Activity.CourseList", target(handbook));
		// The handbook title, like the events title below, comes from a string resource.
		assertEquals(home.getString(R.string.handbook), handbook.getStringExtra("Title"));
		assertEquals("com.talredex.Straxis.Radio.Activity.RadioActivity", target(click(bar, 4)));
		assertEquals("com.talredex.Straxis.groupchat.GroupListActivity", target(click(bar, 5)));

		bar = bar(home, 15, 16, 17, 6, 10);
		assertTrue(target(click(bar, 1)).endsWith(".EmergencyLanding"));
		assertEquals("com.talredex.Straxis.calculator.activity.MainActivity", target(click(bar, 2)));
		assertEquals("com.talredex.Straxis.XMultimedia.Activity.Multimedia", target(click(bar, 3)));
		Intent events = click(bar, 4);
		assertEquals("com.talredex.Straxis.Calendar.Activity.Calendar", target(events));
		assertEquals(home.getString(R.string.events_bottom), events.getStringExtra("Title"));
		// Only the prefix of the directory class name is checked.
		assertTrue(target(click(bar, 5)).startsWith("com.talredex.Straxis.Directory.Activity.Directory"));

		// home: back to the chosen home screen, clearing what is above it
		bar = bar(home, 0);
		Intent again = click(bar, 1);
		assertEquals("com.talredex.Straxis.UI.ListMode.ListMode", target(again));
		// With CLEAR_TOP set and the current home finishing, the relaunched home takes its place.
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(home.isFinishing());
	}
}
