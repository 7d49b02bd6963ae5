/*
 * Gson maps the member feed reply here; the callers treat rc 0 as success and show rm otherwise.
 */
package com.talredex.Straxis.groupchat.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the member list feeds.
 */
public class MembersList {

	@SerializedName("rc")
	private int rc;
	@SerializedName("rm")
	private String rm;
	/**
	 * When the key is absent this stays an empty list, so callers can loop over it without a null
	 * check.
	 */
	@SerializedName("members")
	private List<Members> members = new ArrayList<Members>();

	public int getRc() {
		return rc;
	}

	public String getRm() {
		return rm;
	}

	public List<Members> getMembers() {
		return members;
	}
}
