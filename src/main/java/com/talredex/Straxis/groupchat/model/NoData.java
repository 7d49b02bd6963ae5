/*
 * Pairs a no count and its label with the users behind them, read by Gson and passed through a
 * Parcel. The Parcel constructor must read the fields in the order writeToParcel writes them:
 * NoCount, NoLable, then the user list.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds a no count and label alongside the users who answered no.
 */
public class NoData implements Parcelable {

	@SerializedName("userinfo")
	private List<UserInfo> userinfo;
	@SerializedName("NoCount")
	private String NoCount;
	@SerializedName("NoLable")
	private String NoLable;

	public static final Parcelable.Creator<NoData> CREATOR = new Parcelable.Creator<NoData>() {
		public NoData createFromParcel(Parcel source) {
			return new NoData(source);
		}

		public NoData[] newArray(int size) {
			return new NoData[size];
		}
	};

	public NoData() {
	}

	public NoData(Parcel source) {
		NoCount = source.readString();
		NoLable = source.readString();
		// The list is rebuilt with UserInfo's class loader; UserInfo is Serializable, so writeList
		// stores each element as a Serializable value.
		userinfo = source.readArrayList(UserInfo.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(NoCount);
		dest.writeString(NoLable);
		dest.writeList(userinfo);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<UserInfo> getUserinfo() {
		return userinfo;
	}

	public String getNoCount() {
		return NoCount;
	}

	public String getNoLable() {
		return NoLable;
	}
}
