/*
 * Robolectric tests that relaunch the app with the sample configFeed.xml edited so that its
 * PRIMARY and SECONDARY codes pick each home screen. Each case checks the class that opens, the
 * order of the 54 modules read from UIActivity's private sortModules, and that opening module 44
 * starts FAQActivity. Further checks cover the cover-flow-slide menu, the five-tap logo gesture on
 * both curve homes, a real touch on the cover flow icon right of the centre, and the accessible
 * list that replaces the vertical curve when accessibility is on. Each launch closes the previous
 * host, so only one app instance runs at a time.
 */
package com.talredex.Straxis.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.CoverFlow.CoverflowSlide.CoverflowSlideMainScreen;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
	private static final String GROUPS = "com.talredex.Straxis.groupchat.GroupListActivity";
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/** The sample config with PRIMARY/SECONDARY codes replaced and Group Chat's FLOWSORT moved to the front. */
	private Host launch(String primary, String secondary) throws Exception {
		if (host != null) host.close();
		// Each dataWith call takes the data folder from the previous call and swaps one literal in
		// configFeed.xml, so the three edits stack up. The search texts must match the sample's
		// exact values: PRIMARY 2, SECONDARY 1 and FLOWSORT 54.
		File data = Host.dataWith(new File("stubs/data"), "feeds/configFeed.xml", "<PRIMARY>2</PRIMARY>", "<PRIMARY>" + primary + "</PRIMARY>");
		data = Host.dataWith(data, "feeds/configFeed.xml", "<SECONDARY>1</SECONDARY>", "<SECONDARY>" + secondary + "</SECONDARY>");
		data = Host.dataWith(data, "feeds/configFeed.xml", "<FLOWSORT default=\"0\">54</FLOWSORT>", "<FLOWSORT default=\"0\">0</FLOWSORT>");
		host = new Host(data);
		return host.launch();
	}

	private List<Integer> moduleIds() throws Exception {
		// sortModules is private, so it is read by reflection from the top activity. Its modules
		// are mapped to their ids in list order.
		Field f = UIActivity.class.getDeclaredField("sortModules");
		f.setAccessible(true);
		List<Integer> ids = new ArrayList<Integer>();
		for (Object m : (List<?>) f.get(host.top())) ids.add(((Module) m).getId());
		return ids;
	}

	/**
	 * Sends a raw down/up pair 50 ms apart at (5, 5) through dispatchTouchEvent, not performClick,
	 * so a view that counts touch events sees a real tap.
	 */
	private static void tapUp(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void eachConfigCodeOpensItsHomeScreenWithTheModulesInItsSortOrderAndATapOpensTheModule() throws Exception {
		// Columns are the PRIMARY code, the SECONDARY code, the expected class under
		// com.talredex.Straxis.UI, and the order kind. The pair matters: PRIMARY 4 gives
		// CurveUiMainScreen with SECONDARY 1 but CurveSlideUiMainScreen with SECONDARY 8.
		String[][] cases = {
				{"1", "2", "CoverFlow.CoverFlow.CoverflowMainScreen", "flow"},
				{"3", "1", "Grid.GridUI", "list"},
				{"4", "1", "CurveSlide.Curve.CurveUiMainScreen", "flow"},
				{"5", "1", "ListMode2.ListMode2", "list"},
				{"6", "1", "VerticalCurve.VerticalCurve.VerticalCurveActivity", "flow"},
				{"8", "1", "CoverFlow.CoverflowSlide.CoverflowSlideMainScreen", "flow"},
				{"4", "8", "CurveSlide.CurveSlide.CurveSlideUiMainScreen", "flow"}};
		for (String[] c : cases) {
			String screen = launch(c[0], c[1]).screen();
			assertEquals(screen, "com.talredex.Straxis.UI." + c[2], host.top().getClass().getName());
			List<Integer> ids = moduleIds();
			assertEquals(54, ids.size());
			// Flow homes must put id 82 before id 1, which follows from its FLOWSORT being set to
			// 0. List homes keep 1 and 2 first and 82 last of the 54, so the FLOWSORT edit changes
			// only the flow order.
			assertTrue(c[2] + " " + ids, c[3].equals("flow") ? ids.get(0) == 82 && ids.get(1) == 1
					: ids.get(0) == 1 && ids.get(1) == 2 && ids.get(53) == 82);
			// No row labelled "Retired" may be shown on any home.
			assertTrue(screen, !screen.contains("Retired"));
			if (c[3].equals("list"))
				assertTrue(screen, screen.indexOf(": Campus News\n") < screen.indexOf(": Athletics\n") && screen.contains(": FAQ\n"));
			if (c[2].endsWith("GridUI")) {
				host.tap("FAQ");
				assertEquals("com.talredex.Straxis.FAQ.Activity.FAQActivity", host.top().getClass().getName());
				host.back();
			} else {
				UIActivity home = (UIActivity) host.top();
				// This uses the index of id 44 in sortModules to pick from getSortedModules(), so
				// it relies on both lists keeping the same order.
				home.onItemClick(home.getSortedModules().get(ids.indexOf(44)));
				// getNextStartedActivity consumes the recorded intent, and no settle follows. That
				// is why the home is still the top activity in the next check.
				Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				assertEquals("com.talredex.Straxis.FAQ.Activity.FAQActivity", started.getComponent().getClassName());
			}
			assertEquals("com.talredex.Straxis.UI." + c[2], host.top().getClass().getName());
			if (c[2].endsWith("CoverflowSlideMainScreen")) {
				// the sliding menu lists the modules too; a row opens its module
				screen = host.top().findViewById(R.id.coverflow_top_listmode).performClick() ? host.settle().screen() : "";
				assertTrue(screen, screen.contains(": Campus News\n") && screen.contains(": FAQ\n"));
				assertEquals("com.talredex.Straxis.FAQ.Activity.FAQActivity", host.tap("FAQ").top().getClass().getName());
			}
			if (c[2].endsWith("CurveUiMainScreen")) {
				// the hidden gesture: four taps on the logo do nothing, the fifth opens group chat
				View logo = host.top().findViewById(R.id.curve_ui_curveLogo);
				for (int i = 0; i < 4; i++) tapUp(logo);
				// peekNextStartedActivity does not consume anything, so null here proves the first
				// four taps started nothing.
				assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
				tapUp(logo);
				assertEquals(GROUPS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
			}
			if (c[2].endsWith("VerticalCurveActivity")) {
				View logo = host.top().findViewById(R.id.vertical_curve_logo);
				// The vertical curve logo reacts to plain clicks, so performClick is enough there.
				for (int i = 0; i < 4; i++) logo.performClick();
				assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
				logo.performClick();
				assertEquals(GROUPS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void aTapOnTheCoverFlowSlideIconRightOfTheCentreOpensThatIconsModule() throws Exception {
		launch("8", "1");
		CoverflowSlideMainScreen home = (CoverflowSlideMainScreen) host.top();
		// Child views are indexed from the first visible position. For example, with selection 5
		// and first visible 3, the child at index 3 is adapter position 6, the icon right of the
		// centre.
		int centre = home.coverFlow.getSelectedItemPosition();
		View right = home.coverFlow.getChildAt(centre + 1 - home.coverFlow.getFirstVisiblePosition());
		float x = right.getLeft() + right.getWidth() / 2f, y = right.getTop() + right.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		home.coverFlow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		home.coverFlow.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Opens the same module directly. Comparing both intents as URI strings proves the touch
		// reached that icon's module, not the centre one.
		home.onItemClick(home.getSortedModules().get(centre + 1));
		Intent expected = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.toUri(0), tapped.toUri(0));
	}

	@Test
	public void withAccessibilityOnTheArcHomeBecomesItsAccessibleList() throws Exception {
		// Set before launch so that the home chosen for PRIMARY 6 sees accessibility as enabled.
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		String screen = launch("6", "1").screen();
		Activity home = host.top();
		assertEquals("com.talredex.Straxis.UI.VerticalCurve.AccessibilityListMode.ListMode2", home.getClass().getName());
		assertTrue(screen, screen.contains("Campus News") && screen.contains("FAQ"));
		// Opening module 44 leads to FAQActivity, as it does from the other homes.
		host.open(44);
		assertEquals("com.talredex.Straxis.FAQ.Activity.FAQActivity", host.top().getClass().getName());
	}
}
