/*
 * Plain holder for one sport's name, id and four flags telling which sections that sport offers;
 * the strings start empty and the flags false until set.
 */
package com.talredex.Straxis.XAthletics.Model;

/**
 * One sport of the athletics category feed with the sections it offers.
 */
public class Category {

	private String name = "";
	private String sportID = "";
	/**
	 * Each flag is independent; any combination, including all false, can be stored.
	 */
	private boolean isScheduleEnabled;
	private boolean isNewsEnabled;
	private boolean isRosterEnabled;
	private boolean isImageGridEnabled;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSportID() {
		return sportID;
	}

	public void setSportID(String sportID) {
		this.sportID = sportID;
	}

	public boolean isScheduleEnabled() {
		return isScheduleEnabled;
	}

	public void setScheduleEnabled(boolean isScheduleEnabled) {
		this.isScheduleEnabled = isScheduleEnabled;
	}

	public boolean isNewsEnabled() {
		return isNewsEnabled;
	}

	public void setNewsEnabled(boolean isNewsEnabled) {
		this.isNewsEnabled = isNewsEnabled;
	}

	public boolean isRosterEnabled() {
		return isRosterEnabled;
	}

	public void setRosterEnabled(boolean isRosterEnabled) {
		this.isRosterEnabled = isRosterEnabled;
	}

	public boolean isImageGridEnabled() {
		return isImageGridEnabled;
	}

	public void setImageGridEnabled(boolean isImageGridEnabled) {
		this.isImageGridEnabled = isImageGridEnabled;
	}
}
