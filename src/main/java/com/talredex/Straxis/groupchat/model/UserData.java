/*
 * Carries one user's profile and account fields, 28 strings plus one int, and moves them between
 * Android components through a Parcel. writeToParcel writes the fields in declaration order, and
 * the Parcel constructor, invoked by CREATOR, reads them back in the same order, so the two
 * sequences must stay aligned. Apart from rc, every value is kept as a string, and the accessors
 * only store and return it with no conversion or checks.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserData implements Parcelable {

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
	private String IsEmailNotificationOn;
	private String FaceBookId;
	private String GoogleId;
	private String Password;
	private String ActivationCode;
	private String ActivationCodeCreatedOn;
	private String CreateAccess;
	private String SocialLoginEmail;
	private String LoginType;
	private String RoleLabel;
	private int rc;
	private String rm;

	/**
	 * Android finds this CREATOR by name during unmarshalling. createFromParcel delegates to the
	 * Parcel constructor, and newArray only allocates an empty typed array.
	 */
	public static Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {

		@Override
		public UserData createFromParcel(Parcel source) {
			return new UserData(source);
		}

		@Override
		public UserData[] newArray(int size) {
			return new UserData[size];
		}
	};

	/**
	 * Leaves all strings null and rc at 0. Both survive a round trip unchanged, since null strings
	 * are written and read back as null.
	 */
	public UserData() {
		super();
	}

	/**
	 * Reads 27 strings, then rc with readInt, then rm. The read types must match the writes
	 * position by position: reading the int slot with readString, or a string slot with readInt,
	 * would misalign every value after it.
	 */
	public UserData(Parcel source) {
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
		IsEmailNotificationOn = source.readString();
		FaceBookId = source.readString();
		GoogleId = source.readString();
		Password = source.readString();
		ActivationCode = source.readString();
		ActivationCodeCreatedOn = source.readString();
		CreateAccess = source.readString();
		SocialLoginEmail = source.readString();
		LoginType = source.readString();
		RoleLabel = source.readString();
		// This is the only int read; it sits between RoleLabel and rm to match the writeInt in
		// writeToParcel.
		rc = source.readInt();
		rm = source.readString();
	}

	/**
	 * Writes the fields in a fixed order with no tags, so a field added here must be read at the
	 * same position in the constructor, and with the same Parcel type. The flags argument is
	 * ignored.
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
		dest.writeString(IsEmailNotificationOn);
		dest.writeString(FaceBookId);
		dest.writeString(GoogleId);
		dest.writeString(Password);
		dest.writeString(ActivationCode);
		dest.writeString(ActivationCodeCreatedOn);
		dest.writeString(CreateAccess);
		dest.writeString(SocialLoginEmail);
		dest.writeString(LoginType);
		dest.writeString(RoleLabel);
		// rc is written as a 4-byte int rather than a string, so its slot cannot be read back with
		// readString.
		dest.writeInt(rc);
		dest.writeString(rm);

	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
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

	public String getIsEmailNotificationOn() {
		return IsEmailNotificationOn;
	}

	public void setIsEmailNotificationOn(String isEmailNotificationOn) {
		IsEmailNotificationOn = isEmailNotificationOn;
	}

	public String getFaceBookId() {
		return FaceBookId;
	}

	public void setFaceBookId(String faceBookId) {
		FaceBookId = faceBookId;
	}

	public String getGoogleId() {
		return GoogleId;
	}

	public void setGoogleId(String googleId) {
		GoogleId = googleId;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getActivationCode() {
		return ActivationCode;
	}

	public void setActivationCode(String activationCode) {
		ActivationCode = activationCode;
	}

	public String getActivationCodeCreatedOn() {
		return ActivationCodeCreatedOn;
	}

	public void setActivationCodeCreatedOn(String activationCodeCreatedOn) {
		ActivationCodeCreatedOn = activationCodeCreatedOn;
	}

	public String getCreateAccess() {
		return CreateAccess;
	}

	public void setCreateAccess(String createAccess) {
		CreateAccess = createAccess;
	}

	public String getSocialLoginEmail() {
		return SocialLoginEmail;
	}

	public void setSocialLoginEmail(String socialLoginEmail) {
		SocialLoginEmail = socialLoginEmail;
	}

	public String getLoginType() {
		return LoginType;
	}

	public void setLoginType(String loginType) {
		LoginType = loginType;
	}

	public String getRoleLabel() {
		return RoleLabel;
	}

	public void setRoleLabel(String roleLabel) {
		RoleLabel = roleLabel;
	}

	/**
	 * rc is a primitive, so unlike the string fields it can never be null. An instance built with
	 * the default constructor reports 0 here.
	 */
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

}
