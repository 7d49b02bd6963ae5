/*
 * Holds one tour's labels and map type together with the list its places are added to.
 */
package com.talredex.Straxis.CampusTour.Model;

import java.util.ArrayList;

/**
 * One tour of the tour feed and its places in visiting order.
 */
public class Tour {

	private String title = "";
	private String subtitle = "";
	private String imageName = "";
	/**
	 * Unlike the other fields it has no empty default and stays null until set.
	 */
	private String mapType;
	/**
	 * Has no setter; the list starts empty and callers add places through getPlaceList, so the
	 * returned list is the tour's own.
	 */
	private ArrayList<Place> placeList = new ArrayList<Place>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getMapType() {
		return mapType;
	}

	public void setMapType(String mapType) {
		this.mapType = mapType;
	}

	public ArrayList<Place> getPlaceList() {
		return placeList;
	}
}
