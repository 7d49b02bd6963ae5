/*
 * Holds one level of a checklist as a Parcelable, the same class serving as parent and child, with
 * a parent keeping its children in checkListItems. The fields start as empty strings and an empty
 * list, so a fresh instance, as the feed parser creates one, gives no nulls until a setter is
 * handed one. writeToParcel and CREATOR handle the fields in the same order: name, desc, guid,
 * link, then the item list. Changing the order on one side alone would shift every later value.
 */
package com.talredex.Straxis.Checklist.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A checklist or one of its items: name, description, guid and an optional link. A checklist
 * holds its items; an item holds none.
 */
public class CheckList implements Parcelable {

	private String checkListName = "";
	private String checkListDesc = "";
	private String checkListGuid = "";
	private String itemLink = "";
	/**
	 * Items are written with writeTypedList, so each item's own list travels in the Parcel too,
	 * usually as an empty list.
	 */
	private ArrayList<CheckList> checkListItems = new ArrayList<CheckList>();

	public static final Parcelable.Creator<CheckList> CREATOR = new Parcelable.Creator<CheckList>() {
		@Override
		public CheckList createFromParcel(Parcel source) {
			CheckList checkList = new CheckList();
			checkList.checkListName = source.readString();
			checkList.checkListDesc = source.readString();
			checkList.checkListGuid = source.readString();
			checkList.itemLink = source.readString();
			// readTypedList fills the list already made by the field initializer, so that list
			// must exist before this call.
			source.readTypedList(checkList.checkListItems, CheckList.CREATOR);
			return checkList;
		}

		@Override
		public CheckList[] newArray(int size) {
			return new CheckList[size];
		}
	};

	public String getCheckListName() {
		return checkListName;
	}

	public void setCheckListName(String checkListName) {
		this.checkListName = checkListName;
	}

	public String getCheckListDesc() {
		return checkListDesc;
	}

	public void setCheckListDesc(String checkListDesc) {
		this.checkListDesc = checkListDesc;
	}

	public String getCheckListGuid() {
		return checkListGuid;
	}

	public void setCheckListGuid(String checkListGuid) {
		this.checkListGuid = checkListGuid;
	}

	public String getItemLink() {
		return itemLink;
	}

	public void setItemLink(String itemLink) {
		this.itemLink = itemLink;
	}

	public List<CheckList> getCheckListItems() {
		return checkListItems;
	}

	/**
	 * Example: a CHECKLIST parsed with no ITEM elements has an empty list, so this returns false.
	 */
	public boolean hasItems() {
		return !checkListItems.isEmpty();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(checkListName);
		dest.writeString(checkListDesc);
		dest.writeString(checkListGuid);
		dest.writeString(itemLink);
		dest.writeTypedList(checkListItems);
	}
}
