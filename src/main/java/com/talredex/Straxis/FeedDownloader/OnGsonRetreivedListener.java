/*
 * Receives one parsed JSON object, null after a failure, together with its status.
 */
package com.talredex.Straxis.FeedDownloader;

public interface OnGsonRetreivedListener {
	void onGsonReceived(Object modelData, int statusCode);
}
