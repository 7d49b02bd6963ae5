package com.talredex.Straxis.UI.TabUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Content of one tab of a TabActivity, with an activity-like life cycle: the activity calls
 * onCreate the first time the tab is shown, then onResume/onPause as it is shown and hidden, and
 * onDestroy when it finishes. Subclasses set their view with setContentView in onCreate.
 */
public class TabContentView {

	protected boolean isInitialized = false;
	private Activity activity;
	private View contentView;

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		isInitialized = true;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	protected void setContentView(int layoutResID) {
		contentView = LayoutInflater.from(activity).inflate(layoutResID, null);
	}

	protected void setContentView(View view) {
		contentView = view;
	}

	public View getContentView() {
		return contentView;
	}

	public View findViewById(int id) {
		return contentView == null ? null : contentView.findViewById(id);
	}

	public Context getContext() {
		return activity;
	}

	protected Dialog onCreateDialog(int id) {
		return null;
	}

	protected void showDialog(int id) {
		Dialog dialog = onCreateDialog(id);
		if (dialog != null && activity != null && !activity.isFinishing()) {
			dialog.show();
		}
	}
}
