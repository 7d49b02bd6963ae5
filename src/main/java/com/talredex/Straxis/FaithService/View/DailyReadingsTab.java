/*
 * A tab view that builds a ListView in onCreate, starts retreiveFeed and binds the parsed model in
 * onGsonReceived. Subclasses change the feed, the list extraction and the click action through
 * retreiveFeed, getEntries and onEntryClick, the three hooks this class calls. entries is shared
 * by the adapter and the click listener, so a tapped row maps to the entry it shows.
 */
package com.talredex.Straxis.FaithService.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseTabContentView;
import com.talredex.Straxis.FaithService.Activity.DailyReadingsDetails;
import com.talredex.Straxis.FaithService.Model.Reading;
import com.talredex.Straxis.FaithService.Model.Readings;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Readings tab of DailyReadings: lists the daily readings feed (read back from the cache the
 * activity filled) and opens a reading's text.
 */
public class DailyReadingsTab extends BaseTabContentView implements OnGsonRetreivedListener {

	protected ListView listView;
	/**
	 * Replaced by the parsed list in onGsonReceived; the click listener indexes into it by row
	 * position.
	 */
	protected List<Reading> entries = new ArrayList<Reading>();
	private DownloadOrRetreiveTask task;

	public DailyReadingsTab(Context context) {
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		listView = new ListView(activity);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onEntryClick(entries.get(position));
			}
		});
		Utils.enableFocusToList(activity, listView);
		setContentView(listView);
		// The fetch starts after the ListView is set as content, so the callback finds the list in
		// place.
		retreiveFeed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null)
			task.cancel(true);
	}

	protected void retreiveFeed() {
		// Requests the readings feed parsed into a Readings model, with this tab as the listener.
		task = new DownloadOrRetreiveTask(getContext(), "readings", null, "readings",
				Utils.buildFeedUrl(getContext(), R.string.faithreadings), null, Readings.class, false, this);
		task.execute();
	}

	/**
	 * The hook a subclass overrides for its own model type; here the model must be a Readings.
	 */
	protected List<Reading> getEntries(Object modelData) {
		return ((Readings) modelData).getReadings();
	}

	protected void onEntryClick(Reading reading) {
		Intent intent = new Intent(getContext(), DailyReadingsDetails.class);
		intent.putExtra("reading", reading);
		getContext().startActivity(intent);
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		// A non-200 status shows the no-network dialog. A null model or an empty list shows the
		// no-data dialog, whose OK button fetches again.
		if (statusCode != 200) {
			showDialog(DIALOG_NO_NET);
			return;
		}
		if (modelData == null || getEntries(modelData).isEmpty()) {
			showDialog(DIALOG_NO_DATA);
			return;
		}
		// getEntries runs a second time here and returns the same list the check above saw.
		entries = getEntries(modelData);
		listView.setAdapter(new ArrayAdapter<Reading>(getContext(), R.layout.common_normal_row, entries) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				if (row == null)
					row = LayoutInflater.from(getContext()).inflate(R.layout.common_normal_row, null);
				((TextView) row.findViewById(R.id.common_normalrow_Entry)).setText(getItem(position).getTitle());
				// Each row passes through the hosting BaseActivity's getCustomRow, so this tab's
				// context must be such an activity.
				return ((BaseActivity) getContext()).getCustomRow((Activity) getContext(), row);
			}
		});
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// Retries the fetch, and a subclass's override of retreiveFeed is the one that runs.
		retreiveFeed();
	}
}
