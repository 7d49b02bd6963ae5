/*
 * SAX handler that turns a category feed into Category objects. A new Category starts at each TAG
 * element, and text is gathered across character callbacks. When a NAME element closes, the
 * trimmed text becomes the category's tag name and the category is added to the list. Element
 * names are matched ignoring case. Exceptions in callbacks are logged and parsing continues. The
 * list is never cleared, so it accumulates across parses.
 */
package com.talredex.Straxis.Directory.Parser;

import android.util.Log;

import com.talredex.Straxis.Directory.Model.Category;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectoryCategoryParser extends DefaultHandler {

	private Category category;
	private StringBuffer nodeData;
	private ArrayList<Category> categories;

	public DirectoryCategoryParser() {
		nodeData = new StringBuffer();
		categories = new ArrayList<Category>();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("TAG")) {
				category = new Category();
			}
		} catch (Exception e) {
			// The exception is logged and swallowed, so one bad element does not stop the parse.
			Log.e(this.getClass().getSimpleName(), " :rasied in startElement()..." + e.toString());
		}
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		try {
			String theData = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("NAME")) {
				category.setTagname(theData);
				// A category is listed only when its NAME closes, so a TAG without a NAME never
				// appears in getData.
				categories.add(category);
			}
			// The buffer is cleared at every end tag so one element's text does not carry into the
			// next.
			nodeData.setLength(0);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), " :rasied in endElement()..." + e.toString());
		}
	}

	public void characters(char[] ch, int start, int length) {
		try {
			// One element's text can arrive in several chunks; appending joins them before
			// endElement reads the buffer.
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), " :raised in characters()..." + e.toString());
		}
	}

	public List<Category> getData() {
		return categories;
	}
}
