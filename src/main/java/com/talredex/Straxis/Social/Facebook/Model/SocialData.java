/*
 * Carries a user's social identifiers as plain strings that can travel in a Parcel: a Facebook
 * username, a user id, a page name, a page id and a LinkedIn group id. The SAX parser in this
 * document creates an empty instance, sets each field from the matching element, and then returns
 * it as the cached model data.
 */
package com.talredex.Straxis.Social.Facebook.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class SocialData implements Parcelable {

	private String facebookUsername;

	private String userID;
	
	private String pagename;
	
	private String pageId;
	
	private String linkedInGroupId;
	
	/**
	 * Used by the parser, which fills the fields through the setters. Any field not set stays
	 * null.
	 */
	public SocialData() {
	    
	}

	/**
	 * Reads the five strings in the same order that writeToParcel writes them. Changing one order
	 * without the other shifts every value into the wrong field.
	 */
	public SocialData(Parcel source) {
		setFacebookUsername(source.readString());
		setUserID(source.readString());
		setPagename(source.readString());
		setPageId(source.readString());
		setLinkedInGroupId(source.readString());
	}	

	public String getFacebookUsername() {
		return facebookUsername;
	}

	public void setFacebookUsername(String facebookUsername) {
		this.facebookUsername = facebookUsername;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPagename() {
		return pagename;
	}

	public void setPagename(String pagename) {
		this.pagename = pagename;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getLinkedInGroupId() {
		return linkedInGroupId;
	}

	public void setLinkedInGroupId(String linkedInGroupId) {
		this.linkedInGroupId = linkedInGroupId;
	}

	/**
	 * Android calls this to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<SocialData> CREATOR = new Parcelable.Creator<SocialData>() {

		@Override
		public SocialData[] newArray(int size) {
			return new SocialData[size];
		}

		@Override
		public SocialData createFromParcel(Parcel source) {
			return new SocialData(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as a null string and is read back as null.
		dest.writeString(getFacebookUsername());
		dest.writeString(getUserID());
		dest.writeString(getPagename());
		dest.writeString(getPageId());
		dest.writeString(getLinkedInGroupId());
	}
}
