/*
 * Holds one station as plain strings; every field stays null until its element is parsed, and the
 * feed parser keeps a station only when its url was set.
 */
package com.talredex.Straxis.Radio.Model;

/**
 * One radio station of the radio feed.
 */
public class RadioDetails {

	private String title;
	private String url;
	private String imageName;
	private String imageToken;
	private String logoToken;
	/**
	 * Filled from the ISERVGUID element.
	 */
	private String guid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageToken() {
		return imageToken;
	}

	public void setImageToken(String imageToken) {
		this.imageToken = imageToken;
	}

	public String getLogoToken() {
		return logoToken;
	}

	public void setLogoToken(String logoToken) {
		this.logoToken = logoToken;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
