/*
 * Holds a list of Vimeo video entries in a form that Gson can fill from JSON keys and that Android
 * can pass between components as a Parcelable. Each entry carries an id, title, description, three
 * thumbnail URLs, a page URL, a duration and two stat strings. The outer feed writes its list with
 * writeTypedList and reads it back through the item CREATOR. Each item writes its fields in a
 * fixed sequence that its Parcel constructor reads back in the same sequence. addFeed keeps ids
 * unique, while setFeed replaces the whole list without that check.
 */
package com.talredex.Straxis.XMultimedia.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VimeoFeed implements Parcelable {
	
	/**
	 * Allocated up front so the Parcel constructor can read into it and addFeed can iterate it on
	 * a fresh instance.
	 */
	@SerializedName("")
	private ArrayList<VimeoItem> feeds = new ArrayList<VimeoFeed.VimeoItem>();

	public VimeoFeed(){
	}
	public VimeoFeed(Parcel parcel){
	  // Fills the existing list in place; the parcel must have been written by writeToParcel
	  // below, or the typed-list layout will not line up.
	  parcel.readTypedList(feeds, VimeoItem.CREATOR);
	  
	}
	/**
	 * Scans linearly and compares ids with equals, so every existing entry needs a non-null id.
	 * For example, with ids "1" and "2" present, adding an item with id "2" leaves the size at 2,
	 * while adding "3" makes it 3.
	 */
	public void addFeed(VimeoItem feed){
		boolean isAvailable = false;
		for(VimeoItem subFeed : feeds ){
			if(subFeed.getId().equals(feed.getId())){
				isAvailable = true;
				break;
			}
		}
		if(!isAvailable)
		   feeds.add(feed);
	}
	/**
	 * Keeps the caller's list reference itself, so later changes through either reference are
	 * shared, and any duplicates in it stay.
	 */
	public void setFeed(ArrayList<VimeoItem> feeds){
		this.feeds = feeds;
	}
    /**
     * Returns the live internal list rather than a copy.
     */
    public ArrayList<VimeoItem> getFeeds(){return feeds;}
   
    public static class VimeoItem implements Parcelable{
      public VimeoItem(){};
      
      /**
       * Reads in the same order that writeToParcel writes: id, title, description, small
       * thumbnail, large thumbnail, medium thumbnail, url, duration as an int, likes, plays.
       * Reordering one side without the other shifts every later value.
       */
      public VimeoItem(Parcel parcel){
    	setId(parcel.readString());  
        setTitle(parcel.readString());
        setDescription(parcel.readString());
        setMinImage(parcel.readString());
        setLargeImageUrl(parcel.readString());
        setImageurl(parcel.readString());
        setUrl(parcel.readString());
        setDuration(parcel.readInt());
        setStatLikes(parcel.readString());
        setStatPlays(parcel.readString());
      }
      
      @SerializedName("id")
      private String id;
      
      public void setId(String id){
          this.id = id;
      }
      public String getId(){return id;}
      
      @SerializedName("title")
      private String title; 
      
      public void setTitle(String title){
    	  this.title = title;
      }
      public String getTitle(){return title;}
      
      @SerializedName("description")
      private String description; 
      
      public void setDescription(String desc){
    	  description = desc;
      }
      public String getDescription(){
    	  return description;
      }
      
      
       @SerializedName("thumbnail_small")
       private String minimage;
      
       public void setMinImage(String minImage){
			this.minimage = minImage;
		}
		public String getMinImage(){
			return minimage;
		}

       @SerializedName("thumbnail_medium")
       private String imageurl;
       
       public void setImageurl(String imageurl){
			this.imageurl = imageurl;
		}
		public String getImageurl(){
			return imageurl;
		}
       
       @SerializedName("thumbnail_large")
       private String largeImageUrl;
       
       public String getLargeImageUrl() {
		return largeImageUrl;
       }
       public void setLargeImageUrl(String largeImageUrl) {
			this.largeImageUrl = largeImageUrl;
       }
       
        @SerializedName("url")
       private String url;
      
       public void setUrl(String url){
    	   this.url = url;
       }
       public String getUrl(){
    	   return url;
       }
	  
	   @SerializedName("duration")
	    private int duration;
	   
	   public void setDuration(int seconds){
		   duration = seconds;
	   }
	   public int getDuration(){
		   return duration;
	   }
	   
	   /**
	    * Like and play counts are kept as strings exactly as received, unlike duration, which Gson
	    * maps into an int.
	    */
	   @SerializedName("stats_number_of_likes")
	   private String likes;
	   
	   public void setStatLikes(String likes){
		   this.likes = likes;
	   }
	   public String getStatLikes(){
		   return likes;
	   }
	   
       @SerializedName("stats_number_of_plays")
	   private String plays;
	   
	   public void setStatPlays(String plays){
		   this.plays = plays;
	   }
	   public String getStatPlays(){
		   return plays;
	   }

	  
	  /**
	   * Android uses this to rebuild items; VimeoFeed's Parcel constructor passes it to
	   * readTypedList.
	   */
	  public static final Parcelable.Creator<VimeoItem> CREATOR = new Parcelable.Creator<VimeoItem>(){

			@Override
			public VimeoItem[] newArray(int size) {
				return new VimeoItem[size];
			}

			@Override
			public VimeoItem createFromParcel(Parcel source) {
				return new VimeoItem(source);
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.getId());
			dest.writeString(this.getTitle());
			dest.writeString(this.getDescription());
			dest.writeString(this.getMinImage());
			dest.writeString(this.getLargeImageUrl());
			dest.writeString(this.getImageurl());
			dest.writeString(this.getUrl());
			dest.writeInt(this.getDuration());
			dest.writeString(this.getStatLikes());
			dest.writeString(this.getStatPlays());
		}
      }

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList records the list size and then each element's own writeToParcel output,
		// which readTypedList in the Parcel constructor mirrors.
		dest.writeTypedList(feeds);
	    
	}

	/**
	 * Recreates a VimeoFeed by delegating to the Parcel constructor.
	 */
	public static final Parcelable.Creator<VimeoFeed> CREATOR = new Parcelable.Creator<VimeoFeed>(){
		@Override
		public VimeoFeed[] newArray(int size) {
			return new VimeoFeed[size];
		}

		@Override
		public VimeoFeed createFromParcel(Parcel source) {
			return new VimeoFeed(source);
		}
	};

	
}
