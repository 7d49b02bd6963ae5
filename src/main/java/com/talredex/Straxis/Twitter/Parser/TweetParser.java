/*
 * SAX handler that turns a tweet feed into a list of Tweet objects, read with getParsedData after
 * parsing. Text is gathered in one buffer that every start and end tag clears, so each child's
 * value is the text just before its end tag. Element names match ignoring case, and children
 * outside a TWEET are dropped.
 */
package com.talredex.Straxis.Twitter.Parser;

import com.talredex.Straxis.Twitter.Model.Tweet;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a tweet feed: one TWEET element per tweet with ID, TEXT, SCREENNAME, NAME, PROFILEIMAGE
 * and CREATEDAT children.
 */
public class TweetParser extends DefaultHandler {

	private List<Tweet> tweets;
	private Tweet tweet;
	private StringBuilder nodeData = new StringBuilder();

	public List<Tweet> getParsedData() {
		return tweets;
	}

	@Override
	public void startDocument() throws SAXException {
		// A new list is created at each document start. getParsedData returns null before any
		// parse and a fresh list after each parse.
		tweets = new ArrayList<Tweet>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("TWEET"))
			tweet = new Tweet();
		// Cleared at every start tag so text of the enclosing element does not leak into the
		// child's value.
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String localData = nodeData.toString().trim();
		if (localName.equalsIgnoreCase("TWEET")) {
			// The finished tweet is added, then tweet is cleared so children after it and outside
			// a TWEET are ignored.
			tweets.add(tweet);
			tweet = null;
		} else if (tweet != null) {
			// Unknown children are skipped. A repeated child overwrites the earlier value, and a
			// missing one keeps the empty default.
			if (localName.equalsIgnoreCase("ID"))
				tweet.setId(localData);
			else if (localName.equalsIgnoreCase("TEXT"))
				tweet.setText(localData);
			else if (localName.equalsIgnoreCase("SCREENNAME"))
				tweet.setScreenName(localData);
			else if (localName.equalsIgnoreCase("NAME"))
				tweet.setUserName(localData);
			else if (localName.equalsIgnoreCase("PROFILEIMAGE"))
				tweet.setProfileImageUrl(localData);
			else if (localName.equalsIgnoreCase("CREATEDAT"))
				tweet.setCreatedAt(localData);
		}
		nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}
}
