/*
 * Parcelable holder of one blog post's texts and a showImage flag; CREATOR and writeToParcel must
 * list the fields in the same order, because a Parcel is read back by position.
 */
package com.talredex.Straxis.Blog.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One post of the blog feed. Text fields default to ""; pubDate is kept as sent (RSS date text).
 */
public class BlogItem implements Parcelable {

	private String title = "";
	private String description = "";
	private String pubDate = "";
	private String link = "";
	private String content = "";
	private String author = "";
	private String imageURL = "";
	private String category = "";
	/**
	 * Defaults to true, so a new item shows its image unless told otherwise.
	 */
	private boolean showImage = true;

	public static final Parcelable.Creator<BlogItem> CREATOR = new Parcelable.Creator<BlogItem>() {
		@Override
		public BlogItem createFromParcel(Parcel source) {
			// Fields are assigned directly after the no-argument constructor, bypassing the
			// setters.
			BlogItem item = new BlogItem();
			item.title = source.readString();
			item.description = source.readString();
			item.pubDate = source.readString();
			item.link = source.readString();
			item.content = source.readString();
			item.author = source.readString();
			item.imageURL = source.readString();
			item.category = source.readString();
			// The flag travels as an int: 1 reads as true, and 0 or any other value reads as
			// false.
			item.showImage = source.readInt() == 1;
			return item;
		}

		@Override
		public BlogItem[] newArray(int size) {
			return new BlogItem[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returned as stored; no date parsing happens here.
	 */
	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isShowImage() {
		return showImage;
	}

	public void setShowImage(boolean showImage) {
		this.showImage = showImage;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match createFromParcel: a new field has to be written and read at the
		// same position in both.
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(pubDate);
		dest.writeString(link);
		dest.writeString(content);
		dest.writeString(author);
		dest.writeString(imageURL);
		dest.writeString(category);
		// true is written as 1, which createFromParcel turns back into true.
		dest.writeInt(showImage ? 1 : 0);
	}
}
