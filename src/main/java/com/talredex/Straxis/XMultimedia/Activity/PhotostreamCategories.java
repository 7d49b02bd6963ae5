/*
 * Lists the photo stream's feeds as named categories and opens Photostream filtered to the one
 * tapped. Each resume calls retreiveFeed, which downloads with the same URL and cache key as
 * Photostream unless this instance already holds data. onFeedRetrevied then passes the parsed
 * feeds to setList. Each row's tag holds its Feed, which onListItemClick reads to build the
 * category extras. Both back paths start Photostream without extras and finish this activity.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.PhotoStream;
import com.talredex.Straxis.XMultimedia.Parser.PhotoStreamParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhotostreamCategories extends BaseRetrieveListActivity {

	private PhotoStreamParser photostreamparser;
	private int callingFromModule;
	private String title;
	/**
	 * An instance field, unlike Photostream's static one, so cached data lasts only for this
	 * activity instance.
	 */
	private PhotoStream photostreamData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.MULTIMEDIA);
		title = getIntent().getStringExtra("Title");
		if (title == null)
			title = getResources().getString(R.string.categories);
		this.setActivityTitle(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		if(statusCode==200){
			// No progress bar is touched here, unlike in Photostream.
			photostreamData = photostreamparser.getData();
			// DIALOG_NO_DATA means the feed parsed but held no categories; DIALOG_NO_NET means a non-200
			// status.
			if(!photostreamData.getFeeds().isEmpty())
				setList();
			else
				showDialog(DIALOG_NO_DATA);
		} else
			showDialog(DIALOG_NO_NET);
	}
    
    /**
     * api call to retrive feed
     */
	@SuppressWarnings("unchecked")
	@Override
	protected void retreiveFeed() {
		// Repeated resumes of the same instance reuse the parsed data instead of downloading
		// again.
		if (photostreamData == null) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mid",""+ callingFromModule));

			String url = Utils.buildFeedUrl(getApplicationContext(),
					R.string.photostreamfeed, nameValuePairs
					);

			photostreamparser = new PhotoStreamParser();
			// Uses the same URL and cache key as Photostream, so both screens read the same feed
			// for a module.
			downloadTask = new DownloadOrRetreiveTask(this, "photostream_" + callingFromModule, null, url,
					photostreamparser, false, this);
			downloadTask.execute();
		} else
			if(!photostreamData.getFeeds().isEmpty())
				setList();
	}
	
	/**
	 * sets custom list adapter
	 */
	@Override
	protected void setList() {
		// When there is no data or no feeds, a toast is shown and the list stays as it was.
		if (photostreamData != null && !photostreamData.getFeeds().isEmpty()) {
			listView.setAdapter(new CustomAdapter(this,
					R.layout.common_normal_row, photostreamData.getFeeds()));
			listView.setVisibility(View.VISIBLE);
			setListPositon();
		} else {
			Toast.makeText(this, "No Categories Found", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * custom list adapter
	 *
	 */
	class CustomAdapter extends ArrayAdapter<PhotoStream.Feed> {
		private Activity context;
		private int resourceID;
		public CustomAdapter(Context context, int textViewResourceId,
				List<PhotoStream.Feed> objects) {
			super(context, textViewResourceId, objects);
			this.context = (Activity) context;
			resourceID = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(resourceID, null);
			}
			// The last row gets 40 dp of bottom padding unless the wheel bottom bar is used; other
			// rows reset it to zero because convertView may be a recycled former last row.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					int bottomPadding = Utils.dipConverter(context, 40);
					row.setPadding(0, 0, 0, bottomPadding);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}

			TextView title = (TextView) row
					.findViewById(R.id.common_normalrow_Entry);
			title.setText(getItem(position).getName());
			// The Feed stored here is read back in onListItemClick.
			row.setTag(getItem(position));
			return ((BaseActivity) context).getCustomRow(context, row);
		}

	}
   
	/**
	 * goes back to the photo stream view
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// No category extras are set, so the Photostream opened here has a null categoryType
			// and lists all images.
			Intent data = new Intent(PhotostreamCategories.this,
					Photostream.class);
			startActivity(data);
			finish();
			break;
		}
		// super.onKeyDown still runs after finish for every key, including back.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * handles the back button click event
	 */
	@Override
	protected void onBackButtonPressed(View v) {
		super.onBackButtonPressed(v);
		Intent data = new Intent(PhotostreamCategories.this, Photostream.class);
		startActivity(data);
		finish();
	}
    
	/**
	 * On category click the photostream is shown
	 */
	@Override
	protected void onListItemClick(ListView listView, View v, int position,
			long id) {

		PhotoStream.Feed selFeed = (PhotoStream.Feed) v.getTag();
		Intent detail = new Intent(PhotostreamCategories.this,
				Photostream.class);
		detail.putExtra("categoryId", selFeed.getID());
		detail.putExtra("categoryType", selFeed.getType());
		detail.putExtra("Title", selFeed.getName());
		// "bottombar" makes Photostream's onResume reapply the title and disable the pics icon.
		detail.putExtra("calledfrom", "bottombar");
		// Unlike the back paths, this activity is not finished, so it stays beneath the filtered
		// grid.
		startActivity(detail);
	}

}
