/*
 * Shows the places of one tour from the shared tour feed in a numbered list. Each resume calls
 * retreiveFeed, which rereads the feed and closes the screen when the tour is no longer there.
 * setList then installs a fresh adapter and restores the list position. A row opens
 * PlaceDescription with the row as place index; the forward button replaces this screen with the
 * tour's map.
 */
package com.talredex.Straxis.CampusTour.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.CampusTour.Model.Place;
import com.talredex.Straxis.CampusTour.Model.Tour;
import com.talredex.Straxis.CampusTour.Model.TourFeed;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;

import java.util.List;

/**
 * Lists the places of one tour ("tourIndex"). A place opens its description; the forward button
 * shows the tour on the map instead.
 */
public class TourList extends BaseRetrieveListActivity {

	private int tourIndex;
	private Tour tour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tourIndex = getIntent().getIntExtra("tourIndex", 0);
		String title = getIntent().getStringExtra("Title");
		setText(title != null ? title : getResources().getString(R.string.campusTour));
		forwardButton.setVisibility(View.VISIBLE);
		forwardTextView.setText("Map");
		forwardTextView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		// Rereads on every resume so the list follows the shared feed, which may have been dropped
		// or refilled while away.
		super.onResume();
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		// No feed, or an index past the end, closes the screen instead of showing an empty list.
		if (TourFeed.getInstance().getTours() == null || tourIndex >= TourFeed.getInstance().getTours().size()) {
			finish();
			return;
		}
		tour = TourFeed.getInstance().getTours().get(tourIndex);
		setList();
	}

	@Override
	protected void setList() {
		listView.setAdapter(new PlaceAdapter(this, tour.getPlaceList()));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, PlaceDescription.class);
		intent.putExtra("tourIndex", tourIndex);
		// Rows map one to one onto the place list, so the position is the place index.
		intent.putExtra("placeIndex", position);
		// Any From value other than map makes PlaceDescription offer the map button.
		intent.putExtra("From", "list");
		intent.putExtra("Title", getActivityTitle().toString());
		startActivityForResult(intent, 0);
		addTrackEvent("Campus Tour", "Location Detail Selected", tour.getPlaceList().get(position).getName(), 0);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		Intent intent = new Intent(this, TourMap.class);
		intent.putExtra("tourIndex", tourIndex);
		intent.putExtra("Title", getActivityTitle().toString());
		intent.putExtra("ModuleID", getIntent().getIntExtra("ModuleID", ActivityPicker.TOUR));
		startActivity(intent);
		// Finishing here means back from the map skips this list.
		finish();
	}

	/**
	 * Does nothing; this screen reads the shared feed directly.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
	}

	private class PlaceAdapter extends ArrayAdapter<Place> {

		PlaceAdapter(Context context, List<Place> places) {
			super(context, R.layout.common_normal_row, places);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are numbered from 1: position 2 shows #3 followed by the place name.
			View row = convertView;
			if (row == null) {
				row = LayoutInflater.from(getContext()).inflate(R.layout.common_normal_row, null);
			}
			((TextView) row.findViewById(R.id.common_normalrow_Entry)).setText("#" + (position + 1) + " " + getItem(position).getName());
			return context.getCustomRow(context, row);
		}
	}
}
