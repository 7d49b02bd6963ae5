/*
 * Keeps a photo stream as two flat lists, feeds and images, and links them by ID instead of
 * nesting images inside feeds. addFeed gives each feed a back reference to its stream. A feed's
 * image list is then computed on demand by scanning every image in the stream. Each lookup walks
 * the feeds in insertion order, compares case-insensitively, and returns the first match or null.
 */
package com.talredex.Straxis.XMultimedia.Model;

import java.util.ArrayList;

/**
 * The photo stream feed: its feeds (categories) and all images. An image belongs to the feed whose
 * ID equals the image's feed id.
 */
public class PhotoStream {

	private ArrayList<Feed> feeds = new ArrayList<Feed>();
	/**
	 * Holds the images of every feed together; which feed an image belongs to is decided only when
	 * Feed.getImages is called.
	 */
	private ArrayList<Image> images = new ArrayList<Image>();

	public void addFeed(Feed feed) {
		// The back reference must be set for Feed.getImages to find anything; a Feed never passed
		// through addFeed always returns an empty list.
		feed.photoStream = this;
		feeds.add(feed);
	}

	public void addImage(Image image) {
		images.add(image);
	}

	public ArrayList<Feed> getFeeds() {
		return feeds;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	/**
	 * A null id never matches, so the method returns null. When two feeds share an ID, the earlier
	 * one wins.
	 */
	public Feed getFeedById(String id) {
		for (Feed feed : feeds) {
			if (feed.getID().equalsIgnoreCase(id))
				return feed;
		}
		return null;
	}

	public Feed getFeedByName(String name) {
		for (Feed feed : feeds) {
			// Checks name or type. A feed with type "flickr" and name "My Photos" is found by
			// getFeedByName("flickr") as well as by "my photos".
			if (feed.getName().equalsIgnoreCase(name) || feed.getType().equalsIgnoreCase(name))
				return feed;
		}
		return null;
	}

	public Feed getImageFeed() {
		Feed feed = getFeedByName("image");
		// A feed named or typed "image" is preferred over one matching "images", whatever their
		// order in the list.
		return feed != null ? feed : getFeedByName("images");
	}

	public Feed getFlickrFeed() {
		return getFeedByName("flickr");
	}

	public static class Feed {

		private String name = "";
		private String type = "";
		private String ID = "";
		private PhotoStream photoStream;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		/**
		 * Builds a new list on every call, so changing the result never touches the stream. Each
		 * call costs one pass over all images in the stream.
		 */
		public ArrayList<Image> getImages() {
			ArrayList<Image> feedImages = new ArrayList<Image>();
			if (photoStream != null) {
				for (Image image : photoStream.images) {
					if (image.feedId.equalsIgnoreCase(ID))
						feedImages.add(image);
				}
			}
			return feedImages;
		}
	}

	public static class Image {

		private String title = "";
		private String guid = "";
		private String caption = "";
		private String highResURL = "";
		private String lowResURL = "";
		private String createdOn = "";
		private String feedId = "";
		private String imageLink = "";
		private String mediaId = "";
		/**
		 * These counts are stored apart from the comments list, so they need not equal
		 * comments.size().
		 */
		private int commentCount;
		private int likeCount;
		private ArrayList<Comment> comments = new ArrayList<Comment>();

		public void setTitle(String title) {
			this.title = title;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getHighResURL() {
			return highResURL;
		}

		public void setHighResURL(String highResURL) {
			this.highResURL = highResURL;
		}

		public String getLowResURL() {
			return lowResURL;
		}

		public void setLowResURL(String lowResURL) {
			this.lowResURL = lowResURL;
		}

		public void setCreatedOn(String createdOn) {
			this.createdOn = createdOn;
		}

		public void setFeedId(String feedId) {
			this.feedId = feedId;
		}

		public String getImageLink() {
			return imageLink;
		}

		public void setImageLink(String imageLink) {
			this.imageLink = imageLink;
		}

		public void setMediaId(String mediaId) {
			this.mediaId = mediaId;
		}

		public void setCommentCount(int commentCount) {
			this.commentCount = commentCount;
		}

		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}

		public void addToComments(Comment comment) {
			comments.add(comment);
		}
	}

	public static class Comment {

		private String text = "";
		private String createdOn = "";
		private String username = "";
		private String profilePic = "";

		public void setText(String text) {
			this.text = text;
		}

		public void setCreatedOn(String createdOn) {
			this.createdOn = createdOn;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setProfilePic(String profilePic) {
			this.profilePic = profilePic;
		}
	}
}
