package com.talredex.Straxis.XAthletics.Parser;

import com.talredex.Straxis.NewsFeedParser.Parser.RssFeedParser;
import com.talredex.Straxis.XAthletics.Model.News;

import java.util.ArrayList;

/**
 * Parses the athletics news feed (RSS style): each item gives one News from its title,
 * description, link, pubDate, image and showimage ("true" or "1") children.
 */
public class NewsFeedParser extends RssFeedParser<News> {

	public ArrayList<News> getNews() {
		return items;
	}

	@Override
	protected News newItem() {
		return new News();
	}

	@Override
	protected void setImageURL(String url) {
		item.setImageURL(url);
	}

	@Override
	protected void set(String name, String data) {
		if (name.equals("title")) {
			item.setTitle(data);
		} else if (name.equals("description")) {
			item.setDescription(data);
		} else if (name.equals("link")) {
			item.setLink(data);
		} else if (name.equals("pubdate")) {
			item.setPubDate(data);
		} else if (name.equals("showimage")) {
			item.setShowImage(isTrue(data));
		}
	}
}
