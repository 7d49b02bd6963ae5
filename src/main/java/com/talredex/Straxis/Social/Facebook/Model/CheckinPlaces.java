/*
 * Holds one page of check-in places as Profile objects, plus the paging data for further pages,
 * filled by Gson from the "data" and "paging" keys. Later pages are merged in with appendPlaces.
 * The object can also travel in a Parcel, where the list is written and read first and the paging
 * second.
 */
package com.talredex.Straxis.Social.Facebook.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckinPlaces implements Parcelable{
    
    @SerializedName("data")
    private List<Profile> places;
    
    @SerializedName("paging")
    private Paging paging;

    public void setPlaces(List<Profile> places) {
        this.places = places;
    }

    public List<Profile> getPlaces() {
        return places;
    }
    
    /**
     * Requires places to be non-null already, set by Gson, setPlaces or the Parcel constructor.
     * Otherwise addAll throws a NullPointerException.
     */
    public void appendPlaces(List<Profile> places) {
        this.places.addAll(places);
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public Paging getPaging() {
        return paging;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: the list first, then the paging.
        dest.writeTypedList(getPlaces());
        dest.writeParcelable(getPaging(),0);
    }
 
    public CheckinPlaces(Parcel source) {
        // readTypedList fills an existing list
        places = new ArrayList<Profile>();
        source.readTypedList(places, Profile.CREATOR);
        // Paging is read with this class's class loader, which must be able to load Paging.
        setPaging((Paging) source.readParcelable(getClass().getClassLoader()));
    }
     
    /**
     * Used by Android to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static Parcelable.Creator<CheckinPlaces> CREATOR = new Parcelable.Creator<CheckinPlaces>() {
        public CheckinPlaces createFromParcel(Parcel source) {
            return new CheckinPlaces(source);
        }
        
        public CheckinPlaces[] newArray(int size) {
            return new CheckinPlaces[size];
        }};
}
