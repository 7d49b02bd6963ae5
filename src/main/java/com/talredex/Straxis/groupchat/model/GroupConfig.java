/*
 * Holds one flat record of user and group settings as plain values and carries it between Android
 * components or processes through the Parcelable protocol. The parcel constructor and
 * writeToParcel form a matched pair. writeToParcel emits every field in one fixed sequence, and
 * the constructor reads them back in exactly that sequence. CREATOR is the static entry point the
 * framework uses to rebuild instances from a parcel. Apart from the parcel work, the class is
 * getters and setters over private fields, with no validation, parsing or derived values, so
 * callers own the meaning and format of every value.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupConfig implements Parcelable {
    /**
     * Every field except rc is a String, including the on/off style settings and the time values,
     * so nothing here enforces a format. A field that is never set stays null and is parcelled as
     * null.
     */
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
    private String CreatedOn;
    private String ModifiedOn;
    private String Inactive;
    private String GuestAssociation;
    private String Children;
    private String IsEmailNotificationOn;
    private String IsGroupUserEmailNotificationsOn;
    private String GroupId;
    private String GroupIdentifier;
    private String Name;
    private String SponsorEmailId;
    private String Icon;
    private String IsDirectRepliesOn;
    private String IsNotificationsOn;
    private String IsStudentGroup;
    private String IsGroupApproved;
    private String IsEnabled;
    private String StartTime;
    private String EndTime;
    private String IsMemberAgeLimitOn;
    private String IsAvailableHoursOn;
    private String ApproveKey;
    private String GroupType;
    private String IsPhotoAutoApprovalOn;
    private String IsCommentsOn;
    private String Type;
    private String RoleLable;
    private String LastActivityOn;
    private String LastEmailSentOn;
    private String SilenceType;
    private String SilenceUntilTimeStamp;
    /**
     * rc is the only primitive field. It is written with writeInt, so unlike the others it can
     * never carry null, and it holds 0 on an instance built with the no-arg constructor until
     * setRc is called.
     */
    private int rc;
    private String rm;

    /**
     * Leaves every String null and rc at 0, for callers that fill the object through the setters
     * instead of from a parcel.
     */
    public GroupConfig(){}
    /**
     * Rebuilds an instance from parcel data written by writeToParcel. A parcel stores no field
     * names, only position, so each read takes the next value in line, and these 43 string reads
     * plus one int read must keep exactly the order of the writes. For example, if a field were
     * written after Phone but read after Email, Email would receive that field's value, RoleId
     * would receive Email's, every later field would shift by one, and the readInt for rc would
     * land on string data.
     */
    public GroupConfig(Parcel source) {
        UserId = source.readString();
        FirstName = source.readString();
        LastName = source.readString();
        Phone = source.readString();
        Email = source.readString();
        RoleId = source.readString();
        Photo = source.readString();
        InstanceId= source.readString();
        CampusId= source.readString();
        ModuleId= source.readString();
        DeviceId= source.readString();
        CreatedOn= source.readString();
        ModifiedOn= source.readString();
        Inactive= source.readString();
        GuestAssociation= source.readString();
        Children= source.readString();
        IsEmailNotificationOn= source.readString();
        IsGroupUserEmailNotificationsOn= source.readString();
        GroupId= source.readString();
        GroupIdentifier= source.readString();
        Name= source.readString();
        SponsorEmailId= source.readString();
        Icon= source.readString();
        IsDirectRepliesOn= source.readString();
        IsNotificationsOn= source.readString();
        IsStudentGroup= source.readString();
        IsGroupApproved= source.readString();
        IsEnabled= source.readString();
        StartTime= source.readString();
        EndTime= source.readString();
        IsMemberAgeLimitOn= source.readString();
        IsAvailableHoursOn= source.readString();
        ApproveKey= source.readString();
        GroupType= source.readString();
        IsPhotoAutoApprovalOn= source.readString();
        IsCommentsOn= source.readString();
        Type= source.readString();
        RoleLable= source.readString();
        LastActivityOn= source.readString();
        LastEmailSentOn= source.readString();
        SilenceType= source.readString();
        SilenceUntilTimeStamp= source.readString();
        // rc sits between the last string and rm, so the int read has to happen at exactly this
        // point. Reading it anywhere else would consume the wrong bytes and leave rm misaligned.
        rc = source.readInt();
        rm = source.readString();

    }

    /**
     * Writes all fields in the same order the parcel constructor reads them. The flags argument is
     * not consulted, so the layout is identical whatever flags the caller passes. writeString
     * accepts null and readString returns it as null, so unset fields survive the round trip
     * unchanged.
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
        dest.writeString(CreatedOn);
        dest.writeString(ModifiedOn);
        dest.writeString(Inactive);
        dest.writeString(GuestAssociation);
        dest.writeString(Children);
        dest.writeString(IsEmailNotificationOn);
        dest.writeString(IsGroupUserEmailNotificationsOn);
        dest.writeString(GroupId);
        dest.writeString(GroupIdentifier);
        dest.writeString(Name);
        dest.writeString(SponsorEmailId);
        dest.writeString(Icon);
        dest.writeString(IsDirectRepliesOn);
        dest.writeString(IsNotificationsOn);
        dest.writeString(IsStudentGroup);
        dest.writeString(IsGroupApproved);
        dest.writeString(IsEnabled);
        dest.writeString(StartTime);
        dest.writeString(EndTime);
        dest.writeString(IsMemberAgeLimitOn);
        dest.writeString(IsAvailableHoursOn);
        dest.writeString(ApproveKey);
        dest.writeString(GroupType);
        dest.writeString(IsPhotoAutoApprovalOn);
        dest.writeString(IsCommentsOn);
        dest.writeString(Type);
        dest.writeString(RoleLable);
        dest.writeString(LastActivityOn);
        dest.writeString(LastEmailSentOn);
        dest.writeString(SilenceType);
        dest.writeString(SilenceUntilTimeStamp);
        // The single int write stays between SilenceUntilTimeStamp and rm to mirror the readInt
        // position in the parcel constructor.
        dest.writeInt(rc);
        dest.writeString(rm);

    }

    /**
     * The framework looks up this static field to recreate objects. newArray only allocates a
     * typed array of the requested size whose slots are all null. createFromParcel delegates to
     * the parcel constructor, so every read-order rule lives there.
     */
    public static Creator<GroupConfig> CREATOR = new Creator<GroupConfig>() {
        @Override
        public GroupConfig[] newArray(int size) {
            return new GroupConfig[size];
        }

        @Override
        public GroupConfig createFromParcel(Parcel source) {
            return new GroupConfig(source);
        }
    };
    /**
     * Getters return the stored reference as is, with no defaulting. A field that was never set,
     * or that arrived as null from a parcel, comes back as null.
     */
    public String getUserId() {
        return UserId;
    }

    /**
     * Setters store the argument unchanged, including null or empty strings, and touch no other
     * field. Changes made after an instance has been parcelled do not reach copies already rebuilt
     * from that parcel.
     */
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

    /**
     * Flags such as this one are held as text rather than booleans, and the class never interprets
     * them. Whatever text a setter or parcel supplied is exactly what the getter returns, so any
     * check must match that text.
     */
    public String getIsEmailNotificationOn() {
        return IsEmailNotificationOn;
    }

    public void setIsEmailNotificationOn(String isEmailNotificationOn) {
        IsEmailNotificationOn = isEmailNotificationOn;
    }

    public String getIsGroupUserEmailNotificationsOn() {
        return IsGroupUserEmailNotificationsOn;
    }

    public void setIsGroupUserEmailNotificationsOn(String isGroupUserEmailNotificationsOn) {
        IsGroupUserEmailNotificationsOn = isGroupUserEmailNotificationsOn;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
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

    public String getIsStudentGroup() {
        return IsStudentGroup;
    }

    public void setIsStudentGroup(String isStudentGroup) {
        IsStudentGroup = isStudentGroup;
    }

    public String getIsGroupApproved() {
        return IsGroupApproved;
    }

    public void setIsGroupApproved(String isGroupApproved) {
        IsGroupApproved = isGroupApproved;
    }

    public String getIsEnabled() {
        return IsEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        IsEnabled = isEnabled;
    }

    /**
     * StartTime and EndTime are kept as unparsed strings. Nothing here checks that either is a
     * valid time or that one comes before the other.
     */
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

    /**
     * ApproveKey is stored and parcelled like any other string, with no transformation on the way
     * in or out.
     */
    public String getApproveKey() {
        return ApproveKey;
    }

    public void setApproveKey(String approveKey) {
        ApproveKey = approveKey;
    }

    public String getGroupType() {
        return GroupType;
    }

    public void setGroupType(String groupType) {
        GroupType = groupType;
    }

    public String getIsPhotoAutoApprovalOn() {
        return IsPhotoAutoApprovalOn;
    }

    public void setIsPhotoAutoApprovalOn(String isPhotoAutoApprovalOn) {
        IsPhotoAutoApprovalOn = isPhotoAutoApprovalOn;
    }

    public String getIsCommentsOn() {
        return IsCommentsOn;
    }

    public void setIsCommentsOn(String isCommentsOn) {
        IsCommentsOn = isCommentsOn;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getRoleLable() {
        return RoleLable;
    }

    public void setRoleLable(String roleLable) {
        RoleLable = roleLable;
    }

    /**
     * LastActivityOn and LastEmailSentOn are plain strings, so any ordering or age calculation on
     * them needs parsing done by the caller.
     */
    public String getLastActivityOn() {
        return LastActivityOn;
    }

    public void setLastActivityOn(String lastActivityOn) {
        LastActivityOn = lastActivityOn;
    }

    public String getLastEmailSentOn() {
        return LastEmailSentOn;
    }

    public void setLastEmailSentOn(String lastEmailSentOn) {
        LastEmailSentOn = lastEmailSentOn;
    }

    public String getSilenceType() {
        return SilenceType;
    }

    public void setSilenceType(String silenceType) {
        SilenceType = silenceType;
    }

    /**
     * SilenceUntilTimeStamp is stored as text, so comparing it with the current time needs parsing
     * outside this class. Together with SilenceType it is written just before rc in the parcel.
     */
    public String getSilenceUntilTimeStamp() {
        return SilenceUntilTimeStamp;
    }

    public void setSilenceUntilTimeStamp(String silenceUntilTimeStamp) {
        SilenceUntilTimeStamp = silenceUntilTimeStamp;
    }

    /**
     * Returns 0 for an instance built with the no-arg constructor unless setRc was called. After a
     * parcel round trip it returns whatever int was written.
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

    /**
     * rm is the final value in both the write and read sequences, so any field added after it must
     * be appended at the end of both methods.
     */
    public void setRm(String rm) {
        this.rm = rm;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel
        return 0;
    }
}
