/*
 * SAX handler for the athletics category feed. Text is gathered in nodeData and read when an
 * element closes. At that point the two feed-wide flags are checked first, then children of an
 * open CAMPUS, then children of an open SPORT. A CAMPUS or SPORT is added to its list when its own
 * end tag arrives. Callers read the categories, campuses and flags after parsing.
 */
package com.talredex.Straxis.XAthletics.Parser;

import com.talredex.Straxis.XAthletics.Model.Campus;
import com.talredex.Straxis.XAthletics.Model.Category;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the athletics category feed: SPORT elements with NAME, SPORTID and the section flags
 * SCHEDULE, NEWS, ROSTER and IMAGEGRID; the feed-wide flags SCHEDULEDISABLED and NEWSDISABLED;
 * and a CAMPUSLIST of CAMPUS elements with CAMPUSNAME and CAMPUSID. Flags are "1" or "true".
 */
public class CategoryFeedParser extends DefaultHandler {

	private List<Category> categories = new ArrayList<Category>();
	/**
	 * Stays null until a CAMPUSLIST or a finished CAMPUS is seen, so getCampuses returns null for
	 * a feed without campuses.
	 */
	private ArrayList<Campus> campuses;
	private boolean isScheduleDisabled;
	private boolean isNewsDisabled;
	private Category category;
	private Campus campus;
	private StringBuilder nodeData = new StringBuilder();

	public List<Category> getCategories() {
		return categories;
	}

	public ArrayList<Campus> getCampuses() {
		return campuses;
	}

	public boolean isScheduleDisabled() {
		return isScheduleDisabled;
	}

	public boolean isNewsDisabled() {
		return isNewsDisabled;
	}

	@Override
	public void startDocument() throws SAXException {
		categories = new ArrayList<Category>();
		campuses = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Clearing here drops whitespace between tags, so endElement gets only the text of the
		// element just closed.
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("SPORT"))
			category = new Category();
		else if (localName.equalsIgnoreCase("CAMPUSLIST"))
			campuses = new ArrayList<Campus>();
		else if (localName.equalsIgnoreCase("CAMPUS"))
			campus = new Campus();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		// These flags are tested before the campus and category checks, so they are read wherever
		// they appear, even inside a SPORT or CAMPUS.
		if (localName.equalsIgnoreCase("SCHEDULEDISABLED")) {
			isScheduleDisabled = isTrue(localData);
		} else if (localName.equalsIgnoreCase("NEWSDISABLED")) {
			isNewsDisabled = isTrue(localData);
		} else if (campus != null) {
			if (localName.equalsIgnoreCase("CAMPUSNAME"))
				campus.setCampusName(localData);
			else if (localName.equalsIgnoreCase("CAMPUSID"))
				campus.setCampusID(localData);
			else if (localName.equalsIgnoreCase("CAMPUS")) {
				// A CAMPUS outside any CAMPUSLIST still gets a list, so it is not lost.
				if (campuses == null)
					campuses = new ArrayList<Campus>();
				campuses.add(campus);
				campus = null;
			}
		} else if (category != null) {
			if (localName.equalsIgnoreCase("NAME"))
				category.setName(localData);
			else if (localName.equalsIgnoreCase("SPORTID"))
				category.setSportID(localData);
			else if (localName.equalsIgnoreCase("SCHEDULE"))
				category.setScheduleEnabled(isTrue(localData));
			else if (localName.equalsIgnoreCase("NEWS"))
				category.setNewsEnabled(isTrue(localData));
			else if (localName.equalsIgnoreCase("ROSTER"))
				category.setRosterEnabled(isTrue(localData));
			else if (localName.equalsIgnoreCase("IMAGEGRID"))
				category.setImageGridEnabled(isTrue(localData));
			else if (localName.equalsIgnoreCase("SPORT")) {
				// Only a closed SPORT is added; a SPORT left open at the end of the document is
				// dropped.
				categories.add(category);
				category = null;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}

	private static boolean isTrue(String value) {
		// Example: "TRUE" and "1" give true; "yes", "0" and "" give false.
		return value.equalsIgnoreCase("true") || value.equals("1");
	}
}
