package com.talredex.Straxis.FeedDownloader;

import java.util.ArrayList;

public interface OnGsonListArrayListener extends OnGsonListRetreivedListener {
	/**
	 * Called once per DownloadTaskItem with that item's list and its item id. Returning anything
	 * other than 1 stops the remaining items.
	 */
	int onGsonListItemReceived(ArrayList<?> modelData, int statusCode, Object itemId);
}
