/*
 * Receives a parsed JSON list and its status, and exposes a Parcelable model list and its creator.
 */
package com.talredex.Straxis.FeedDownloader;

import android.os.Parcelable;

import java.util.ArrayList;

public interface OnGsonListRetreivedListener {
	void onGsonListReceived(ArrayList<?> modelData, int statusCode);
	ArrayList<? extends Parcelable> getModelList();
	Parcelable.Creator getModelCreator();
}
