/*
 * Registers the device for push messages when the app's config feed has push enabled.
 * RegisterReceiver reads the user type from preferences and loads the static config parser from
 * cache. If the cache yields no data, it downloads the feed in the background and lets
 * configFeedListener continue. doPushRegistration hands the feed's push id to gcmSetup, which
 * either reports an existing registration id through a background task or asks GCM to register. A
 * failed download sets the shared parser back to null, so the next RegisterReceiver call tries
 * again.
 */
package com.talredex.Straxis.groupchat.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.BGService.Service.BGService;
import com.talredex.Straxis.Config.Parser.ConfigFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.GCM.GCMTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.Constants;

public class RegisterGCM {
	/**
	 * Static, so shared by all instances; set true once an id exists or registration has been
	 * requested.
	 */
	static boolean isGCMReceiverRegistered = false;
    private Context context;
    private SharedPreferences mPrefs;
    private String userType = "";
	/**
	 * Static and shared; null means the config has not been loaded yet or the last download
	 * failed.
	 */
	protected static ConfigFeedParser configFeedParser;
	public RegisterGCM(Context context) {
		this.context = context;
	}
	public void RegisterReceiver() {
		mPrefs = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		userType = mPrefs.getString("usertype", "");
		if (configFeedParser == null){
			configFeedParser = new ConfigFeedParser();
			configFeedParser.setModelData(Utils.readFromCache(
					ApplicationController.cacheDir,
					configFeedParser.getCacheFileName(),
					configFeedParser.getClass()));
			// No cached data, so fetch the feed with cache mode off; registration then waits for
			// the listener.
			if (configFeedParser.getParsedData() == null) {
				String configFeedURL = Constants.buildFeedUrl(context, R.string.configFeed);
				DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(
						context, "Config", null, configFeedURL,
						configFeedParser, false, configFeedListener);
				downloadTask.setCacheMode(false);
				downloadTask.execute();
			} else {
				if (configFeedParser.getParsedData().isPushEnabled())
					doPushRegistration(userType);
			}
		} else {
			// A parser from an earlier call can still have null data while its download is
			// pending, hence the null check.
			if (configFeedParser.getParsedData()!=null && configFeedParser.getParsedData().isPushEnabled())
				doPushRegistration(userType);
		}
	    // Device and manifest checks run after any synchronous registration attempt, but before an
	    // async download finishes.
	    GCMRegistrar.checkDevice(context);
	    GCMRegistrar.checkManifest(context);
	}
	OnFeedRetreivedListener configFeedListener = new OnFeedRetreivedListener() {
		@Override
		public void onFeedRetrevied(int statusCode) {
			if (statusCode == 200) {
				if (configFeedParser.getParsedData()!=null) {
					if (configFeedParser.getParsedData().isPushEnabled())
						doPushRegistration(userType);
				}
			}
			// Clearing the parser on a non-200 status or empty data makes the next
			// RegisterReceiver call build a fresh one and retry.
			if (statusCode != 200 || configFeedParser.getParsedData() == null)
				configFeedParser = null;
		}
	};
	/**
	 * Needs configFeedParser to be non-null; a null userType is replaced by an empty string.
	 */
	public void doPushRegistration(String userType) {
		if (userType == null)
			userType = "";
		if (configFeedParser.getParsedData() != null)
			gcmSetup(configFeedParser.getParsedData()
					.getPushId(), userType);
	}
	private void gcmSetup(String projectNumber, String userType) {
		// GCM Registration
		String regId = GCMRegistrar.getRegistrationId(context);
		Log.d("GCM", "regId " + regId);
		if (regId != null && !regId.isEmpty()) {
			// An id is already stored, so it is only sent to the server if the app-wide push check
			// has not run.
			if (!ApplicationController.isPushCheckDone)
				BGService.submitTask(context, new GCMTask(
						regId, userType));
			isGCMReceiverRegistered = true;
		} else {
			// Registration is only requested with a non-empty project number, and the flag is set
			// before GCM replies.
			if (projectNumber != null && !projectNumber.equals("")) {
				isGCMReceiverRegistered = true;
				GCMRegistrar.register(context, projectNumber);
			}
		}
	}
}
