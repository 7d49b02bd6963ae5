package com.talredex.Straxis.XAthletics.Parser;

import com.talredex.Straxis.XAthletics.Model.News;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the athletics news feed (RSS style): each item gives one News from its title,
 * description, link, pubDate, image (or a media:thumbnail / image enclosure url) and showimage
 * ("true" or "1") children.
 */
public class NewsFeedParser extends DefaultHandler {

	private ArrayList<News> news = new ArrayList<News>();
	private News item;
	private StringBuilder nodeData = new StringBuilder();

	public ArrayList<News> getNews() {
		return news;
	}

	@Override
	public void startDocument() throws SAXException {
		news = new ArrayList<News>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("item")) {
			item = new News();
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
			item = null;
		} else if (localName.equalsIgnoreCase("title")) {
			item.setTitle(localData);
		} else if (localName.equalsIgnoreCase("description")) {
			item.setDescription(localData);
		} else if (localName.equalsIgnoreCase("link")) {
			item.setLink(localData);
		} else if (localName.equalsIgnoreCase("pubDate")) {
			item.setPubDate(localData);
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
