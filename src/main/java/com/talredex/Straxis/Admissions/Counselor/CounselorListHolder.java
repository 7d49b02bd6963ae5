package com.talredex.Straxis.Admissions.Counselor;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;

import java.util.ArrayList;

/**
 * Holds the counselors of the last feed and the last search results, so the counselor screens
 * can find a counselor by its GUID.
 */
public class CounselorListHolder {

	private static CounselorListHolder instance;

	private ArrayList<Counselor> counselors = new ArrayList<Counselor>();
	private ArrayList<Counselor> searchResults = new ArrayList<Counselor>();

	private CounselorListHolder() {
	}

	public static synchronized CounselorListHolder getInstance() {
		if (instance == null) {
			instance = new CounselorListHolder();
		}
		return instance;
	}

	public ArrayList<Counselor> getCounselors() {
		return counselors;
	}

	public void setCounselors(ArrayList<Counselor> counselors) {
		this.counselors = counselors != null ? counselors : new ArrayList<Counselor>();
	}

	public ArrayList<Counselor> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(ArrayList<Counselor> searchResults) {
		this.searchResults = searchResults != null ? searchResults : new ArrayList<Counselor>();
	}
}
