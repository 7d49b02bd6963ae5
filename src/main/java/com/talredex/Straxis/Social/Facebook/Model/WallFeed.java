/*
 * Gson target for one page of posts; the getters swap a null list or paging for empty ones, so
 * callers can read getPaging().getNext() without null checks and get null on the last page.
 */
package com.talredex.Straxis.Social.Facebook.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a page's posts.
 */
public class WallFeed {

    @SerializedName("data")
    private List<Post> posts = new ArrayList<Post>();

    @SerializedName("paging")
    private Paging paging;

    public List<Post> getPosts() {
        if (posts == null)
            posts = new ArrayList<Post>();
        return posts;
    }

    public Paging getPaging() {
        if (paging == null)
            paging = new Paging();
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
