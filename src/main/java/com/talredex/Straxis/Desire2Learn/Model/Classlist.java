/*
 * Holds the members of one course's class list. Gson fills each Member's fields using the
 * serialized names on them. Member is also Parcelable so it can be passed in an intent, as
 * D2LProfile reads it from the "profile" extra. The Parcel constructor reads five strings in the
 * order writeToParcel writes them. Member has only getters, so its fields are set by Gson or from
 * a Parcel.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of one course, as the classlist call returns them.
 */
public class Classlist {
    /**
     * Starts empty, so a fresh Classlist returns an empty list rather than null.
     */
    private ArrayList<Member> members = new ArrayList<Member>();

    public ArrayList<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        // The list is copied, so later changes to the caller's list don't reach this one; a null
        // argument makes the ArrayList constructor throw NullPointerException.
        this.members = new ArrayList<Member>(members);
    }

    public static class Member implements Parcelable {
        @SerializedName("Identifier")
        private String identifier;
        @SerializedName("ProfileIdentifier")
        private String profileIdentifier;
        @SerializedName("DisplayName")
        private String displayName;
        @SerializedName("Username")
        private String username;
        @SerializedName("Email")
        private String email;

        public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {
            public Member createFromParcel(Parcel in) {
                return new Member(in);
            }

            public Member[] newArray(int size) {
                return new Member[size];
            }
        };

        /**
         * Gives Gson a plain constructor to create an instance before it fills in the fields.
         */
        public Member() {
        }

        public Member(Parcel source) {
            identifier = source.readString();
            profileIdentifier = source.readString();
            displayName = source.readString();
            username = source.readString();
            email = source.readString();
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getProfileIdentifier() {
            return profileIdentifier;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(identifier);
            dest.writeString(profileIdentifier);
            dest.writeString(displayName);
            dest.writeString(username);
            dest.writeString(email);
        }
    }
}
