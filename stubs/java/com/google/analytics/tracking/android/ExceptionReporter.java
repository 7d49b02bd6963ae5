// Stand-in for Google Analytics SDK v2 ExceptionReporter: records an uncaught exception on the tracker,
// dispatches, then passes it on to the previous handler.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Tracker tracker;
	private final GAServiceManager serviceManager;
	private final Thread.UncaughtExceptionHandler originalHandler;

	public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
			Thread.UncaughtExceptionHandler originalHandler, Context context) {
		this.tracker = tracker;
		this.serviceManager = serviceManager;
		this.originalHandler = originalHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		tracker.sendException(throwable.getClass().getSimpleName() + " (@" + thread.getName() + ")", true);
		serviceManager.dispatch();
		if (originalHandler != null)
			originalHandler.uncaughtException(thread, throwable);
	}
}
