/*
 * Holds a poll result read by Gson: the reply code and message, the question, five option texts
 * with their counts as strings, and a list of Options. It can be passed through a Parcel.
 * writeToParcel writes 14 values, rc as an int first and then 13 strings, and the Parcel
 * constructor reads them back in exactly that order. Any field added to one side must be added at
 * the same place on the other.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Poll results of one message: the question, its options with their vote counts and, for the
 * per-option feed, the voters.
 */
public class QuestionResults implements Parcelable {

	/**
	 * Reply code from the feed; it is stored as an int and is the only non-string value in the
	 * parcel.
	 */
	@SerializedName("rc")
	private int rc;
	@SerializedName("rm")
	private String rm;
	@SerializedName("MessageId")
	private String MessageId;
	@SerializedName("Question")
	private String Question;
	@SerializedName("Option1")
	private String Option1;
	@SerializedName("Option2")
	private String Option2;
	@SerializedName("Option3")
	private String Option3;
	@SerializedName("Option4")
	private String Option4;
	@SerializedName("Option5")
	private String Option5;
	/**
	 * Counts arrive as strings, so callers must parse them before doing any arithmetic; a missing
	 * count stays null.
	 */
	@SerializedName("Option1Count")
	private String Option1Count;
	@SerializedName("Option2Count")
	private String Option2Count;
	@SerializedName("Option3Count")
	private String Option3Count;
	@SerializedName("Option4Count")
	private String Option4Count;
	@SerializedName("Option5Count")
	private String Option5Count;
	/**
	 * The field initializer also runs in the Parcel constructor, so an unparcelled object returns
	 * an empty list here, not null.
	 */
	@SerializedName("optionsList")
	private List<Options> optionsList = new ArrayList<Options>();

	public static final Parcelable.Creator<QuestionResults> CREATOR = new Parcelable.Creator<QuestionResults>() {
		public QuestionResults createFromParcel(Parcel source) {
			return new QuestionResults(source);
		}

		public QuestionResults[] newArray(int size) {
			return new QuestionResults[size];
		}
	};

	public QuestionResults() {
	}

	/**
	 * The voters list is not parcelled; screens that need it fetch it again.
	 */
	public QuestionResults(Parcel source) {
		// The int is read first because writeToParcel writes rc before any string.
		rc = source.readInt();
		rm = source.readString();
		MessageId = source.readString();
		Question = source.readString();
		Option1 = source.readString();
		Option2 = source.readString();
		Option3 = source.readString();
		Option4 = source.readString();
		Option5 = source.readString();
		Option1Count = source.readString();
		Option2Count = source.readString();
		Option3Count = source.readString();
		Option4Count = source.readString();
		Option5Count = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rc);
		dest.writeString(rm);
		dest.writeString(MessageId);
		dest.writeString(Question);
		dest.writeString(Option1);
		dest.writeString(Option2);
		dest.writeString(Option3);
		dest.writeString(Option4);
		dest.writeString(Option5);
		dest.writeString(Option1Count);
		dest.writeString(Option2Count);
		dest.writeString(Option3Count);
		dest.writeString(Option4Count);
		dest.writeString(Option5Count);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getRc() {
		return rc;
	}

	public String getRm() {
		return rm;
	}

	public String getMessageId() {
		return MessageId;
	}

	public String getQuestion() {
		return Question;
	}

	public String getOption1() {
		return Option1;
	}

	public String getOption2() {
		return Option2;
	}

	public String getOption3() {
		return Option3;
	}

	public String getOption4() {
		return Option4;
	}

	public String getOption5() {
		return Option5;
	}

	public String getOption1Count() {
		return Option1Count;
	}

	public String getOption2Count() {
		return Option2Count;
	}

	public String getOption3Count() {
		return Option3Count;
	}

	public String getOption4Count() {
		return Option4Count;
	}

	public String getOption5Count() {
		return Option5Count;
	}

	public List<Options> getOptionsList() {
		return optionsList;
	}
}
