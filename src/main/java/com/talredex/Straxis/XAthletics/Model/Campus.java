/*
 * Holds a campus name and its id, both empty strings by default, and passes them through Parcel.
 */
package com.talredex.Straxis.XAthletics.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One athletics campus with its name and feed id.
 */
public class Campus implements Parcelable {

	private String campusName = "";
	private String campusID = "";

	public Campus() {
	}

	/**
	 * Reads name then id, the order writeToParcel writes them; changing one order without the
	 * other swaps the two fields.
	 */
	public Campus(Parcel source) {
		campusName = source.readString();
		campusID = source.readString();
	}

	public String getCampusName() {
		return campusName;
	}

	public void setCampusName(String campusName) {
		this.campusName = campusName;
	}

	public String getCampusID() {
		return campusID;
	}

	public void setCampusID(String campusID) {
		this.campusID = campusID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(campusName);
		dest.writeString(campusID);
	}

	public static final Parcelable.Creator<Campus> CREATOR = new Parcelable.Creator<Campus>() {
		public Campus createFromParcel(Parcel source) {
			return new Campus(source);
		}

		public Campus[] newArray(int size) {
			return new Campus[size];
		}
	};
}
