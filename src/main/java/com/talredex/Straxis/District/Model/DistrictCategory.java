/*
 * Data holder for a district category: numeric id, name, sort order and an active value. isActive
 * returns that value as the stored int, not as a boolean.
 */
package com.talredex.Straxis.District.Model;

public class DistrictCategory {

	private int catId;
	private String catName;
	private int sortOrder;
	private int active;

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int isActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}
}
