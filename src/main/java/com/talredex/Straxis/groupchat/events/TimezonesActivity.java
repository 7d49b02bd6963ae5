/*
 * Filters Constants.eventTimezones through a TimezonesAdapter as the user types. When the adapter
 * reports a tap through ITimezoneClickListener, the activity returns that zone with RESULT_OK and
 * finishes.
 */
package com.talredex.Straxis.groupchat.events;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.adapters.TimezonesAdapter;
import com.talredex.Straxis.groupchat.common.Constants;

/**
 * Searchable list of event time zones. The current zone comes in "selected" and the picked one
 * goes back as "choice".
 */
public class TimezonesActivity extends BaseFrameActivity implements ITimezoneClickListener {

	private TimezonesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_timezones);
		setActivityTitle("Time Zone");
		progressBar.setVisibility(View.GONE);

		ListView lvTimezones = (ListView) findViewById(R.id.lv_timezones);
		// The adapter gets this activity as its click listener and the "selected" extra, which is
		// null when the caller passes none.
		adapter = new TimezonesAdapter(this, Constants.eventTimezones, getIntent().getStringExtra("selected"), this);
		lvTimezones.setAdapter(adapter);

		EditText etSearch = (EditText) findViewById(R.id.et_timezone_search);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change refilters the list. The adapter is created before the watcher
				// is added, so it is never null here.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onItemSelected(String timezone) {
		Intent result = new Intent();
		// The zone goes back exactly as the adapter reported it.
		result.putExtra("choice", timezone);
		setResult(RESULT_OK, result);
		finish();
	}
}
