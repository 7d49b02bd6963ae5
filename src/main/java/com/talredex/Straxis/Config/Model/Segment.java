/*
 * Holds one push segment's id and title and carries them through a Parcel. The Parcel constructor
 * reads id and then title, the same order writeToParcel writes them. Both strings stay null if the
 * segment was made with the empty constructor and never set.
 */
package com.talredex.Straxis.Config.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push segment (user type) from the config feed's PUSH/SEGMENT element.
 */
public class Segment implements Parcelable {
    /**
     * Android finds this field by name to rebuild a Segment from a Parcel.
     */
    public static final Creator<Segment> CREATOR = new Creator<Segment>() {
        @Override
        public Segment createFromParcel(Parcel source) {
            return new Segment(source);
        }

        @Override
        public Segment[] newArray(int size) {
            return new Segment[size];
        }
    };

    private String id;
    private String title;

    public Segment() {

    }

    public Segment(Parcel source) {
        this.id = source.readString();
        this.title = source.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
    }
}
