/*
 * SAX callbacks build the result in a fixed sequence. startDocument resets the list and creates
 * the single feed. startElement opens an Image for each item and records URL attributes,
 * characters collects text, and endElement assigns that text and closes items. endDocument
 * publishes the feed only if it gained an image. The image field doubles as the parser's position:
 * while it is null, a title belongs to the channel. getFeeds returns an empty list until
 * endDocument has run.
 */
package com.talredex.Straxis.XMultimedia.Parser;

import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed.Feed;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed.Feed.Image;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a Flickr RSS 2.0 photo feed into one default feed of type "flickr" named after the
 * channel title. Each item gives an image: media:content (or an image enclosure) is the high
 * resolution link and media:thumbnail the low resolution one.
 */
public class FlickrFeedParser extends DefaultHandler {

	private ArrayList<Feed> feeds = new ArrayList<Feed>();
	private Feed feed;
	private Image image;
	/**
	 * Cleared at every start and end tag, so it holds only the text read since the last tag.
	 */
	private StringBuilder nodeData = new StringBuilder();

	public ArrayList<Feed> getFeeds() {
		return feeds;
	}

	@Override
	public void startDocument() throws SAXException {
		feeds = new ArrayList<Feed>();
		feed = new Feed();
		feed.setType("flickr");
		feed.setDefaultID("1");
	}

	@Override
	public void endDocument() throws SAXException {
		if (!feed.getImages().isEmpty())
			feeds.add(feed);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("item")) {
			image = new Image();
		} else if (image != null && attributes.getValue("url") != null) {
			String type = attributes.getValue("type");
			// An enclosure counts only when its type starts with "image". A later matching element
			// overwrites an earlier URL.
			if (localName.equalsIgnoreCase("content")
					|| (localName.equalsIgnoreCase("enclosure") && type != null && type.startsWith("image")))
				image.setHighResURL(attributes.getValue("url"));
			else if (localName.equalsIgnoreCase("thumbnail"))
				image.setLowResURL(attributes.getValue("url"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		if (image == null) {
			// Only the first title outside an item names the feed. Later ones in the channel are
			// ignored because the name is no longer empty.
			if (localName.equalsIgnoreCase("title") && feed.getName().length() == 0)
				feed.setName(localData);
		} else if (localName.equalsIgnoreCase("item")) {
			// Each URL falls back to the other, so an item with only a thumbnail uses it for both.
			// An item with neither URL is not added.
			if (image.getLowResURL().length() == 0)
				image.setLowResURL(image.getHighResURL());
			if (image.getHighResURL().length() == 0)
				image.setHighResURL(image.getLowResURL());
			if (image.getHighResURL().length() > 0)
				feed.addImages(image);
			// Cleared so that titles after this item are again treated as channel text.
			image = null;
		} else if (localName.equalsIgnoreCase("title")) {
			image.setTitle(localData);
		} else if (localName.equalsIgnoreCase("description")) {
			image.setCaption(localData);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}
}
