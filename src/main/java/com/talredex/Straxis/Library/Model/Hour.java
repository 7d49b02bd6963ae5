package com.talredex.Straxis.Library.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of the library hours feed (e.g. a term or a branch): a title and its lines of days
 * and opening times.
 */
public class Hour {

	private String title = "";
	private ArrayList<Line> lines = new ArrayList<Line>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Line> getLines() {
		return lines;
	}

	public static class Line {
		private String days = "";
		private String times = "";

		public String getDays() {
			return days;
		}

		public void setDays(String days) {
			this.days = days;
		}

		public String getTimes() {
			return times;
		}

		public void setTimes(String times) {
			this.times = times;
		}
	}
}
