/*
 * Holds one poll question with its text, identifier and answer options; text and identifier start
 * empty, not null.
 */
package com.talredex.Straxis.Polls.Model;

import java.util.ArrayList;
import java.util.List;

public class Poll {

	private String text = "";
	private String iServGUID = "";
	private List<Option> options = new ArrayList<Option>();

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getiServGUID() {
		return iServGUID;
	}

	public void setiServGUID(String iServGUID) {
		this.iServGUID = iServGUID;
	}

	/**
	 * Returns the live list, and the poll parser adds each option to it directly.
	 */
	public List<Option> getOptions() {
		return options;
	}
}
