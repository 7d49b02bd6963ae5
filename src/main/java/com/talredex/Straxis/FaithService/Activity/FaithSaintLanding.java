package com.talredex.Straxis.FaithService.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FaithService.Model.Saints;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

/**
 * Activity that loads the Saint Of the Day feed and opens the saint details
 */
public class FaithSaintLanding extends BaseFrameActivity implements OnGsonRetreivedListener {

	private Saints saints;
	private DownloadOrRetreiveTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActivityTitle(R.string.saintofday_heading);

		progressBar.setVisibility(View.VISIBLE);
		retreiveFeed();

	}

	/*
	 * Method to Retreive Saint Feed
	 */
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// saints is set only by the download callback, so the first call from onCreate always
		// downloads.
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
	public void onGsonReceived(Object modelData, int statusCode) {
		if (statusCode == 200) {

			saints = (Saints) modelData;
			if (saints != null && !saints.getSaints().isEmpty()) {
				if (saints.getSaints().isEmpty())

				{
				} else {

					// Opens SaintDetails with the whole list and isMRU set, so Back there can lead
					// to the saint list. No animation is used and this screen finishes, so it
					// never stays in the back stack.
					Intent firstSaintIntent = new Intent(FaithSaintLanding.this,
							SaintDetails.class);
					/* To remove animation to display use Intent.FLAG_ACTIVITY_NO_ANIMATION property */
					firstSaintIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					firstSaintIntent.putExtra("saints", saints);
					firstSaintIntent.putExtra("isMRU", true);
					startActivity(firstSaintIntent);
					overridePendingTransition(0, 0);
					finish();

				}
			} else {
				// An empty or null saints model shows DIALOG_NO_DATA, and a non-200 status shows
				// DIALOG_NO_NET.
				showDialog(DIALOG_NO_DATA);
			}
		} else {

			showDialog(DIALOG_NO_NET);

		}
		
	}

}
