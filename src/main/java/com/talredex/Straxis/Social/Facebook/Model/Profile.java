/*
 * Gson target for a page or place that can also be parceled; its nested JSON objects are flattened
 * on the way out and rebuilt on the way in. Only the fields that carry data travel: category
 * names, the cover link, the six location values and the picture URL. A null category list, cover
 * or picture comes back as null, and the location is guarded by a flag. getLocation and
 * getPictureData create and store empty objects on demand, so readers never see null there.
 */
package com.talredex.Straxis.Social.Facebook.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page or a place. A page brings its categories, cover, likes and check-in count; a place from
 * the place search brings its location and picture. pictureUrl is filled by the app.
 */
public class Profile implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("category")
    private String category;

    @SerializedName("category_list")
    private List<Category> categoryList;

    @SerializedName("cover")
    private Cover cover;

    /**
     * Primitive, so a missing likes field reads as 0.
     */
    @SerializedName("likes")
    private int likes;

    @SerializedName("were_here_count")
    private int wereHereCount;

    @SerializedName("location")
    private Location location;

    @SerializedName("picture")
    private Picture pictureData;

    /**
     * Not part of the JSON; it is set afterwards through setPictureUrl and parceled last.
     */
    private String pictureUrl;

    public Profile() {
    }

    public Profile(Parcel source) {
        id = source.readString();
        name = source.readString();
        category = source.readString();
        // Each name becomes a fresh Category holding only that name; an empty list gives an empty,
        // non-null categoryList.
        ArrayList<String> categoryNames = source.createStringArrayList();
        if (categoryNames != null) {
            categoryList = new ArrayList<Category>();
            for (String categoryName : categoryNames) {
                Category item = new Category();
                item.name = categoryName;
                categoryList.add(item);
            }
        }
        // A null link leaves cover null, so a cover whose link was null is lost in the same way.
        String coverLink = source.readString();
        if (coverLink != null) {
            cover = new Cover();
            cover.link = coverLink;
        }
        likes = source.readInt();
        wereHereCount = source.readInt();
        // Without this flag check, the reader would take the picture link as the street.
        if (source.readInt() == 1) {
            location = new Location();
            location.street = source.readString();
            location.city = source.readString();
            location.state = source.readString();
            location.country = source.readString();
            location.latitude = source.readDouble();
            location.longitude = source.readDouble();
        }
        // Only the URL travels, so the picture is rebuilt as picture.data.url.
        String pictureLink = source.readString();
        if (pictureLink != null) {
            pictureData = new Picture();
            pictureData.data = new PictureData();
            pictureData.data.url = pictureLink;
        }
        pictureUrl = source.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public Cover getCover() {
        return cover;
    }

    public int getLikes() {
        return likes;
    }

    public int getWereHereCount() {
        return wereHereCount;
    }

    /**
     * Never null, so a place without an address gives empty fields.
     */
    public Location getLocation() {
        // Because the empty Location is stored, a later writeToParcel writes the location flag as
        // 1, with null and zero fields.
        if (location == null)
            location = new Location();
        return location;
    }

    /**
     * Stores the empty Picture it creates, as getLocation does.
     */
    public Picture getPictureData() {
        if (pictureData == null)
            pictureData = new Picture();
        return pictureData;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(category);
        ArrayList<String> categoryNames = null;
        if (categoryList != null) {
            categoryNames = new ArrayList<String>();
            for (Category item : categoryList)
                categoryNames.add(item.name);
        }
        // Each Category is reduced to its name; a null list is written as null, and
        // createStringArrayList reads it back as null.
        dest.writeStringList(categoryNames);
        dest.writeString(cover != null ? cover.link : null);
        dest.writeInt(likes);
        dest.writeInt(wereHereCount);
        // Writes 1 followed by street, city, state, country, latitude and longitude, or just 0;
        // the constructor reads this flag first.
        dest.writeInt(location != null ? 1 : 0);
        if (location != null) {
            dest.writeString(location.street);
            dest.writeString(location.city);
            dest.writeString(location.state);
            dest.writeString(location.country);
            dest.writeDouble(location.latitude);
            dest.writeDouble(location.longitude);
        }
        // Goes through the getters, which create and store empty Picture and PictureData objects
        // on this instance when missing, so a missing picture is written as a null URL.
        dest.writeString(getPictureData().getPictureData().getUrl());
        dest.writeString(pictureUrl);
    }

    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    public static class Category {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Maps the cover's "source" URL to link.
     */
    public static class Cover {
        @SerializedName("source")
        private String link;

        public String getLink() {
            return link;
        }
    }

    /**
     * country is parceled but has no getter.
     */
    public static class Location {
        @SerializedName("street")
        private String street;
        @SerializedName("city")
        private String city;
        @SerializedName("state")
        private String state;
        @SerializedName("country")
        private String country;
        /**
         * Primitives, so a place without coordinates reads 0.0, 0.0.
         */
        @SerializedName("latitude")
        private double latitude;
        @SerializedName("longitude")
        private double longitude;

        public String getStreet() {
            return street;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * The "picture" object: {"data":{"url":...}}.
     */
    public static class Picture {
        @SerializedName("data")
        private PictureData data;

        public PictureData getPictureData() {
            if (data == null)
                data = new PictureData();
            return data;
        }
    }

    /**
     * Innermost level of picture, holding only the URL.
     */
    public static class PictureData {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
