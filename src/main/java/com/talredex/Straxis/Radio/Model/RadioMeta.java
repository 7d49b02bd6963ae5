/*
 * Holds the now-playing song, artist and album for a radio stream. Gson fills it from JSON whose
 * "RadioMeta" key holds those fields. It travels between Android components as a Parcelable, with
 * the outer object writing its one nested RadioMetadata as a parcelable.
 */
package com.talredex.Straxis.Radio.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RadioMeta implements Parcelable {

	/**
	 * Stays null until Gson, the setter or a parcel supplies it, and writeToParcel passes it on as
	 * is.
	 */
	@SerializedName("RadioMeta")
	private RadioMetadata radioMetaData;

	/**
	 * Expects a parcel written by writeToParcel below, and reads the nested object with this
	 * class's loader.
	 */
	public RadioMeta(Parcel parcel) {
		setRadioMetaData(parcel.<RadioMetadata> readParcelable(getClass().getClassLoader()));

	}

	public RadioMeta() {

	}

	public void setRadioMetaData(RadioMetadata radioMetaData) {
		this.radioMetaData = radioMetaData;
	}

	public RadioMetadata getRadioMetaData() {
		return radioMetaData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RadioMeta> CREATOR = new Parcelable.Creator<RadioMeta>() {
		public RadioMeta createFromParcel(Parcel source) {
			return new RadioMeta(source);
		}

		public RadioMeta[] newArray(int size) {
			return new RadioMeta[size];
		}
	};

	public static class RadioMetadata implements Parcelable {

		@SerializedName("song")
		private String song;
		@SerializedName("artist")
		private String artist;
		@SerializedName("album")
		private String album;

		/**
		 * Reads song, album, artist in the same order writeToParcel writes them; changing one
		 * order without the other swaps fields.
		 */
		public RadioMetadata(Parcel parcel) {
			setSong(parcel.readString());
			setAlbum(parcel.readString());
			setArtist(parcel.readString());
		}

		public RadioMetadata() {

		}

		public String getSong() {
			return song;
		}

		public void setSong(String song) {
			this.song = song;
		}

		public String getArtist() {
			return artist;
		}

		public void setArtist(String artist) {
			this.artist = artist;
		}

		public String getAlbum() {
			return album;
		}

		public void setAlbum(String album) {
			this.album = album;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(getSong());
			dest.writeString(getAlbum());
			dest.writeString(getArtist());
		}

		public static final Parcelable.Creator<RadioMetadata> CREATOR = new Parcelable.Creator<RadioMetadata>() {
			public RadioMetadata createFromParcel(Parcel source) {
				return new RadioMetadata(source);
			}

			public RadioMetadata[] newArray(int size) {
				return new RadioMetadata[size];
			}
		};

		/**
		 * Joins non-null fields with " - ", e.g. song "A", artist null, album "C" gives "A - C",
		 * while a null song with artist "B" starts with " - B".
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			if (song != null) {
				sb.append(song);
			}
			if (artist != null) {
				sb.append(" - " + artist);
			}
			if (album != null) {
				sb.append(" - " + album);
			}
			return sb.toString();
		}

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.getRadioMetaData(), 0);
	}

}
