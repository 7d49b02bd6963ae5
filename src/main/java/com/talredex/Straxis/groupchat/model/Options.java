/*
 * Holds one record of thirteen string fields tied to a message, such as an option number, an
 * answer and a user's name and photo, and flattens it into an Android Parcel. writeToParcel writes
 * the fields in declaration order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that order, so both must change together. The remaining members are plain getters and
 * setters.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Options implements Parcelable {
    private String QuestionResultId;
    private String MessageAttachmentId;
    private String UserId;
    private String GroupId;
    private String MessageId;
    private String OptionNumber;
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    private String Answer;
    private String FirstName;
    private String LastName;
    private String mPhoto;

    /**
     * Unmarshalling locates this final static field by the name CREATOR; createFromParcel
     * delegates to the Parcel constructor and newArray only allocates a null-filled array.
     */
    public static final Creator<Options> CREATOR=new Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel source) {
            return new Options(source);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };

    /**
     * Leaves all thirteen fields null until setters fill them.
     */
    public Options() {
    }

    /**
     * Every field is a string, so a read taken out of order never throws; it silently stores a
     * neighbour's value. For example, swapping the FirstName and LastName reads would show names
     * reversed.
     */
    public Options(Parcel source) {
        QuestionResultId = source.readString();
        MessageAttachmentId = source.readString();
        UserId = source.readString();
        GroupId = source.readString();
        MessageId = source.readString();
        OptionNumber = source.readString();
        CreatedOn = source.readString();
        ModifiedOn = source.readString();
        Inactive = source.readString();
        Answer = source.readString();
        FirstName = source.readString();
        LastName = source.readString();
        mPhoto = source.readString();
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must mirror the Parcel constructor exactly; writeString keeps null values as null
     * across the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(QuestionResultId);
        dest.writeString(MessageAttachmentId);
        dest.writeString(UserId);
        dest.writeString(GroupId);
        dest.writeString(MessageId);
        dest.writeString(OptionNumber);
        dest.writeString(CreatedOn);
        dest.writeString(ModifiedOn);
        dest.writeString(Inactive);
        dest.writeString(Answer);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(mPhoto);
    }

    public String getQuestionResultId() {
        return QuestionResultId;
    }

    public void setQuestionResultId(String questionResultId) {
        QuestionResultId = questionResultId;
    }

    public String getMessageAttachmentId() {
        return MessageAttachmentId;
    }

    public void setMessageAttachmentId(String messageAttachmentId) {
        MessageAttachmentId = messageAttachmentId;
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

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    /**
     * Kept as a String, so callers needing a number must parse it; it is null if never set or
     * parcelled as null.
     */
    public String getOptionNumber() {
        return OptionNumber;
    }

    public void setOptionNumber(String optionNumber) {
        OptionNumber = optionNumber;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getModifiedOn() {
        return ModifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        ModifiedOn = modifiedOn;
    }

    public String getInactive() {
        return Inactive;
    }

    public void setInactive(String inactive) {
        Inactive = inactive;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getmPhoto() {
        return mPhoto;
    }

    /**
     * Assigns through this because the parameter has the same name as the field, unlike the other
     * setters here.
     */
    public void setmPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }
}
