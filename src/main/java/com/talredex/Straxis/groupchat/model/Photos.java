/*
 * Holds one photo record as 22 string fields and lets it pass between Android components by
 * flattening it into a Parcel. writeToParcel writes every field as a string in a fixed sequence,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same sequence. The
 * order the fields are declared in plays no part in this. The rest of the class is plain
 * accessors, so values such as Width and Height stay strings and any parsing is left to callers.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Photos implements Parcelable {

	private String UserId;
	private String FirstName;
	private String LastName;
	private String PhotoId;
	private String GroupId;
	private String IsApproved;
	private String CreatedOn;
	private String ModifiedOn;
	private String Inactive;
	private String Image;
	private String Image2x;
	private String APNSProcessed;
	private String IsReleased;
	private String GCMProcessed;
	private String IsProcessed;
	private String CompletedOn;
	private String ConfigId;
	private String IsEmailProcessed;
	private String Width;
	private String Height;
	private String MessageId;
	private String Orientation;
	
	/**
	 * Android looks up this public static field by the name CREATOR when it unmarshals.
	 * createFromParcel hands off to the Parcel constructor, and newArray only allocates an array
	 * of nulls for typed-array reads.
	 */
	public static Parcelable.Creator<Photos> CREATOR = new Parcelable.Creator<Photos>() {

		@Override
		public Photos createFromParcel(Parcel source) {
			return new Photos(source);
		}

		@Override
		public Photos[] newArray(int size) {
			return new Photos[size];
		}
	};
	
	/**
	 * Leaves every field null. writeString accepts null and readString returns it, so an empty
	 * instance still round-trips with all fields null.
	 */
	public Photos() {
		super();
	}

	/**
	 * Reads the 22 strings in exactly the order writeToParcel writes them (FirstName, LastName,
	 * PhotoId, Image, UserId, ...), which is not the declaration order above. A Parcel carries no
	 * field names, so moving or dropping one read shifts every later value. For example, skipping
	 * the Image read would put the Image string into UserId and the UserId string into GroupId.
	 */
	public Photos(Parcel source) {

		FirstName = source.readString();
		LastName = source.readString();
		PhotoId = source.readString();
		Image = source.readString();
		UserId = source.readString();
		GroupId = source.readString();
		IsApproved = source.readString();
		CreatedOn = source.readString();
		ModifiedOn = source.readString();
		Inactive = source.readString();
		APNSProcessed = source.readString();
		IsReleased = source.readString();
		GCMProcessed = source.readString();
		IsProcessed = source.readString();
		CompletedOn = source.readString();
		ConfigId = source.readString();
		Width = source.readString();
		Height = source.readString();
		Image2x = source.readString();
		IsEmailProcessed = source.readString();
		MessageId = source.readString();
		Orientation = source.readString();
	}
	
	/**
	 * Writes the fields with no per-field tags, so this sequence and the constructor's reads are
	 * the whole wire format. A new field must be added at the matching position in both methods.
	 * The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(FirstName);
		dest.writeString(LastName);
		dest.writeString(PhotoId);
		dest.writeString(Image);
		dest.writeString(UserId);
		dest.writeString(GroupId);
		dest.writeString(IsApproved);
		dest.writeString(CreatedOn);
		dest.writeString(ModifiedOn);
		dest.writeString(Inactive);
		dest.writeString(APNSProcessed);
		dest.writeString(IsReleased);
		dest.writeString(GCMProcessed);
		dest.writeString(IsProcessed);
		dest.writeString(CompletedOn);
		dest.writeString(ConfigId);
		dest.writeString(Width);
		dest.writeString(Height);
		dest.writeString(Image2x);
		dest.writeString(IsEmailProcessed);
		dest.writeString(MessageId);
		dest.writeString(Orientation);
	}

	/**
	 * Returns 0 because only strings are written and no file descriptors are involved.
	 */
	@Override
	public int describeContents() {
		return 0;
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

	public String getPhotoId() {
		return PhotoId;
	}

	public void setPhotoId(String photoId) {
		PhotoId = photoId;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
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

	public String getIsApproved() {
		return IsApproved;
	}

	public void setIsApproved(String isApproved) {
		IsApproved = isApproved;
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

	public String getAPNSProcessed() {
		return APNSProcessed;
	}

	public void setAPNSProcessed(String aPNSProcessed) {
		APNSProcessed = aPNSProcessed;
	}

	public String getIsReleased() {
		return IsReleased;
	}

	public void setIsReleased(String isReleased) {
		IsReleased = isReleased;
	}

	public String getGCMProcessed() {
		return GCMProcessed;
	}

	public void setGCMProcessed(String gCMProcessed) {
		GCMProcessed = gCMProcessed;
	}

	public String getIsProcessed() {
		return IsProcessed;
	}

	public void setIsProcessed(String isProcessed) {
		IsProcessed = isProcessed;
	}

	public String getCompletedOn() {
		return CompletedOn;
	}

	public void setCompletedOn(String completedOn) {
		CompletedOn = completedOn;
	}

	public String getConfigId() {
		return ConfigId;
	}

	public void setConfigId(String configId) {
		ConfigId = configId;
	}

	public String getWidth() {
		return Width;
	}

	public void setWidth(String width) {
		Width = width;
	}

	public String getHeight() {
		return Height;
	}

	public void setHeight(String height) {
		Height = height;
	}

	public String getImage2x() {
		return Image2x;
	}

	public void setImage2x(String image2x) {
		Image2x = image2x;
	}

	public String getIsEmailProcessed() {
		return IsEmailProcessed;
	}

	public void setIsEmailProcessed(String isEmailProcessed) {
		IsEmailProcessed = isEmailProcessed;
	}

	public String getMessageId() {
		return MessageId;
	}

	public void setMessageId(String messageId) {
		MessageId = messageId;
	}

	public String getOrientation() {
		return Orientation;
	}

	public void setOrientation(String orientation) {
		Orientation = orientation;
	}
	
}
