/*
 * Holds a course's discussion forums. Gson fills each Forum's id and name from ForumId and Name.
 * Forum is Parcelable, and its Parcel constructor reads the int and then the string, in the order
 * writeToParcel writes them. Discussions itself is not Parcelable and stores whatever list
 * setForums is given, without copying it.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The discussion forums of one course.
 */
public class Discussions {
    private ArrayList<Forum> forums = new ArrayList<Forum>();

    public ArrayList<Forum> getForums() {
        return forums;
    }

    public void setForums(ArrayList<Forum> forums) {
        this.forums = forums;
    }

    public static class Forum implements Parcelable {
        @SerializedName("ForumId")
        private int forumId;
        @SerializedName("Name")
        private String name;

        public static final Parcelable.Creator<Forum> CREATOR = new Parcelable.Creator<Forum>() {
            public Forum createFromParcel(Parcel in) {
                return new Forum(in);
            }

            public Forum[] newArray(int size) {
                return new Forum[size];
            }
        };

        public Forum() {
        }

        public Forum(Parcel source) {
            forumId = source.readInt();
            name = source.readString();
        }

        public int getForumId() {
            return forumId;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(forumId);
            dest.writeString(name);
        }
    }
}
