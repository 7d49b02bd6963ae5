/*
 * Parcelable holder for a forum and its topics, so a forum can travel in an Intent extra, as
 * DiscussionLogin does. writeToParcel and CREATOR must keep the same order: id, name, urlToImage,
 * createdOn, then the topics as a typed list read back with Topic.CREATOR.
 */
package com.talredex.Straxis.Discussion.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One discussion forum with its topics.
 */
public class Discussion implements Parcelable {

	/**
	 * Empty-string and empty-list defaults make the getters return non-null values on a new
	 * object.
	 */
	private String id = "";
	private String name = "";
	private String urlToImage = "";
	private String createdOn = "";
	private ArrayList<Topic> topics = new ArrayList<Topic>();

	public static final Parcelable.Creator<Discussion> CREATOR = new Parcelable.Creator<Discussion>() {
		@Override
		public Discussion createFromParcel(Parcel source) {
			Discussion discussion = new Discussion();
			discussion.id = source.readString();
			discussion.name = source.readString();
			discussion.urlToImage = source.readString();
			discussion.createdOn = source.readString();
			// readTypedList fills the list the new object already holds.
			source.readTypedList(discussion.topics, Topic.CREATOR);
			return discussion;
		}

		@Override
		public Discussion[] newArray(int size) {
			return new Discussion[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrlToImage() {
		return urlToImage;
	}

	public void setUrlToImage(String urlToImage) {
		this.urlToImage = urlToImage;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public ArrayList<Topic> getTopics() {
		return topics;
	}

	/**
	 * Stores the caller's list itself, so changes the caller makes later show up here.
	 */
	public void setTopics(ArrayList<Topic> topics) {
		this.topics = topics;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(urlToImage);
		dest.writeString(createdOn);
		dest.writeTypedList(topics);
	}
}
