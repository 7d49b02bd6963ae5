/*
 * Plain holder for one calendar event. EventAdapter reads its date for section headers, its guid
 * to drop repeated events and its time fields to build the time text.
 */
package com.talredex.Straxis.Calendar.Model;

import java.util.Date;

/**
 * One calendar event. date is midnight of the event's day in the device time zone, eventTime its
 * formatted time and utcTime the original EVENTDATE with its offset.
 */
public class Event {

	private String title;
	private String description;
	private String url;
	/**
	 * Shown by EventAdapter in place of any computed time when not null and not empty.
	 */
	private String eventTimeOverride;
	/**
	 * EventAdapter treats the event as all-day when this text contains T00:00:00.
	 */
	private String utcTime;
	/**
	 * Compared with equals between neighbouring events to place day headers, so events of one day
	 * need identical instants.
	 */
	private Date date;
	private String eventTime;
	private String location;
	private Date pubDate;
	private String pubTime;
	/**
	 * Events with the same non-null guid are kept only once by EventAdapter.add.
	 */
	private String guid;
	private String categoryId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEventTimeOverride() {
		return eventTimeOverride;
	}

	public void setEventTimeOverride(String eventTimeOverride) {
		this.eventTimeOverride = eventTimeOverride;
	}

	public String getUTCTime() {
		return utcTime;
	}

	public void setUTCTime(String utcTime) {
		this.utcTime = utcTime;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
