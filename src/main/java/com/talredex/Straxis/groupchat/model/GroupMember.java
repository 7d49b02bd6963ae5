/*
 * Model of a group record made of Strings, one int count and a nested LeaderInfo, which copies
 * itself through an Android Parcel. writeToParcel and the Parcel constructor move the fields in
 * one fixed sequence, with UnreadCount as the only int among the Strings and LeaderInfo last. Any
 * change to one of these methods must be mirrored in the other. The getters and setters only read
 * and replace fields.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMember implements Parcelable {
	
	/**
	 * Reads fields in the same order writeToParcel writes them; UnreadCount must stay a readInt in
	 * the fourteenth position, because an int and a String are encoded differently in the Parcel.
	 */
	public GroupMember(Parcel source) {
		GroupIdentifier = source.readString();
		GroupId = source.readString();
		Name = source.readString();
		Icon = source.readString();
		Type = source.readString();
		IsUpdateRole = source.readString();
		IsRoleChangedBy = source.readString();
		IsStudentGroup = source.readString();
		IsDirectRepliesOn = source.readString();
		IsGroupApproved = source.readString();
		Faculty = source.readString();
		membercount = source.readString();
		PhotoCount = source.readString();
		UnreadCount = source.readInt();
		RoleLabel = source.readString();
		RolePendingText = source.readString();
		// Finds LeaderInfo by the class name written with it, using GroupMember's class loader; a
		// null LeaderInfo written by writeToParcel reads back as null.
		LeaderInfo = source.readParcelable(getClass().getClassLoader());
	}

	/**
	 * Passes the caller's flags through to LeaderInfo, so a flag such as the return-value flag
	 * also reaches the nested object.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(GroupIdentifier);
		dest.writeString(GroupId);
		dest.writeString(Name);
		dest.writeString(Icon);
		dest.writeString(Type);
		dest.writeString(IsUpdateRole);
		dest.writeString(IsRoleChangedBy);
		dest.writeString(IsStudentGroup);
		dest.writeString(IsDirectRepliesOn);
		dest.writeString(IsGroupApproved);
		dest.writeString(Faculty);
		dest.writeString(membercount);
		dest.writeString(PhotoCount);
		dest.writeInt(UnreadCount);
		dest.writeString(RoleLabel);
		dest.writeString(RolePendingText);
		dest.writeParcelable(LeaderInfo, flags);
	}

	/**
	 * Framework hook for rebuilding GroupMember objects from a Parcel; createFromParcel delegates
	 * to the Parcel constructor.
	 */
	public static Parcelable.Creator<GroupMember> CREATOR = new Parcelable.Creator<GroupMember>() {
		public GroupMember[] newArray(int size) {
			return new GroupMember[size];
		}

		public GroupMember createFromParcel(Parcel source) {
			return new GroupMember(source);
		}
	};

	public GroupMember() {
	}

	private String GroupIdentifier;
	private String GroupId;
	private String Name;
	private String Icon;
	private String Type;
	private String IsUpdateRole;
	private String IsRoleChangedBy;
	private String IsStudentGroup;
	private String IsDirectRepliesOn;
	private String IsGroupApproved;
	private String Faculty;
	/**
	 * Stored as text, unlike UnreadCount, so callers must convert it themselves before doing any
	 * arithmetic with it.
	 */
	private String membercount;
	private String PhotoCount;
	/**
	 * Is 0 when a GroupMember is built with the no-argument constructor.
	 */
	private int UnreadCount;
	private String RoleLabel;
	private String RolePendingText;
	private LeaderInfo LeaderInfo;

	public String getGroupIdentifier() {
		return GroupIdentifier;
	}

	public void setGroupIdentifier(String groupIdentifier) {
		GroupIdentifier = groupIdentifier;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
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

	public String getIsRoleChangedBy() {
		return IsRoleChangedBy;
	}

	public void setIsRoleChangedBy(String isRoleChangedBy) {
		IsRoleChangedBy = isRoleChangedBy;
	}

	public String getIsStudentGroup() {
		return IsStudentGroup;
	}

	public void setIsStudentGroup(String isStudentGroup) {
		IsStudentGroup = isStudentGroup;
	}

	public String getIsDirectRepliesOn() {
		return IsDirectRepliesOn;
	}

	public void setIsDirectRepliesOn(String isDirectRepliesOn) {
		IsDirectRepliesOn = isDirectRepliesOn;
	}

	public String getIsGroupApproved() {
		return IsGroupApproved;
	}

	public void setIsGroupApproved(String isGroupApproved) {
		IsGroupApproved = isGroupApproved;
	}

	public String getFaculty() {
		return Faculty;
	}

	public void setFaculty(String faculty) {
		Faculty = faculty;
	}

	public String getMembercount() {
		return membercount;
	}

	public void setMembercount(String membercount) {
		this.membercount = membercount;
	}

	public String getPhotoCount() {
		return PhotoCount;
	}

	public void setPhotoCount(String photoCount) {
		PhotoCount = photoCount;
	}

	public int getUnreadCount() {
		return UnreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		UnreadCount = unreadCount;
	}

	public String getRoleLabel() {
		return RoleLabel;
	}

	public void setRoleLabel(String roleLabel) {
		RoleLabel = roleLabel;
	}

	public String getRolePendingText() {
		return RolePendingText;
	}

	public void setRolePendingText(String rolePendingText) {
		RolePendingText = rolePendingText;
	}

	public LeaderInfo getLeaderInfo() {
		return LeaderInfo;
	}

	public void setLeaderInfo(LeaderInfo leaderInfo) {
		LeaderInfo = leaderInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
