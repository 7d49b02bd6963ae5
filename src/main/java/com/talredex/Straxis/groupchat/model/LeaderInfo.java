/*
 * Holds a leader's user id and names as Gson reads them from JSON, and can be passed through a
 * Parcel. The Parcel constructor reads the three strings in the same order writeToParcel writes
 * them: UserId, FirstName, LastName. Reordering either side would swap the fields after
 * unparcelling.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The leader shown for a group entry.
 */
public class LeaderInfo implements Parcelable {

	@SerializedName("UserId")
	private String UserId;
	@SerializedName("FirstName")
	private String FirstName;
	@SerializedName("LastName")
	private String LastName;

	public static final Parcelable.Creator<LeaderInfo> CREATOR = new Parcelable.Creator<LeaderInfo>() {
		public LeaderInfo createFromParcel(Parcel source) {
			return new LeaderInfo(source);
		}

		public LeaderInfo[] newArray(int size) {
			return new LeaderInfo[size];
		}
	};

	/**
	 * Gson and callers use this empty constructor; all fields stay null until set.
	 */
	public LeaderInfo() {
	}

	public LeaderInfo(Parcel source) {
		UserId = source.readString();
		FirstName = source.readString();
		LastName = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UserId);
		dest.writeString(FirstName);
		dest.writeString(LastName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}
}
