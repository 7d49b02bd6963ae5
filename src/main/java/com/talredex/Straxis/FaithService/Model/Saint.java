/*
 * Parcelable title, date string and HTML description, passed to SaintDetails on its own or inside
 * Saints. CREATOR reads title, pubDate, description in the order they are written.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saint of the saint-of-the-day feed; pubDate is "yyyy-MM-dd HH:mm:ss" and description is
 * HTML.
 */
public class Saint implements Parcelable {

	private String title = "";
	/**
	 * Kept as text; SaintDetails parses and reformats it, and shows the raw string when parsing
	 * fails.
	 */
	private String pubDate = "";
	private String description = "";

	public static final Parcelable.Creator<Saint> CREATOR = new Parcelable.Creator<Saint>() {
		@Override
		public Saint createFromParcel(Parcel source) {
			Saint saint = new Saint();
			saint.title = source.readString();
			saint.pubDate = source.readString();
			saint.description = source.readString();
			return saint;
		}

		@Override
		public Saint[] newArray(int size) {
			return new Saint[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(pubDate);
		dest.writeString(description);
	}
}
