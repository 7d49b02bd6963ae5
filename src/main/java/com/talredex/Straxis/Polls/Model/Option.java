/*
 * Holds one poll answer: its text and its vote count, which stays 0 unless set.
 */
package com.talredex.Straxis.Polls.Model;

public class Option {

	private String value;
	private int votes;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getVotes() {
		return votes;
	}

	public void setVotes(int votes) {
		this.votes = votes;
	}
}
