package com.talredex.Straxis.Blog.Parser;

import com.talredex.Straxis.Blog.Model.BlogItem;
import com.talredex.Straxis.NewsFeedParser.Parser.RssFeedParser;

import java.util.ArrayList;

/**
 * Parses the RSS style blog feed. Each item gives one BlogItem from its title, description,
 * pubDate, link, content (or content:encoded), author (or dc:creator), category, image and
 * showimage ("true" or "1") children.
 */
public class BlogFeedParser extends RssFeedParser<BlogItem> {

	public ArrayList<BlogItem> getData() {
		return items;
	}

	@Override
	protected BlogItem newItem() {
		return new BlogItem();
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
		} else if (name.equals("pubdate")) {
			item.setPubDate(data);
		} else if (name.equals("link")) {
			item.setLink(data);
		} else if (name.equals("content") || name.equals("encoded")) {
			item.setContent(data);
		} else if (name.equals("author") || name.equals("creator")) {
			item.setAuthor(data);
		} else if (name.equals("category")) {
			item.setCategory(data);
		} else if (name.equals("showimage")) {
			item.setShowImage(isTrue(data));
		}
	}
}
