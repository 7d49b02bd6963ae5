/*
 * Holds a list of feeds, each carrying a few strings plus its own images and media items, in a
 * form Android can pass between components as a Parcel. MultimediaFeed itself is a plain container
 * that feeds are appended to and cleared from. Feed, Image and Media each write their fields to a
 * Parcel and rebuild themselves through a constructor that reads the same fields back. The read
 * order must match the write order exactly, because a Parcel stores bare values with no field
 * names. A Feed's parcel nests its image and media lists, so both element types must be Parcelable
 * too.
 */
package com.talredex.Straxis.XMultimedia.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The multimedia feed: its feeds (categories), each with its images and media items.
 */
public class MultimediaFeed {

	/**
	 * getFeeds returns this list itself, so callers that change it change the feed. doClear
	 * empties this same object rather than replacing it, so a reference obtained earlier also sees
	 * the clear.
	 */
	private ArrayList<Feed> feeds = new ArrayList<Feed>();

	public void addFeed(Feed feed) {
		feeds.add(feed);
	}

	public ArrayList<Feed> getFeeds() {
		return feeds;
	}

	public void doClear() {
		feeds.clear();
	}

	public static class Feed implements Parcelable {

		/**
		 * Starts as "0"; FlickrFeedParser sets "1" on the feed it builds.
		 */
		private String defaultID = "0";
		private String name = "";
		private String type = "";
		private String ID = "";
		private String URL = "";
		private ArrayList<Image> images = new ArrayList<Image>();
		private ArrayList<Media> medias = new ArrayList<Media>();

		public Feed() {
		}

		/**
		 * Reads five strings and then the two lists, in the same order that writeToParcel writes
		 * them. The field initialisers have already created the empty lists that readTypedList
		 * fills, so neither list is ever null.
		 */
		public Feed(Parcel source) {
			defaultID = source.readString();
			name = source.readString();
			type = source.readString();
			ID = source.readString();
			URL = source.readString();
			source.readTypedList(images, Image.CREATOR);
			source.readTypedList(medias, Media.CREATOR);
		}

		public String getDefaultID() {
			return defaultID;
		}

		public void setDefaultID(String defaultID) {
			this.defaultID = defaultID;
		}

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

		public String getURL() {
			return URL;
		}

		public void setURL(String URL) {
			this.URL = URL;
		}

		/**
		 * Appends one image at the end; duplicates are kept and nothing is checked.
		 */
		public void addImages(Image image) {
			images.add(image);
		}

		public ArrayList<Image> getImages() {
			return images;
		}

		public void addMedia(Media media) {
			medias.add(media);
		}

		public ArrayList<Media> getMedias() {
			return medias;
		}

		/**
		 * Returns 0 because the parcel holds only strings and nested Parcelables, with no file
		 * descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// This order is the parcel format. Adding, removing or reordering a field must be
			// mirrored in the Parcel constructor, or every later value is read into the wrong
			// member.
			dest.writeString(defaultID);
			dest.writeString(name);
			dest.writeString(type);
			dest.writeString(ID);
			dest.writeString(URL);
			// Each element is written through its own writeToParcel, so Image and Media must stay
			// in step with their own constructors as well.
			dest.writeTypedList(images);
			dest.writeTypedList(medias);
		}

		/**
		 * The framework finds this static CREATOR field by name when unparcelling a Feed; newArray
		 * sizes typed arrays of Feeds.
		 */
		public static final Parcelable.Creator<Feed> CREATOR = new Parcelable.Creator<Feed>() {
			public Feed createFromParcel(Parcel source) {
				return new Feed(source);
			}

			public Feed[] newArray(int size) {
				return new Feed[size];
			}
		};

		public static class Image implements Parcelable {

			private String title = "";
			private String caption = "";
			private String highResURL = "";
			private String lowResURL = "";

			public Image() {
			}

			/**
			 * Reads title, caption, high and then low resolution URL, the order in which
			 * writeToParcel writes them.
			 */
			public Image(Parcel source) {
				title = source.readString();
				caption = source.readString();
				highResURL = source.readString();
				lowResURL = source.readString();
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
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

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Must stay in the same order as the Parcel constructor above.
				dest.writeString(title);
				dest.writeString(caption);
				dest.writeString(highResURL);
				dest.writeString(lowResURL);
			}

			/**
			 * Feed's constructor passes this CREATOR to readTypedList to rebuild each image.
			 */
			public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
				public Image createFromParcel(Parcel source) {
					return new Image(source);
				}

				public Image[] newArray(int size) {
					return new Image[size];
				}
			};
		}

		/** One media item; createdOn is "yyyy-MM-dd HH:mm:ss". */
		public static class Media implements Parcelable {

			private String title = "";
			private String link = "";
			private String thumbUrl = "";
			private String createdOn = "";

			public Media() {
			}

			/**
			 * Reads title, link, thumbUrl and then createdOn, matching writeToParcel; createdOn
			 * stays a plain string and is never parsed here.
			 */
			public Media(Parcel source) {
				title = source.readString();
				link = source.readString();
				thumbUrl = source.readString();
				createdOn = source.readString();
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getLink() {
				return link;
			}

			public void setLink(String link) {
				this.link = link;
			}

			public String getThumbUrl() {
				return thumbUrl;
			}

			public void setThumbUrl(String thumbUrl) {
				this.thumbUrl = thumbUrl;
			}

			public String getCreatedOn() {
				return createdOn;
			}

			public void setCreatedOn(String createdOn) {
				this.createdOn = createdOn;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Must stay in the same order as the Parcel constructor above.
				dest.writeString(title);
				dest.writeString(link);
				dest.writeString(thumbUrl);
				dest.writeString(createdOn);
			}

			/**
			 * Feed's constructor passes this CREATOR to readTypedList to rebuild each media item.
			 */
			public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
				public Media createFromParcel(Parcel source) {
					return new Media(source);
				}

				public Media[] newArray(int size) {
					return new Media[size];
				}
			};
		}
	}
}
