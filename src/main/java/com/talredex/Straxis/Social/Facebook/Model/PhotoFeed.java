/*
 * Holds one page of photos and its paging data, filled by Gson from the "data" and "paging" keys.
 */
package com.talredex.Straxis.Social.Facebook.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotoFeed {
    
    @SerializedName("data")
    private List<Photo> photos;
    
    @SerializedName("paging")
    private Paging paging;

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
    
    /**
     * Merges a later page into this one. The photos list must already be non-null.
     */
    public void appendPhotos(List<Photo> photos){
        this.photos.addAll(photos);
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

}
