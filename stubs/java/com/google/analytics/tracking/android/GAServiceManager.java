// Stand-in for Google Analytics SDK v2 GAServiceManager: keeps the dispatch period and counts dispatches;
// hits stay recorded in their Tracker.
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager instance = new GAServiceManager();

	private int dispatchPeriod = 1800;
	private int dispatchCount;

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void setDispatchPeriod(int dispatchPeriodInSeconds) {
		dispatchPeriod = dispatchPeriodInSeconds;
	}

	public synchronized void dispatch() {
		dispatchCount++;
	}

	public int getDispatchCount() {
		return dispatchCount;
	}
}
