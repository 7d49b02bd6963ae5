/*
 * Parcelable record for one building of the campus map feed. Every setter turns null into "", and
 * the text fields start as "". writeToParcel packs the fourteen fields into one string array, and
 * the Parcel constructor unpacks that array by index, so the two must list fields in the same
 * order. CREATOR lets Campus and intents rebuild buildings from a Parcel.
 */
package com.talredex.Straxis.XCampusMap.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One building of a campus in the campus map feed. Text fields are never null.
 */
public class Building implements Parcelable {

	private String id = "";
	private String iServGUID = "";
	private String name = "";
	private String address1 = "";
	private String address2 = "";
	private String city = "";
	private String state = "";
	private String zip = "";
	private String phone = "";
	private String latitude = "";
	private String longitude = "";
	private String description = "";
	private String imageURL = "";
	private String createdOn = "";

	public Building() {
	}

	/**
	 * Indexes 0 to 13 must follow the order in writeToParcel exactly. Adding, removing or moving a
	 * field in one place without the other shifts every later value into the wrong field.
	 */
	public Building(Parcel source) {
		String[] values = source.createStringArray();
		id = values[0];
		iServGUID = values[1];
		name = values[2];
		address1 = values[3];
		address2 = values[4];
		city = values[5];
		state = values[6];
		zip = values[7];
		phone = values[8];
		latitude = values[9];
		longitude = values[10];
		description = values[11];
		imageURL = values[12];
		createdOn = values[13];
	}

	/**
	 * Keeps the text fields non-null, so callers such as the search filter can call methods on
	 * them directly.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = text(id);
	}

	public String getiServGUID() {
		return iServGUID;
	}

	public void setiServGUID(String iServGUID) {
		this.iServGUID = text(iServGUID);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = text(name);
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = text(address1);
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = text(address2);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = text(city);
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = text(state);
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = text(zip);
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = text(phone);
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = text(latitude);
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = text(longitude);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = text(description);
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = text(imageURL);
	}

	/**
	 * createdOn has no getter here but still travels through the parcel.
	 */
	public void setCreatedOn(String createdOn) {
		this.createdOn = text(createdOn);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout read by the Parcel constructor; both must change
		// together.
		dest.writeStringArray(new String[] { id, iServGUID, name, address1, address2, city, state, zip,
				phone, latitude, longitude, description, imageURL, createdOn });
	}

	/**
	 * Required by Android under this exact name to rebuild a Building from a Parcel.
	 */
	public static final Parcelable.Creator<Building> CREATOR = new Parcelable.Creator<Building>() {
		public Building createFromParcel(Parcel source) {
			return new Building(source);
		}

		public Building[] newArray(int size) {
			return new Building[size];
		}
	};
}
