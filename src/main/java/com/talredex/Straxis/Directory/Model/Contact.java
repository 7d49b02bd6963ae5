/*
 * Holds a directory contact's text fields plus lists of nested Phone, Address and Email values.
 * Setters pass values through orEmpty so that null input becomes "" and getters stay non-null. The
 * parcel format is hand-written: nine strings, then each list as a count followed by each
 * element's fields in a fixed order. The nested classes are not Parcelable, so Contact parcels
 * their private fields itself. A static sortOrder shared by all contacts decides how getFullName
 * builds names, and compareTo uses getFullName for case-insensitive sorting.
 */
package com.talredex.Straxis.Directory.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One directory contact with its phones, addresses and emails. Text fields default to "". The
 * feed's display order ("lastname" or first name first) sets how full names are built and
 * sorted.
 */
public class Contact implements Parcelable, Comparable<Contact> {

	/**
	 * Shared by every Contact. After setSortOrder changes it, names and ordering change for all
	 * contacts, so an already sorted list must be sorted again. Null means first name first.
	 */
	private static String sortOrder;

	private String firstName = "";
	private String lastName = "";
	private String middleName = "";
	private String imageURL = "";
	private String company = "";
	private String department = "";
	private String jobTitle = "";
	private String note = "";
	private String children = "";
	private ArrayList<Phone> phones = new ArrayList<Phone>();
	private ArrayList<Address> addresses = new ArrayList<Address>();
	private ArrayList<Email> emails = new ArrayList<Email>();

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel source) {
			// Reads the nine strings in the same order writeToParcel writes them. A new Contact
			// starts with empty lists, so the loops below append to them.
			Contact contact = new Contact();
			contact.firstName = source.readString();
			contact.lastName = source.readString();
			contact.middleName = source.readString();
			contact.imageURL = source.readString();
			contact.company = source.readString();
			contact.department = source.readString();
			contact.jobTitle = source.readString();
			contact.note = source.readString();
			contact.children = source.readString();
			// Each list is preceded by its element count. A count that does not match shifts every
			// later read.
			int count = source.readInt();
			for (int i = 0; i < count; i++) {
				Phone phone = new Phone();
				phone.id = source.readString();
				phone.number = source.readString();
				phone.ext = source.readString();
				phone.type = source.readString();
				contact.phones.add(phone);
			}
			count = source.readInt();
			for (int i = 0; i < count; i++) {
				Address address = new Address();
				address.id = source.readString();
				address.street1 = source.readString();
				address.street2 = source.readString();
				address.city = source.readString();
				address.state = source.readString();
				address.zipCode = source.readString();
				address.type = source.readString();
				contact.addresses.add(address);
			}
			count = source.readInt();
			for (int i = 0; i < count; i++) {
				Email email = new Email();
				email.id = source.readString();
				email.emailAddress = source.readString();
				email.type = source.readString();
				contact.emails.add(email);
			}
			return contact;
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};

	public static void setSortOrder(String order) {
		sortOrder = order;
	}

	private static boolean isLastNameFirst() {
		// A case-insensitive prefix check, so "lastname" or "LastName" gives true. Null or any
		// other value gives first name first.
		return sortOrder != null && sortOrder.toLowerCase().startsWith("last");
	}

	public String getFullName() {
		if (isLastNameFirst()) {
			// For example, first "Ann", middle "" and last "Lee" give first = "Ann" and the result
			// "Lee, Ann". With no last name the result is "Ann"; with no first or middle name it
			// is "Lee".
			String first = (firstName + " " + middleName).trim();
			if (lastName.length() > 0 && first.length() > 0)
				return lastName + ", " + first;
			return (lastName + first).trim();
		}
		// For example, "Ann", "B" and "Lee" give "Ann B" and then "Ann B Lee". With an empty
		// middle name, "Ann " is trimmed first, so the result is "Ann Lee". All parts empty give
		// "".
		return (firstName + " " + middleName).trim().concat(" " + lastName).trim();
	}

	@Override
	public int compareTo(Contact another) {
		// Recomputes both full names on every comparison and ignores case. The order therefore
		// follows the current static sortOrder, and "lee, ann" equals "Lee, Ann".
		return getFullName().compareToIgnoreCase(another.getFullName());
	}

	/**
	 * Used by every setter here and in the nested classes so that stored strings are never null.
	 */
	private static String orEmpty(String value) {
		return value != null ? value : "";
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = orEmpty(firstName);
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = orEmpty(lastName);
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = orEmpty(middleName);
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = orEmpty(imageURL);
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = orEmpty(company);
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = orEmpty(department);
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = orEmpty(jobTitle);
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = orEmpty(note);
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = orEmpty(children);
	}

	public void addPhone(Phone phone) {
		phones.add(phone);
	}

	/**
	 * Returns the live list, so callers that add to it change this contact.
	 */
	public List<Phone> getPhones() {
		return phones;
	}

	public void addAddress(Address address) {
		addresses.add(address);
	}

	public List<Address> getAddress() {
		return addresses;
	}

	public void addEmail(Email email) {
		emails.add(email);
	}

	public List<Email> getEmails() {
		return emails;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(middleName);
		dest.writeString(imageURL);
		dest.writeString(company);
		dest.writeString(department);
		dest.writeString(jobTitle);
		dest.writeString(note);
		dest.writeString(children);
		// Each list's size is written before its elements so that CREATOR knows how many to read.
		dest.writeInt(phones.size());
		for (Phone phone : phones) {
			dest.writeString(phone.id);
			dest.writeString(phone.number);
			dest.writeString(phone.ext);
			dest.writeString(phone.type);
		}
		dest.writeInt(addresses.size());
		for (Address address : addresses) {
			dest.writeString(address.id);
			dest.writeString(address.street1);
			dest.writeString(address.street2);
			dest.writeString(address.city);
			dest.writeString(address.state);
			dest.writeString(address.zipCode);
			dest.writeString(address.type);
		}
		dest.writeInt(emails.size());
		for (Email email : emails) {
			dest.writeString(email.id);
			dest.writeString(email.emailAddress);
			dest.writeString(email.type);
		}
	}

	/**
	 * A plain holder. Contact's writeToParcel and CREATOR read and write its fields directly, in
	 * the order id, number, ext, type.
	 */
	public static class Phone {
		private String id = "";
		private String number = "";
		private String ext = "";
		private String type = "";

		public void setId(String id) {
			this.id = orEmpty(id);
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = orEmpty(number);
		}

		public String getExt() {
			return ext;
		}

		public void setExt(String ext) {
			this.ext = orEmpty(ext);
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = orEmpty(type);
		}
	}

	/**
	 * A plain holder parceled by Contact in the order id, street1, street2, city, state, zipCode,
	 * type.
	 */
	public static class Address {
		private String id = "";
		private String street1 = "";
		private String street2 = "";
		private String city = "";
		private String state = "";
		private String zipCode = "";
		private String type = "";

		public void setId(String id) {
			this.id = orEmpty(id);
		}

		public String getStreet1() {
			return street1;
		}

		public void setStreet1(String street1) {
			this.street1 = orEmpty(street1);
		}

		public String getStreet2() {
			return street2;
		}

		public void setStreet2(String street2) {
			this.street2 = orEmpty(street2);
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = orEmpty(city);
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = orEmpty(state);
		}

		public String getZipCode() {
			return zipCode;
		}

		public void setZipCode(String zipCode) {
			this.zipCode = orEmpty(zipCode);
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = orEmpty(type);
		}
	}

	/**
	 * A plain holder parceled by Contact in the order id, emailAddress, type.
	 */
	public static class Email {
		private String id = "";
		private String emailAddress = "";
		private String type = "";

		public void setId(String id) {
			this.id = orEmpty(id);
		}

		public String getEmailAddress() {
			return emailAddress;
		}

		public void setEmailAddress(String emailAddress) {
			this.emailAddress = orEmpty(emailAddress);
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = orEmpty(type);
		}
	}
}
