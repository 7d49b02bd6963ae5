/*
 * Gson target that can also travel between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR ties
 * the two together; from nests another Data that is parceled the same way. There are no setters,
 * so values come only from Gson or a Parcel.
 */
package com.talredex.Straxis.Social.Facebook.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A Graph node as it appears inside lists: a user (id, name), a like, or a comment with its
 * author, message, time and like count.
 */
public class Data implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * The author as a nested Data; it is parceled recursively and may be null.
     */
    @SerializedName("from")
    private Data from;

    @SerializedName("message")
    private String message;

    @SerializedName("created_time")
    private String createdTime;

    /**
     * Boxed, so a missing like_count stays null rather than becoming 0.
     */
    @SerializedName("like_count")
    private Integer likes;

    @SerializedName("user_likes")
    private boolean userLiked;

    public Data() {
    }

    /**
     * Must match the write order field for field; adding a field means changing both methods.
     */
    public Data(Parcel source) {
        id = source.readString();
        name = source.readString();
        from = source.readParcelable(Data.class.getClassLoader());
        message = source.readString();
        createdTime = source.readString();
        // readValue brings a null count back as null, matching writeValue.
        likes = (Integer) source.readValue(Integer.class.getClassLoader());
        // The boolean travels as an int: 1 means true, and any other value false.
        userLiked = source.readInt() == 1;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Data getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public Integer getLikes() {
        return likes;
    }

    public boolean isUserLiked() {
        return userLiked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(from, flags);
        dest.writeString(message);
        dest.writeString(createdTime);
        dest.writeValue(likes);
        dest.writeInt(userLiked ? 1 : 0);
    }

    public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
        public Data createFromParcel(Parcel source) {
            return new Data(source);
        }

        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
