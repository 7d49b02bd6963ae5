/*
 * SAX handler that turns the current-weather feed into a list of Station objects. startDocument
 * creates the list, startElement opens a Station at each STATION element and clears the text
 * buffer, characters collects text, and endElement either stores the trimmed text on the open
 * Station or closes it into the list. Matching ignores case and uses localName, so the SAX parser
 * must report local names. Results are read with getParsedData once parsing ends.
 */
package com.talredex.Straxis.Weather.Parser;

import android.util.Log;

import com.talredex.Straxis.Weather.Model.Station;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the current weather XML: one STATION element per station with CITY, TEMPF, TEMPC,
 * WINDCHILLF, WINDCHILLC, HEATINDEXF, HEATINDEXC, DEWPTF, DEWPTC, RH, WSPD and SKY children.
 */
public class CurrentWeatherParser extends DefaultHandler {

	private List<Station> stations;
	private Station station;
	private StringBuilder nodeData = new StringBuilder();

	public List<Station> getParsedData() {
		return stations;
	}

	@Override
	public void startDocument() throws SAXException {
		stations = new ArrayList<Station>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("STATION"))
			station = new Station();
		// Clearing here drops whitespace between tags, so a child's value holds only its own text.
		nodeData.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			String localData = nodeData.toString().trim();
			if (localName.equalsIgnoreCase("STATION")) {
				stations.add(station);
				// With no open station, elements outside any STATION are skipped by the station !=
				// null check below.
				station = null;
			} else if (station != null) {
				if (localName.equalsIgnoreCase("CITY"))
					station.setCity(localData);
				else if (localName.equalsIgnoreCase("TEMPF"))
					station.setTemperature(localData);
				else if (localName.equalsIgnoreCase("TEMPC"))
					station.setTemperatureC(localData);
				else if (localName.equalsIgnoreCase("WINDCHILLF"))
					station.setWindChill(localData);
				else if (localName.equalsIgnoreCase("WINDCHILLC"))
					station.setWindChillC(localData);
				else if (localName.equalsIgnoreCase("HEATINDEXF"))
					station.setHeatIndex(localData);
				else if (localName.equalsIgnoreCase("HEATINDEXC"))
					station.setHeatIndexC(localData);
				else if (localName.equalsIgnoreCase("DEWPTF"))
					station.setDewpoint(localData);
				else if (localName.equalsIgnoreCase("DEWPTC"))
					station.setDewpointC(localData);
				else if (localName.equalsIgnoreCase("RH"))
					station.setRelativeHumidity(localData);
				else if (localName.equalsIgnoreCase("WSPD"))
					station.setWindSpeed(localData);
				else if (localName.equalsIgnoreCase("SKY"))
					station.setSkyImage(localData);
			}
		} catch (Exception e) {
			// A failure is only logged; parsing goes on with the next element.
			Log.e(getClass().getSimpleName(), " :raised in endElement()..." + e.toString());
		}
		nodeData.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several chunks, so each chunk is appended rather
		// than set.
		nodeData.append(ch, start, length);
	}
}
