/*
 * Holds one user's reply to a message in a group: an option number and an answer text, together
 * with the user, group and message ids. All five fields are Strings, including the option number.
 * writeToParcel and the Parcel constructor handle them in the same order: user, group, option,
 * answer, message.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageComments implements Parcelable {

	private String UserId;
	private String GroupId;
	private String OptionNumber;
	private String Answer;
	private String MessageId;

	/**
	 * Android uses this static CREATOR to recreate the object from a Parcel. newArray only
	 * allocates null slots.
	 */
	public static Creator<MessageComments> CREATOR = new Creator<MessageComments>() {
		@Override
		public MessageComments createFromParcel(Parcel source) {
			return new MessageComments(source);
		}

		@Override
		public MessageComments[] newArray(int size) {
			return new MessageComments[size];
		}
	};

	public MessageComments() {
	}

	public MessageComments(Parcel source) {

		UserId = source.readString();
		GroupId = source.readString();
		// Every field here is a String, so swapping two reads would not fail at runtime; the
		// values would simply land in the wrong fields. Keep this order identical to
		// writeToParcel.
		OptionNumber = source.readString();
		Answer = source.readString();
		MessageId = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UserId);
		dest.writeString(GroupId);
		dest.writeString(OptionNumber);
		dest.writeString(Answer);
		dest.writeString(MessageId);
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public String getOptionNumber() {
		return OptionNumber;
	}

	public void setOptionNumber(String optionNumber) {
		OptionNumber = optionNumber;
	}

	public String getAnswer() {
		return Answer;
	}

	public void setAnswer(String answer) {
		Answer = answer;
	}

	public String getMessageId() {
		return MessageId;
	}

	public void setMessageId(String messageId) {
		MessageId = messageId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}
}
