/*
 * Carries attendee response counts, rc and rm, and four response-data objects, and implements
 * Parcelable so an instance can be put into a Bundle or Intent. The parcel holds only the five
 * scalar fields, so the YesData, NoData, MayBeData and UnKnownData references set through their
 * setters are lost when CREATOR rebuilds an instance. writeToParcel and the Parcel constructor
 * must list the fields in the same order and with the same types, since Parcel values carry no
 * names.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attendees implements Parcelable{
    /**
     * Nothing here checks that RespondedCount plus UnRespondedCount equals Total; each count is
     * stored exactly as it is set.
     */
    private int RespondedCount;
    private int Total;
    private int UnRespondedCount;
    private int rc;
    private String rm;

    /**
     * None of these four objects is written to the parcel, so on an instance from createFromParcel
     * they stay null until set again.
     */
    private YesData YesData;
    private NoData NoData;
    private MayBeData MayBeData;
    private UnknownData UnKnownData;

    public static final Parcelable.Creator<Attendees> CREATOR = new Creator<Attendees>() {
        @Override
        public Attendees createFromParcel(Parcel source) {
            return new Attendees(source);
        }

        @Override
        public Attendees[] newArray(int size) {
            return new Attendees[size];
        }
    };

    public Attendees(){}

    /**
     * Reads the three count ints, then rc, then rm, mirroring writeToParcel; adding or moving a
     * value on only one side shifts every later read.
     */
    public Attendees(Parcel source){
        this.RespondedCount = source.readInt();
        this.Total = source.readInt();
        this.UnRespondedCount = source.readInt();
        this.rc = source.readInt();
        this.rm = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(RespondedCount);
        dest.writeInt(Total);
        dest.writeInt(UnRespondedCount);
        dest.writeInt(rc);
        dest.writeString(rm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public YesData getYesData() {
        return YesData;
    }

    public void setYesData(YesData yesData) {
        YesData = yesData;
    }

    public NoData getNoData() {
        return NoData;
    }

    public void setNoData(NoData noData) {
        NoData = noData;
    }

    public MayBeData getMayBeData() {
        return MayBeData;
    }

    public void setMayBeData(MayBeData mayBeData) {
        MayBeData = mayBeData;
    }

    public UnknownData getUnKnownData() {
        return UnKnownData;
    }

    public void setUnKnownData(UnknownData unKnownData) {
        UnKnownData = unKnownData;
    }

    public int getRespondedCount() {
        return RespondedCount;
    }

    public void setRespondedCount(int respondedCount) {
        RespondedCount = respondedCount;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public int getUnRespondedCount() {
        return UnRespondedCount;
    }

    public void setUnRespondedCount(int unRespondedCount) {
        UnRespondedCount = unRespondedCount;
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
}
