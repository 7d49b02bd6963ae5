/*
 * Holds a place as four strings, location, addressLines, lat and lng, and passes between
 * components as a Parcelable. writeToParcel reads the values through the getters, while the Parcel
 * constructor assigns the fields directly; both use the order location, addressLines, lat, lng.
 */
package com.talredex.Straxis.groupchat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoLocations implements Parcelable {
    /**
     * The fields have package access, so code in this package can change them without going
     * through the setters.
     */
    String location;
    String addressLines;
    /**
     * lat and lng are stored as text and never parsed here, so a malformed or empty value surfaces
     * only when a caller converts it to a number.
     */
    String lat;
    String lng;

    public GeoLocations() {
    }


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddressLines() {
        return addressLines;
    }

    public void setAddressLines(String addressLines) {
        this.addressLines = addressLines;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getLocation());
        dest.writeString(getAddressLines());
        dest.writeString(getLat());
        dest.writeString(getLng());
    }

    public static final Parcelable.Creator<GeoLocations> CREATOR = new Creator<GeoLocations>() {

        @Override
        public GeoLocations[] newArray(int size) {

            return new GeoLocations[size];
        }

        @Override
        public GeoLocations createFromParcel(Parcel source) {
            return new GeoLocations(source);
        }
    };

    /**
     * Must read in the same order that writeToParcel writes, four strings in all, or the values
     * land in the wrong fields.
     */
    public GeoLocations(Parcel source) {
        this.location = source.readString();
        this.addressLines = source.readString();
        this.lat = source.readString();
        this.lng = source.readString();
        
    }


}
