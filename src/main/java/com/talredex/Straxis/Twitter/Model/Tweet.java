/*
 * Holds one tweet's fields as strings. TweetParser fills them from the feed and TweetAdapter reads
 * them to draw a row.
 */
package com.talredex.Straxis.Twitter.Model;

/**
 * One tweet of a tweet feed.
 */
public class Tweet {

	/**
	 * Every field starts as an empty string. A tweet missing an element therefore returns ""
	 * rather than null, which the adapter's lower-casing and "@" prefix work with.
	 */
	private String id = "";
	private String text = "";
	private String screenName = "";
	private String userName = "";
	private String profileImageUrl = "";
	private String createdAt = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
}
