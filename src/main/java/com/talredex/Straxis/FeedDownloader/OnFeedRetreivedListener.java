/*
 * Callback that receives a feed's final status code on the UI thread.
 */
package com.talredex.Straxis.FeedDownloader;

public interface OnFeedRetreivedListener {
	void onFeedRetrevied(int statusCode);
}
