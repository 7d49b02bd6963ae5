package com.talredex.Straxis.Social.Facebook.Model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.talredex.Straxis.Social.Facebook.FacebookRequests;

/**
 * One album of a page. The cover image URL is found by following the redirect of the album's
 * picture edge and is stored afterwards.
 */
public class Album {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("count")
    private String count;

    private String redirectedImageUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count != null ? count : "0";
    }

    public String getCoverPhotoURL() {
        String url = "https://graph.facebook.com/" + id + "/picture?type=album";
        if (FacebookRequests.appAccessKey != null)
            url += "&access_token=" + Uri.encode(FacebookRequests.appAccessKey);
        return url;
    }

    public void setRedirectedUrl(String redirectedImageUrl) {
        this.redirectedImageUrl = redirectedImageUrl;
    }

    public String getRedirectedImageUrl() {
        return redirectedImageUrl;
    }
}
