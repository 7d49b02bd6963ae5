package com.talredex.Straxis.Calendar.Model;

import java.util.Date;

/**
 * One DAY of the month feed: the day and how many events it has.
 */
public class DayEventCount {

	private Date date;
	private int count;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
