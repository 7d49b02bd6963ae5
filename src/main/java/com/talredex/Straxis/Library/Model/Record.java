/*
 * Holds a book's fields and its ordered detail list, and carries both through a Parcel so they can
 * travel as an intent extra. The parcel layout is seven strings, then the detail count, then name,
 * value and a 1/0 int for each detail. CREATOR reads in exactly this order, so a change to one
 * side must be matched on the other.
 */
package com.talredex.Straxis.Library.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One book of a library search: its main fields and the further details (name, value, and
 * whether the value spans several lines). Text fields default to "".
 */
public class Record implements Parcelable {

	private String bookTitle = "";
	private String author = "";
	private String publisher = "";
	private String imageURL = "";
	private String bookid = "";
	private String callNumber = "";
	private String status = "";
	/**
	 * The list keeps insertion order, and LibraryBookDetails shows the details in that order.
	 */
	private ArrayList<Detail> description = new ArrayList<Detail>();

	public static final Parcelable.Creator<Record> CREATOR = new Parcelable.Creator<Record>() {
		@Override
		public Record createFromParcel(Parcel source) {
			Record record = new Record();
			record.bookTitle = source.readString();
			record.author = source.readString();
			record.publisher = source.readString();
			record.imageURL = source.readString();
			record.bookid = source.readString();
			record.callNumber = source.readString();
			record.status = source.readString();
			// The count is written first so the reader knows how many detail triples follow. For
			// example, a count of 2 means six more values are read.
			int count = source.readInt();
			for (int i = 0; i < count; i++) {
				Detail detail = new Detail();
				// CREATOR can set Detail's private fields directly because Detail is nested in
				// Record.
				detail.name = source.readString();
				detail.value = source.readString();
				// Only the int 1 reads as true, and any other value gives false.
				detail.multiLine = source.readInt() == 1;
				record.description.add(detail);
			}
			return record;
		}

		@Override
		public Record[] newArray(int size) {
			return new Record[size];
		}
	};

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void addToDescription(Detail detail) {
		description.add(detail);
	}

	/**
	 * Returns the live list, so additions made through it are parcelled with the record.
	 */
	public List<Detail> getDescription() {
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bookTitle);
		dest.writeString(author);
		dest.writeString(publisher);
		dest.writeString(imageURL);
		dest.writeString(bookid);
		dest.writeString(callNumber);
		dest.writeString(status);
		// The size written here must equal the number of triples the loop writes.
		dest.writeInt(description.size());
		for (Detail detail : description) {
			dest.writeString(detail.name);
			dest.writeString(detail.value);
			dest.writeInt(detail.multiLine ? 1 : 0);
		}
	}

	public static class Detail {
		private String name = "";
		private String value = "";
		private boolean multiLine;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public boolean isMultiLine() {
			return multiLine;
		}

		public void setMultiLine(boolean multiLine) {
			this.multiLine = multiLine;
		}
	}
}
