package com.talredex.Straxis.Blog.Parser;

import com.talredex.Straxis.Blog.Model.BlogItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the RSS style blog feed. Each item gives one BlogItem from its title, description,
 * pubDate, link, content (or content:encoded), author (or dc:creator), category, image (or a
 * media:thumbnail / image enclosure url) and showimage ("true" or "1") children. Categories keep
 * the order in which they first appear.
 */
public class BlogFeedParser extends DefaultHandler {

	private ArrayList<BlogItem> items = new ArrayList<BlogItem>();
	private ArrayList<String> categories = new ArrayList<String>();
	private BlogItem item;
	private StringBuilder nodeData = new StringBuilder();

	public ArrayList<BlogItem> getData() {
		return items;
	}

	public ArrayList<String> getCategories() {
		return categories;
	}

	@Override
	public void startDocument() throws SAXException {
		items = new ArrayList<BlogItem>();
		categories = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("item")) {
			item = new BlogItem();
		} else if (item != null && attributes.getValue("url") != null) {
			String type = attributes.getValue("type");
			if (localName.equalsIgnoreCase("thumbnail")
					|| (localName.equalsIgnoreCase("enclosure") && type != null && type.startsWith("image")))
				item.setImageURL(attributes.getValue("url"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		if (item == null)
			return;
		if (localName.equalsIgnoreCase("item")) {
			items.add(item);
			if (item.getCategory().length() > 0 && !categories.contains(item.getCategory()))
				categories.add(item.getCategory());
			item = null;
		} else if (localName.equalsIgnoreCase("title")) {
			item.setTitle(localData);
		} else if (localName.equalsIgnoreCase("description")) {
			item.setDescription(localData);
		} else if (localName.equalsIgnoreCase("pubDate")) {
			item.setPubDate(localData);
		} else if (localName.equalsIgnoreCase("link")) {
			item.setLink(localData);
		} else if (localName.equalsIgnoreCase("content") || localName.equalsIgnoreCase("encoded")) {
			item.setContent(localData);
		} else if (localName.equalsIgnoreCase("author") || localName.equalsIgnoreCase("creator")) {
			item.setAuthor(localData);
		} else if (localName.equalsIgnoreCase("category")) {
			item.setCategory(localData);
		} else if (localName.equalsIgnoreCase("image") || localName.equalsIgnoreCase("thumbnail")) {
			if (localData.length() > 0)
				item.setImageURL(localData);
		} else if (localName.equalsIgnoreCase("showimage")) {
			item.setShowImage(localData.equalsIgnoreCase("true") || localData.equals("1"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}
}
