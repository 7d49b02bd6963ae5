package com.talredex.Straxis.UI.CurvedList;

import android.graphics.drawable.Drawable;

/**
 * One row of a CurvedListAdapter: title, optional subtitle, and an icon given either as a
 * drawable or as an image URL loaded by the adapter.
 */
public class CurvedListItem {

	private String title;
	private String subTitle;
	private Drawable icon;
	private String imageURL;
	private boolean enabled = true;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
