package com.talredex.Straxis.groupchat.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the photo list feeds, with the number of photos still waiting for approval.
 */
public class PhotosResponse {

	@SerializedName("rc")
	private int rc;
	@SerializedName("rm")
	private String rm;
	@SerializedName("photos")
	private ArrayList<Photos> photos = new ArrayList<Photos>();
	@SerializedName("UnApprovedPhotoCount")
	private String UnApprovedPhotoCount = "0";

	public int getRc() {
		return rc;
	}

	public ArrayList<Photos> getPhotos() {
		return photos;
	}

	public String getUnApprovedPhotoCount() {
		return UnApprovedPhotoCount;
	}
}
