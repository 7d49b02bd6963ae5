/*
 * One tour stop: name and description default to empty text, and the position is kept in degrees,
 * with integer microdegree forms derived on request.
 */
package com.talredex.Straxis.CampusTour.Model;

/**
 * One stop of a tour, with its position in degrees.
 */
public class Place {

	private String name = "";
	private String description = "";
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLatitude1E6() {
		// Scales by a million and truncates toward zero: 12.5 gives 12500000, and -0.0000015 gives
		// -1.
		return (int) (latitude * 1E6);
	}

	public int getLongitude1E6() {
		return (int) (longitude * 1E6);
	}
}
