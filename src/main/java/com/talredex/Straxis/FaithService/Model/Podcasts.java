package com.talredex.Straxis.FaithService.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily podcasts feed. It has the readings feed's form, {"readings":[...]}, each entry
 * linking its audio.
 */
public class Podcasts {

	private ArrayList<Reading> readings = new ArrayList<Reading>();

	public List<Reading> getReadings() {
		return readings;
	}
}
