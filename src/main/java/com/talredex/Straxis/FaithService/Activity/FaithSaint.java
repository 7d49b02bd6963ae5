/*
 * Lists saints with weekday, day, month and title for each entry, and opens SaintDetails for the
 * tapped one. The Saints model can arrive pre-filled in the "saints" intent extra; onResume then
 * builds the list directly, and otherwise it downloads the feed and receives it in onGsonReceived.
 * The isMRU extra changes back navigation: instead of just closing, the activity reopens
 * SaintDetails with the whole saints model.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FaithService.Model.Saint;
import com.talredex.Straxis.FaithService.Model.Saints;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Activity for St.Saint Feed
 * 
 */
public class FaithSaint extends BaseRetrieveListActivity implements OnGsonRetreivedListener {


	private Saints saints;
	private boolean isMRU;
	private DownloadOrRetreiveTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strTitle = getIntent().getStringExtra("Title");	
		// May be null when no extra was passed; onResume then falls back to downloading the feed.
		saints = (Saints)getIntent().getParcelableExtra("saints");
		isMRU = getIntent().getBooleanExtra("isMRU", false);
		if (strTitle == null)
			setActivityTitle(R.string.saintofday_heading);
		else
			setActivityTitle(strTitle);

	}

	@Override
	protected void onBackButtonPressed(View v) {

		if (!isMRU) {

			finish();
		} else {
			// When isMRU is true, saints must be non-null here. An empty list skips the details
			// screen and only finishes.
			if (!saints.getSaints().isEmpty()) {
				Intent firstSaintIntent = new Intent(FaithSaint.this, SaintDetails.class);
				firstSaintIntent.putExtra("saints", saints);
				firstSaintIntent.putExtra("isMRU", isMRU);
				startActivity(firstSaintIntent);
			}
			finish();
		}
	}

	@Override
	protected void onListItemClick(ListView listView, android.view.View v, int position,
			long id) {
		Intent saintIntent = new Intent(FaithSaint.this, SaintDetails.class);
		// Sends only the tapped saint under "saint", unlike the back path, which sends the whole
		// model under "saints".
		saintIntent.putExtra("saint", (Parcelable) saints.getSaints().get(position));		
		startActivityForResult(saintIntent, 0);
		this.addTrackEvent("FaithService", "Selected Saint", saints.getSaints().get(position).getTitle(), 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A model passed in with at least one saint is shown without any download.
		if (saints != null && saints.getSaints().size() > 0)
			setList();
		else
			retreiveFeed();

	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);

		// A null or empty model triggers a download; a non-empty one is handed to onGsonReceived
		// as if a 200 had arrived.
		if (null == saints || (saints.getSaints().isEmpty())) {
			
			task = new DownloadOrRetreiveTask(this, 
					"saints", null, "saints", Utils.buildFeedUrl(this, R.string.faithsaint), 
					saints, Saints.class, false, this);
			task.execute();
		} else {
			onGsonReceived(saints, 200);
		}

	}

	@Override
	protected void setList() {
		listView.setAdapter(new CustomListAdpater(this, R.layout.faithservice_saint_row,
				saints.getSaints()));
		listView.setVisibility(View.VISIBLE);
		Utils.enableFocusToList(this, listView);
		// Gives the list focus right after it is made visible and focusable.
		listView.requestFocus();
		progressBar.setVisibility(View.GONE);

	}

	class CustomListAdpater extends ArrayAdapter<Saint> {

		int resourceID;

		public CustomListAdpater(Context context, int textViewResourceId, List<Saint> objects) {

			super(context, textViewResourceId, objects);

			this.resourceID = textViewResourceId;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(resourceID, null);
			}

			// last cell
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				// The last row gets 40 dp of bottom padding unless the wheel bottom bar is used;
				// other rows are reset because recycled views may carry it.
				if (position == (getCount() - 1)) {
					int bottomPadding = (int) (40 * ApplicationController.density);
					v.setPadding(0, 0, 0, bottomPadding);
				} else {
					v.setPadding(0, 0, 0, 0);
				}
			}

			TextView reading = (TextView) v.findViewById(R.id.faithservice_saint_desc);
			TextView day = (TextView) v
					.findViewById(R.id.faithservice_saint_title);
			TextView month = (TextView) v.findViewById(R.id.faithservice_saint_month);
			TextView date = (TextView) v.findViewById(R.id.faithservice_saint_day);

			// These formats use the device's default locale, so weekday and month names follow it.
			// "d" prints the day without a leading zero, so day 07 shows as 7.
			SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
			SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
			SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("d");

			// getPubDate() must match this pattern, e.g. year-month-day followed by 24-hour time.
			// Anything else throws ParseException and blanks the field.
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Each field is parsed separately. A pubDate that fails to parse clears that field's
			// text.
			try {

				day.setText(weekdayFormat.format(simpleDate.parse(getItem(position).getPubDate())));
			} catch (ParseException e) {
				day.setText("");
				e.printStackTrace();
			}

			try {

				date.setText(dayOfMonthFormat.format(simpleDate
						.parse(getItem(position).getPubDate())));
			} catch (ParseException e) {
				date.setText("");
				e.printStackTrace();
			}

			try {
				// The abbreviated month is upper-cased to match the row style.
				month.setText(monthFormat.format(
						simpleDate.parse(getItem(position).getPubDate())).toUpperCase());
			} catch (ParseException e) {
				month.setText("");
				e.printStackTrace();
			}

			reading.setText(getItem(position).getTitle());
			return context.getCustomRow(context, v) ;
		}

	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
			// A 200 status with an empty or null model shows DIALOG_NO_DATA, and any other status
			// shows DIALOG_NO_NET.
			if (statusCode == 200) {

				saints = (Saints) modelData;
				if (saints != null
						&& !saints.getSaints().isEmpty()) {
					setList();
				} else {
					showDialog(DIALOG_NO_DATA);
				}
			}
		 else {

			showDialog(DIALOG_NO_NET);

		}
		
	}

	/**
	 * Left empty; results arrive through onGsonReceived.
	 */
	@Override
	public void onFeedRetrevied(int responseCode) {
		
	}

}
