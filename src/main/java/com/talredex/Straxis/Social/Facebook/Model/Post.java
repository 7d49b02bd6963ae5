/*
 * Gson target for one post that can also be passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same thirteen fields in the same order: ten
 * strings, plus the nested author, likes and comments, which parcel themselves through Data and
 * DataList. Setters exist only for the id, author, message, creation time, likes and comments, so
 * only those can be replaced after parsing.
 */
package com.talredex.Straxis.Social.Facebook.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One post of a page feed, with its likes and comments as Graph returns them with
 * likes.summary(true) and comments.summary(true).
 */
public class Post implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("from")
    private Data from;

    @SerializedName("message")
    private String message;

    @SerializedName("description")
    private String description;

    @SerializedName("link")
    private String link;

    @SerializedName("caption")
    private String caption;

    @SerializedName("picture")
    private String urlToPicture;

    @SerializedName("full_picture")
    private String fullPicture;

    /**
     * Times are kept as the raw strings from the JSON; nothing here parses them.
     */
    @SerializedName("created_time")
    private String createdTime;

    @SerializedName("updated_time")
    private String updatedTime;

    /**
     * Holds the likes list and, when present, its total_count summary; it is null if the JSON has
     * no likes object.
     */
    @SerializedName("likes")
    private DataList like;

    @SerializedName("comments")
    private DataList comments;

    /**
     * An empty post whose fields are filled by Gson or through the setters.
     */
    public Post() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each nested object needs its class's
     * loader, and a null written for any of them comes back as null.
     */
    public Post(Parcel source) {
        id = source.readString();
        name = source.readString();
        from = source.readParcelable(Data.class.getClassLoader());
        message = source.readString();
        description = source.readString();
        link = source.readString();
        caption = source.readString();
        urlToPicture = source.readString();
        fullPicture = source.readString();
        createdTime = source.readString();
        updatedTime = source.readString();
        // DataList rebuilds its list and summary from its own parceled form.
        like = source.readParcelable(DataList.class.getClassLoader());
        comments = source.readParcelable(DataList.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Data getFrom() {
        return from;
    }

    public void setFrom(Data from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getCaption() {
        return caption;
    }

    public String getUrlToPicture() {
        return urlToPicture;
    }

    public String getFullPicture() {
        return fullPicture;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public DataList getLike() {
        return like;
    }

    /**
     * Replaces the likes list as a whole; nothing here adjusts the counts inside it.
     */
    public void setLike(DataList like) {
        this.like = like;
    }

    public DataList getComments() {
        return comments;
    }

    public void setComments(DataList comments) {
        this.comments = comments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // writeParcelable records the class before the object, so a nested value or a null is
        // restored by type when read.
        dest.writeParcelable(from, flags);
        dest.writeString(message);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(caption);
        dest.writeString(urlToPicture);
        dest.writeString(fullPicture);
        dest.writeString(createdTime);
        dest.writeString(updatedTime);
        dest.writeParcelable(like, flags);
        dest.writeParcelable(comments, flags);
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
