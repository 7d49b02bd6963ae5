/*
 * Builds calendar data from a SAX XML feed: a list of events, one metadata object and one list of
 * categories. startElement creates a new object for EVENT, METADATA, CATEGORIES and CATEGORY, and
 * makes it the current one. characters collects element text into a shared buffer, and endElement
 * writes the trimmed text to the matching field of the current event, category or metadata. Any
 * exception inside a handler is logged, and parsing goes on with the next element. Read the
 * results through the getters once parsing has finished.
 */
package com.talredex.Straxis.Calendar.Parser;

import android.text.format.Time;
import android.util.Log;

import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Model.EventMetadata;
import com.talredex.Straxis.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CalendarFeedParser extends DefaultHandler {

	/**
	 * Text seen since the last end tag. endElement clears it on both its success and failure
	 * paths, so one element's text never carries into the next.
	 */
	private final StringBuffer nodeData = new StringBuffer();

	private static final String TAG = "CalendarFeedParser";

	private Event event;
	private Category category;
	private ArrayList<Category> categories;
	private EventMetadata metaData;
	private List<Event> events;

	/**
	 * Format-then-parse with this pattern keeps only the calendar day of the event's device-zone
	 * date.
	 */
	SimpleDateFormat timezoneDateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);
	SimpleDateFormat timezoneTimeFormat = new SimpleDateFormat("hh:mm aa",
			Locale.US);
	final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	final Time time = new Time();

	public CalendarFeedParser() {
		events = new ArrayList<Event>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("EVENT")) {
				event = new Event();
				events.add(event);
				// Clearing the category here makes CATEGORYID inside an event go to the event, not
				// to the last category read.
				category = null;
			} else if (localName.equalsIgnoreCase("METADATA")) {
				metaData = new EventMetadata();
			} else if (localName.equalsIgnoreCase("CATEGORIES")) {
				categories = new ArrayList<Category>();
			} else if (localName.equalsIgnoreCase("CATEGORY")) {
				category = new Category();
				// If no CATEGORIES element has started, categories is null and this add throws;
				// the exception is logged and the new category stays current without being listed.
				categories.add(category);
			}
		} catch (Exception e) {
			Log.e(TAG, "startElement", e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			String localData = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("RECORDCOUNT")) {
				// Needs a prior METADATA element; a missing metaData or non-numeric text is logged
				// and leaves the count unset.
				metaData.setRecordCount(Integer.parseInt(localData));
			} else if (localName.equalsIgnoreCase("MINDATE")) {
				// Keeps only the part before 'T', so "2014-03-05T00:00:00" is parsed as
				// 2014-03-05; empty text makes nextToken throw, which is caught.
				StringTokenizer tokenizer = new StringTokenizer(localData, "T");
				String date = tokenizer.nextToken();
				metaData.setMinDate(sdf.parse(date));
			} else if (localName.equalsIgnoreCase("MAXDATE")) {
				StringTokenizer tokenizer = new StringTokenizer(localData, "T");
				String date = tokenizer.nextToken();
				metaData.setMaxDate(sdf.parse(date));
			} else if (localName.equalsIgnoreCase("SHOWTIME")) {
				// Any text other than "true", in any case, sets false.
				metaData.setShowTime(localData.equalsIgnoreCase("true"));
			} else if (localName.equalsIgnoreCase("CATEGORYNAME")) {
				if (category != null) {
					category.setName(localData);
				}
			} else if (localName.equalsIgnoreCase("CATEGORYID")) {
				// CATEGORYID sets the current category if there is one, else the current event.
				// Inside an EVENT the category is null, so only the event gets it.
				if (category != null) {
					category.setId(localData);
				} else if (event != null) {
					event.setCategoryId(localData);
				}
			} else if (localName.equalsIgnoreCase("COUNT")) {
				if (category != null) {
					category.setCount(Integer.parseInt(localData));
				}
			} else if (localName.equalsIgnoreCase("TITLE")) {
				// Event fields need a prior EVENT element, or the null event throws and the
				// exception is logged.
				event.setTitle(localData);
			} else if (localName.equalsIgnoreCase("DESCRIPTION")) {
				event.setDescription(localData);
			} else if (localName.equalsIgnoreCase("LINK")) {
				event.setUrl(localData);
			} else if (localName.equalsIgnoreCase("EVENTTIMEOVERRIDE")) {
				event.setEventTimeOverride(localData);
			} else if (localName.equalsIgnoreCase("EVENTDATE")) {
				
				StringBuilder utcdate = new StringBuilder(localData);
				// Applies when the value ends in a 5-character offset. "2014-03-05T10:00:00-0500"
				// becomes "2014-03-05T10:00:00.000-0500", then "2014-03-05T10:00:00.000-05:00".
				if(localData.matches(".*[+-]\\d{4}")) {
				   utcdate.insert(utcdate.length() - 5, ".000");
				   utcdate.insert(utcdate.length() - 2, ":");
				}
				
				event.setUTCTime(utcdate.toString());

				/* Update the date,time to the current timezone of the Android */
				
				Date deviceDate = Utils.getDeviceTimeZoneDate(utcdate.toString());
				
				try {
					// A device date of 2014-03-05 10:30 is stored as 2014-03-05 00:00, with "10:30
					// AM" kept as the event time.
					event.setDate(timezoneDateFormat.parse(timezoneDateFormat.format(deviceDate)));
					event.setEventTime(timezoneTimeFormat.format(deviceDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else if (localName.equalsIgnoreCase("EVENTLOCATION")) {
				event.setLocation(localData);
			} else if (localName.equalsIgnoreCase("PUBDATE")) {
				StringTokenizer tokenizer = new StringTokenizer(localData, "T");
				// For "2014-03-05T10:00:00" the pub date is 2014-03-05 and the pub time
				// "10:00:00"; with no 'T', the second nextToken throws after the date is already
				// set.
				String date = tokenizer.nextToken();
				event.setPubDate(sdf.parse(date));
				String time = tokenizer.nextToken();
				event.setPubTime(time);
			} else if (localName.equalsIgnoreCase("ISERVGUID")) {
				event.setGuid(localData);
			}
			nodeData.setLength(0);
		} catch (Exception e) {
			nodeData.setLength(0);
			Log.e(TAG, "endElement", e);
		}
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		try {
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), " :raised in characters()..."
					+ e.toString());
		}
	}

	/**
	 * Returns the same list the handler fills, not a copy.
	 */
	public List<Event> getData() {
		return events;
	}

	/**
	 * Null if the feed had no METADATA element; getCategories is likewise null without CATEGORIES.
	 */
	public EventMetadata getMetaData() {
		return metaData;
	}

	public ArrayList<Category> getCategories() {
		return this.categories;
	}
}
