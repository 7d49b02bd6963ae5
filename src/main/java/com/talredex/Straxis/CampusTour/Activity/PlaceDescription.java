/*
 * Looks up one place in the shared tour feed by the tour and place indexes from the intent, and
 * shows its name and HTML description. If the feed is gone or an index is past the end, the screen
 * closes at once. The forward button, offered only when not opened from the map, passes the same
 * indexes to TourMap.
 */
package com.talredex.Straxis.CampusTour.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.CampusTour.Model.Place;
import com.talredex.Straxis.CampusTour.Model.TourFeed;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

/**
 * Shows one place of a tour ("tourIndex", "placeIndex"). Opened from the list ("From" other than
 * "map"), the forward button shows the place on the tour map.
 */
public class PlaceDescription extends BaseFrameActivity {

	private int tourIndex;
	private int placeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.content_details_main);
		tourIndex = getIntent().getIntExtra("tourIndex", 0);
		placeIndex = getIntent().getIntExtra("placeIndex", 0);
		String title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : getResources().getString(R.string.campusTour));
		progressBar.setVisibility(View.GONE);

		// The feed can be destroyed while this screen is away; returning after finish keeps the
		// rest of onCreate from reading a missing place.
		if (TourFeed.getInstance().getTours() == null || tourIndex >= TourFeed.getInstance().getTours().size()
				|| placeIndex >= TourFeed.getInstance().getTours().get(tourIndex).getPlaceList().size()) {
			finish();
			return;
		}
		Place place = TourFeed.getInstance().getTours().get(tourIndex).getPlaceList().get(placeIndex);
		((TextView) findViewById(R.id.content_details_title)).setText(place.getName());
		TextView description = (TextView) findViewById(R.id.content_details_desc);
		// Descriptions are treated as HTML, so markup in the feed renders as styled text.
		description.setText(Html.fromHtml(place.getDescription()));
		Utils.enableFocus(context, description);

		// Calling equals on the literal lets a missing From extra count as not from the map.
		if (!"map".equals(getIntent().getStringExtra("From"))) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText("Map");
			forwardTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		Intent intent = new Intent(this, TourMap.class);
		intent.putExtra("tourIndex", tourIndex);
		intent.putExtra("placeIndex", placeIndex);
		intent.putExtra("Title", getActivityTitle().toString());
		// The module id is carried on, falling back to the tour module.
		intent.putExtra("ModuleID", getIntent().getIntExtra("ModuleID", ActivityPicker.TOUR));
		startActivity(intent);
	}
}
