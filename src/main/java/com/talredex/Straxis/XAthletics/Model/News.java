/*
 * Plain holder for one news article. Text fields start empty, imageURL starts null and the
 * show-image flag starts true.
 */
package com.talredex.Straxis.XAthletics.Model;

/**
 * One article of the athletics news feed.
 */
public class News {

	private String title = "";
	private String description = "";
	private String link = "";
	private String pubDate = "";
	/**
	 * Unlike the text fields this one has no default, so getImageURL returns null until
	 * setImageURL is called.
	 */
	private String imageURL;
	/**
	 * Defaults to true, so an article shows its image unless setShowImage(false) is called.
	 */
	private boolean isShowImage = true;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public boolean isShowImage() {
		return isShowImage;
	}

	public void setShowImage(boolean isShowImage) {
		this.isShowImage = isShowImage;
	}
}
