/*
 * Gson target for one page of albums; the getters replace a null list or paging with empty ones,
 * so callers need no null checks, for example when the JSON lacks "paging".
 */
package com.talredex.Straxis.Social.Facebook.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a page's albums.
 */
public class AlbumFeed {

    @SerializedName("data")
    private List<Album> albums = new ArrayList<Album>();

    @SerializedName("paging")
    private Paging paging;

    public List<Album> getAlbums() {
        if (albums == null)
            albums = new ArrayList<Album>();
        return albums;
    }

    public Paging getPaging() {
        if (paging == null)
            paging = new Paging();
        return paging;
    }
}
