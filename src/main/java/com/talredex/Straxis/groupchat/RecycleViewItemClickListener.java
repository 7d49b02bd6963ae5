/*
 * Turns taps on a RecyclerView into row-click callbacks. Each intercepted touch event is fed to a
 * GestureDetector, and only a completed single tap over a child row is reported, along with that
 * row's view and adapter position.
 */
package com.talredex.Straxis.groupchat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports single taps on RecyclerView rows with the row view and its adapter position.
 */
public class RecycleViewItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private OnItemClickListener listener;
	private GestureDetector gestureDetector;

	public RecycleViewItemClickListener(Context context, OnItemClickListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true here makes gestureDetector.onTouchEvent return true on the up
				// event of a single tap, which is the condition onInterceptTouchEvent tests before
				// reporting.
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
		if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
			int position = recyclerView.getChildAdapterPosition(child);
			// A row with NO_POSITION, such as one being removed or not yet bound, is not reported,
			// but the tap is still consumed by returning true.
			if (position != RecyclerView.NO_POSITION)
				listener.onItemClick(child, position);
			return true;
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
