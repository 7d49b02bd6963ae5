/*
 * Carries share content between screens as a Parcelable. writeToParcel writes the nine strings,
 * and the Parcel constructor reads them back in the same order. CREATOR connects the two for the
 * platform, while setters fill the object and getters and getShortenedName read it.
 */
package com.talredex.Straxis.GlobalShare.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The content one screen shares: the link with its name, caption, description and thumbnail for
 * Facebook, the short text for Twitter and SMS, and the subject and body for e-mail.
 */
public class ShareData implements Parcelable {

	private String name;
	private String message;
	private String description;
	private String caption;
	private String urlResource;
	private String urlImgThumbnail;
	private String twitterMessage;
	private String emailBody;
	private String emailSubject;

	/**
	 * Starts with every field null until a setter runs.
	 */
	public ShareData() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes: swapping two lines silently swaps those
	 * fields.
	 */
	public ShareData(Parcel source) {
		name = source.readString();
		message = source.readString();
		description = source.readString();
		caption = source.readString();
		urlResource = source.readString();
		urlImgThumbnail = source.readString();
		twitterMessage = source.readString();
		emailBody = source.readString();
		emailSubject = source.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name cut to maxLength characters, the last three of them "...", when it is longer.
	 */
	public String getShortenedName(int maxLength) {
		// A null name gives an empty string rather than null.
		if (name == null)
			return "";
		if (name.length() <= maxLength)
			return name;
		// Keeps maxLength - 3 characters before the dots: "Breaking news" with 10 gives
		// "Breakin...". Math.max keeps the end index from going negative when maxLength is below
		// 3, leaving only "...".
		return name.substring(0, Math.max(0, maxLength - 3)) + "...";
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getUrlResource() {
		return urlResource;
	}

	public void setUrlResource(String urlResource) {
		this.urlResource = urlResource;
	}

	public String getUrlImgThumbnail() {
		return urlImgThumbnail;
	}

	public void setUrlImgThumbnail(String urlImgThumbnail) {
		this.urlImgThumbnail = urlImgThumbnail;
	}

	public String getTwitterMessage() {
		return twitterMessage;
	}

	public void setTwitterMessage(String twitterMessage) {
		this.twitterMessage = twitterMessage;
	}

	public String getEmailBody() {
		return emailBody;
	}

	public void setEmailBody(String emailBody) {
		this.emailBody = emailBody;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	@Override
	public int describeContents() {
		// No field holds a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout. writeString accepts null, and the constructor reads it
		// back as null.
		dest.writeString(name);
		dest.writeString(message);
		dest.writeString(description);
		dest.writeString(caption);
		dest.writeString(urlResource);
		dest.writeString(urlImgThumbnail);
		dest.writeString(twitterMessage);
		dest.writeString(emailBody);
		dest.writeString(emailSubject);
	}

	/**
	 * Parcelable requires this static field: the platform uses it to rebuild single instances and
	 * arrays.
	 */
	public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {
		public ShareData createFromParcel(Parcel source) {
			return new ShareData(source);
		}

		public ShareData[] newArray(int size) {
			return new ShareData[size];
		}
	};
}
