/*
 * Gson target for one photo with its author, two image URLs, creation time, likes and comments; it
 * has no setters and is not parcelable.
 */
package com.talredex.Straxis.Social.Facebook.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One photo of an album: "picture" is the thumbnail, "source" the full-size image.
 */
public class Photo {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("from")
    private Data from;

    @SerializedName("picture")
    private String picture;

    @SerializedName("source")
    private String source;

    @SerializedName("created_time")
    private String createdTime;

    /**
     * Null when the JSON has no likes object; unlike the feeds, there is no empty fallback here.
     */
    @SerializedName("likes")
    private DataList likes;

    @SerializedName("comments")
    private DataList comments;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Data getFrom() {
        return from;
    }

    public String getPicture() {
        return picture;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the same value as getSource, under the accessor name Post uses for its full-size
     * picture.
     */
    public String getFullPicture() {
        return source;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public DataList getLikes() {
        return likes;
    }

    public DataList getComments() {
        return comments;
    }
}
