// Stand-in for Google Analytics SDK v2 Tracker: records the views, events and exceptions it is handed
// (in hits) instead of sending them.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {

	private final String trackingId;
	private double sampleRate = 100.0;
	private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public String getTrackingId() {
		return trackingId;
	}

	public void setSampleRate(double sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void sendView(String appScreen) {
		hits.add("view\t" + appScreen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		hits.add("event\t" + category + "\t" + action + "\t" + label + "\t" + value);
	}

	public void sendException(String description, boolean fatal) {
		hits.add("exception\t" + description + "\t" + fatal);
	}

	public List<String> getHits() {
		return hits;
	}
}
