/*
 * Shows Constants.eventReminder or Constants.eventReoccuring in a CommonListAdapter that receives
 * the incoming choice, and returns the tapped row with RESULT_OK before finishing.
 */
package com.talredex.Straxis.groupchat.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.adapters.CommonListAdapter;
import com.talredex.Straxis.groupchat.common.Constants;

/**
 * Single-choice picker for an event's reminder ("type" 0) or recurrence ("type" 1). The current
 * choice comes in "selected_reoccuring" and the picked label goes back as "choice".
 */
public class EventReoccuringActivity extends BaseFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_listview_main);
		Intent intent = getIntent();
		// Any type other than 0, not only 1, selects the recurrence list.
		int type = intent.getIntExtra("type", 0);
		String title = intent.getStringExtra("title");
		if (title != null)
			setActivityTitle(title);

		ListView listView = (ListView) findViewById(R.id.common_listview_listView);
		listView.setAdapter(new CommonListAdapter(type == 0 ? Constants.eventReminder : Constants.eventReoccuring, this,
				intent.getStringExtra("selected_reoccuring")));
		listView.setVisibility(View.VISIBLE);
		// The list is built from local constants, so there is no loading to wait for.
		progressBar.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				// The toString of the adapter item at that position is what goes back.
				result.putExtra("choice", parent.getItemAtPosition(position).toString());
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
