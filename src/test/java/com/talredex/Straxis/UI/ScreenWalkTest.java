package com.talredex.Straxis.UI;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talredex.host.Host;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The way in from the start by touch, on a 360 by 740 dp phone with native graphics (real measuring and drawing). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
	private Host host;
	private final List<String> faults = new ArrayList<>();

	/** Native graphics close decoded files through java.io.FileDescriptor's private field, which Java 17 opens to no class-path code. */
	@BeforeClass
	public static void openJavaIo() throws Throwable {
		Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
		Field impl = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
		MethodHandles.Lookup lookup = (MethodHandles.Lookup) unsafe.getObject(unsafe.staticFieldBase(impl), unsafe.staticFieldOffset(impl));
		lookup.findVirtual(Module.class, "implAddOpens", MethodType.methodType(void.class, String.class)).invoke(Object.class.getModule(), "java.io");
	}

	@After
	public void stop() {
		if (host != null) host.close();
	}

	@Test
	public void eachScreenOnTheWayInShowsItsControlsWhereATouchReachesThem() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch();
		check("com.talredex.Straxis.UI.ListMode.ListMode");
		touch(shown("Campus News"));
		check("com.talredex.Straxis.XCampusNews.Activity.Campusnews");
		touch(shown("Library opens late hours"));
		check("com.talredex.Straxis.Common.Activity.NewsDetails");
		host.back().back();
		touch(shown("Discussion"));
		check("com.talredex.Straxis.Discussion.Activity.DiscussionLogin");
		host.type(1, "student").type(2, "campus123");
		touch(host.top().findViewById(com.talredex.Straxis.R.id.common_login_submit));
		check("com.talredex.Straxis.Discussion.Activity.DiscussionLogin"); // and its dialog of forums
		touch(shown("Clubs Forum"));
		check("com.talredex.Straxis.Discussion.Activity.DiscussionTopicList");
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	/** The screen on top is this one; its controls, and a showing dialog's, are noted where they are 0 px, outside the window or under another view. */
	private void check(String screen) {
		assertEquals(screen, host.top().getClass().getName());
		View root = host.top().getWindow().getDecorView();
		check(root, root, screen);
		if (window() != root) check(window(), window(), screen + " dialog");
	}

	/** The showing dialog's window, else the screen's. */
	private View window() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d.getWindow().getDecorView() : host.top().getWindow().getDecorView();
	}

	private void check(View root, View v, String screen) {
		if (v.getVisibility() != View.VISIBLE) return;
		boolean control = v.isClickable() || v instanceof EditText || v instanceof TextView && ((TextView) v).getText().length() > 0;
		if (control) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			String what = screen.substring(screen.lastIndexOf('.') + 1) + ": " + name(v) + " [" + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + "]";
			if (v.getWidth() == 0 || v.getHeight() == 0) faults.add(what + " is 0 px");
			else if (!scrolls(v) && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > root.getWidth() || at[1] + v.getHeight() > root.getHeight()))
				faults.add(what + " is off the screen");
			else if (v.isClickable() && !scrolls(v) && !related(hit(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2), v))
				faults.add(what + " is under " + name(hit(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2)));
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(root, ((ViewGroup) v).getChildAt(i), screen);
	}

	/** The laid-out view that shows this text, a list row's text too. */
	private View shown(String text) {
		View v = shown(window(), text);
		assertNotNull("nothing shows \"" + text + "\"", v);
		return v;
	}

	private static View shown(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	/** A finger's tap on the middle of the view, through the window as the screen hands it on. */
	private void touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}

	/** Inside a list or a scrolling view, a control may lie beyond the window until scrolled to. */
	private static boolean scrolls(View v) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent())
			if (p instanceof AdapterView || p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof android.support.v7.widget.RecyclerView
					|| p instanceof android.support.v4.view.ViewPager) return true;
		return false;
	}

	/** The clickable view that takes a touch at (x, y) in the window: the last drawn first, as a ViewGroup hands it on. */
	private static View hit(View v, int x, int y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View h = hit(((ViewGroup) v).getChildAt(i), x, y);
				if (h != null) return h;
			}
		return v.isClickable() ? v : null;
	}

	private static boolean related(View a, View b) {
		for (View x = a; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) if (x == b) return true;
		for (View x = b; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) if (x == a) return true;
		return false;
	}

	private static String name(View v) {
		if (v == null) return "nothing";
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		return v.getClass().getSimpleName() + " " + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
	}
}
