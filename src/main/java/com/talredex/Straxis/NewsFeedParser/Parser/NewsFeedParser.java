package com.talredex.Straxis.NewsFeedParser.Parser;

import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an RSS style news feed. Each item element gives one NewsItem from its title,
 * description, pubDate, link, content (or content:encoded), category, guid (or iservguid), image
 * (or a media:thumbnail / image enclosure url) children and the flags isexternal, hidedate and
 * showimage ("true" or "1"). Categories keep the order in which they first appear.
 */
public class NewsFeedParser extends DefaultHandler {

	private ArrayList<NewsItem> news = new ArrayList<NewsItem>();
	private ArrayList<String> categories = new ArrayList<String>();
	private NewsItem item;
	private StringBuilder nodeData = new StringBuilder();

	public ArrayList<NewsItem> getNews() {
		return news;
	}

	public ArrayList<String> getCategories() {
		return categories;
	}

	@Override
	public void startDocument() throws SAXException {
		news = new ArrayList<NewsItem>();
		categories = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("item")) {
			item = new NewsItem();
		} else if (item != null && attributes.getValue("url") != null) {
			String type = attributes.getValue("type");
			if (localName.equalsIgnoreCase("thumbnail")
					|| (localName.equalsIgnoreCase("enclosure") && type != null && type.startsWith("image")))
				item.setImageURL(attributes.getValue("url"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		if (item == null)
			return;
		if (localName.equalsIgnoreCase("item")) {
			news.add(item);
			if (item.getCategory().length() > 0 && !categories.contains(item.getCategory()))
				categories.add(item.getCategory());
			item = null;
		} else if (localName.equalsIgnoreCase("title")) {
			item.setTitle(localData);
		} else if (localName.equalsIgnoreCase("description")) {
			item.setDescription(localData);
		} else if (localName.equalsIgnoreCase("shortdescription")) {
			item.setShortdescription(localData);
		} else if (localName.equalsIgnoreCase("pubDate")) {
			item.setPubDate(localData);
		} else if (localName.equalsIgnoreCase("link")) {
			item.setLink(localData);
		} else if (localName.equalsIgnoreCase("content") || localName.equalsIgnoreCase("encoded")) {
			item.setContent(localData);
		} else if (localName.equalsIgnoreCase("category")) {
			item.setCategory(localData);
		} else if (localName.equalsIgnoreCase("guid") || localName.equalsIgnoreCase("iservguid")) {
			item.setiservGUID(localData);
		} else if (localName.equalsIgnoreCase("image") || localName.equalsIgnoreCase("thumbnail")) {
			if (localData.length() > 0)
				item.setImageURL(localData);
		} else if (localName.equalsIgnoreCase("isexternal")) {
			item.setExternal(isTrue(localData));
		} else if (localName.equalsIgnoreCase("hidedate")) {
			item.setHideDate(isTrue(localData));
		} else if (localName.equalsIgnoreCase("showimage")) {
			item.setShowImage(isTrue(localData));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	private static boolean isTrue(String value) {
		return value.equalsIgnoreCase("true") || value.equals("1");
	}
}
