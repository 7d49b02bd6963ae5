/*
 * Holds a group record made up of rc and rm, ids, image and photo fields, the user's role and
 * name, app name and link, CreateAccess and IsPhotoApproved, a nested GroupMember and two
 * GroupMember lists, and passes between components as a Parcelable. The parcel order follows
 * writeToParcel rather than the field list, with qrid coming right after gid and PhotoId before
 * sm. The nested groupdetails is written as a Parcelable inside this one, but the Leader and
 * Member lists are not written at all, so a copy rebuilt by CREATOR has both lists null.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Group implements Parcelable {
    private int rc;
    private String rm;
    private String vem;
    private String gid;
    private String uid;
    private String image;
    private String sm;
    private String PhotoId;
    private String userrole;
    private String AppName;
    private String AppLink;
    private String RoleId;
    private String RoleLabel;
    private String FirstName;
    private String LastName;
    private String CreateAccess;
    private String qrid;
    private String pns;
    /**
     * Apart from rc, IsPhotoApproved is the only int in the parcel, so both sides must use
     * writeInt and readInt for it.
     */
    private int IsPhotoApproved;
    private String MessageId;
    private GroupMember groupdetails;


    /**
     * Neither list is parceled, so after createFromParcel both stay null until setLeaders or
     * setMembers runs; their accessors use plural names while the fields are singular.
     */
    private List<GroupMember> Leader;
    private List<GroupMember> Member;

    public static Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public Group() {

    }


    /**
     * Reads rc, eighteen strings and IsPhotoApproved in writeToParcel's order, then groupdetails
     * last; for example, qrid is the fifth value, directly after gid, even though it is declared
     * much later.
     */
    public Group(Parcel source) {
        this.rc = source.readInt();
        this.rm = source.readString();
        this.vem = source.readString();
        this.gid = source.readString();
        this.qrid = source.readString();
        this.uid = source.readString();
        this.image = source.readString();
        this.PhotoId = source.readString();
        this.sm = source.readString();
        this.userrole = source.readString();
        this.AppName = source.readString();
        this.AppLink = source.readString();
        this.RoleId = source.readString();
        this.RoleLabel = source.readString();
        this.FirstName = source.readString();
        this.LastName = source.readString();
        this.CreateAccess = source.readString();
        this.pns = source.readString();
        this.IsPhotoApproved = source.readInt();
        this.MessageId = source.readString();
        // readParcelable is given GroupMember's class loader so that the nested object is rebuilt
        // as that type; a null written by writeParcelable comes back as null.
        this.groupdetails = source.readParcelable(GroupMember.class.getClassLoader());
    }

    public GroupMember getGroupdetails() {
        return groupdetails;
    }

    public void setGroupdetails(GroupMember groupdetails) {
        this.groupdetails = groupdetails;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rc);
        dest.writeString(this.rm);
        dest.writeString(this.vem);
        dest.writeString(this.gid);
        dest.writeString(this.qrid);
        dest.writeString(this.uid);
        dest.writeString(this.image);
        dest.writeString(this.PhotoId);
        dest.writeString(this.sm);
        dest.writeString(this.userrole);
        dest.writeString(this.AppName);
        dest.writeString(this.AppLink);
        dest.writeString(this.RoleId);
        dest.writeString(this.RoleLabel);
        dest.writeString(this.FirstName);
        dest.writeString(this.LastName);
        dest.writeString(this.CreateAccess);
        dest.writeString(this.pns);
        dest.writeInt(this.IsPhotoApproved);
        dest.writeString(this.MessageId);
        // Written last to match the constructor; the flags are passed through to the nested
        // object's writeToParcel.
        dest.writeParcelable(this.groupdetails, flags);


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

    public String getVem() {
        return vem;
    }

    public void setVem(String vem) {
        this.vem = vem;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSm() {
        return sm;
    }

    public void setSm(String sm) {
        this.sm = sm;
    }

    public String getPhotoId() {
        return PhotoId;
    }

    public void setPhotoId(String PhotoId) {
        this.PhotoId = PhotoId;
    }

    public String getUserrole() {
        return userrole;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppLink() {
        return AppLink;
    }

    public void setAppLink(String appLink) {
        AppLink = appLink;
    }

    public void setUserrole(String userrole) {
        this.userrole = userrole;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getRoleLabel() {
        return RoleLabel;
    }

    public void setRoleLabel(String roleLabel) {
        RoleLabel = roleLabel;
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

    public String getCreateAccess() {
        return CreateAccess;
    }

    public void setCreateAccess(String createAccess) {
        CreateAccess = createAccess;
    }

    public List<GroupMember> getLeaders() {
        return Leader;
    }

    public void setLeaders(List<GroupMember> leaders) {
        Leader = leaders;
    }

    public List<GroupMember> getMembers() {
        return Member;
    }

    public void setMembers(List<GroupMember> members) {
        Member = members;
    }

    public String getQrid() {
        return qrid;
    }

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }

    public int getIsPhotoApproved() {
        return IsPhotoApproved;
    }

    public void setIsPhotoApproved(int isPhotoApproved) {
        IsPhotoApproved = isPhotoApproved;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getPns() {
        return pns;
    }

    public void setPns(String pns) {
        this.pns = pns;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
