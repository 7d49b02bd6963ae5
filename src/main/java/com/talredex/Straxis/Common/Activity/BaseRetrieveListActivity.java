/*
 * Serves as the base for list screens: it lays out a ListView, routes item clicks and long clicks
 * to subclass hooks and keeps the list's scroll state. The state is captured on every click and on
 * pause and saved in the instance bundle under "listViewState". It is applied only when a subclass
 * calls setListPositon, typically after refilling the list. onDestroy cancels any running
 * downloadTask, and the no-data dialog's OK retries through retreiveFeed.
 */
package com.talredex.Straxis.Common.Activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

public abstract class BaseRetrieveListActivity extends BaseFrameActivity
		implements OnFeedRetreivedListener {
	protected ListView listView;
	private Bundle savedInstanceState;
	/**
	 * Last captured list scroll state; restoring it waits until setListPositon so the adapter can
	 * be set first.
	 */
	private Parcelable listState;

	protected DownloadOrRetreiveTask downloadTask;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackButtonPressed(v);
		}
	};

	private View.OnClickListener forwardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onForwardButtonPressed(v);
		}
	};

	protected abstract void setList();

	protected abstract void retreiveFeed();

	protected abstract void onListItemClick(ListView l, View v, int position,
			long id);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentPane(R.layout.common_baseretreivelistactivity_main);

		listView = (ListView) findViewById(R.id.common_baseretreivelistactivity_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Captured before delegating so the position can be restored when the user returns
				// from the item's screen.
				listState = listView.onSaveInstanceState();
				onListItemClick((ListView) parent, view, position, id);
			}
		});
		
		listView.setNextFocusRightId(R.id.common_baseretreivelistactivity_list);
		setFocusFlowToBB(listView,R.id.common_baseretreivelistactivity_list);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				listState = listView.onSaveInstanceState();
				return onLongItemClick((ListView) parent, view, position, id);
			}
		});
		Utils.enableFocusToList(BaseRetrieveListActivity.this, listView);
	}

	public void setText(int title) {
		setActivityTitle(title);
	}

	public void setText(String title) {
		setActivityTitle(title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (listView != null) {
			Parcelable state = listView.onSaveInstanceState();
			outState.putParcelable("listViewState", state);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (listView != null) {
			listState = listView.onSaveInstanceState();
		}
	}

	protected void setListPositon() {
		if (listView != null && listState != null) {
			listView.onRestoreInstanceState(listState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Stored in listState instead of being applied, because the list may not be filled yet.
		listState = savedInstanceState.getParcelable("listViewState");
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// Nothing to do here.
	}

	/**
	 * Returning false reports the long click as unhandled; subclasses override it to consume it.
	 */
	protected boolean onLongItemClick(ListView l, View v, int position, long id) {
		return false;
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}
}
