/*
 * Groups the links, parameter-name lists and request/response strings that a Config carries for
 * its group, private and protected entries. Config writes it with writeParcelable and reads it
 * back through this class's CREATOR. The Parcel constructor and writeToParcel share one fixed
 * order: the four string lists come first, then seven strings. Among those strings, the group
 * submit link comes after the protected fields rather than in declaration order.
 */
package com.talredex.Straxis.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Security implements Parcelable {
    /**
     * Rebuilds a Security from a parcel through the Parcel constructor; newArray returns an array
     * of nulls.
     */
    public static final Creator<Security> CREATOR = new Creator<Security>() {
        @Override
        public Security createFromParcel(Parcel source) {
            return new Security(source);
        }

        @Override
        public Security[] newArray(int size) {
            return new Security[size];
        }
    };

    /**
     * The four lists start empty so the Parcel constructor can fill these same instances with
     * readStringList.
     */
    private List<String> groupsubmitParams = new ArrayList<String>();

    private String groupSubmitLink;

    private List<String> privateParams = new ArrayList<String>();

    private List<String> protectedReqParams = new ArrayList<String>();

    private List<String> protectedSubParams = new ArrayList<String>();

    private String privateReqLink;

    private String protectedReqLink;

    private String protectedSubmitLink;

    private String protectedReqStr;

    private String protectedResponseStr;

    private String privateHelpLink;

    public Security() {

    }

    /**
     * Reads the lists in the order group submit, private, protected request, protected submit,
     * matching writeToParcel. The strings follow in this order: private link, protected request
     * link, protected submit link, request string, response string, group submit link, help link.
     * Because all seven are plain strings, swapping any two reads would silently put one value
     * into another field.
     */
    public Security(Parcel source) {
        source.readStringList(this.groupsubmitParams);
        source.readStringList(this.privateParams);
        source.readStringList(this.protectedReqParams);
        source.readStringList(this.protectedSubParams);
        this.setPrivateLink(source.readString());
        this.setProtectedReqLink(source.readString());
        this.setProtectedSubmitLink(source.readString());
        this.setProtectedReqStr(source.readString());
        this.setProtectedResponseStr(source.readString());
        this.setGroupSubmitLink(source.readString());
        this.setPrivateHelpLink(source.readString());
    }

    /**
     * The list getters return the stored lists themselves, and the setters keep the caller's list.
     * Changes made through either side therefore reach this object and the next parcel write.
     */
    public List<String> getGroupsubmitParams() {
        return groupsubmitParams;
    }

    public void setGroupsubmitParams(List<String> groupsubmitParams) {
        this.groupsubmitParams = groupsubmitParams;
    }

    public String getGroupSubmitLink() {
        return groupSubmitLink;
    }

    public void setGroupSubmitLink(String groupReqLink) {
        this.groupSubmitLink = groupReqLink;
    }

    public List<String> getPrivateParams() {
        return privateParams;
    }

    public void setPrivateParams(List<String> privateParams) {
        this.privateParams = privateParams;
    }

    public List<String> getProtectedReqParams() {
        return protectedReqParams;
    }

    public void setProtectedReqParams(List<String> protectedReqParams) {
        this.protectedReqParams = protectedReqParams;
    }

    public List<String> getProtectedSubParams() {
        return protectedSubParams;
    }

    public void setProtectedSubParams(List<String> protectedSubParams) {
        this.protectedSubParams = protectedSubParams;
    }

    public String getPrivateLink() {
        return privateReqLink;
    }

    public void setPrivateLink(String value) {
        this.privateReqLink = value;
    }

    public String getProtectedReqLink() {
        return protectedReqLink;
    }

    public void setProtectedReqLink(String protectedReqLink) {
        this.protectedReqLink = protectedReqLink;
    }

    public String getProtectedSubmitLink() {
        return protectedSubmitLink;
    }

    public void setProtectedSubmitLink(String protectedSubmitLink) {
        this.protectedSubmitLink = protectedSubmitLink;
    }

    public String getProtectedReqStr() {
        return protectedReqStr;
    }

    public void setProtectedReqStr(String protectedReqStr) {
        this.protectedReqStr = protectedReqStr;
    }

    public String getProtectedResponseStr() {
        return protectedResponseStr;
    }

    public void setProtectedResponseStr(String protectedResponseStr) {
        this.protectedResponseStr = protectedResponseStr;
    }

    public String getPrivateHelpLink() {
        return privateHelpLink;
    }

    public void setPrivateHelpLink(String privateHelpLink) {
        this.privateHelpLink = privateHelpLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.getGroupsubmitParams());
        dest.writeStringList(this.getPrivateParams());
        dest.writeStringList(this.getProtectedReqParams());
        dest.writeStringList(this.getProtectedSubParams());
        dest.writeString(this.getPrivateLink());
        dest.writeString(this.getProtectedReqLink());
        dest.writeString(this.getProtectedSubmitLink());
        dest.writeString(this.getProtectedReqStr());
        dest.writeString(this.getProtectedResponseStr());
        dest.writeString(this.getGroupSubmitLink());
        dest.writeString(this.getPrivateHelpLink());
    }

}
