/*
 * Holds one user's id, names, mPhoto value and comment, filled by Gson through its field names. It
 * is Serializable so that NoData can write a list of these into a Parcel with writeList.
 */
package com.talredex.Straxis.groupchat.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One user in an event attendance bucket, with the comment left with the reply.
 */
public class UserInfo implements Serializable {

	@SerializedName("UserId")
	private String UserId;
	@SerializedName("FirstName")
	private String FirstName;
	@SerializedName("LastName")
	private String LastName;
	@SerializedName("mPhoto")
	private String mPhoto;
	@SerializedName("Comments")
	private String Comments;

	public String getUserId() {
		return UserId;
	}

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getmPhoto() {
		return mPhoto;
	}

	public String getComments() {
		return Comments;
	}
}
