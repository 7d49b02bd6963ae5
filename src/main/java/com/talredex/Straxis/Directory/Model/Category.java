/*
 * Wraps one directory tag name, which defaults to "" and is parceled as a single string. CREATOR
 * rebuilds it with the no-argument constructor and sets the field directly.
 */
package com.talredex.Straxis.Directory.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One directory category (TAG) that narrows the directory search.
 */
public class Category implements Parcelable {

	private String tagname = "";

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel source) {
			Category category = new Category();
			category.tagname = source.readString();
			return category;
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This is the only field, so CREATOR reads exactly one string back.
		dest.writeString(tagname);
	}
}
