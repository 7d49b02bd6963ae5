package com.talredex.Straxis.FeedDownloader;

public interface OnDataReceivedListener {
	void onDataReceived(int requestCode, String response);

	/**
	 * errorCode is the HTTP status, or 0 when the network failed.
	 */
	void onDataReceiveError(int requestCode, int errorCode, String strError);
}
