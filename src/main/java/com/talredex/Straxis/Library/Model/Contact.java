/*
 * Holds one contact as plain strings plus three lists of phone, email and link wrappers, and
 * carries it through a Parcel. writeToParcel and CREATOR must keep the same order: nine strings,
 * then three string lists in the order phones, emails, links. The wrappers are not Parcelable.
 * Each list is flattened to its strings on write and rebuilt into new wrapper objects on read.
 */
package com.talredex.Straxis.Library.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One SECTION of a library or faith contact page: name, title, address lines, position, image,
 * link and its display phones, emails and links. Text fields default to "".
 */
public class Contact implements Parcelable {

	/**
	 * Setters store whatever they are given, including null, so a field is "" only until it is
	 * set.
	 */
	private String name = "";
	private String contactTitle = "";
	private String address1 = "";
	private String address2 = "";
	private String address3 = "";
	private String latitude = "";
	private String longitude = "";
	private String imageUrl = "";
	private String linkAddress = "";
	private ArrayList<Phones> phones = new ArrayList<Phones>();
	private ArrayList<Emails> emails = new ArrayList<Emails>();
	private ArrayList<Links> links = new ArrayList<Links>();

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel source) {
			// The default constructor runs first so the three lists exist before entries are added
			// to them.
			Contact contact = new Contact();
			contact.name = source.readString();
			contact.contactTitle = source.readString();
			contact.address1 = source.readString();
			contact.address2 = source.readString();
			contact.address3 = source.readString();
			contact.latitude = source.readString();
			contact.longitude = source.readString();
			contact.imageUrl = source.readString();
			contact.linkAddress = source.readString();
			ArrayList<String> values = new ArrayList<String>();
			// One scratch list is reused for all three reads. It is cleared before each later read
			// so entries from the previous list are not iterated again.
			source.readStringList(values);
			for (String value : values) {
				Phones phone = new Phones();
				phone.setNumbers(value);
				contact.phones.add(phone);
			}
			values.clear();
			source.readStringList(values);
			for (String value : values) {
				Emails email = new Emails();
				email.setEmail(value);
				contact.emails.add(email);
			}
			values.clear();
			source.readStringList(values);
			for (String value : values) {
				Links link = new Links();
				link.setLinks(value);
				contact.links.add(link);
			}
			// The read order matches writeToParcel: name, title, three address lines, latitude,
			// longitude, image URL, link address, then phones, emails and links.
			return contact;
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContactTitle() {
		return contactTitle;
	}

	public void setContactTitle(String contactTitle) {
		this.contactTitle = contactTitle;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkAddress() {
		return linkAddress;
	}

	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

	public void addPhones(Phones phone) {
		phones.add(phone);
	}

	/**
	 * Returns the live list, so changes made through it go into this contact and are written on
	 * the next parcel. The same holds for getEmails and getLinks.
	 */
	public List<Phones> getPhones() {
		return phones;
	}

	public void addEmails(Emails email) {
		emails.add(email);
	}

	public List<Emails> getEmails() {
		return emails;
	}

	public void addLinks(Links link) {
		links.add(link);
	}

	public List<Links> getLinks() {
		return links;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(contactTitle);
		dest.writeString(address1);
		dest.writeString(address2);
		dest.writeString(address3);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(imageUrl);
		dest.writeString(linkAddress);
		// The three lists must be written in the same order they are read in CREATOR. For example,
		// a contact with two phones and no emails writes ["p1","p2"], then [], then its links.
		ArrayList<String> values = new ArrayList<String>();
		for (Phones phone : phones)
			values.add(phone.getNumbers());
		dest.writeStringList(values);
		values.clear();
		for (Emails email : emails)
			values.add(email.getEmail());
		dest.writeStringList(values);
		values.clear();
		for (Links link : links)
			values.add(link.getLinks());
		dest.writeStringList(values);
	}

	/**
	 * Wraps a single number string. Only that string crosses the parcel.
	 */
	public static class Phones {
		private String numbers = "";

		public String getNumbers() {
			return numbers;
		}

		public void setNumbers(String numbers) {
			this.numbers = numbers;
		}
	}

	public static class Emails {
		private String email = "";

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}
	}

	public static class Links {
		private String links = "";

		public String getLinks() {
			return links;
		}

		public void setLinks(String links) {
			this.links = links;
		}
	}
}
