/*
 * Gathers each element's text into nodeData through characters. On each end tag it assigns that
 * text to the open Post, or adds the Post to the list when POST itself closes. getData returns the
 * list that the last startDocument created.
 */
package com.talredex.Straxis.Discussion.Parser;

import com.talredex.Straxis.Discussion.Model.Post;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the posts of one topic: POSTS{POST*{AUTHOR, CREATEDON, MESSAGE}}. Tags are
 * matched ignoring case; every parse replaces the previous posts.
 */
public class DiscussionPostsParser extends DefaultHandler {

	private ArrayList<Post> posts = new ArrayList<Post>();
	private Post post;
	private StringBuilder nodeData = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		posts = new ArrayList<Post>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Cleared at every start tag, so text before a child element is not joined to the child's
		// text.
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("POST")) {
			post = new Post();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Trimmed, so "\n  Hello \n" becomes "Hello".
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		// Fields outside a POST element are ignored, because post is null until a POST starts and
		// again after it ends.
		if (post == null)
			return;
		if (localName.equalsIgnoreCase("POST")) {
			posts.add(post);
			post = null;
		} else if (localName.equalsIgnoreCase("AUTHOR")) {
			post.setAuthor(localData);
		} else if (localName.equalsIgnoreCase("CREATEDON")) {
			post.setCreatedOn(localData);
		} else if (localName.equalsIgnoreCase("MESSAGE")) {
			post.setMessage(localData);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text node in several chunks, so they are appended rather than
		// assigned.
		nodeData.append(ch, start, length);
	}

	public ArrayList<Post> getData() {
		return posts;
	}
}
