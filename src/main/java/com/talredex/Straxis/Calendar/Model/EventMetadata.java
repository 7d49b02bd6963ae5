/*
 * Plain holder for the calendar feed's record count, date range and show-time flag, plus a refresh
 * time stored as a long.
 */
package com.talredex.Straxis.Calendar.Model;

import java.util.Date;

/**
 * The METADATA block of the calendar feed, plus the time the stored events were last refreshed.
 */
public class EventMetadata {

	/**
	 * Defaults to 0, and the dates to null, until set.
	 */
	private int recordCount;
	private Date minDate;
	private Date maxDate;
	private boolean showTime;
	/**
	 * Stays 0 until set; this class does not interpret the value.
	 */
	private long lastInternalUpdatedTime;

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public Date getMinDate() {
		return minDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public long getLastInternalUpdatedTime() {
		return lastInternalUpdatedTime;
	}

	public void setLastInternalUpdatedTime(long lastInternalUpdatedTime) {
		this.lastInternalUpdatedTime = lastInternalUpdatedTime;
	}
}
