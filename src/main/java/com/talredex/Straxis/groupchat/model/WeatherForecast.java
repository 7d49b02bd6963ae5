/*
 * Holds one day's forecast entry as nine strings and flattens them into a Parcel so it can pass
 * between Android components. writeToParcel and the Parcel constructor use the same sequence,
 * which here also matches the declaration order. CREATOR connects that constructor to Android's
 * unmarshalling, and the remaining methods are plain accessors.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherForecast implements Parcelable {

	private String day;
	private String date;
	private String keyIcon;
	private String keyTempLow;
	private String keyTempHigh;
	private String precipString;
	private String SkyString;
	private String Image1x;
	private String Image2x;

	public static Parcelable.Creator<WeatherForecast> CREATOR = new Parcelable.Creator<WeatherForecast>() {

		@Override
		public WeatherForecast createFromParcel(Parcel source) {
			return new WeatherForecast(source);
		}

		@Override
		public WeatherForecast[] newArray(int size) {
			return new WeatherForecast[size];
		}
	};

	/**
	 * Leaves all nine fields null. Null strings round-trip through the Parcel as null.
	 */
	public WeatherForecast() {
		super();
	}

	/**
	 * Each read must line up with a write in writeToParcel, because adding a field to only one of
	 * the two shifts every value after it. For example, a new string written right after date
	 * would be read back as keyIcon.
	 */
	public WeatherForecast(Parcel source) {
		day = source.readString();
		date = source.readString();
		keyIcon = source.readString();
		keyTempLow = source.readString();
		keyTempHigh = source.readString();
		precipString = source.readString();
		SkyString = source.readString();
		Image1x = source.readString();
		Image2x = source.readString();
	}

	/**
	 * keyTempLow and keyTempHigh are written as strings, so no number formatting or parsing
	 * happens here. Null fields are written as null and restored as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(day);
		dest.writeString(date);
		dest.writeString(keyIcon);
		dest.writeString(keyTempLow);
		dest.writeString(keyTempHigh);
		dest.writeString(precipString);
		dest.writeString(SkyString);
		dest.writeString(Image1x);
		dest.writeString(Image2x);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getKeyIcon() {
		return keyIcon;
	}

	public void setKeyIcon(String keyIcon) {
		this.keyIcon = keyIcon;
	}

	public String getKeyTempLow() {
		return keyTempLow;
	}

	public void setKeyTempLow(String keyTempLow) {
		this.keyTempLow = keyTempLow;
	}

	public String getKeyTempHigh() {
		return keyTempHigh;
	}

	public void setKeyTempHigh(String keyTempHigh) {
		this.keyTempHigh = keyTempHigh;
	}

	public String getPrecipString() {
		return precipString;
	}

	public void setPrecipString(String precipString) {
		this.precipString = precipString;
	}

	public String getSkyString() {
		return SkyString;
	}

	public void setSkyString(String skyString) {
		SkyString = skyString;
	}

	public String getImage1x() {
		return Image1x;
	}

	public void setImage1x(String image1x) {
		Image1x = image1x;
	}

	public String getImage2x() {
		return Image2x;
	}

	public void setImage2x(String image2x) {
		Image2x = image2x;
	}

}
