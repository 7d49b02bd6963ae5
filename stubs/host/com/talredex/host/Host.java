package com.talredex.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's and the user's part of a run under Robolectric: starts the feed server, launches the app's launcher
 * activity from the manifest, runs what Android would run (started activities, services, the main looper), and
 * acts as a user would (open a module from the home screen, tap a text, type, press back). Each screen reached is
 * printed: the activity's name and the texts and list rows it shows.
 */
public class Host {
	public final FeedServer server;
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	public final List<Intent> outside = new ArrayList<>();
	private final List<Intent> requests = new ArrayList<>();
	private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> services = new java.util.HashMap<>();
	private final java.util.Set<Activity> unstarted = new java.util.HashSet<>(); // finished in onCreate: never started, so never paused
	private String last = "";
	private Activity seen;
	private TextView typed;
	private int toasts;

	public Host(File data) throws IOException {
		System.setProperty("javax.net.ssl.trustStore", new File(data, "d2l/trust.jks").getAbsolutePath());
		System.setProperty("facebook.graph.url", "http://127.0.0.1:" + FeedServer.PORT + "/graph");
		server = new FeedServer(data);
		ShadowPlacesGeocoder.load(new File(data, "places.txt"));
		// a phone with storage, a calendar, contacts, a photo gallery and a camera
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		DeviceCalendar.install();
		DeviceContacts.install();
		DeviceGallery.install(new File(data, "gallery"));
		DeviceCamera.install();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
		// a PDF viewer and a photo sharing app
		app(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), "pdf.viewer", "View", null);
		app(new Intent(Intent.ACTION_SEND).setType("image/jpg"), "photo.share", "Post", "Photo Share");
		toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
	}

	/** Installs another app on the device, which handles these intents (only its intents are seen). */
	static void app(Intent handles, String packageName, String activity, String label) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new android.content.pm.ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = packageName + "." + activity;
		app.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		app.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(handles, app);
	}

	/** A copy of the data folder in which one file has `from` replaced by `to`, for a run on other data. */
	public static File dataWith(File data, String file, String from, String to) throws IOException {
		java.nio.file.Path copy = java.nio.file.Files.createTempDirectory("campus-data");
		try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(data.toPath())) {
			for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) all::iterator) {
				java.nio.file.Path target = copy.resolve(data.toPath().relativize(p).toString());
				if (java.nio.file.Files.isDirectory(p)) java.nio.file.Files.createDirectories(target);
				else java.nio.file.Files.copy(p, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
		java.nio.file.Path f = copy.resolve(file);
		String text = new String(java.nio.file.Files.readAllBytes(f), java.nio.charset.StandardCharsets.UTF_8);
		if (!text.contains(from)) throw new IllegalArgumentException(file + " has no " + from);
		java.nio.file.Files.write(f, text.replace(from, to).getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return copy.toFile();
	}

	public void close() {
		try {
			if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop(); // those below are stopped already
			while (!stack.isEmpty()) stack.remove(stack.size() - 1).destroy();
			for (org.robolectric.android.controller.ServiceController<? extends Service> c : services.values()) c.destroy(); // the app's process ends
		} catch (RuntimeException e) { // e.g. a screen whose start failed: keep the first failure in view
			System.out.println("[host] on close: " + e);
			stack.clear();
		}
		server.stop();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public Host launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(app, found.get(0).activityInfo.name);
		bindable(app);
		File[] streams = new File(server.data, "feeds/stream").listFiles();
		for (File f : streams == null ? new File[0] : streams)
			org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("http://127.0.0.1:" + FeedServer.PORT + "/feeds/stream/" + f.getName()),
					new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
		push(main, -1);
		System.out.println(last = screen());
		// the splash screen waits for its downloads and its minimum time: run until it hands on or asks something
		long end = System.currentTimeMillis() + 60000;
		do settle();
		while (top() != null && top().getClass().getName().equals(main.getComponent().getClassName())
				&& dialog() == null && System.currentTimeMillis() < end);
		return this;
	}

	/** Starts this intent as the top screen would, for a path the steps cannot reach (e.g. a resource switch's other value). */
	public Host start(Intent intent) {
		start(intent, -1);
		return settle();
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity prev = top();
			if (prev != null && !unstarted.contains(prev)) stack.get(stack.size() - 1).pause();
			requests.add(requestCode < 0 ? null : intent);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(c);
			c.create();
			// as on Android, a screen that finishes in onCreate is never started or resumed
			if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible().windowFocusChanged(true);
			else unstarted.add(c.get());
			if (prev != null && !prev.isFinishing()) stack.get(stack.size() - 2).stop();
			else if (prev != null) { // a screen that finished while starting this one is gone
				requests.remove(stack.size() - 2);
				ActivityController<? extends Activity> done = stack.remove(stack.size() - 2);
				gone((unstarted.remove(prev) ? done : done.stop()).destroy().get());
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A destroyed screen's window goes with its dialogs (Robolectric's showDialog keeps them showing). */
	private static void gone(Activity done) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			android.content.Context c = d.getContext();
			while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
			if (c == done && d.isShowing()) d.dismiss();
		}
	}

	private boolean step() {
		boolean moved = false;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		Activity top = top();
		if (top != null) seen = top;
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null) {
			// Robolectric records each start twice (with and without its request code): take both.
			ShadowActivity.IntentForResult forResult = seen == null ? null : shadowOf(seen).getNextStartedActivityForResult();
			start(next, forResult == null || top == null ? -1 : forResult.requestCode);
			return true;
		}
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			runService(service);
			moved = true;
		}
		if (top != null && top.isFinishing()) {
			pop();
			moved = true;
		}
		return moved;
	}

	private void start(Intent intent, int requestCode) {
		Application app = RuntimeEnvironment.getApplication();
		if (intent.getComponent() == null) {
			List<ResolveInfo> in = app.getPackageManager().queryIntentActivities(intent, 0);
			for (ResolveInfo ri : in)
				if (ri.activityInfo.packageName.equals(app.getPackageName())) intent.setClassName(app, ri.activityInfo.name);
		}
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			System.out.println("[host] intent for another app: " + describe(intent));
			if (requestCode >= 0 && !DeviceCamera.answer(intent, top())) DeviceGallery.answer(intent, top());
			return;
		}
		push(intent, requestCode);
	}

	/** An intent as the other app reads it: action, data, type, component and extras (a chooser's inner intent too). */
	private static String describe(Intent intent) {
		StringBuilder b = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getDataString() != null) b.append(' ').append(intent.getDataString());
		if (intent.getType() != null) b.append(" type ").append(intent.getType());
		if (intent.getComponent() != null) b.append(" to ").append(intent.getComponent().flattenToShortString());
		if (intent.getExtras() != null)
			for (String key : intent.getExtras().keySet()) {
				Object value = intent.getExtras().get(key);
				b.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
						: value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value);
			}
		return b.toString();
	}

	/** Creates each declared service that answers onBind, as Android would on a bind, so bindService hands out its binder. */
	@SuppressWarnings("unchecked")
	private void bindable(Application app) {
		try {
			for (android.content.pm.ServiceInfo si : app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES).services) {
				Class<?> cls = Class.forName(si.name);
				if (IntentService.class.isAssignableFrom(cls) || !java.util.Arrays.asList(cls.getDeclaredMethods()).stream().anyMatch(m -> m.getName().equals("onBind"))) continue;
				android.content.ComponentName cn = new android.content.ComponentName(app, si.name);
				org.robolectric.android.controller.ServiceController<? extends Service> c = Robolectric.buildService((Class<? extends Service>) cls).create();
				services.put(si.name, c);
				shadowOf(app).setComponentNameAndServiceForBindService(cn, c.get().onBind(new Intent().setComponent(cn)));
			}
		} catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		try {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			System.out.println("[host] service " + cls.getName());
			if (IntentService.class.isAssignableFrom(cls))
				Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent().destroy();
			else if (services.containsKey(cls.getName()))
				services.get(cls.getName()).withIntent(intent).startCommand(0, 1);
			else
				Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException | RuntimeException e) {
			System.out.println("[host] service failed: " + e);
		}
	}

	private void pop() {
		ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
		Intent request = requests.remove(requests.size() - 1);
		Activity done = c.get();
		gone((unstarted.remove(done) ? c : c.pause().stop()).destroy().get());
		if (!stack.isEmpty()) {
			Activity prev = top();
			if (request != null) shadowOf(prev).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			stack.get(stack.size() - 1).restart().resume();
		}
	}

	/** Runs the app until its screen stays the same, then once runs the main-looper tasks due within the next 3 s (a hand-off)
	 *  and waits again if the screen changes; prints each new screen. */
	public Host settle() {
		long end = System.currentTimeMillis() + 30000, quiet = System.currentTimeMillis();
		boolean waited = false;
		String shown = null;
		Activity was = top();
		while (System.currentTimeMillis() < end) {
			if (step() || busy()) quiet = System.currentTimeMillis();
			toast();
			String now = screen();
			if (top() != was && top() != null && !now.equals(last)) {
				System.out.println(last = now);
				was = top();
			}
			if (!now.equals(shown)) {
				shown = now;
				quiet = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() - quiet > 1500) { // quiet: once, run the tasks due within the next 3 s (a repeating task holds no step)
				long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis();
				if (waited || due < 0 || due > 3000) break;
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				waited = true;
			}
			sleep(40);
		}
		if (!shown.equals(last)) System.out.println(shown);
		last = shown;
		return this;
	}

	/** Prints the latest toast if one was shown since the last printed (a toast is not in the screen's views). */
	private void toast() {
		int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
		if (shown > toasts) System.out.println("[toast] " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		toasts = shown;
	}

	/** An AsyncTask still running or waiting: the app is not done yet. */
	private static boolean busy() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	/** The activity's name, its texts and list rows, and a showing dialog. */
	public String screen() {
		Activity a = top();
		if (a == null) return "== (no activity)";
		StringBuilder b = new StringBuilder("== " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : "") + "\n");
		dump(a.getWindow().getDecorView(), b);
		for (com.google.android.gms.maps.GoogleMap map : maps(a))
			for (com.google.android.gms.maps.model.Marker m : map.getMarkers())
				b.append("  marker: ").append(m.getTitle()).append(" | ").append(m.getSnippet()).append('\n');
		Dialog d = dialog();
		if (d != null) {
			b.append("  [dialog]\n");
			dump(d.getWindow().getDecorView(), b);
		}
		return b.toString();
	}

	private static void dump(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null) {
			android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) v;
			for (int i = 0; i < Math.min(list.getAdapter().getItemCount(), 60); i++) {
				StringBuilder row = new StringBuilder();
				texts(recyclerRow(list, i), row);
				b.append("  row ").append(i).append(": ").append(row).append('\n');
			}
			return;
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			Adapter ad = list.getAdapter();
			for (int i = 0; i < Math.min(ad.getCount(), 60); i++) {
				StringBuilder row = new StringBuilder();
				texts(ad.getView(i, null, list), row);
				b.append("  row ").append(i).append(": ").append(row).append('\n');
			}
			return;
		}
		if (v instanceof EditText)
			b.append("  [field] ").append(((EditText) v).getText()).append(" (").append(((EditText) v).getHint()).append(")\n");
		else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append("  ").append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), b);
	}

	private static void texts(View v, StringBuilder b) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(b.length() > 0 ? " | " : "").append(((TextView) v).getText().toString().replace('\n', ' '));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
	}

	/** Opens the module with this id through the home screen's own click handling (onItemClick(Module)). */
	public Host open(int moduleId) throws ReflectiveOperationException {
		Activity home = top();
		for (Class<?> c = home.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField("sortModules");
				f.setAccessible(true);
				for (Object m : (List<?>) f.get(home))
					if ((Integer) m.getClass().getMethod("getId").invoke(m) == moduleId) {
						Method click = c.getMethod("onItemClick", m.getClass());
						click.invoke(home, m);
						return settle();
					}
				throw new IllegalArgumentException("no module " + moduleId + " on the home screen");
			} catch (NoSuchFieldException ignored) {
			}
		}
		throw new IllegalArgumentException(home.getClass() + " is not a home screen");
	}

	/** Taps the view, list row or dialog button showing this text (exact match first, then containing it). */
	public Host tap(String text) {
		View root = window();
		if (!tap(root, text, true) && !tap(root, text, false)) throw new IllegalArgumentException("nothing shows \"" + text + "\"");
		return settle();
	}

	/** Row i of a RecyclerView: the laid-out one, else a holder bound for it (rows below the screen's end). */
	@SuppressWarnings("unchecked")
	private static View recyclerRow(android.support.v7.widget.RecyclerView list, int i) {
		android.support.v7.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
		if (h == null) {
			h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
			list.getAdapter().bindViewHolder(h, i);
		}
		return h.itemView;
	}

	/** Taps the middle of row i of a list whose rows take touches only (an OnItemTouchListener), scrolled into view first. */
	private static boolean touch(android.support.v7.widget.RecyclerView list, int i) {
		View row = recyclerRow(list, i);
		if (row.getParent() != list) {
			list.scrollToPosition(i);
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			row = recyclerRow(list, i);
		}
		if (row.getParent() != list) return false;
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		return true;
	}

	private static boolean tap(View v, String text, boolean exact) {
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null) {
			android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) v;
			for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
				View row = recyclerRow(list, i);
				StringBuilder t = new StringBuilder();
				texts(row, t);
				if (!t.toString().toLowerCase().contains(text.toLowerCase())) continue;
				if (tap(row, text, true) || tap(row, text, false) || row.performClick()) return true;
				return touch(list, i);
			}
			return false;
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				StringBuilder t = new StringBuilder();
				texts(row, t);
				if (matches(t.toString(), text, exact) || !exact && t.toString().toLowerCase().contains(text.toLowerCase())) {
					if (list instanceof ExpandableListView && !list.performItemClick(row, i, list.getAdapter().getItemId(i)))
						((ExpandableListView) list).expandGroup(i);
					else if (!(list instanceof ExpandableListView) && !list.performItemClick(row, i, list.getAdapter().getItemId(i)))
						row.performClick(); // a row with its own click listener
					return true;
				}
			}
			return false;
		}
		if (!(v instanceof TextView) && v.getContentDescription() != null && matches(v.getContentDescription().toString(), text, exact))
			return press(v);
		if (v instanceof TextView && matches(((TextView) v).getText().toString(), text, exact)) {
			for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
				if (c.isClickable() || c.hasOnClickListeners()) return press(c);
			return press(v);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (tap(((ViewGroup) v).getChildAt(i), text, exact)) return true;
		return false;
	}

	/** Clicks as a touch does: a disabled view takes the touch and does nothing. */
	private static boolean press(View v) {
		if (v.isEnabled()) return v.performClick();
		System.out.println("[host] not enabled: " + v.getClass().getSimpleName() + (v instanceof TextView ? " " + ((TextView) v).getText() : ""));
		return true;
	}

	private static boolean matches(String shown, String text, boolean exact) {
		return exact ? shown.trim().equalsIgnoreCase(text) : shown.toLowerCase().contains(text.toLowerCase());
	}

	/** Types into the n-th (1-based) visible field of the screen or the showing dialog. */
	public Host type(int n, String text) {
		List<EditText> fields = new ArrayList<>();
		views(window(), EditText.class, fields);
		EditText f = fields.get(n - 1);
		f.requestFocus();
		f.setText(text);
		typed = f;
		return settle();
	}

	/** The showing dialog's window, else the screen's. */
	private View window() {
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** The newest dialog still showing: one under a dismissed newer dialog shows again. */
	private static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing()) return shown.get(i);
		return null;
	}

	/** The visible views of this type under v, in layout order. */
	private static <T extends View> void views(View v, Class<T> type, List<T> into) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (type.isInstance(v)) into.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, into);
	}

	/** Clicks the view with this id name (an image button that shows no text), in the showing dialog, else the first one
	 *  that shows in the screen; where none shows, a touch can't reach it and nothing is clicked. */
	public Host click(String idName) {
		Dialog d = dialog();
		int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
		View v = d != null ? d.findViewById(id) : null;
		if (v == null) {
			List<View> shown = new ArrayList<>();
			views(top().getWindow().getDecorView(), View.class, shown);
			for (View s : shown)
				if (s.getId() == id) { v = s; break; }
		}
		if (v == null && top().findViewById(id) == null) throw new IllegalArgumentException("no view " + idName);
		if (v == null) System.out.println("[host] not showing: " + idName);
		else press(v);
		return settle();
	}

	/** Presses the keyboard's action key (search, go, done ...) in the field typed into last. */
	public Host enter() {
		TextView t = typed;
		if (t == null) throw new IllegalArgumentException("nothing typed yet");
		t.onEditorAction(t.getImeActionId() != 0 ? t.getImeActionId() : t.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
		return settle();
	}

	/** The browser's part for a sign-in page (a host these machines lack): loads the screen's WebView's last URL and
	 *  hands the redirect it answers (the sign-in callback) to the page's WebViewClient, as the WebView would. */
	public Host follow() throws IOException {
		android.webkit.WebView web = webView(top().getWindow().getDecorView());
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		String to = c.getHeaderField("Location");
		System.out.println("[host] page " + c.getResponseCode() + (to == null ? "" : " redirects to " + to.replaceAll("\\?.*", "?...")));
		if (to != null) shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, to);
		return settle();
	}

	private static android.webkit.WebView webView(View v) {
		if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (webView(((ViewGroup) v).getChildAt(i)) != null) return webView(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** Taps row n (0-based) of the screen's first showing list or grid (rows that show no text, e.g. image grids). */
	public Host row(int n) {
		AdapterView<?> list = list(top().getWindow().getDecorView());
		android.support.v7.widget.RecyclerView grid = list == null ? grid(top().getWindow().getDecorView()) : null;
		if (grid != null) {
			if (!recyclerRow(grid, n).performClick()) touch(grid, n);
			return settle();
		}
		if (list == null) throw new IllegalArgumentException("no list on the screen");
		list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
		return settle();
	}

	/** Taps the view showing TEXT inside row n of the list (a row's own buttons). */
	public Host tapIn(int n, String text) {
		AdapterView<?> list = list(top().getWindow().getDecorView());
		if (list == null || !tap(list.getAdapter().getView(n, null, list), text, true)) throw new IllegalArgumentException("row " + n + " shows no \"" + text + "\"");
		return settle();
	}

	/** The device's position: grants the location permissions, turns GPS on and gives it and the network provider this fix. */
	public Host locate(double latitude, double longitude) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		android.location.LocationManager manager = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		for (String provider : new String[] {android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
			android.location.Location fix = new android.location.Location(provider);
			fix.setLatitude(latitude);
			fix.setLongitude(longitude);
			fix.setTime(System.currentTimeMillis());
			shadowOf(manager).simulateLocation(fix);
		}
		return settle();
	}

	private static AdapterView<?> list(View v) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (list(((ViewGroup) v).getChildAt(i)) != null) return list(((ViewGroup) v).getChildAt(i));
		return null;
	}

	private static android.support.v7.widget.RecyclerView grid(View v) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null) return (android.support.v7.widget.RecyclerView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (grid(((ViewGroup) v).getChildAt(i)) != null) return grid(((ViewGroup) v).getChildAt(i));
		return null;
	}


	/** Picks the item showing TEXT: in the showing popup that a tap opened, else in the screen's options menu. */
	public Host menu(String text) {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			if (!tap(popup.getContentView(), text, true) && !tap(popup.getContentView(), text, false)) throw new IllegalArgumentException("the popup shows no \"" + text + "\"");
			return settle();
		}
		Activity a = top();
		org.robolectric.fakes.RoboMenu options = new org.robolectric.fakes.RoboMenu(a);
		if (!a.onCreateOptionsMenu(options) || !a.onPrepareOptionsMenu(options)) throw new IllegalArgumentException("the screen has no options menu");
		for (int i = 0; i < options.size(); i++) {
			android.view.MenuItem item = options.getItem(i);
			if (item.isVisible() && item.isEnabled() && matches(String.valueOf(item.getTitle()), text, false)) {
				a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
				return settle();
			}
		}
		throw new IllegalArgumentException("the options menu shows no \"" + text + "\"");
	}

	/** Taps the marker of a shown map whose title shows TEXT, then its info window; waits up to 5 s for the map to show it. */
	public Host marker(String text) {
		for (int wait = 0; wait < 10; wait++, shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)))
		for (boolean exact : new boolean[] {true, false})
			for (com.google.android.gms.maps.GoogleMap map : maps(top()))
				for (com.google.android.gms.maps.model.Marker m : map.getMarkers())
					if (m.getTitle() != null && matches(m.getTitle(), text, exact)) {
						map.clickMarker(m);
						settle();
						map.clickInfoWindow();
						return settle();
					}
		throw new IllegalArgumentException("no marker shows \"" + text + "\"");
	}

	/** The maps of the screen's shown map fragments, nested ones too. */
	private static List<com.google.android.gms.maps.GoogleMap> maps(Activity a) {
		List<com.google.android.gms.maps.GoogleMap> found = new ArrayList<>();
		if (a instanceof android.support.v4.app.FragmentActivity) maps(((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager(), found);
		return found;
	}

	private static void maps(android.support.v4.app.FragmentManager fragments, List<com.google.android.gms.maps.GoogleMap> into) {
		for (android.support.v4.app.Fragment f : fragments.getFragments()) {
			if (f == null || !f.isVisible() || f.getView() == null || !f.getView().isShown()) continue;
			if (f instanceof com.google.android.gms.maps.SupportMapFragment) into.add(((com.google.android.gms.maps.SupportMapFragment) f).getMap());
			maps(f.getChildFragmentManager(), into);
		}
	}

	/** Touches the link (a clickable span: a URL, an autolinked phone number or e-mail address) showing TEXT in a text of a showing dialog or the screen. */
	public Host link(String text) {
		List<View> windows = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing()) windows.add(0, d.getWindow().getDecorView());
		windows.add(top().getWindow().getDecorView());
		for (View w : windows)
			if (link(w, text)) return settle();
		throw new IllegalArgumentException("no link shows \"" + text + "\"");
	}

	private static boolean link(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned) {
			android.text.Spanned shown = (android.text.Spanned) ((TextView) v).getText();
			for (android.text.style.ClickableSpan span : shown.getSpans(0, shown.length(), android.text.style.ClickableSpan.class))
				if (matches(shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString(), text, false)) {
					span.onClick(v);
					return true;
				}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (link(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** Chooses the entry showing TEXT in the n-th (1-based) drop-down of the dialog or screen. */
	public Host pick(int n, String text) {
		List<android.widget.Spinner> spinners = new ArrayList<>();
		views(window(), android.widget.Spinner.class, spinners);
		android.widget.Spinner spinner = spinners.get(n - 1);
		for (boolean exact : new boolean[] {true, false})
			for (int i = 0; i < spinner.getCount(); i++) {
				StringBuilder t = new StringBuilder();
				texts(spinner.getAdapter().getView(i, null, spinner), t);
				if (matches(t.toString(), text, exact)) {
					spinner.setSelection(i);
					return settle();
				}
			}
		throw new IllegalArgumentException("drop-down " + n + " has no \"" + text + "\"");
	}

	public Host back() {
		Dialog d = dialog();
		if (d != null) d.onBackPressed();
		else top().onBackPressed();
		return settle();
	}

	/** Runs one step of the start's syntax: open:N, tap:TEXT, row:N, in:N=TEXT, locate:LAT,LNG, click:ID, type:TEXT or type:N=TEXT, enter, follow, back,
	 * menu:TEXT, marker:TEXT, link:TEXT, pick:TEXT or pick:N=TEXT,
	 * start:CLASS?KEY=VALUE&... (starts a screen of the manifest with text extras, as the activity manager's start does). */
	public Host run(String step) throws ReflectiveOperationException, IOException {
		System.out.println("-- " + step);
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		switch (step.contains(":") ? step.substring(0, step.indexOf(':')) : step) {
			case "open": return open(Integer.parseInt(arg));
			case "tap": return tap(arg);
			case "type": return arg.matches("\\d+=.*") ? type(Integer.parseInt(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1)) : type(1, arg);
			case "click": return click(arg);
			case "enter": return enter();
			case "row": return row(Integer.parseInt(arg));
			case "in": return tapIn(Integer.parseInt(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
			case "back": return back();
			case "locate": return locate(Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1]));
			case "follow": return follow();
			case "menu": return menu(arg);
			case "marker": return marker(arg);
			case "link": return link(arg);
			case "pick": return arg.matches("\\d+=.*") ? pick(Integer.parseInt(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1)) : pick(1, arg);
			case "start": {
				Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), arg.split("\\?")[0]);
				for (String extra : arg.contains("?") ? arg.substring(arg.indexOf('?') + 1).split("&") : new String[0])
					intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
				return start(intent);
			}
			default: throw new IllegalArgumentException("unknown step " + step);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
