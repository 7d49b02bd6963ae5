/*
 * Gson target for a likes or comments list that can also be parceled. The list is written through
 * Data's own parceling, and the summary as a presence flag followed by its count.
 */
package com.talredex.Straxis.Social.Facebook.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The likes or the comments of a post or photo: {"data":[...],"summary":{"total_count":n}}.
 */
public class DataList implements Parcelable {

    @SerializedName("data")
    private List<Data> data = new ArrayList<Data>();

    @SerializedName("summary")
    private Summary summary;

    public DataList() {
    }

    /**
     * Reads the items into the field's preset empty list, then rebuilds the summary from its count
     * only when the flag is 1.
     */
    public DataList(Parcel source) {
        source.readTypedList(data, Data.CREATOR);
        if (source.readInt() == 1) {
            summary = new Summary();
            summary.count = source.readInt();
        }
    }

    public List<Data> getData() {
        if (data == null)
            data = new ArrayList<Data>();
        return data;
    }

    public Summary getSummary() {
        return summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Goes through getData, so a null list from the JSON is written as an empty one.
        dest.writeTypedList(getData());
        dest.writeInt(summary != null ? 1 : 0);
        if (summary != null)
            dest.writeInt(summary.count);
    }

    public static final Parcelable.Creator<DataList> CREATOR = new Parcelable.Creator<DataList>() {
        public DataList createFromParcel(Parcel source) {
            return new DataList(source);
        }

        public DataList[] newArray(int size) {
            return new DataList[size];
        }
    };

    public static class Summary {

        @SerializedName("total_count")
        private int count;

        public int getCount() {
            return count;
        }
    }
}
