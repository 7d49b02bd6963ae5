/*
 * Parcelable wrapper for the saint list, so a whole feed can move between SaintDetails and
 * FaithSaint. The list is written with writeTypedList and read back into the existing list with
 * Saint.CREATOR.
 */
package com.talredex.Straxis.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The saint-of-the-day feed, {"saints":[...]}, most recent first.
 */
public class Saints implements Parcelable {

	private ArrayList<Saint> saints = new ArrayList<Saint>();

	public static final Parcelable.Creator<Saints> CREATOR = new Parcelable.Creator<Saints>() {
		@Override
		public Saints createFromParcel(Parcel source) {
			Saints model = new Saints();
			source.readTypedList(model.saints, Saint.CREATOR);
			return model;
		}

		@Override
		public Saints[] newArray(int size) {
			return new Saints[size];
		}
	};

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Saint> getSaints() {
		return saints;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(saints);
	}
}
