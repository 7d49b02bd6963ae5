/*
 * Holds one station's current readings as text and lets them travel between components through
 * Parcel. Each temperature-like reading has a Fahrenheit field and a Celsius field, filled by
 * separate setters; its getter reads the global unit flag at call time, so switching the unit
 * changes what an existing object returns without loading it again. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them.
 */
package com.talredex.Straxis.Weather.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talredex.Straxis.ApplicationController.ApplicationController;

/**
 * Current conditions of one weather station. Temperatures are held in Fahrenheit and Celsius and
 * returned in the unit chosen by ApplicationController.isCelsius. "-" marks a missing reading.
 */
public class Station implements Parcelable {

	private String city = "";
	private String skyImage = "";
	/**
	 * Readings start as the missing marker so any reading never set still shows as a dash; city
	 * and skyImage start empty instead.
	 */
	private String relativeHumidity = "-";
	private String windSpeed = "-";
	private String temperature = "-";
	private String temperatureC = "-";
	private String windChill = "-";
	private String windChillC = "-";
	private String heatIndex = "-";
	private String heatIndexC = "-";
	private String dewpoint = "-";
	private String dewpointC = "-";

	public Station() {
	}

	/**
	 * Reads the twelve strings in writeToParcel's order; a field added to one method must go at
	 * the same position in the other, or every later field shifts into the wrong slot.
	 */
	public Station(Parcel source) {
		city = source.readString();
		skyImage = source.readString();
		relativeHumidity = source.readString();
		windSpeed = source.readString();
		temperature = source.readString();
		temperatureC = source.readString();
		windChill = source.readString();
		windChillC = source.readString();
		heatIndex = source.readString();
		heatIndexC = source.readString();
		dewpoint = source.readString();
		dewpointC = source.readString();
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSkyImage() {
		return skyImage;
	}

	public void setSkyImage(String skyImage) {
		this.skyImage = skyImage;
	}

	public String getRelativeHumidity() {
		return relativeHumidity;
	}

	public void setRelativeHumidity(String relativeHumidity) {
		this.relativeHumidity = relativeHumidity;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getTemperature() {
		// Example: with Celsius chosen and only setTemperature called, this returns the dash,
		// because temperatureC was never set.
		return ApplicationController.isCelsius ? temperatureC : temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	/**
	 * No getter returns the Celsius value directly; it is reachable only through getTemperature
	 * while Celsius is chosen.
	 */
	public void setTemperatureC(String temperatureC) {
		this.temperatureC = temperatureC;
	}

	public String getWindChill() {
		return ApplicationController.isCelsius ? windChillC : windChill;
	}

	public void setWindChill(String windChill) {
		this.windChill = windChill;
	}

	public void setWindChillC(String windChillC) {
		this.windChillC = windChillC;
	}

	public String getHeatIndex() {
		return ApplicationController.isCelsius ? heatIndexC : heatIndex;
	}

	public void setHeatIndex(String heatIndex) {
		this.heatIndex = heatIndex;
	}

	public void setHeatIndexC(String heatIndexC) {
		this.heatIndexC = heatIndexC;
	}

	public String getDewpoint() {
		return ApplicationController.isCelsius ? dewpointC : dewpoint;
	}

	public void setDewpoint(String dewpoint) {
		this.dewpoint = dewpoint;
	}

	public void setDewpointC(String dewpointC) {
		this.dewpointC = dewpointC;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(city);
		dest.writeString(skyImage);
		dest.writeString(relativeHumidity);
		dest.writeString(windSpeed);
		dest.writeString(temperature);
		dest.writeString(temperatureC);
		dest.writeString(windChill);
		dest.writeString(windChillC);
		dest.writeString(heatIndex);
		dest.writeString(heatIndexC);
		dest.writeString(dewpoint);
		dest.writeString(dewpointC);
	}

	public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
		public Station createFromParcel(Parcel source) {
			return new Station(source);
		}

		public Station[] newArray(int size) {
			return new Station[size];
		}
	};
}
