/*
 * Shows a list of strings passed in the "items" extra, titled from an optional "Title" extra. It
 * returns the tapped string to the caller as "selected_item" with RESULT_OK and then finishes.
 * onCreate reads the extras, onResume attaches CommonListAdapter, and the adapter reads listItems
 * directly. The base class's feed hooks are empty because nothing is retrieved.
 */
package com.talredex.Straxis.Contact.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;

import java.util.List;

public class ItemSelectionActivity extends BaseRetrieveListActivity {
	
	List<String> listItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			listItems = extras.getStringArrayList("items");
			String title = extras.getString("Title");
			if (title != null)
				setActivityTitle(title);
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Null or empty items leave the list without an adapter and show only a toast; the list is
		// made visible either way.
		if (listItems != null && !listItems.isEmpty()) {
			listView.setAdapter(new CommonListAdapter());
	    }
		else {
			// Show a toast stating that no items were found
			Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
		}
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty, because all data arrives through the intent and there is nothing to load.
	 */
	@Override
	protected void setList() {
		
	}

	@Override
	protected void retreiveFeed() {
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		// position indexes listItems directly, since the adapter maps rows to items one to one.
		intent.putExtra("selected_item", listItems.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		
	}
	
	/*************************************
	 * LIST ADAPTER
	 **************************************/
	public class CommonListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int id) {
			// The position doubles as the row id.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// The icon is hidden only when a row is inflated; recycled rows already have it
			// hidden.
			if (view == null) {
				LayoutInflater li = context.getLayoutInflater();
				view = li.inflate(R.layout.ui_curvedlist_row, null);
				view.findViewById(R.id.ui_curvedlist_icon).setVisibility(View.GONE);
			}

			// Colours are set on every bind, so recycled rows always show black text on white.
			view.setBackgroundColor(context.getResources().getColor(R.color.white));

			TextView title = (TextView) view.findViewById(R.id.ui_curvedlist_title);
			title.setText(listItems.get(position));
			title.setTextColor(context.getResources().getColor(R.color.black));

			return view;
		}
	}
}
