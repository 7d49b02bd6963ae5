/*
 * Gson fills rc, rm and comments from the comments feed reply; when the comments key is absent,
 * the list stays empty instead of null.
 */
package com.talredex.Straxis.groupchat.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the message comments feed.
 */
public class CommentsList {

	@SerializedName("rc")
	private int rc;
	@SerializedName("rm")
	private String rm;
	@SerializedName("comments")
	private List<Comments> comments = new ArrayList<Comments>();

	public int getRc() {
		return rc;
	}

	public List<Comments> getComments() {
		return comments;
	}
}
