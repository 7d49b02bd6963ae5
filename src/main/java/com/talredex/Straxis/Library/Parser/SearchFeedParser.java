/*
 * A SAX handler that turns a search-result XML feed into a list of Record objects. startElement
 * starts a fresh list on "records", creates and adds a Record on "record", and creates a Detail on
 * "detail" that it attaches to the current record. endElement copies the trimmed text that
 * characters gathered into the matching field of the current record or detail. Within a detail,
 * the name must close before the value, because the value handler reads that name to decide
 * whether to also copy the value into the record's call number or status.
 */
package com.talredex.Straxis.Library.Parser;

import android.util.Log;

import com.talredex.Straxis.Library.Model.Record;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchFeedParser extends DefaultHandler {
	private List<Record> records = new ArrayList<Record>();
	private StringBuffer nodeData = new StringBuffer();

	private Record record;
	/**
	 * The current detail; "name", "value" and "multiline" tags write to it wherever they appear.
	 */
	private Record.Detail detail;

	private final static String TAG = "SearchFeedParser";

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		try {
			// Text may arrive in pieces, so it is appended until the element closes.
			this.nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :raised in characters()..." + e.toString());
		}
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		try {
			String localData = this.nodeData.toString().trim();

			if (localName.equalsIgnoreCase("booktitle")) {
				record.setBookTitle(localData);
			} else if (localName.equalsIgnoreCase("author")) {
				record.setAuthor(localData);
			} else if (localName.equalsIgnoreCase("publisher")) {
				record.setPublisher(localData);
			} else if (localName.equalsIgnoreCase("image")) {
				record.setImageURL(localData);
			} else if (localName.equalsIgnoreCase("bookid")) {
				record.setBookid(localData);
			} else if (localName.equalsIgnoreCase("callnumber")) {
				record.setCallNumber(localData);
			} else if (localName.equalsIgnoreCase("status")) {
				record.setStatus(localData);
			} else if (localName.equalsIgnoreCase("name")) {
				detail.setName(localData);
			} else if (localName.equalsIgnoreCase("value")) {
				detail.setValue(localData);
				// For example, a detail with name "Status" and value "Available" stores the value
				// on the detail and also sets the record's status to "Available"; the comparison
				// ignores case.
				if (detail.getName().equalsIgnoreCase("callnumber")) {
					record.setCallNumber(localData);
				} else if (detail.getName().equalsIgnoreCase("status")) {
					record.setStatus(localData);
				}
			} else if (localName.equalsIgnoreCase("multiline")) {
				// Only the text "yes", in any case, makes the detail multiline; any other text,
				// including empty, sets false.
				detail.setMultiLine(localData.equalsIgnoreCase("yes"));
			}

			// Skipped when a setter throws; the exception is logged and parsing continues with the
			// leftover text still in the buffer.
			this.nodeData.setLength(0);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :raised in endElement()..." + e.toString());
		}
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
			throws SAXException {
		try {
			if (localName.equalsIgnoreCase("records")) {
				// A "records" tag replaces the list, so records added before it are dropped from
				// what getData returns.
				records = new ArrayList<Record>();
			} else if (localName.equalsIgnoreCase("record")) {
				record = new Record();
				records.add(record);
			} else if (localName.equalsIgnoreCase("detail")) {
				detail = new Record.Detail();
				record.addToDescription(detail);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, " :raised in startElement()..." + e.toString());
		}
	}

	public List<Record> getData() {
		return this.records;
	}

}
