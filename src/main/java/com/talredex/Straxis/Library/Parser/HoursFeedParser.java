/*
 * Builds Hour blocks from SAX events using two cursors, the current block and the current line,
 * plus one text buffer. The buffer is emptied at every start and end tag, and its trimmed text is
 * applied at the end tag of DAYS, TIMES or TITLE. A line joins its block, and a block joins the
 * list, only when its own end tag arrives. getData is meant to be read after parsing finishes.
 */
package com.talredex.Straxis.Library.Parser;

import com.talredex.Straxis.Library.Model.Hour;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the library hours feed: HOURS{HOUR*{TITLE, LINE*{DAYS, TIMES}}}. Tags are
 * matched ignoring case; every parse replaces the previous blocks.
 */
public class HoursFeedParser extends DefaultHandler {

	private ArrayList<Hour> hours = new ArrayList<Hour>();
	private Hour hour;
	private Hour.Line line;
	private StringBuilder nodeData = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		hours = new ArrayList<Hour>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The buffer is emptied at every start tag so text before a child element does not leak
		// into that child.
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("HOUR")) {
			hour = new Hour();
		} else if (localName.equalsIgnoreCase("LINE") && hour != null) {
			line = new Hour.Line();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		// Every element outside an open HOUR is ignored, including a stray TITLE.
		if (hour == null)
			return;
		if (localName.equalsIgnoreCase("HOUR")) {
			hours.add(hour);
			hour = null;
		} else if (line != null) {
			if (localName.equalsIgnoreCase("LINE")) {
				hour.getLines().add(line);
				line = null;
			} else if (localName.equalsIgnoreCase("DAYS")) {
				line.setDays(localData);
			} else if (localName.equalsIgnoreCase("TIMES")) {
				line.setTimes(localData);
			}
		} else if (localName.equalsIgnoreCase("TITLE")) {
			hour.setTitle(localData);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	public List<Hour> getData() {
		return hours;
	}
}
