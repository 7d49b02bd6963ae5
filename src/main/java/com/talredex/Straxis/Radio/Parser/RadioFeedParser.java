/*
 * SAX handler that turns the radio feed into a list of RadioDetails. startElement opens a station
 * on RADIO and clears the buffer, characters collects text, and endElement writes the trimmed text
 * into the matching field of the open station. A station joins the list only at its closing RADIO
 * tag and only if its url was set. getParsedData returns null until a document has started.
 */
package com.talredex.Straxis.Radio.Parser;

import android.util.Log;

import com.talredex.Straxis.Radio.Model.RadioDetails;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the radio feed: one RADIO element per station with TITLE, URL, IMAGE, IMAGETOKEN,
 * LOGOTOKEN and ISERVGUID children.
 */
public class RadioFeedParser extends DefaultHandler {

	private List<RadioDetails> stations;
	private RadioDetails station;
	private StringBuilder nodeData = new StringBuilder();

	public List<RadioDetails> getParsedData() {
		return stations;
	}

	@Override
	public void startDocument() throws SAXException {
		stations = new ArrayList<RadioDetails>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("RADIO"))
			station = new RadioDetails();
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Any exception while storing a value is logged and swallowed, so one bad element does not
		// stop the parse.
		try {
			String localData = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("RADIO")) {
				// An empty URL element still keeps the station, because its trimmed value is ""
				// rather than null.
				if (station.getUrl() != null)
					stations.add(station);
				station = null;
			} else if (station != null) {
				if (localName.equalsIgnoreCase("TITLE"))
					station.setTitle(localData);
				else if (localName.equalsIgnoreCase("URL"))
					station.setUrl(localData);
				else if (localName.equalsIgnoreCase("IMAGE"))
					station.setImageName(localData);
				else if (localName.equalsIgnoreCase("IMAGETOKEN"))
					station.setImageToken(localData);
				else if (localName.equalsIgnoreCase("LOGOTOKEN"))
					station.setLogoToken(localData);
				else if (localName.equalsIgnoreCase("ISERVGUID"))
					station.setGuid(localData);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in endElement()..." + e.toString());
		}
		// Cleared here too, so text after a child's end tag starts fresh instead of following the
		// child's text.
		nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}
}
