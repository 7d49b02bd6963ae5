package com.talredex.Straxis.NewsFeedParser.Parser;

import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;

import java.util.ArrayList;

/**
 * Parses an RSS style news feed. Each item element gives one NewsItem from its title,
 * description, shortdescription, pubDate, link, content (or content:encoded), category, guid (or
 * iservguid) and image children and the flags isexternal, hidedate and showimage ("true" or "1").
 */
public class NewsFeedParser extends RssFeedParser<NewsItem> {

	public ArrayList<NewsItem> getNews() {
		return items;
	}

	@Override
	protected NewsItem newItem() {
		return new NewsItem();
	}

	@Override
	protected void setImageURL(String url) {
		item.setImageURL(url);
	}

	@Override
	protected String getCategory() {
		return item.getCategory();
	}

	@Override
	protected void set(String name, String data) {
		if (name.equals("title")) {
			item.setTitle(data);
		} else if (name.equals("description")) {
			item.setDescription(data);
		} else if (name.equals("shortdescription")) {
			item.setShortdescription(data);
		} else if (name.equals("pubdate")) {
			item.setPubDate(data);
		} else if (name.equals("link")) {
			item.setLink(data);
		} else if (name.equals("content") || name.equals("encoded")) {
			item.setContent(data);
		} else if (name.equals("category")) {
			item.setCategory(data);
		} else if (name.equals("guid") || name.equals("iservguid")) {
			item.setiservGUID(data);
		} else if (name.equals("isexternal")) {
			item.setExternal(isTrue(data));
		} else if (name.equals("hidedate")) {
			item.setHideDate(isTrue(data));
		} else if (name.equals("showimage")) {
			item.setShowImage(isTrue(data));
		}
	}
}
