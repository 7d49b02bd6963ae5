package com.talredex.Straxis.WebView.Parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a static page feed: its first TITLE and its TEXT (the page body, usually CDATA). The data
 * stays null until a page with a TEXT element has been parsed.
 */
public class StaticPageParser extends DefaultHandler {

	public static class StaticPage {
		private String title = "";
		private String text = "";

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}
	}

	private StaticPage data;
	private StaticPage page;
	private StringBuffer nodeData = new StringBuffer();

	public StaticPage getData() {
		return data;
	}

	@Override
	public void startDocument() throws SAXException {
		page = new StaticPage();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		nodeData.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("TITLE") && page.title.length() == 0) {
			page.title = nodeData.toString().trim();
		} else if (localName.equalsIgnoreCase("TEXT")) {
			page.text = nodeData.toString().trim();
			data = page;
		}
		nodeData.setLength(0);
	}
}
