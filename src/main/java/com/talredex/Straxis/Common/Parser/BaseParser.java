package com.talredex.Straxis.Common.Parser;

import android.os.Parcelable;

import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler whose result DownloadOrRetreiveTask can store in the cache: one Parcelable
 * (getModelData) or a list of them (getModelList), under getCacheFileName.
 */
public abstract class BaseParser extends DefaultHandler {

	public enum ParcelType {
		TYPE_PARCELABLE, TYPE_PARCELABLE_LIST
	}

	public abstract Parcelable.Creator getModelCreator();

	public abstract Parcelable getModelData();

	public abstract List<? extends Parcelable> getModelList();

	public abstract ParcelType getParcelType();

	public abstract boolean isToCache();

	public abstract String getCacheFileName();

	public abstract void setModelData(Parcelable cachedData);
}
