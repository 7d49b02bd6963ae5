/*
 * Holds a response made of an int rc, a string rm, one Members entry as group detail and a list of
 * Members, so Android can pass it between components as a Parcelable. writeToParcel writes the
 * four fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two must always change together.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupsList implements Parcelable {

	private int rc;
	private String rm;
	private Members groupdetails;
	private List<Members> groups;

	/**
	 * Android looks up this static CREATOR by reflection to rebuild instances from a Parcel.
	 * newArray only allocates an array of the requested size with every slot null.
	 */
	public static final Parcelable.Creator<GroupsList> CREATOR = new Creator<GroupsList>() {

		@Override
		public GroupsList createFromParcel(Parcel source) {
			return new GroupsList(source);
		}

		@Override
		public GroupsList[] newArray(int size) {
			return new GroupsList[size];
		}

	};

	public GroupsList() {

	}

	public GroupsList(Parcel source) {
		// Reads must follow the same order as writeToParcel: rc, then rm, then the group details, then the groups.
		rc = source.readInt();
		rm = source.readString();
		groupdetails = source.readParcelable(GroupMember.class.getClassLoader());
		// readArrayList returns an ArrayList whose elements are rebuilt with the Members class
		// loader. A null list written by writeList comes back as null, not as an empty list.
		groups = source.readArrayList(Members.class.getClassLoader());

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rc);
		dest.writeString(rm);
		dest.writeParcelable(groupdetails, flags);
		dest.writeList(groups);

	}

	public void setGroupDetail (Members groupDetail) {
		this.groupdetails = groupDetail;
	}

	public Members getGroupDetail () {
		return groupdetails;
	}

	public List<Members> getGroups() {
		return groups;
	}

	public void setGroups(List<Members> groups) {
		this.groups = groups;
	}

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getRm() {
		return rm;
	}

	public void setRm(String rm) {
		this.rm = rm;
	}

	@Override
	public int describeContents() {

		// Zero means the Parcel carries no file descriptors.
		return 0;
	}
}
