/*
 * Describes a group and one member of it in a single flat record: group ids and settings, timing
 * and flag values, and the member's name, contact details, photo, role and status. Most values are
 * kept as Strings, including flags such as IsEnabled and times such as StartTime; only
 * MemberStatus and IsLeader are ints. writeToParcel writes all 33 fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. GroupsList
 * holds one of these as its group detail and a list of them as its groups.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Members implements Parcelable {

	/**
	 * The field order here matches the Parcel order, which keeps the two Parcel methods easy to
	 * check against each other. A new field must be added to writeToParcel and to the Parcel
	 * constructor at the same position.
	 */
	private String GroupId;
	private String UserId;
	private String InstanceId;
	private String ModuleId;
	private String CampusId;
	private String GroupIdentifier;
	private String Name;
	private String SponsorEmailId;
	private String Icon;
	/**
	 * These flag values are Strings, so whatever text is set is kept as is. Nothing in this class
	 * turns them into booleans.
	 */
	private String IsDirectRepliesOn;
	private String IsNotificationsOn;
	private String IsEnabled;
	/**
	 * Start and end times are kept as plain strings. Nothing in this class parses or compares
	 * them.
	 */
	private String StartTime;
	private String EndTime;
	private String IsMemberAgeLimitOn;
	private String IsAvailableHoursOn;
	private String CreatedOn;
	private String ModifiedOn;
	private String Inactive;
	private String Type;
	private String IsUpdateRole;
	private String JoinedOn;
	private String RoleLable;
	/**
	 * MemberStatus and IsLeader are the only int fields. They default to 0 until they are set or
	 * read from a Parcel.
	 */
	private int MemberStatus;
	private int IsLeader;
	private String FirstName;
	private String LastName;
	private String Email;
	private String Phone;
	private String mPhoto;
	private String Children;
	private String GuestAssociation;
	private String mRole;

	/**
	 * Android looks up this static CREATOR to rebuild Members from a Parcel, including each
	 * element of the groups list in GroupsList. newArray only allocates null slots.
	 */
	public static Creator<Members> CREATOR = new Creator<Members>() {
		@Override
		public Members createFromParcel(Parcel source) {
			return new Members(source);
		}

		@Override
		public Members[] newArray(int size) {
			return new Members[size];
		}
	};

	public Members() {
	}

	/**
	 * Reads 23 strings, then the two ints, then 8 more strings, mirroring writeToParcel. A
	 * mismatch in position shifts every later field; for example, reading a string where an int
	 * was written misreads everything after it.
	 */
	public Members(Parcel source) {

		GroupId = source.readString();
		UserId = source.readString();
		InstanceId = source.readString();
		ModuleId = source.readString();
		CampusId = source.readString();
		GroupIdentifier = source.readString();
		Name = source.readString();
		SponsorEmailId = source.readString();
		Icon = source.readString();
		IsDirectRepliesOn = source.readString();
		IsNotificationsOn = source.readString();
		IsEnabled = source.readString();
		StartTime = source.readString();
		EndTime = source.readString();
		IsMemberAgeLimitOn = source.readString();
		IsAvailableHoursOn = source.readString();
		CreatedOn = source.readString();
		ModifiedOn = source.readString();
		Inactive = source.readString();
		Type = source.readString();
		IsUpdateRole = source.readString();
		JoinedOn = source.readString();
		RoleLable = source.readString();
		// The two ints sit between RoleLable and FirstName in the stream. Moving them on only one
		// side breaks every field that follows.
		MemberStatus = source.readInt();
		IsLeader = source.readInt();
		FirstName = source.readString();
		LastName = source.readString();
		Email = source.readString();
		Phone = source.readString();
		mPhoto = source.readString();
		Children = source.readString();
		GuestAssociation = source.readString();
		mRole = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Null Strings are allowed: writeString records a null, and readString returns null for
		// it, so absent values survive the round trip.
		dest.writeString(GroupId);
		dest.writeString(UserId);
		dest.writeString(InstanceId);
		dest.writeString(ModuleId);
		dest.writeString(CampusId);
		dest.writeString(GroupIdentifier);
		dest.writeString(Name);
		dest.writeString(SponsorEmailId);
		dest.writeString(Icon);
		dest.writeString(IsDirectRepliesOn);
		dest.writeString(IsNotificationsOn);
		dest.writeString(IsEnabled);
		dest.writeString(StartTime);
		dest.writeString(EndTime);
		dest.writeString(IsMemberAgeLimitOn);
		dest.writeString(IsAvailableHoursOn);
		dest.writeString(CreatedOn);
		dest.writeString(ModifiedOn);
		dest.writeString(Inactive);
		dest.writeString(Type);
		dest.writeString(IsUpdateRole);
		dest.writeString(JoinedOn);
		dest.writeString(RoleLable);
		dest.writeInt(MemberStatus);
		dest.writeInt(IsLeader);
		dest.writeString(FirstName);
		dest.writeString(LastName);
		dest.writeString(Email);
		dest.writeString(Phone);
		dest.writeString(mPhoto);
		dest.writeString(Children);
		dest.writeString(GuestAssociation);
		dest.writeString(mRole);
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

	public String getInstanceId() {
		return InstanceId;
	}

	public void setInstanceId(String instanceId) {
		InstanceId = instanceId;
	}

	public String getModuleId() {
		return ModuleId;
	}

	public void setModuleId(String moduleId) {
		ModuleId = moduleId;
	}

	public String getCampusId() {
		return CampusId;
	}

	public void setCampusId(String campusId) {
		CampusId = campusId;
	}

	public String getGroupIdentifier() {
		return GroupIdentifier;
	}

	public void setGroupIdentifier(String groupIdentifier) {
		GroupIdentifier = groupIdentifier;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSponsorEmailId() {
		return SponsorEmailId;
	}

	public void setSponsorEmailId(String sponsorEmailId) {
		SponsorEmailId = sponsorEmailId;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getIsDirectRepliesOn() {
		return IsDirectRepliesOn;
	}

	public void setIsDirectRepliesOn(String isDirectRepliesOn) {
		IsDirectRepliesOn = isDirectRepliesOn;
	}

	public String getIsNotificationsOn() {
		return IsNotificationsOn;
	}

	public void setIsNotificationsOn(String isNotificationsOn) {
		IsNotificationsOn = isNotificationsOn;
	}

	public String getIsEnabled() {
		return IsEnabled;
	}

	public void setIsEnabled(String isEnabled) {
		IsEnabled = isEnabled;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getIsMemberAgeLimitOn() {
		return IsMemberAgeLimitOn;
	}

	public void setIsMemberAgeLimitOn(String isMemberAgeLimitOn) {
		IsMemberAgeLimitOn = isMemberAgeLimitOn;
	}

	public String getIsAvailableHoursOn() {
		return IsAvailableHoursOn;
	}

	public void setIsAvailableHoursOn(String isAvailableHoursOn) {
		IsAvailableHoursOn = isAvailableHoursOn;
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

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getIsUpdateRole() {
		return IsUpdateRole;
	}

	public void setIsUpdateRole(String isUpdateRole) {
		IsUpdateRole = isUpdateRole;
	}

	public String getJoinedOn() {
		return JoinedOn;
	}

	public void setJoinedOn(String joinedOn) {
		JoinedOn = joinedOn;
	}

	public String getRoleLable() {
		return RoleLable;
	}

	public void setRoleLable(String roleLable) {
		RoleLable = roleLable;
	}

	/**
	 * Returns the raw int as stored; this class maps no values.
	 */
	public int getMemberStatus() {
		return MemberStatus;
	}

	public void setMemberStatus(int memberStatus) {
		MemberStatus = memberStatus;
	}

	public int getIsLeader() {
		return IsLeader;
	}

	public void setIsLeader(int isLeader) {
		IsLeader = isLeader;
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

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getmPhoto() {
		return mPhoto;
	}

	public void setmPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}

	public String getChildren() {
		return Children;
	}

	public void setChildren(String children) {
		Children = children;
	}

	public String getGuestAssociation() {
		return GuestAssociation;
	}

	public void setGuestAssociation(String guestAssociation) {
		GuestAssociation = guestAssociation;
	}

	public String getmRole() {
		return mRole;
	}

	public void setmRole(String mRole) {
		this.mRole = mRole;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the record carries only strings and ints, with no file descriptors.
		return 0;
	}
}
