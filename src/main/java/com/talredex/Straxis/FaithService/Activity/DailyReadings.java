/*
 * Builds a tabbed screen of daily readings and podcasts from two feeds that are fetched one after
 * the other. onCreate creates both tab views and calls retreiveFeed once. Its result reaches
 * onGsonReceived, which adds a readings tab at index 0 when there are readings and then, whatever
 * the status, starts the podcast fetch. podCastListener appends the podcasts tab after readings,
 * or puts it at index 0 when there are no readings. Both fetches share the task field, which the
 * second one reassigns.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.Common.Activity.BaseTabActivity;
import com.talredex.Straxis.FaithService.Model.Podcasts;
import com.talredex.Straxis.FaithService.Model.Readings;
import com.talredex.Straxis.FaithService.View.DailyPodcastsTab;
import com.talredex.Straxis.FaithService.View.DailyReadingsTab;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

public class DailyReadings extends BaseTabActivity implements OnGsonRetreivedListener {

	private DailyPodcastsTab podcastsView;
	private DailyReadingsTab readingsView;
	private Readings readings;
	private Podcasts podcasts;
	private Context context;
	private DownloadOrRetreiveTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readingsView = new DailyReadingsTab(this);
		podcastsView = new DailyPodcastsTab(this);
		context = this;
		String strTitle = getIntent().getStringExtra("Title");
		if(strTitle==null)
			setTitleText(getResources().getString(R.string.dailyreadings_heading));
		else
			setTitleText(strTitle);
		
		// Fetched here rather than in onResume, which only calls super, so returning to the screen
		// does not reload.
		retreiveFeed();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void retreiveFeed(){
		progressBar.setVisibility(View.VISIBLE);
		// readings is null on the first call from onCreate, so that call always downloads.
		if(readings!=null && !readings.getReadings().isEmpty())
			onGsonReceived(readings, 200);
		else
		{
			task = new DownloadOrRetreiveTask(context, "readings", null, "readings", 
					Utils.buildFeedUrl(context, R.string.faithreadings), readings, Readings.class, false, this);
			task.execute();
		}
	}
	
	private void retreivePodcastFeed(){
		// The podcast path never touches progressBar; the readings callback has already hidden it.
		if(podcasts!=null && !podcasts.getReadings().isEmpty())
			onGsonReceived(podcasts, 200);
		else
		{
			task = new DownloadOrRetreiveTask(context, "podcasts", null, "podcasts", 
					Utils.buildFeedUrl(context, R.string.faithpodcasts), podcasts, Podcasts.class, false, podCastListener);
			task.execute();
		}
	}
	
	OnGsonRetreivedListener podCastListener = new OnGsonRetreivedListener() {
		
		@Override
		public void onGsonReceived(Object modelData, int statusCode) {
			// A non-200 podcast result is ignored without any dialog.
			if(statusCode==200)
			{
				podcasts = (Podcasts) modelData;
				// Append after the readings tab if it exists, otherwise make podcasts the first tab
				if(readings!=null && !readings.getReadings().isEmpty() && podcasts!=null && !podcasts.getReadings().isEmpty())
					addTabToLayout(getResources().getString(R.string.podcasts), podcastsView, APPEND_TO_END, false);
				else if(podcasts!=null && !podcasts.getReadings().isEmpty())
					addTabToLayout(getResources().getString(R.string.podcasts), podcastsView, 0, true);
			}
		}
	};

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		progressBar.setVisibility(View.GONE);
		if(statusCode==200)
		{
			readings = (Readings) modelData;
			if(readings!=null && !readings.getReadings().isEmpty())
				addTabToLayout(getResources().getString(R.string.readings), readingsView, 0, true);
			
		}
		// Runs outside the status check, so podcasts are still fetched after a failed readings
		// feed; for a 500 there is no readings tab and podcasts go to index 0.
		retreivePodcastFeed();
	}
	

}
