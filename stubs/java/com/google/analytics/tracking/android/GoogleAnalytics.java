// Stand-in for Google Analytics SDK v2 GoogleAnalytics: hands out recording Trackers; nothing is sent.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private Tracker defaultTracker;
	private boolean debug;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		if (defaultTracker == null)
			defaultTracker = tracker;
		return tracker;
	}

	public Tracker getDefaultTracker() {
		return defaultTracker;
	}

	public void setDefaultTracker(Tracker tracker) {
		defaultTracker = tracker;
	}

	public synchronized void closeTracker(Tracker tracker) {
		if (tracker == null)
			return;
		trackers.remove(tracker.getTrackingId());
		if (tracker == defaultTracker)
			defaultTracker = null;
	}

	/**
	 * Only stored and never read here, whereas the SDK logs its work when debug is on.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
