/*
 * Plain holder of a counselor's text fields that can travel both as a Parcelable, as when
 * CounselorDetails is opened, and as a Serializable, as in the counselors extra read by
 * CounselorSearchList. The private Parcel constructor and writeToParcel must keep the same field
 * order, because a Parcel is read back by position.
 */
package com.talredex.Straxis.Admissions.Counselor.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One counselor of the counselor feed. Every text field defaults to "".
 */
public class Counselor implements Parcelable, Serializable {

	/**
	 * The id is fixed so that serialization does not depend on an id computed from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	private String firstName = "";
	private String lastName = "";
	private String iServGUID = "";
	private String title = "";
	private String subTitle = "";
	private String phone = "";
	private String email = "";
	private String link = "";
	private String imgProfile = "";
	private String imgThumbnail = "";
	private String details = "";
	private String imgLarge = "";
	private String id = "";

	/**
	 * Android uses CREATOR to rebuild a Counselor from a Parcel and to make arrays of them.
	 */
	public static final Parcelable.Creator<Counselor> CREATOR = new Parcelable.Creator<Counselor>() {
		@Override
		public Counselor createFromParcel(Parcel source) {
			return new Counselor(source);
		}

		@Override
		public Counselor[] newArray(int size) {
			return new Counselor[size];
		}
	};

	public Counselor() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so a new field must be added at the same
	 * position in both.
	 */
	private Counselor(Parcel source) {
		// readString returns null for a null that was written, so a field set to null stays null
		// after a parcel round trip despite the "" defaults.
		firstName = source.readString();
		lastName = source.readString();
		iServGUID = source.readString();
		title = source.readString();
		subTitle = source.readString();
		phone = source.readString();
		email = source.readString();
		link = source.readString();
		imgProfile = source.readString();
		imgThumbnail = source.readString();
		details = source.readString();
		imgLarge = source.readString();
		id = source.readString();
	}

	public String getFullName() {
		// trim removes the joining space when one part is empty: "Ann" and "" give "Ann", not "Ann
		// ".
		return (firstName + " " + lastName).trim();
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getIServGUID() {
		return iServGUID;
	}

	public void setiServGUID(String iServGUID) {
		this.iServGUID = iServGUID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImgProfile() {
		return imgProfile;
	}

	public void setImgProfile(String imgProfile) {
		this.imgProfile = imgProfile;
	}

	public String getImgThumbnail() {
		return imgThumbnail;
	}

	public void setImgThumbnail(String imgThumbnail) {
		this.imgThumbnail = imgThumbnail;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getImgLarge() {
		return imgLarge;
	}

	public void setImgLarge(String imgLarge) {
		this.imgLarge = imgLarge;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with the Parcel constructor: thirteen strings in the same order.
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(iServGUID);
		dest.writeString(title);
		dest.writeString(subTitle);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(link);
		dest.writeString(imgProfile);
		dest.writeString(imgThumbnail);
		dest.writeString(details);
		dest.writeString(imgLarge);
		dest.writeString(id);
	}
}
