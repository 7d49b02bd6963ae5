/*
 * Holds one forecast day as ten strings and is Parcelable, so a list of days can be carried in a
 * fragment's arguments Bundle. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two sequences must
 * stay aligned: Parcel strings carry no field names, so a swap would silently move values between
 * fields.
 */
package com.talredex.Straxis.Weather.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This holds the forecast data to be displayed in forecast screen.
 * 
 */
public class DayForecast implements Parcelable {

	// Variables.
	private String dayOfWeek;
	private String date;
	private String maxTemp;
	private String minTemp;
	/**
	 * The C-suffixed temperatures are separate fields. The class stores both sets exactly as given
	 * and does no conversion between them.
	 */
	private String maxTempC;
	private String minTempC;
	private String precipitation;
	private String skyImage;
	private String sunRise;
	private String sunSet;

	/**
	 * Builds an empty day whose fields are then filled one at a time through the setters.
	 */
	public DayForecast() {
	}

	public DayForecast(Parcel source) {
		setDayOfWeek(source.readString());
		setDate(source.readString());
		setMaxTemp(source.readString());
		setMinTemp(source.readString());
		setMaxTempC(source.readString());
		setMinTempC(source.readString());
		setPrecipitation(source.readString());
		setSkyImage(source.readString());
		setSunRise(source.readString());
		setSunSet(source.readString());
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getDayOfWeek() {
		return this.dayOfWeek;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	public void setMaxTemp(String maxTemp) {
		this.maxTemp = maxTemp;
	}

	public String getMaxTemp() {
		return this.maxTemp;
	}

	public void setMinTemp(String minTemp) {
		this.minTemp = minTemp;
	}

	public String getMinTemp() {
		return this.minTemp;
	}

	public String getMaxTempC() {
		return maxTempC;
	}

	public void setMaxTempC(String maxTempC) {
		this.maxTempC = maxTempC;
	}

	public String getMinTempC() {
		return minTempC;
	}

	public void setMinTempC(String minTempC) {
		this.minTempC = minTempC;
	}

	public void setPrecipitation(String precipitation) {
		this.precipitation = precipitation;
	}

	public String getPrecipitation() {
		return this.precipitation;
	}

	public void setSkyImage(String skyImage) {
		this.skyImage = skyImage;
	}

	public String getSkyImage() {
		return this.skyImage;
	}

	public void setSunRise(String sunRise) {
		this.sunRise = sunRise;
	}

	public String getSunRise() {
		return this.sunRise;
	}

	public void setSunSet(String sunSet) {
		this.sunSet = sunSet;
	}

	public String getSunSet() {
		return this.sunSet;
	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every field is written even when it is null, as it is for a day built with the empty
		// constructor and never filled in.
		dest.writeString(getDayOfWeek());
		dest.writeString(getDate());
		dest.writeString(getMaxTemp());
		dest.writeString(getMinTemp());
		dest.writeString(getMaxTempC());
		dest.writeString(getMinTempC());
		dest.writeString(getPrecipitation());
		dest.writeString(getSkyImage());
		dest.writeString(getSunRise());
		dest.writeString(getSunSet());
	}

	/**
	 * Needed by the Parcelable mechanism. Reading the list back from a Bundle creates each day
	 * through createFromParcel, and newArray supplies typed arrays.
	 */
	public static final Parcelable.Creator<DayForecast> CREATOR = new Parcelable.Creator<DayForecast>() {
		public DayForecast createFromParcel(Parcel source) {
			return new DayForecast(source);
		}

		public DayForecast[] newArray(int size) {
			return new DayForecast[size];
		}
	};
}
