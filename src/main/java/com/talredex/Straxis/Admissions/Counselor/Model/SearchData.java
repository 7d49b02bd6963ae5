/*
 * Parcelable pair of an int id and a string; CREATOR reads them back in the order writeToParcel
 * writes them, int first.
 */
package com.talredex.Straxis.Admissions.Counselor.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the counselor feed's custom search: a counselor id and the value it is listed
 * under.
 */
public class SearchData implements Parcelable {

	private int id;
	private String value = "";

	public static final Parcelable.Creator<SearchData> CREATOR = new Parcelable.Creator<SearchData>() {
		@Override
		public SearchData createFromParcel(Parcel source) {
			// Built with the no-argument constructor and filled directly, which works because
			// CREATOR is inside the class and can reach the private fields.
			SearchData data = new SearchData();
			data.id = source.readInt();
			data.value = source.readString();
			return data;
		}

		@Override
		public SearchData[] newArray(int size) {
			return new SearchData[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		// Written after the id; swapping these two lines would require swapping the reads in
		// CREATOR too.
		dest.writeString(value);
	}
}
