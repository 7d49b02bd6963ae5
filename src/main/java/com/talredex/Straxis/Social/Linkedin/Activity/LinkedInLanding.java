/*
 * Puts the signed-in LinkedIn client into the shared SocialRequests holder, then downloads this
 * module's social feed through DownloadOrRetreiveTask, with LinkedinFeedParser as the parser. When
 * the task reports back, a non-200 status opens the no-network dialog and a parse with no model
 * opens the no-data dialog. Otherwise the parsed LinkedinData is published to SocialRequests
 * before UIFragment replaces the content pane. Pressing OK on the no-data dialog starts the
 * download again.
 */
package com.talredex.Straxis.Social.Linkedin.Activity;

import android.os.Bundle;
import android.view.View;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Linkedin.Fragments.UIFragment;
import com.talredex.Straxis.Social.Linkedin.Model.LinkedinData;
import com.talredex.Straxis.Social.Linkedin.Parser.LinkedinFeedParser;
import com.talredex.Straxis.Social.Linkedin.LinkedInSignIn;
import com.talredex.Straxis.Social.Linkedin.SocialRequests;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * LinkedIn module screen: reads the module's social feed (group, company and the JOIN, COMPANY,
 * JOBS and CLASSMATES links), then shows the tab fragment in the fragment container.
 */
public class LinkedInLanding extends BaseFrameActivity implements OnFeedRetreivedListener {

	/**
	 * Module ID from the launching intent's "ModuleID" extra, or ActivityPicker.LINKEDIN when the
	 * extra is absent. It is sent as the feed's "mid" parameter and also forms the name passed to
	 * the task.
	 */
	private int callingFromModule;
	private LinkedinFeedParser linkedinParser = new LinkedinFeedParser();
	private DownloadOrRetreiveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle("LinkedIn");
		callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.LINKEDIN);
		// The client goes into the shared holder before the download starts, so it is already in
		// place when onFeedRetrevied shows the fragment.
		SocialRequests.linkedinClient = LinkedInSignIn.signedInClient();
		retreiveFeed();
	}

	private void retreiveFeed() {
		setProgressBar(true);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mid", "" + callingFromModule));
		String url = Utils.buildFeedUrl(context, R.string.socialfeed, nameValuePairs);
		// The second argument carries the module ID, so module 7 gives "linkedinfeed_7" and two
		// LinkedIn modules get different names.
		downloadTask = new DownloadOrRetreiveTask(this, "linkedinfeed_" + callingFromModule, "linkedinfeed", url, linkedinParser, false, this);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		setProgressBar(false);
		// The status is checked first, so any code other than 200 shows the no-network dialog
		// whatever the parser holds.
		if (statusCode != 200) {
			showDialog(DIALOG_NO_NET);
		} else if (linkedinParser.getModelData() == null) {
			showDialog(DIALOG_NO_DATA);
		} else {
			// Published before the fragment is created, so UIFragment can read it from
			// SocialRequests.
			SocialRequests.linkedindata = (LinkedinData) linkedinParser.getModelData();
			getSupportFragmentManager().beginTransaction().replace(R.id.common_baseframe_contentPane, new UIFragment()).commit();
		}
	}

	/**
	 * OK on the no-data dialog repeats the whole download and shows the progress bar again.
	 */
	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}

	public void setProgressBar(boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
