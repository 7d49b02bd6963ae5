/*
 * Lists prayer titles from a feed delivered as a Prayers model and opens PrayerDetails for the
 * tapped prayer. On every resume retreiveFeed either downloads the feed, when no prayers are held
 * yet, or replays the cached model through onGsonReceived with status 200. A successful result
 * ends in setList, which builds the list. When showSinglePrayer is false and only one prayer
 * exists, setList skips the list: it finishes this activity and opens that prayer's details
 * directly.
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
import com.talredex.Straxis.FaithService.Model.Prayer;
import com.talredex.Straxis.FaithService.Model.Prayers;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

/**
 * Activity for Prayer Feed
 * 
 */
public class FaithPrayer extends BaseRetrieveListActivity implements OnGsonRetreivedListener {


	private Prayers prayers;
	private DownloadOrRetreiveTask task;
	/**
	 * Loaded from the showSinglePrayer boolean resource each time setList runs.
	 */
	private boolean showSingleItem = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null)

			setActivityTitle(R.string.prayers_heading);
		else
			setActivityTitle(strTitle);

	}

	@Override
	protected void onListItemClick(ListView listView, android.view.View v, int position,
			long id) {
		Intent prayerIntent = new Intent(FaithPrayer.this, PrayerDetails.class);
		// The position indexes the same list the adapter was built from, so row and prayer stay
		// aligned.
		prayerIntent.putExtra("prayer", (Parcelable) prayers.getPrayers().get(position));
		prayerIntent.putExtra("Title", getActivityTitle());
		startActivityForResult(prayerIntent, 0);
		this.addTrackEvent("FaithService", "Selected Prayer", prayers.getPrayers().get(position).getTitle(), 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();

	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);

		// A null or empty model triggers a download; a non-empty one is reused without network
		// access.
		if (null == prayers || (prayers.getPrayers().isEmpty())) {
			
			task = new DownloadOrRetreiveTask(this, 
					"prayers", null, "prayers", Utils.buildFeedUrl(this, R.string.faithprayer), 
					prayers, Prayers.class, false, this);
			task.execute();
		} else {
			onGsonReceived(prayers, 200);
		}

	}

	@Override
	protected void setList() {
		listView.setAdapter(new CustomListAdpater(this, R.layout.common_normal_row,
				prayers.getPrayers()));

		showSingleItem = getResources().getBoolean(R.bool.showSinglePrayer);
		// The list is shown when the resource flag is true or there are at least two prayers. With
		// one prayer and the flag false, the else branch opens its details instead.
		if (showSingleItem || listView.getCount() >= 2) {
			// display list
			listView.setVisibility(View.VISIBLE);
			Utils.enableFocusToList(this, listView);
			progressBar.setVisibility(View.GONE);
			setListPositon();
		} else {
			// lead directly to details
			View selectedView = listView.getAdapter().getView(0, null, null);

			// next activity takes this away... don't display any more of this
			finish();
			// Cancels the closing animation so the jump to the details screen looks like a single
			// transition.
			overridePendingTransition(0, 0);

			// finish() does not stop this call from starting PrayerDetails, and this activity will
			// not remain beneath it.
			onListItemClick(listView, selectedView, 0, 0);
		}
	}

	class CustomListAdpater extends ArrayAdapter<Prayer> {

		int resourceID;

		public CustomListAdpater(Context context, int textViewResourceId, List<Prayer> objects) {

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
				// The last row gets 40 dp of bottom padding unless the wheel bottom bar is used.
				// Other rows are reset to zero because recycled convertViews may still carry the
				// padding.
				if (position == (getCount() - 1)) {
					int bottomPadding = (int) (40 * ApplicationController.density);
					v.setPadding(0, 0, 0, bottomPadding);
				} else {
					v.setPadding(0, 0, 0, 0);
				}
			}

			TextView prList = (TextView) v.findViewById(R.id.common_normalrow_Entry);
			prList.setText(getItem(position).getTitle());
			return context.getCustomRow(context, v) ;
		}

	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) { 
		// A 200 status with an empty or null model shows DIALOG_NO_DATA, and any other status
		// shows DIALOG_NO_NET.
		if (statusCode == 200) {

			prayers = (Prayers) modelData;
			if (prayers != null && !prayers.getPrayers().isEmpty()) {
				setList();
			} else {
				showDialog(DIALOG_NO_DATA);
			}
		} else {

			showDialog(DIALOG_NO_NET);

		}
		
	}

	/**
	 * Left empty; this activity gets its results through onGsonReceived.
	 */
	@Override
	public void onFeedRetrevied(int responseCode) {
		
	}

	
}
