/*
 * Gson target for a list's paging links that can also be parceled; next and then previous are
 * written as two strings and read back in that order.
 */
package com.talredex.Straxis.Social.Facebook.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "paging" object of a Graph list; next is null on the last page.
 */
public class Paging implements Parcelable {

    @SerializedName("next")
    private String next;

    /**
     * Parceled along with next but has no getter, so only next can be read.
     */
    @SerializedName("previous")
    private String previous;

    /**
     * Feeds create an empty instance when the JSON has no paging, so its next is null, just as on
     * a last page.
     */
    public Paging() {
    }

    public Paging(Parcel source) {
        next = source.readString();
        previous = source.readString();
    }

    public String getNext() {
        return next;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(next);
        dest.writeString(previous);
    }

    public static final Parcelable.Creator<Paging> CREATOR = new Parcelable.Creator<Paging>() {
        public Paging createFromParcel(Parcel source) {
            return new Paging(source);
        }

        public Paging[] newArray(int size) {
            return new Paging[size];
        }
    };
}
