package com.talredex.Straxis.NewsFeedParser.Parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an RSS style feed: each item element gives one item, whose children a subclass sets by
 * their local name. The image comes from an image or thumbnail child, or from a media:thumbnail /
 * image enclosure url. Categories keep the order in which they first appear.
 */
public abstract class RssFeedParser<T> extends DefaultHandler {

	protected ArrayList<T> items = new ArrayList<T>();
	private ArrayList<String> categories = new ArrayList<String>();
	protected T item;
	private StringBuilder nodeData = new StringBuilder();

	protected abstract T newItem();

	protected abstract void setImageURL(String url);

	/** Sets the text of a child, named in lower case, on the item; other children are passed over. */
	protected abstract void set(String name, String data);

	/** The item's category, or null where the feed has none. */
	protected String getCategory() {
		return null;
	}

	public ArrayList<String> getCategories() {
		return categories;
	}

	@Override
	public void startDocument() throws SAXException {
		items = new ArrayList<T>();
		categories = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("item")) {
			item = newItem();
		} else if (item != null && attributes.getValue("url") != null) {
			String type = attributes.getValue("type");
			if (localName.equalsIgnoreCase("thumbnail")
					|| (localName.equalsIgnoreCase("enclosure") && type != null && type.startsWith("image")))
				setImageURL(attributes.getValue("url"));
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
			items.add(item);
			String category = getCategory();
			if (category != null && category.length() > 0 && !categories.contains(category))
				categories.add(category);
			item = null;
		} else if (localName.equalsIgnoreCase("image") || localName.equalsIgnoreCase("thumbnail")) {
			if (localData.length() > 0)
				setImageURL(localData);
		} else {
			set(localName.toLowerCase(), localData);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	protected static boolean isTrue(String value) {
		return value.equalsIgnoreCase("true") || value.equals("1");
	}
}
