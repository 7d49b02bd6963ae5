/*
 * Builds CheckList objects from the SAX events of the checklist feed. startElement opens a
 * checklist or, inside one, an item, and characters collects text into nodeData. endElement writes
 * the trimmed text into the open item, or into the open checklist when no item is open. On a
 * closing tag it attaches the item to its checklist or the checklist to the result list. getData
 * is meant to be read once the parse has finished.
 */
package com.talredex.Straxis.Checklist.Parser;

import com.talredex.Straxis.Checklist.Model.CheckList;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the checklist feed:
 * CHECKLISTS{CHECKLIST*{NAME, DESC, GUID, LINK, ITEMS{ITEM*{NAME, DESC, GUID, LINK}}}}.
 * Tags are matched ignoring case; every parse replaces the previous data.
 */
public class CheckListFeedParser extends DefaultHandler {

	private ArrayList<CheckList> checkLists = new ArrayList<CheckList>();
	/**
	 * The checklist being built; null outside a CHECKLIST element.
	 */
	private CheckList checkList;
	/**
	 * The item being built; it is non-null only between ITEM tags and then takes NAME, DESC, GUID
	 * and LINK before the checklist does.
	 */
	private CheckList item;
	private StringBuilder nodeData = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		checkLists = new ArrayList<CheckList>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Clearing here drops whitespace gathered between tags, so a leaf element's text holds
		// only its own characters.
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("CHECKLIST")) {
			checkList = new CheckList();
		} else if (localName.equalsIgnoreCase("ITEM") && checkList != null) {
			item = new CheckList();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		// Example: NAME inside ITEM sets the item's name, while a NAME after that ITEM has closed
		// sets the checklist's name.
		CheckList current = item != null ? item : checkList;
		// Tags outside any checklist, such as the closing CHECKLISTS root, end here without
		// effect.
		if (current == null)
			return;
		if (localName.equalsIgnoreCase("ITEM") && item != null) {
			checkList.getCheckListItems().add(item);
			item = null;
		} else if (localName.equalsIgnoreCase("CHECKLIST")) {
			checkLists.add(checkList);
			checkList = null;
		} else if (localName.equalsIgnoreCase("NAME")) {
			current.setCheckListName(localData);
		} else if (localName.equalsIgnoreCase("DESC")) {
			current.setCheckListDesc(localData);
		} else if (localName.equalsIgnoreCase("GUID")) {
			current.setCheckListGuid(localData);
		} else if (localName.equalsIgnoreCase("LINK")) {
			current.setItemLink(localData);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text node in several chunks, so each chunk is appended rather than
		// assigned.
		nodeData.append(ch, start, length);
	}

	public ArrayList<CheckList> getData() {
		return checkLists;
	}
}
