/*
 * Holds one feed item and carries it through a Parcel. The setters turn null text into "" through
 * text() and turn an empty image URL into null. Missing text therefore reads as "", and a missing
 * image reads as null. The parcel order is nine strings, then one boolean array holding
 * isExternal, isHideDate and isShowImage. The Parcel constructor reads that same order, and
 * CREATOR delegates to it.
 */
package com.talredex.Straxis.NewsFeedParser.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news item of a news feed. Text fields are never null; the image URL is null when the item
 * has no image.
 */
public class NewsItem implements Parcelable {

	private String title = "";
	private String description = "";
	private String shortdescription = "";
	private String pubDate = "";
	private String link = "";
	private String content = "";
	/**
	 * Null means the item has no image, and the setter never stores an empty string here.
	 */
	private String imageURL;
	private String iServGUID = "";
	private String category = "";
	private boolean isExternal;
	private boolean isHideDate;
	/**
	 * The image is shown by default unless the feed turns it off.
	 */
	private boolean isShowImage = true;

	public NewsItem() {
	}

	public NewsItem(Parcel source) {
		title = source.readString();
		description = source.readString();
		shortdescription = source.readString();
		pubDate = source.readString();
		link = source.readString();
		content = source.readString();
		imageURL = source.readString();
		iServGUID = source.readString();
		category = source.readString();
		// The array length must match the three flags written by writeToParcel.
		boolean[] flags = new boolean[3];
		source.readBooleanArray(flags);
		isExternal = flags[0];
		isHideDate = flags[1];
		isShowImage = flags[2];
	}

	/**
	 * Maps null to "" so text getters never return null.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = text(title);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = text(description);
	}

	public String getShortdescription() {
		return shortdescription;
	}

	public void setShortdescription(String shortdescription) {
		this.shortdescription = text(shortdescription);
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = text(pubDate);
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = text(link);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = text(content);
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		// For example, "" and null both store null, while a non-empty value is kept as is.
		this.imageURL = imageURL == null || imageURL.length() == 0 ? null : imageURL;
	}

	public String getiServGUID() {
		return iServGUID;
	}

	public void setiservGUID(String iServGUID) {
		this.iServGUID = text(iServGUID);
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = text(category);
	}

	public boolean isExternal() {
		return isExternal;
	}

	public void setExternal(boolean isExternal) {
		this.isExternal = isExternal;
	}

	public boolean isHideDate() {
		return isHideDate;
	}

	public void setHideDate(boolean isHideDate) {
		this.isHideDate = isHideDate;
	}

	public boolean isShowImage() {
		return isShowImage;
	}

	public void setShowImage(boolean isShowImage) {
		this.isShowImage = isShowImage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(shortdescription);
		dest.writeString(pubDate);
		dest.writeString(link);
		dest.writeString(content);
		dest.writeString(imageURL);
		dest.writeString(iServGUID);
		dest.writeString(category);
		// The three flags are packed into one array in the order the constructor unpacks them.
		dest.writeBooleanArray(new boolean[] { isExternal, isHideDate, isShowImage });
	}

	public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
		public NewsItem createFromParcel(Parcel source) {
			return new NewsItem(source);
		}

		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};
}
