/*
 * Holds five per-option tallies for one message, keyed by message, group and user id strings, and
 * moves them through a Parcel. writeToParcel writes the three ids and then the five counts, and
 * the Parcel constructor reads them back in exactly that order. Because all five counts are ints,
 * reordering them on one side would not fail at runtime; it would quietly swap tallies between
 * options.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class McqReplies implements Parcelable {

	private String MessageId;
	private String GroupId;
	private String UserId;
	/**
	 * With the no-argument constructor all five counts start at 0. They change only through their
	 * setters or a Parcel read.
	 */
	private int Option1Count;
	private int Option2Count;
	private int Option3Count;
	private int Option4Count;
	private int Option5Count;




	/**
	 * Android uses this static CREATOR to rebuild instances from a Parcel. newArray returns an
	 * array of the given size with every slot null.
	 */
	public static Creator<McqReplies> CREATOR = new Creator<McqReplies>() {
		@Override
		public McqReplies createFromParcel(Parcel source) {
			return new McqReplies(source);
		}

		@Override
		public McqReplies[] newArray(int size) {
			return new McqReplies[size];
		}
	};

	public McqReplies() {
	}

	public McqReplies(Parcel source) {

		MessageId = source.readString();
		GroupId = source.readString();
		UserId = source.readString();
		// Counts are read in option order 1 to 5, matching writeToParcel. For example, counts 3,
		// 0, 1, 0, 2 written there come back in the same slots only while both lists stay aligned.
		Option1Count = source.readInt();
		Option2Count = source.readInt();
		Option3Count = source.readInt();
		Option4Count = source.readInt();
		Option5Count = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(MessageId);
		dest.writeString(GroupId);
		dest.writeString(UserId);
		dest.writeInt(Option1Count);
		dest.writeInt(Option2Count);
		dest.writeInt(Option3Count);
		dest.writeInt(Option4Count);
		dest.writeInt(Option5Count);

	}

	public String getMessageId() {
		return MessageId;
	}

	public void setMessageId(String messageId) {
		MessageId = messageId;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public int getOption1Count() {
		return Option1Count;
	}

	public void setOption1Count(int option1Count) {
		Option1Count = option1Count;
	}

	public int getOption2Count() {
		return Option2Count;
	}

	public void setOption2Count(int option2Count) {
		Option2Count = option2Count;
	}

	public int getOption3Count() {
		return Option3Count;
	}

	public void setOption3Count(int option3Count) {
		Option3Count = option3Count;
	}

	public int getOption4Count() {
		return Option4Count;
	}

	public void setOption4Count(int option4Count) {
		Option4Count = option4Count;
	}

	public int getOption5Count() {
		return Option5Count;
	}

	public void setOption5Count(int option5Count) {
		Option5Count = option5Count;
	}

	@Override
	public int describeContents() {

		// Returns 0 because no file descriptors are written.
		return 0;
	}
}
