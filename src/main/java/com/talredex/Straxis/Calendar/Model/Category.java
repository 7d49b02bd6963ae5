/*
 * Carries one calendar category's name, id and event count, and lets it travel between Android
 * components as a Parcel.
 */
package com.talredex.Straxis.Calendar.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event category of the calendar feed with the number of its events.
 */
public class Category implements Parcelable {

	private String name;
	private String id;
	private int count;

	/**
	 * Reads fields in the order writeToParcel writes them (name, id, count); the two methods must
	 * change together or values land in the wrong fields.
	 */
	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel source) {
			Category category = new Category();
			category.name = source.readString();
			category.id = source.readString();
			category.count = source.readInt();
			return category;
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(id);
		dest.writeInt(count);
	}
}
