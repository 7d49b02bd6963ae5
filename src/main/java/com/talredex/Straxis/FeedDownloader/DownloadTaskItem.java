/*
 * Carries the settings for one feed download: module and feed names, the feed URL, either a cache
 * name or a SAX DefaultHandler parser, a force-update flag, and optionally request parameters, an
 * HTTP method, a POST body and an item id. Each constructor fills a different subset through the
 * setters, and any field it does not set keeps its default: null, false for the force-update flag,
 * and "GET" for the method. Only the URL, force-update and item-id setters are public, so code
 * outside the package can change nothing else after construction.
 */
package com.talredex.Straxis.FeedDownloader;

import android.content.Context;

import com.talredex.Straxis.ApplicationController.ApplicationController;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.xml.sax.helpers.DefaultHandler;

public class DownloadTaskItem {
	
	private String moduleName;
	private String feedName;
	private String strFeedURL;
	private String cacheName;
	private Context context;
	private DefaultHandler parser;
	private boolean isForceUpdate;
	
	private ArrayList<NameValuePair> nameValuePairs;
	/**
	 * Stays "GET" unless a constructor that takes httpMethod runs; that constructor replaces it
	 * with the value passed, null included.
	 */
	private String httpMethod = "GET";
	
	private Object itemId; 
	private String postData;
	
	public DownloadTaskItem(Context context,String moduleName,String feedName,String url,String cacheName, boolean forceUpdate)
	{
		setContext(context);
		setModuleName(moduleName);
		setCacheName(cacheName);
		setStrFeedURL(url);
		setParser(parser);
		setFeedName(feedName);
		setForceUpdate(forceUpdate);		
	}
	
	/**
	 * Takes cacheName before url, the reverse of the six-argument cache constructor, so callers
	 * must pass the two strings in this order.
	 */
	public DownloadTaskItem(Context context,String moduleName,String feedName,String cacheName,String url, boolean forceUpdate,ArrayList<NameValuePair> nameValuePairs, String httpMethod)
	{
		setContext(context);
		setModuleName(moduleName);
		setStrFeedURL(url);
		setFeedName(feedName);
		setCacheName(cacheName);		
		setForceUpdate(forceUpdate);		
		setNameValuePairs(nameValuePairs);
		setHttpMethod(httpMethod);
	}
	
	public DownloadTaskItem(Context context,String moduleName,String feedName,String url,DefaultHandler parser, boolean forceUpdate)
	{
		setContext(context);
		setModuleName(moduleName);
		setStrFeedURL(url);
		setParser(parser);
		setFeedName(feedName);
		setForceUpdate(forceUpdate);		
	}
	
	public DownloadTaskItem(Context context,String moduleName,String feedName,String url,DefaultHandler parser, boolean forceUpdate,ArrayList<NameValuePair> nameValuePairs, String httpMethod)
	{
		setContext(context);
		setModuleName(moduleName);
		setStrFeedURL(url);
		setParser(parser);
		setFeedName(feedName);
		setForceUpdate(forceUpdate);
		setNameValuePairs(nameValuePairs);
		setHttpMethod(httpMethod);
	}
	
	/**
	 * The id is stored as given, while setItemId stores an int, which is boxed to Integer.
	 */
	public DownloadTaskItem(Context context,String moduleName,String feedName,String url,String cacheName,boolean forceUpdate,Object itemId)
	{
		this(context, moduleName, feedName, url, cacheName, forceUpdate);
		this.itemId = itemId;
	}
	
	/**
	 * httpMethod and postData are set after delegating, so the value passed here replaces the
	 * default "GET".
	 */
	public DownloadTaskItem(Context context,String moduleName,String feedName,String url,String cacheName,boolean forceUpdate,String httpMethod,String postData) {
		this(context, moduleName, feedName, url, cacheName, forceUpdate);
		setPostData(postData);
		setHttpMethod(httpMethod);
	}

	void setCacheName(String cacheName)
	{
		this.cacheName = cacheName;
	}

	public String getCacheName()
	{
		return cacheName;
	}

	/**
	 * The argument is not stored; the field is set from ApplicationController.getContext(), so
	 * getContext returns that context whichever constructor was used.
	 */
	void setContext(Context context)
	{
		this.context =ApplicationController.getContext();
	}

	public Context getContext()
	{
		return context;
	}

	void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}

	public String getModuleName()
	{
		return moduleName;
	}

	void setFeedName(String name)
	{
		feedName = name;
	}

	public String getFeedName()
	{
		return feedName;
	}

	public void setStrFeedURL(String strFeedURL)
	{
		this.strFeedURL = strFeedURL;
	}

	public String getStrFeedURL()
	{
		return strFeedURL;
	}

	void setParser(DefaultHandler parser)
	{
		this.parser = parser;
	}

	public DefaultHandler getParser()
	{
		return parser;
	}

	public void setForceUpdate(boolean isForceUpdate)
	{
		this.isForceUpdate = isForceUpdate;
	}

	public boolean isForceUpdate()
	{
		return isForceUpdate;
	}
	 
	void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) 
	{
		this.nameValuePairs = nameValuePairs;
	}

	public ArrayList<NameValuePair> getNameValuePairs()
	{
		return nameValuePairs;  
	}

	void setHttpMethod(String httpMethod)
	{
		this.httpMethod = httpMethod;
	}

	public String getHttpMethod()
	{
		return httpMethod;  
	}

	public void setItemId(int id)
	{
		this.itemId = id;
	}

	public Object getItemId()
	{
		return itemId;  
	}
	
	public String getPostData(){
		return postData;
	}
	
	void setPostData(String postData){
		this.postData = postData;
	}
}
