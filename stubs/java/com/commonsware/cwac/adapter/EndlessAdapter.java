// Stand-in for cwac-endless EndlessAdapter: wraps a list adapter and, while more data may follow, shows a
// pending row after its rows; showing that row loads the next page with cacheInBackground off the UI
// thread, then appendCachedData on it.
package com.commonsware.cwac.adapter;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

public abstract class EndlessAdapter extends BaseAdapter {

	private final ListAdapter wrapped;
	private View pendingView;
	private boolean keepOnAppending = true;
	private boolean loading;

	public EndlessAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	protected abstract boolean cacheInBackground() throws Exception;

	protected abstract void appendCachedData();

	/**
	 * With no override this stub shows a plain ProgressBar, whereas cwac-endless inflates the
	 * pending-view resource given to its constructor and throws a RuntimeException when none was
	 * given.
	 */
	protected View getPendingView(ViewGroup parent) {
		return new ProgressBar(parent.getContext());
	}

	protected boolean onException(View pendingView, Exception e) {
		Log.e("EndlessAdapter", "Exception in cacheInBackground()", e);
		return false;
	}

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	private boolean isPendingRow(int position) {
		return keepOnAppending && position == wrapped.getCount();
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isPendingRow(position) ? null : wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPendingRow(position) ? -1 : wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isPendingRow(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPendingRow(position) && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPendingRow(position))
			return wrapped.getView(position, convertView, parent);
		if (!loading) {
			loading = true;
			pendingView = getPendingView(parent);
			new AppendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return pendingView;
	}

	private class AppendTask extends AsyncTask<Void, Void, Exception> {

		private boolean more;

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				more = cacheInBackground();
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception e) {
			if (e == null) {
				appendCachedData();
				keepOnAppending = more;
			} else {
				keepOnAppending = onException(pendingView, e);
			}
			loading = false;
			notifyDataSetChanged();
		}
	}
}
