/*
 * Parcelable pair of a title and HTML text, so PrayerDetails can receive a prayer as an Intent
 * extra. CREATOR reads title, then prayerText, in the order writeToParcel writes them.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One prayer of the prayer feed; prayerText is HTML.
 */
public class Prayer implements Parcelable {

	/**
	 * Both fields default to empty strings.
	 */
	private String title = "";
	private String prayerText = "";

	public static final Parcelable.Creator<Prayer> CREATOR = new Parcelable.Creator<Prayer>() {
		@Override
		public Prayer createFromParcel(Parcel source) {
			Prayer prayer = new Prayer();
			prayer.title = source.readString();
			prayer.prayerText = source.readString();
			return prayer;
		}

		@Override
		public Prayer[] newArray(int size) {
			return new Prayer[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public String getPrayerText() {
		return prayerText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(prayerText);
	}
}
