/*
 * Carries a user's name and identifier strings, mapped from JSON by Gson, and passes them between
 * Android components as a Parcelable. All five fields are strings, so writeToParcel and the Parcel
 * constructor must keep the same order, with identifier first. Otherwise values would land in the
 * wrong field without any error.
 */
package com.talredex.Straxis.Desire2Learn.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Identitiy implements Parcelable {
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("Identifier")
    private String identifier;
    @SerializedName("UniqueName")
    private String uniqueName;
    @SerializedName("ProfileIdentifier")
    private String profileIdentifier;

    public static final Parcelable.Creator<Identitiy> CREATOR = new Parcelable.Creator<Identitiy>() {
        public Identitiy createFromParcel(Parcel in) {
            return new Identitiy(in);
        }

        public Identitiy[] newArray(int size) {
            return new Identitiy[size];
        }
    };

    /**
     * Gson needs this constructor, and so does any code that builds an instance through setters.
     */
    public Identitiy() {
    }

    /**
     * Reads identifier, first name, last name, unique name and then profile identifier, which is
     * the order writeToParcel uses and not the order the fields are declared in.
     */
    public Identitiy(Parcel source) {
        setIdentifier(source.readString());
        setFirstName(source.readString());
        setLastName(source.readString());
        setUniqueName(source.readString());
        setProfileIdentifier(source.readString());
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public void setProfileIdentifier(String profileIdentifier) {
        this.profileIdentifier = profileIdentifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getProfileIdentifier() {
        return profileIdentifier;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any null field is written as null and comes back as null.
        dest.writeString(getIdentifier());
        dest.writeString(getFirstName());
        dest.writeString(getLastName());
        dest.writeString(getUniqueName());
        dest.writeString(getProfileIdentifier());
    }
}
