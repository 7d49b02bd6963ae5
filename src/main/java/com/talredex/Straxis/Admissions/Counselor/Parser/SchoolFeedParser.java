/*
 * Collects schools while SAX walks the feed. characters buffers text, startElement opens a School
 * at each school tag, and endElement fills it from id and name and keeps it at the closing school
 * tag.
 */
package com.talredex.Straxis.Admissions.Counselor.Parser;

import com.talredex.Straxis.Admissions.Counselor.Model.School;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the school feed: schools{school*{id, name}}. Tags are matched ignoring case.
 */
public class SchoolFeedParser extends DefaultHandler {

	private ArrayList<School> schools = new ArrayList<School>();
	private School school;
	private StringBuilder nodeData = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Clearing the buffer at each start keeps text of an outer tag from mixing into the next
		// child's value.
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("school")) {
			school = new School();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		// Tags outside a school, such as the schools root, are ignored.
		if (school == null) {
			return;
		}
		if (localName.equalsIgnoreCase("school")) {
			// A school without a name is dropped, so every kept school has text to show.
			if (school.getName().length() > 0) {
				schools.add(school);
			}
			school = null;
		} else if (localName.equalsIgnoreCase("id")) {
			school.setId(localData);
		} else if (localName.equalsIgnoreCase("name")) {
			school.setName(localData);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one text node across several calls, so the text is appended rather than
		// replaced.
		nodeData.append(ch, start, length);
	}

	public ArrayList<School> getSchools() {
		return schools;
	}
}
