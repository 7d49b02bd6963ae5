/*
 * Holds the news items of one course in a list that setNewsItems replaces as a whole. Gson fills
 * each NewsItem from Id, Title, Body and StartDate. Items pass between Android components as
 * Parcelables, written and read back in one fixed field order.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The news items of one course.
 */
public class News {
    /**
     * Starts empty, so getNewsItems returns a list unless setNewsItems has been given null.
     */
    private ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();

    public ArrayList<NewsItem> getNewsItems() {
        return newsItems;
    }

    public void setNewsItems(ArrayList<NewsItem> newsItems) {
        this.newsItems = newsItems;
    }

    /**
     * One news item. StartDate stays the raw string, e.g. "2015-01-02T10:00:00.000Z".
     */
    public static class NewsItem implements Parcelable {
        @SerializedName("Id")
        private int id;
        @SerializedName("Title")
        private String title;
        @SerializedName("Body")
        private Topics.Topic.Description body;
        @SerializedName("StartDate")
        private String startDate;

        public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
            public NewsItem createFromParcel(Parcel in) {
                return new NewsItem(in);
            }

            public NewsItem[] newArray(int size) {
                return new NewsItem[size];
            }
        };

        public NewsItem() {
        }

        /**
         * Must read in the same order writeToParcel writes: id, title, body, start date.
         */
        public NewsItem(Parcel source) {
            id = source.readInt();
            title = source.readString();
            // The body is a nested parcelable located through its class's loader. A null body
            // written with writeParcelable comes back as null.
            body = source.readParcelable(Topics.Topic.Description.class.getClassLoader());
            startDate = source.readString();
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Topics.Topic.Description getBody() {
            return body;
        }

        public String getStartDate() {
            return startDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeParcelable(body, 0);
            dest.writeString(startDate);
        }
    }
}
