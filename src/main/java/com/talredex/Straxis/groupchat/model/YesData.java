/*
 * Uses the same Parcel layout as UnknownData: a count string, a label string and a UserInfo list,
 * written and read in that order through CREATOR.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class YesData implements Parcelable {

	private List<UserInfo> userinfo;

	private String YesCount;
	private String YesLable;

	public static final Parcelable.Creator<YesData> CREATOR = new Parcelable.Creator<YesData>() {

		@Override
		public YesData createFromParcel(Parcel source) {
			return new YesData(source);
		}

		@Override
		public YesData[] newArray(int size) {
			return new YesData[size];
		}
	};

	public YesData() {
		super();
	}

	public YesData(Parcel source) {
		YesCount = source.readString();
		YesLable = source.readString();
		// The class loader lets the Parcel recreate the UserInfo elements. A null list written by
		// writeToParcel comes back as null rather than as an empty list.
		userinfo = source.readArrayList(UserInfo.class.getClassLoader());

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(YesCount);
		dest.writeString(YesLable);
		// Written last to match the constructor, which reads the list only after both strings.
		dest.writeList(userinfo);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getYesCount() {
		return YesCount;
	}

	public void setYesCount(String yesCount) {
		YesCount = yesCount;
	}

	public String getYesLable() {
		return YesLable;
	}

	public void setYesLable(String yesLable) {
		YesLable = yesLable;
	}

	public List<UserInfo> getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(List<UserInfo> userinfo) {
		this.userinfo = userinfo;
	}

}
