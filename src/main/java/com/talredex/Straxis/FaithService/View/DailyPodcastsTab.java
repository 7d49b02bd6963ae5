/*
 * Reuses DailyReadingsTab's list, dialogs and rows, and overrides only the fetch, the model cast
 * and the click action. retreiveFeed requests a Podcasts model under the key "podcasts", and
 * getEntries reads its readings list.
 */
package com.talredex.Straxis.FaithService.View;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talredex.Straxis.FaithService.Model.Podcasts;
import com.talredex.Straxis.FaithService.Model.Reading;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

/**
 * Podcasts tab of DailyReadings: lists the daily podcasts feed; a podcast with a link plays in
 * the device's audio player, one without shows its text.
 */
public class DailyPodcastsTab extends DailyReadingsTab {

	/**
	 * A separate task field, because the parent's is private; onDestroy calls super first, so the
	 * parent's task is cancelled too.
	 */
	private DownloadOrRetreiveTask task;

	public DailyPodcastsTab(Context context) {
		super(context);
	}

	@Override
	protected void retreiveFeed() {
		task = new DownloadOrRetreiveTask(getContext(), "podcasts", null, "podcasts",
				Utils.buildFeedUrl(getContext(), R.string.faithpodcasts), null, Podcasts.class, false, this);
		task.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null)
			task.cancel(true);
	}

	@Override
	protected List<Reading> getEntries(Object modelData) {
		return ((Podcasts) modelData).getReadings();
	}

	@Override
	protected void onEntryClick(Reading reading) {
		if (reading.getLink().length() == 0) {
			super.onEntryClick(reading);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(reading.getLink()), "audio/*");
		getContext().startActivity(intent);
	}
}
