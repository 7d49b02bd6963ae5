/*
 * Gson fills a content topic from the Id, Title and Url keys, and the Url value lands in topicUrl.
 * The topic is Parcelable so it can pass between screens; it writes id, title and URL and reads
 * them back in that same order.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One content topic, as the content/topics/{id} call returns it.
 */
public class Topic implements Parcelable {
    @SerializedName("Id")
    private int id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Url")
    private String topicUrl;

    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    public Topic() {
    }

    /**
     * Any change to the read order must be matched in writeToParcel, or each field after the
     * change gets the wrong value.
     */
    public Topic(Parcel source) {
        id = source.readInt();
        title = source.readString();
        topicUrl = source.readString();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(topicUrl);
    }
}
