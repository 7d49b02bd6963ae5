/*
 * Holds rc, rm, gid, uid, msid, sm and an int pns, and passes between components as a Parcelable.
 * The parcel order is rc, rm, gid, uid, msid, pns, sm, which differs from the field declaration
 * order, so changes must follow writeToParcel and the Parcel constructor rather than the field
 * list.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateMessageResponse implements Parcelable{

    private int rc;
    private String rm;
    private String gid;
    private String uid;
    private String sm;
    private String msid;
    /**
     * pns is an int here while Group keeps its pns as a String, so moving the value between the
     * two types needs an explicit conversion.
     */
    private int pns;

    public static Parcelable.Creator<CreateMessageResponse> CREATOR = new Parcelable.Creator<CreateMessageResponse>(){

        @Override
        public CreateMessageResponse createFromParcel(Parcel source) {
            return new CreateMessageResponse(source);
        }

        public CreateMessageResponse[] newArray(int size) {
            return new CreateMessageResponse[size];
        }

    };

    public CreateMessageResponse(){

    }

    /**
     * sm is read last even though it is declared before msid; it must stay last on both sides,
     * after the pns int.
     */
    public CreateMessageResponse(Parcel source){
        this.rc = source.readInt();
        this.rm = source.readString();
        this.gid = source.readString();
        this.uid = source.readString();
        this.msid = source.readString();
        this.pns = source.readInt();
        this.sm = source.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeString(gid);
        dest.writeString(uid);
        dest.writeString(msid);
        dest.writeInt(pns);
        dest.writeString(sm);
    }

    /**
     * @return the rc
     */
    public int getRc() {
        return rc;
    }
    /**
     * @param rc the rc to set
     */
    public void setRc(int rc) {
        this.rc = rc;
    }
    /**
     * @return the rm
     */
    public String getRm() {
        return rm;
    }
    /**
     * @param rm the rm to set
     */
    public void setRm(String rm) {
        this.rm = rm;
    }
    /**
     * @return the msid
     */
    public String getMsid() {
        return msid;
    }
    /**
     * @param msid the msid to set
     */
    public void setMsid(String msid) {
        this.msid = msid;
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
    public String getSm() {
        return sm;
    }
    public void setSm(String sm) {
        this.sm = sm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPns() {
        return pns;
    }

    public void setPns(int pns) {
        this.pns = pns;
    }
}
