/*
 * Lists bulletin news items for one module, and can limit them to one category. onCreate reads the
 * heading and the module id from the intent. onResume reads any filterBy extra, picks the
 * clicked-position list for this module and filter, and calls retreiveFeed. When no items are
 * loaded, retreiveFeed starts a DownloadOrRetreiveTask with this activity as listener; otherwise
 * it passes the held data straight to onGsonReceived, which stores the data and calls setList when
 * it has items. setList builds newsItems and a CustomAdapter. A click records the position and
 * opens BulletinsDetails with the item, and the forward button opens BulletinsCategories with the
 * category names.
 */
package com.talredex.Straxis.Bulletins.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Bulletins.Model.BulletinsData;
import com.talredex.Straxis.Bulletins.Parser.BulletinFeedParser;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Bulletins extends BaseRetrieveListActivity implements
		OnGsonRetreivedListener {

	/**
	 * This list's clicked positions, kept in selectedItemsByList so they persist across instances
	 * for the life of the process. Repeat clicks add duplicates, which contains() tolerates.
	 */
	private ArrayList<Integer> selectedItems;

	/** Clicked positions kept apart for each module and filter, so lists do not share them. */
	private static HashMap<String, ArrayList<Integer>> selectedItemsByList = new HashMap<String, ArrayList<Integer>>();

	/**
	 * The items shown by the current adapter, in order. Click positions index into this list.
	 */
	private ArrayList<NewsItem> newsItems;

	/**
	 * The last feed data. While it has items, later resumes reuse it instead of downloading.
	 */
	private BulletinsData data;
	private BulletinFeedParser parser;
	private int callingFromModule;
	/**
	 * Category name from the intent; an empty string means every item is shown.
	 */
	private String strFilterBy = "";
	/**
	 * The data whose descriptions setList has already converted from HTML, compared by reference.
	 */
	private BulletinsData decodedData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra("Title");

		if (title == null) {
			setText(R.string.bulletinsheading); // set the heading
		} else {
			setText(title); // set the heading
		}

		// Falls back to ActivityPicker.BULLETIN when the intent has no ModuleID.
		callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.BULLETIN);

		parser = new BulletinFeedParser(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (getIntent().hasExtra("filterBy")) {

			strFilterBy = getIntent().getStringExtra("filterBy");
		}

		// Module 7 filtered by "Sports" gives the key "7|Sports"; unfiltered it gives "7|".
		String listKey = callingFromModule + "|" + strFilterBy;
		selectedItems = selectedItemsByList.get(listKey);
		if (selectedItems == null) {
			selectedItems = new ArrayList<Integer>();
			selectedItemsByList.put(listKey, selectedItems);
		}

		retreiveFeed();

	}

	@Override
	protected void retreiveFeed() {

		progressBar.setVisibility(View.VISIBLE);

		// A download happens only when nothing is loaded or the loaded data has no items.
		if ((data == null || data.getItem().getNewsItems().isEmpty())) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			// Building feed request parameters
			nvps.add(new BasicNameValuePair("mid", "" + callingFromModule));
			nvps.add(new BasicNameValuePair("format", "json"));

			String strFeedURL = Utils
					.buildFeedUrl(this, R.string.bulletinsFeed, nvps);

			// The first string is built per module, for example "bulletins_7" for module 7.
			downloadTask = new DownloadOrRetreiveTask(this, "bulletins_"
					+ callingFromModule, null, "bulletins", strFeedURL, data,
					BulletinsData.class, parser, false,this);
			downloadTask.execute();

		} else {
			// Held data is handled as a successful HTTP 200 result.
			onGsonReceived(data, HttpURLConnection.HTTP_OK);
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Recorded before the details open, so that when the list redraws on return this row keeps
		// the empty dot.
		selectedItems.add(position);

		ImageView dot = (ImageView) v.findViewById(R.id.bulletins_row_dot);

		// Updates this row's dot at once, without waiting for a redraw.
		dot.setImageResource(R.drawable.radio_empty);

		Intent intent = new Intent();
		intent.setClass(this, BulletinsDetails.class);

		// NewsItem must be Parcelable at runtime, or this cast throws.
		intent.putExtra("details", (Parcelable) newsItems.get(position));
		startActivityForResult(intent, 0);

		addTrackEvent("Bulletins", "Bulletin Selected", newsItems.get(position).getTitle(), 0);

	}

	@Override
	protected void onForwardButtonPressed(View v) {
		Intent intent = new Intent(this, BulletinsCategories.class);
		intent.putExtra("ModuleID", callingFromModule);
		// Needs data to be loaded, and its category list must be an ArrayList at runtime for this
		// cast.
		intent.putStringArrayListExtra("categories", (ArrayList<String>) data
				.getItem().getCategories());
		startActivityForResult(intent, 0);
	}

	@Override
	protected void setList() {

		// True when setList runs on data it has not seen before. For example, data reused on
		// resume gives false, so descriptions are not decoded twice.
		boolean decode = data != decodedData;

		if (strFilterBy.length() > 0) {
			newsItems = new ArrayList<NewsItem>();

			// Converts descriptions in place on the items held in data, once per loaded data,
			// since every later pass sees the already converted text.
			for (NewsItem item : data.getItem().getNewsItems()) {
				// The category match ignores case, so "sports" matches "Sports".
				if (item.getCategory().equalsIgnoreCase(strFilterBy)) {
					if (decode) {
						item.setDescription(Html.fromHtml(item.getDescription())
								.toString());
					}
					newsItems.add(item);
				}
			}
			listView.setAdapter(new CustomAdapter(this, newsItems,
					R.layout.bulletins_bulletins_row));
			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();
		} else {

			newsItems = new ArrayList<NewsItem>();

			for (NewsItem item : data.getItem().getNewsItems()) {
				if (decode) {
					item.setDescription(Html.fromHtml(item.getDescription())
							.toString());
				}
				newsItems.add(item);
			}

			listView.setAdapter(new CustomAdapter(this, newsItems,
					R.layout.bulletins_bulletins_row));
			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();

			// The categories button appears only in the unfiltered list, and only when there is
			// more than one category.
			if (data.getItem().getCategories().size() > 1) {
				forwardButton.setVisibility(View.VISIBLE);
				forwardTextView.setText(getResources().getString(R.string.categories));
				forwardTextView.setVisibility(View.VISIBLE);
			}
		}

		// Marks this data as converted so later passes skip decoding.
		decodedData = data;

		progressBar.setVisibility(View.GONE);

		setListPositon();

	}

	/**
	 * Builds bulletin rows, caching their child views in a ViewHolder stored as the row's tag.
	 */
	class CustomAdapter extends ArrayAdapter<NewsItem> {

		private int resourceID;

		CustomAdapter(Context context, List<NewsItem> items, int resource) {
			super(context, resource, items);
			resourceID = resource;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			ViewHolder holder;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			row.setSelected(true);

			if (bottomBarType != R.layout.ui_bottombar_wheel) {

				// this is a list, based on the idiom for a dropdown box or wheel the last item gets cut off
				if (position == getCount() - 1) {
					int bottomPadding = (int) (40 * ApplicationController.density);
					// With density 2.0 this bottom padding is 80 px.
					row.setPadding(0, 0, 0, bottomPadding);
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}
			
			holder.label.setText(getItem(position).getTitle());

			// Uses the short description when there is one, and otherwise the full description.
			String description = getItem(position).getShortdescription();

			if (description == null || description.isEmpty()) {
				description = getItem(position).getDescription();
			}

			// HTML is stripped, then the text is cut to 100 characters before the spaces are
			// replaced and trimmed. A 250-character text keeps its first 100 characters; a
			// 60-character text keeps all 60.
			description = Html.fromHtml(description).toString();
			description = description.substring(0,
					Math.min(100, description.length()));
			description = description.replace('\n', ' ');
			description = description.replace('\u00A0', ' ');
			description = description.replace('\uFFFC', ' ');
			description = description.trim();
			holder.des.setText(description);

			String NewsDate = getDateString(getItem(position).getPubDate());
			holder.Date.setText(NewsDate);

			// Clicked positions show the empty dot and all others show the selected dot. The
			// positions belong to this list's own key.
			if (selectedItems.contains(position))
				holder.dot.setImageResource(R.drawable.radio_empty);

			else
				holder.dot.setImageResource(R.drawable.radio_select);

			return context.getCustomRow(context, row);
		}
	}

	class AsynLoadDataFromHTML extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			if (strFilterBy.length() > 0) {
				newsItems = new ArrayList<NewsItem>();

				for (NewsItem item : data.getItem().getNewsItems()) {
					if (item.getCategory().equalsIgnoreCase(strFilterBy)) {
						item.setDescription(Html.fromHtml(item.getDescription())
								.toString());
						newsItems.add(item);
					}
				}
			} else {

				newsItems = new ArrayList<NewsItem>();

				for (NewsItem item : data.getItem().getNewsItems()) {
					item.setDescription(Html.fromHtml(item.getDescription())
							.toString());
					newsItems.add(item);

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			listView.setAdapter(new CustomAdapter(Bulletins.this, newsItems,
					R.layout.bulletins_bulletins_row));
			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();
			progressBar.setVisibility(View.GONE);
			setListPositon();
			super.onPostExecute(result);
		}

	}

	/**
	 * Looks up each child view once, when the row is inflated.
	 */
	private class ViewHolder {
		TextView label;
		TextView des;
		TextView Date;
		ImageView dot;

		public ViewHolder(View row) {
			label = (TextView) row.findViewById(R.id.bulletins_row_title);
			des = (TextView) row.findViewById(R.id.bulletins_row_desc);
			Date = (TextView) row.findViewById(R.id.bulletins_row_date);
			dot = (ImageView) row.findViewById(R.id.bulletins_row_dot);
		}
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {

		// A non-200 status shows DIALOG_NO_NET. A 200 with null data or no items shows
		// DIALOG_NO_DATA.
		if (statusCode == HttpURLConnection.HTTP_OK) {

			// Stored even when null, so the next retreiveFeed downloads again.
			this.data = (BulletinsData) modelData;

			if (data == null || data.getItem().getNewsItems().isEmpty()) {
				showDialog(DIALOG_NO_DATA);
			} else {
				setList();
			}
		} else {
			showDialog(DIALOG_NO_NET);
		}

	}

	@Override
	public void onFeedRetrevied(int statusCode) {

	}

}
