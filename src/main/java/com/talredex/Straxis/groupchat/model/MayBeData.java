/*
 * Carries a count, a label and a list of UserInfo entries, all copied into and out of a Parcel so
 * they can pass between Android components. The count is kept as a String, not a number. The
 * Parcel constructor must read the three fields in the order writeToParcel writes them: count,
 * label, then list.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MayBeData implements Parcelable {

	private String MaybeCount;
	private String MaybeLable;
	private List<UserInfo> userinfo;

	public static final Parcelable.Creator<MayBeData> CREATOR = new Creator<MayBeData>() {

		@Override
		public MayBeData createFromParcel(Parcel source) {
			return new MayBeData(source);
		}

		@Override
		public MayBeData[] newArray(int size) {
			return new MayBeData[size];
		}
	};

	public MayBeData() {

	}

	public MayBeData(Parcel source) {
		MaybeCount = source.readString();
		MaybeLable = source.readString();
		// The class loader lets the Parcel rebuild each UserInfo element that writeList wrote. A
		// null list reads back as null.
		userinfo = source.readArrayList(UserInfo.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(MaybeCount);
		dest.writeString(MaybeLable);
		dest.writeList(userinfo);

	}

	@Override
	public int describeContents() {

		return 0;
	}

	public String getMaybeCount() {
		return MaybeCount;
	}

	public void setMaybeCount(String maybeCount) {
		MaybeCount = maybeCount;
	}

	public String getMaybeLable() {
		return MaybeLable;
	}

	public void setMaybeLable(String maybeLable) {
		MaybeLable = maybeLable;
	}

	public List<UserInfo> getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(List<UserInfo> userinfo) {
		this.userinfo = userinfo;
	}
}
