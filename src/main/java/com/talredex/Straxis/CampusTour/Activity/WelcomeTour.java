/*
 * Builds the welcome screen from the shared tour feed: the welcome title goes in the heading, and
 * the subtitle, when present, is put in bold above the description before the whole text is
 * rendered as HTML. The forward button appears only when the feed holds at least one tour. It
 * opens that first tour, index 0, on TourMap under the tour's own title.
 */
package com.talredex.Straxis.CampusTour.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.CampusTour.Model.TourFeed;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

/**
 * Shows the welcome text of the tour feed. The forward button, labelled with the first tour's
 * title ("indexTitle"), starts that tour on the map.
 */
public class WelcomeTour extends BaseFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.content_details_main);
		String title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : getResources().getString(R.string.campusTour));
		progressBar.setVisibility(View.GONE);

		TourFeed.WelcomeDescription welcome = TourFeed.getInstance().getWelcomeDescription();
		((TextView) findViewById(R.id.content_details_title)).setText(welcome.getTitle());
		StringBuilder text = new StringBuilder();
		// An empty subtitle adds nothing, so the description starts at the top without blank
		// lines; otherwise two line breaks separate them.
		if (welcome.getSubTitle().length() > 0)
			text.append("<b>").append(welcome.getSubTitle()).append("</b><br/><br/>");
		text.append(welcome.getDescription());
		TextView description = (TextView) findViewById(R.id.content_details_desc);
		description.setText(Html.fromHtml(text.toString()));
		Utils.enableFocus(context, description);

		String indexTitle = getIntent().getStringExtra("indexTitle");
		if (TourFeed.getInstance().getTours() != null && !TourFeed.getInstance().getTours().isEmpty()) {
			forwardButton.setVisibility(View.VISIBLE);
			// Falls back to the tour module's name when no indexTitle extra is given.
			forwardTextView.setText(indexTitle != null ? indexTitle : getResources().getString(R.string.campusTour));
			forwardTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		Intent intent = new Intent(this, TourMap.class);
		intent.putExtra("tourIndex", 0);
		// Uses the first tour's title, not this screen's, as the map screen's title.
		intent.putExtra("Title", TourFeed.getInstance().getTours().get(0).getTitle());
		intent.putExtra("ModuleID", getIntent().getIntExtra("ModuleID", ActivityPicker.TOUR));
		startActivity(intent);
	}
}
