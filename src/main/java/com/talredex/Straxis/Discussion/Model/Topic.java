/*
 * Parcelable holder for a topic's id, name and creation time, carried in Intent extras and inside
 * Discussion's topic list. CREATOR reads the strings in the order writeToParcel writes them: id,
 * name, createdOn.
 */
package com.talredex.Straxis.Discussion.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One topic of a discussion forum.
 */
public class Topic implements Parcelable {

	/**
	 * Defaults are empty strings; DiscussionPosts sends getId as the "topicid" form field.
	 */
	private String id = "";
	private String name = "";
	private String createdOn = "";

	public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
		@Override
		public Topic createFromParcel(Parcel source) {
			Topic topic = new Topic();
			topic.id = source.readString();
			topic.name = source.readString();
			topic.createdOn = source.readString();
			return topic;
		}

		@Override
		public Topic[] newArray(int size) {
			return new Topic[size];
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

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(createdOn);
	}
}
