/*
 * Wrapper whose one field holds the prayer list; getPrayers returns that list itself.
 */
package com.talredex.Straxis.FaithService.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The prayer feed, {"prayers":[...]}.
 */
public class Prayers {

	private ArrayList<Prayer> prayers = new ArrayList<Prayer>();

	public List<Prayer> getPrayers() {
		return prayers;
	}
}
