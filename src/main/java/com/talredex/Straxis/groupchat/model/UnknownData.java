/*
 * Parcelable holder for a count string, a label string and a list of UserInfo entries.
 * writeToParcel flattens them in that order, and the Parcel constructor, reached through CREATOR,
 * restores them in the same order.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UnknownData implements Parcelable {

	private List<UserInfo> userinfo;
	private String UnknownCount;
	private String UnknownLable;

	public static final Parcelable.Creator<UnknownData> CREATOR = new Parcelable.Creator<UnknownData>() {

		@Override
		public UnknownData createFromParcel(Parcel source) {
			return new UnknownData(source);
		}

		@Override
		public UnknownData[] newArray(int size) {
			return new UnknownData[size];
		}
	};

	public UnknownData() {
		super();
	}

	public UnknownData(Parcel source) {
		UnknownCount = source.readString();
		UnknownLable = source.readString();
		// readArrayList needs UserInfo's class loader to recreate the list elements. It yields an
		// ArrayList, or null when a null list was written.
		userinfo = source.readArrayList(UserInfo.class.getClassLoader());

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UnknownCount);
		dest.writeString(UnknownLable);
		// The list goes last, after both strings, to mirror the read order. Each element is
		// written with Parcel's generic value writer.
		dest.writeList(userinfo);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getUnknownCount() {
		return UnknownCount;
	}

	public void setUnknownCount(String unknownCount) {
		UnknownCount = unknownCount;
	}

	public String getUnknownLable() {
		return UnknownLable;
	}

	public void setUnknownLable(String unknownLable) {
		UnknownLable = unknownLable;
	}

	public List<UserInfo> getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(List<UserInfo> userinfo) {
		this.userinfo = userinfo;
	}

}
