/*
 * Plain holder for one post's author, creation time and message as strings, filled by
 * DiscussionPostsParser and shown by DiscussionPosts.
 */
package com.talredex.Straxis.Discussion.Model;

/**
 * One post of a discussion topic.
 */
public class Post {

	/**
	 * Empty defaults let a post that lacks a tag still render without null text.
	 */
	private String author = "";
	private String createdOn = "";
	private String message = "";

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
