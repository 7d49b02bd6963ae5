/*
 * Parcelable title, HTML text and link for one entry, passed in Intent extras. DailyPodcastsTab
 * treats an entry with an empty link as text only. The parcel order is title, prayerText, link.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One daily reading, or one podcast when link names its audio file. prayerText is HTML.
 */
public class Reading implements Parcelable {

	private String title = "";
	private String prayerText = "";
	/**
	 * Empty by default; DailyPodcastsTab checks it with length() == 0.
	 */
	private String link = "";

	public static final Parcelable.Creator<Reading> CREATOR = new Parcelable.Creator<Reading>() {
		@Override
		public Reading createFromParcel(Parcel source) {
			Reading reading = new Reading();
			reading.title = source.readString();
			reading.prayerText = source.readString();
			reading.link = source.readString();
			return reading;
		}

		@Override
		public Reading[] newArray(int size) {
			return new Reading[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public String getPrayerText() {
		return prayerText;
	}

	public String getLink() {
		return link;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(prayerText);
		dest.writeString(link);
	}
}
