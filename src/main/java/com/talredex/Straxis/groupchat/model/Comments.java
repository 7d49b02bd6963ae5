/*
 * Holds one comment on a group message, with its author's name and photo fields and several forms
 * of its creation and modification times, and passes between Android components as a Parcelable.
 * All nineteen values are written and read back in one fixed sequence: sixteen strings, the
 * CreatedOnTimeStamp long, then the two display strings. No field is derived from another, and the
 * setters store values as given without any validation.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Comments implements Parcelable {

    private String MessageCommentId;
    private String UserId;
    private String GroupId;
    private String MessageId;
    private String iServGuid;
    private String Comment;
    /**
     * IsRead and Inactive are kept as text rather than boolean, so any check on them is a string
     * comparison and null is a possible value.
     */
    private String IsRead;
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    /**
     * SortOrder is also text, so sorting on it without parsing compares character by character;
     * for example "10" sorts before "9".
     */
    private String SortOrder;
    private String Photo;
    private String FirstName;
    private String LastName;
    /**
     * CreatedOn, CreatedOnTimeStamp and DisplayCreatedOn are independent holders of the creation
     * time in different forms; setting one does not update the others, and the same holds for
     * ModifiedOn and DisplayModifiedOn.
     */
    private long CreatedOnTimeStamp;
    private String DisplayCreatedOn;
    private String DisplayModifiedOn;
    /**
     * Android finds this static field by the name CREATOR when unparceling, so the name must stay
     * as it is.
     */
    public static Parcelable.Creator<Comments> CREATOR = new Parcelable.Creator<Comments>() {

        @Override
        public Comments createFromParcel(Parcel source) {
            return new Comments(source);
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };
    /**
     * Although declared after CREATOR, these two sit between LastName and CreatedOnTimeStamp in
     * the parcel, so their position there follows the read and write code rather than this
     * declaration order.
     */
    private String mPhoto;
    private String attachmentTypeLabel;

    public Comments() {
    }

    /**
     * Each read must match writeToParcel in type and position; because Parcel values carry no
     * names, a reordered or skipped line shifts every following field.
     */
    public Comments(Parcel source) {
        this.MessageCommentId = source.readString();
        this.UserId = source.readString();
        this.GroupId = source.readString();
        this.MessageId = source.readString();
        this.iServGuid = source.readString();
        this.Comment = source.readString();
        this.IsRead = source.readString();
        this.CreatedOn = source.readString();
        this.ModifiedOn = source.readString();
        this.Inactive = source.readString();
        this.SortOrder = source.readString();
        this.Photo = source.readString();
        this.FirstName = source.readString();
        this.LastName = source.readString();
        this.mPhoto = source.readString();
        this.attachmentTypeLabel = source.readString();
        // This is the only long in the sequence, at position seventeen; reading it as a string or
        // moving it would corrupt this value and both display strings after it.
        this.CreatedOnTimeStamp = source.readLong();
        this.DisplayCreatedOn = source.readString();
        this.DisplayModifiedOn = source.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.MessageCommentId);
        dest.writeString(this.UserId);
        dest.writeString(this.GroupId);
        dest.writeString(this.MessageId);
        dest.writeString(this.iServGuid);
        dest.writeString(this.Comment);
        dest.writeString(this.IsRead);
        dest.writeString(this.CreatedOn);
        dest.writeString(this.ModifiedOn);
        dest.writeString(this.Inactive);
        dest.writeString(this.SortOrder);
        dest.writeString(this.Photo);
        dest.writeString(this.FirstName);
        dest.writeString(this.LastName);
        dest.writeString(this.mPhoto);
        dest.writeString(this.attachmentTypeLabel);
        // Must stay between attachmentTypeLabel and DisplayCreatedOn to match the readLong in the
        // constructor.
        dest.writeLong(this.CreatedOnTimeStamp);
        dest.writeString(this.DisplayCreatedOn);
        dest.writeString(this.DisplayModifiedOn);


    }

    public String getMessageCommentId() {
        return MessageCommentId;
    }

    public void setMessageCommentId(String messageCommentId) {
        MessageCommentId = messageCommentId;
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

    public String getiServGuid() {
        return iServGuid;
    }

    public void setiServGuid(String iServGuid) {
        this.iServGuid = iServGuid;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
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

    public String getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(String sortOrder) {
        SortOrder = sortOrder;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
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

    public void setmPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getAttachmentTypeLabel() {
        return attachmentTypeLabel;
    }

    public void setAttachmentTypeLabel(String attachmentTypeLabel) {
        this.attachmentTypeLabel = attachmentTypeLabel;
    }

    public long getCreatedOnTimeStamp() {
        return CreatedOnTimeStamp;
    }

    public void setCreatedOnTimeStamp(long createdOnTimeStamp) {
        CreatedOnTimeStamp = createdOnTimeStamp;
    }

    public String getDisplayCreatedOn() {
        return DisplayCreatedOn;
    }

    public void setDisplayCreatedOn(String DisplayCreatedOn) {
        this.DisplayCreatedOn = DisplayCreatedOn;
    }

    public String getDisplayModifiedOn() {
        return DisplayModifiedOn;
    }

    public void setDisplayModifiedOn(String DisplayModifiedOn) {
        this.DisplayModifiedOn = DisplayModifiedOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
