/*
 * Id and name of a school; toString returns the name, so adapters that print their items show it.
 */
package com.talredex.Straxis.Admissions.Counselor.Model;

/**
 * One high school of the school feed.
 */
public class School {

	private String id = "";
	private String name = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
