/*
 * Uses SAX callbacks that share a depth counter: startElement raises it and endElement lowers it.
 * The text buffer is cleared at every start and end, so each element sees only the text since the
 * last tag. An entry is collected in entry while a depth-2 element is open and is added to
 * parsedData when that element closes.
 */
package com.talredex.Straxis.Info.Parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the terms of use feed. Each element under the root is one entry: the texts of its child
 * elements in order, or its own text when it has no children.
 */
public class TermofUseHandeler extends DefaultHandler {

	private ArrayList<ArrayList<String>> parsedData = new ArrayList<ArrayList<String>>();
	private ArrayList<String> entry;
	private StringBuffer nodeData = new StringBuffer();
	private int depth;

	public ArrayList<ArrayList<String>> getParsedData() {
		return parsedData;
	}

	@Override
	public void startDocument() throws SAXException {
		// Reset for each document so a reused handler does not keep earlier entries.
		parsedData = new ArrayList<ArrayList<String>>();
		depth = 0;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		depth++;
		if (depth == 2) {
			entry = new ArrayList<String>();
		}
		// Clearing here drops any parent text that comes before a child element.
		nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		nodeData.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String data = nodeData.toString().trim();
		// Children of an entry add only text that is not blank:
		// <root><item><a>x</a><b/></item></root> gives [[x]].
		if (depth > 2 && entry != null && data.length() > 0) {
			entry.add(data);
		} else if (depth == 2 && entry != null) {
			if (entry.isEmpty() && data.length() > 0) {
				entry.add(data);
			}
			if (!entry.isEmpty()) {
				parsedData.add(entry);
			}
			entry = null;
		} else if (depth == 1 && parsedData.isEmpty() && data.length() > 0) {
			entry = new ArrayList<String>();
			entry.add(data);
			parsedData.add(entry);
		}
		nodeData.setLength(0);
		depth--;
	}
}
