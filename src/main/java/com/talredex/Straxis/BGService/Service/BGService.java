/*
 * Static queue of BGServiceTasks ordered by priority, drained by one HandlerThread that is started
 * on the first submit and kept afterwards. Each accepted submit posts one Runnable, and each
 * Runnable polls the best task waiting at that moment, so tasks run in priority order rather than
 * submit order.
 */
package com.talredex.Straxis.BGService.Service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.talredex.Straxis.BGService.Tasks.BGServiceTask;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Runs BGServiceTasks one at a time on a background thread with its own Looper, so tasks may
 * create Handlers and listen for locations.
 */
public class BGService {

	private static final String TAG = "BGService";
	private static HandlerThread thread;
	private static Handler handler;
	private static final PriorityQueue<BGServiceTask> queue = new PriorityQueue<BGServiceTask>(11,
			new Comparator<BGServiceTask>() {
				@Override
				public int compare(BGServiceTask lhs, BGServiceTask rhs) {
					// Lower value first: priority 1 runs before 3 because 1 - 3 < 0.
					return lhs.getPriority() - rhs.getPriority();
				}
			});

	public static synchronized void submitTask(final Context context, BGServiceTask task) {
		// A task whose id is still waiting is dropped; once it has been polled, the same id can be
		// queued again.
		for (BGServiceTask waiting : queue) {
			if (waiting.getID() == task.getID())
				return;
		}
		queue.add(task);
		if (thread == null) {
			thread = new HandlerThread(TAG);
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		// The application context is passed so a task does not hold the caller's activity.
		final Context appContext = context.getApplicationContext();
		handler.post(new Runnable() {
			@Override
			public void run() {
				BGServiceTask next;
				// Polling under the class lock keeps it consistent with submitTask, which is
				// synchronized on the same class from other threads.
				synchronized (BGService.class) {
					next = queue.poll();
				}
				if (next == null)
					return;
				try {
					next.execute(appContext);
				} catch (Exception e) {
					Log.e(TAG, "Task " + next.getID() + " failed", e);
				}
			}
		});
	}
}
