/*
 * User record held as Strings plus one int, rc, which copies itself through an Android Parcel.
 * CREATOR hands a Parcel to the Parcel constructor, which reads the values back in the same
 * sequence writeToParcel wrote them. That shared sequence is the only link between the two
 * methods, because the Parcel stores values without names. IsEmailNotificationOn is declared apart
 * from the other fields, at the bottom, and is also the last value in the stream, so a new field
 * should be appended after it in both methods.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupUser implements Parcelable {

	/**
	 * Lets code that reads Parcels rebuild GroupUser objects; newArray returns an array of the
	 * requested size filled with nulls.
	 */
	public static final Parcelable.Creator<GroupUser> CREATOR = new Parcelable.Creator<GroupUser>() {

		@Override
		public GroupUser[] newArray(int size) {
			return new GroupUser[size];
		}

		@Override
		public GroupUser createFromParcel(Parcel source) {
			return new GroupUser(source);
		}
	};

	private String UserId;
	private String FirstName;
	private String LastName;
	private String Phone;
	private String Email;
	private String RoleId;
	private String Photo;
	private String InstanceId;
	private String CampusId;
	private String ModuleId;
	private String DeviceId;
	private String IsNotificationOn;
	private String CreatedOn;
	private String ModifiedOn;
	private String Inactive;
	private String GuestAssociation;
	private String Children;
	private String RoleLabel;
	/**
	 * The only non-String field, so it is moved with writeInt and readInt; a GroupUser built with
	 * no arguments has rc equal to 0.
	 */
	private int rc;
	private String rm;

	public GroupUser() {
	}

	/**
	 * Reads twenty-one values in order: eighteen Strings, then rc as an int, then rm and
	 * IsEmailNotificationOn; reading them in any other order would shift values into the wrong
	 * fields.
	 */
	public GroupUser(Parcel source) {
		UserId = source.readString();
		FirstName = source.readString();
		LastName = source.readString();
		Phone = source.readString();
		Email = source.readString();
		RoleId = source.readString();
		Photo = source.readString();
		InstanceId = source.readString();
		CampusId = source.readString();
		ModuleId = source.readString();
		DeviceId = source.readString();
		IsNotificationOn = source.readString();
		CreatedOn = source.readString();
		ModifiedOn = source.readString();
		Inactive = source.readString();
		GuestAssociation = source.readString();
		Children = source.readString();
		RoleLabel = source.readString();
		rc = source.readInt();
		rm = source.readString();
		IsEmailNotificationOn = source.readString();
	}

	/**
	 * flags is unused because every value is a String or an int; a null String is written as a
	 * null marker and reads back as null, not as empty text.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UserId);
		dest.writeString(FirstName);
		dest.writeString(LastName);
		dest.writeString(Phone);
		dest.writeString(Email);
		dest.writeString(RoleId);
		dest.writeString(Photo);
		dest.writeString(InstanceId);
		dest.writeString(CampusId);
		dest.writeString(ModuleId);
		dest.writeString(DeviceId);
		dest.writeString(IsNotificationOn);
		dest.writeString(CreatedOn);
		dest.writeString(ModifiedOn);
		dest.writeString(Inactive);
		dest.writeString(GuestAssociation);
		dest.writeString(Children);
		dest.writeString(RoleLabel);
		dest.writeInt(rc);
		dest.writeString(rm);
		dest.writeString(IsEmailNotificationOn);
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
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

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getRoleId() {
		return RoleId;
	}

	public void setRoleId(String roleId) {
		RoleId = roleId;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public String getInstanceId() {
		return InstanceId;
	}

	public void setInstanceId(String instanceId) {
		InstanceId = instanceId;
	}

	public String getCampusId() {
		return CampusId;
	}

	public void setCampusId(String campusId) {
		CampusId = campusId;
	}

	public String getModuleId() {
		return ModuleId;
	}

	public void setModuleId(String moduleId) {
		ModuleId = moduleId;
	}

	public String getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public String getIsNotificationOn() {
		return IsNotificationOn;
	}

	public void setIsNotificationOn(String isNotificationOn) {
		IsNotificationOn = isNotificationOn;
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

	public String getGuestAssociation() {
		return GuestAssociation;
	}

	public void setGuestAssociation(String guestAssociation) {
		GuestAssociation = guestAssociation;
	}

	public String getChildren() {
		return Children;
	}

	public void setChildren(String children) {
		Children = children;
	}

	public String getRoleLabel() {
		return RoleLabel;
	}

	public void setRoleLabel(String roleLabel) {
		RoleLabel = roleLabel;
	}

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getRm() {
		return rm;
	}

	public void setRm(String rm) {
		this.rm = rm;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getIsEmailNotificationOn() {
		return IsEmailNotificationOn;
	}

	public void setIsEmailNotificationOn(String isEmailNotificationOn) {
		IsEmailNotificationOn = isEmailNotificationOn;
	}

	/**
	 * Declared after the accessors but included in both Parcel methods as the final value.
	 */
	private String IsEmailNotificationOn;
}
