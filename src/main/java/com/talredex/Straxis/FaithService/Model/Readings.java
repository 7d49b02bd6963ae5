/*
 * Wrapper for the parsed readings list, which DailyReadingsTab reads through getReadings.
 */
package com.talredex.Straxis.FaithService.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily readings feed, {"readings":[...]}.
 */
public class Readings {

	private ArrayList<Reading> readings = new ArrayList<Reading>();

	public List<Reading> getReadings() {
		return readings;
	}
}
