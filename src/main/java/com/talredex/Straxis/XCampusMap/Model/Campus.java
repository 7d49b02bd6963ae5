/*
 * Parcelable record for one campus of the campus map feed: name, id, default flag, centre
 * coordinates and a list of buildings. writeToParcel writes the fields in a fixed order and the
 * Parcel constructor reads them back in that same order, passing Building.CREATOR to rebuild the
 * buildings. getBuildings returns the list field itself, so callers share it.
 */
package com.talredex.Straxis.XCampusMap.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One campus of the campus map feed with its centre and its buildings.
 */
public class Campus implements Parcelable {

	private String name = "";
	private String id = "";
	private boolean isDefault;
	/**
	 * Unlike name and id these start null and stay null until set.
	 */
	private String centerLatitude;
	private String centerLongitude;
	private ArrayList<Building> buildings = new ArrayList<Building>();

	public Campus() {
	}

	/**
	 * Reads must follow the write order of writeToParcel; any mismatch misreads every later field.
	 */
	public Campus(Parcel source) {
		name = source.readString();
		id = source.readString();
		// The flag travels as an int: 1 means default, any other value means not default.
		isDefault = source.readInt() == 1;
		centerLatitude = source.readString();
		centerLongitude = source.readString();
		// Fills the list already created by the field initializer rather than a new one.
		source.readTypedList(buildings, Building.CREATOR);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getCenterLatitude() {
		return centerLatitude;
	}

	public void setCenterLatitude(String centerLatitude) {
		this.centerLatitude = centerLatitude;
	}

	public String getCenterLongitude() {
		return centerLongitude;
	}

	public void setCenterLongitude(String centerLongitude) {
		this.centerLongitude = centerLongitude;
	}

	public void addToBuildings(Building building) {
		buildings.add(building);
	}

	/**
	 * Returns the field itself, so changes made through it change this campus.
	 */
	public List<Building> getBuildings() {
		return buildings;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(id);
		dest.writeInt(isDefault ? 1 : 0);
		dest.writeString(centerLatitude);
		dest.writeString(centerLongitude);
		dest.writeTypedList(buildings);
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
