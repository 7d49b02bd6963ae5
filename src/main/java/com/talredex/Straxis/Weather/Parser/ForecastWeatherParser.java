package com.talredex.Straxis.Weather.Parser;

import android.util.Log;

import com.talredex.Straxis.Weather.Model.DayForecast;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This parses the forecast weather XML and creates a data object out of it.
 * 
 * 
 */
public class ForecastWeatherParser extends DefaultHandler {

	private List<DayForecast> data;
	private StringBuilder nodeData;
	private DayForecast dayForecast;
	/**
	 * Holds one list of days per FORECAST element, in document order.
	 */
	private ArrayList<List<DayForecast>> forecasts;
	/**
	 * Holds the highest day number seen in the current FORECAST block, and goes back to 0 at each
	 * FORECAST end tag.
	 */
	private int lastFetchedDay;

	public ForecastWeatherParser() {
		super();
		nodeData = new StringBuilder();
		forecasts = new ArrayList<List<DayForecast>>();
		lastFetchedDay = 0;
	}

	// returns parsed data
	public ArrayList<List<DayForecast>> getParsedData() {
		return this.forecasts;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals("FORECAST")) {
			data = new ArrayList<DayForecast>();
		}

		if (localName.startsWith("DAY")) {
			// localName will be of the name DAY1, DAY2, DAY3,..
			// to convert this into number we are getting that value only once
			// and storing it in "lastFetchedDay" variable.
			String dayCount = localName.substring(3, 4);
			// Only the single character after "DAY" is read, so DAY1 to DAY9 give distinct
			// numbers.
			int iDayCount = Integer.parseInt(dayCount);

			// Elements with the same or a lower day number reuse the current object, so all tags
			// of one day fill the same DayForecast.
			if (iDayCount > lastFetchedDay) {
				// since we are fetching new day, create a dayForecast object
				dayForecast = new DayForecast();
				data.add(dayForecast);
				lastFetchedDay++;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// If a value tag ends before any DAY element, dayForecast is null. The exception is logged
		// and the buffer is still cleared.
		try {

			String localData = nodeData.toString().trim();

			// nodeData if tag contains "FCST_VALID_DAY"
			if (localName.contains("FCST_VALID_DAY")) {
				dayForecast.setDate(localData);
			} else if (localName.contains("DOW")) { // nodeData if tag contains
													// "DOW"
				dayForecast.setDayOfWeek(localData);
			} else if (localName.contains("HITMPF")) {// nodeData if tag
														// contains "HITMPF"
				dayForecast.setMaxTemp(localData);
			} else if (localName.contains("LOTMPF")) {// nodeData if tag
														// contains "LOTMPF"
				dayForecast.setMinTemp(localData);
			} else if (localName.contains("HITMPC")) {// nodeData if tag
														// contains "HITMPC"
				dayForecast.setMaxTempC(localData);
			} else if (localName.contains("LOTMPC")) {// nodeData if tag
														// contains "LOTMPC"
				dayForecast.setMinTempC(localData);
			} else if (localName.contains("POP")) { // nodeData if tag contains
													// "POP"
				dayForecast.setPrecipitation(localData);
			} else if (localName.contains("SKY24")) {// nodeData if tag
														// contains "SKY24"
				dayForecast.setSkyImage(localData);
			} else if (localName.contains("SUNRISE")) {// nodeData if tag
														// contains "SUNRISE"
				dayForecast.setSunRise(localData);
			} else if (localName.contains("SUNSET")) {// nodeData if tag
														// contains "SUNSET"
				dayForecast.setSunSet(localData);
			} else if (localName.contains("FORECAST")) {
				// reset lastFetchedDay variable to next Forecast set
				lastFetchedDay = 0;
				// A block is stored only at its end tag, and the counter reset lets the next block
				// start again from day 1.
				forecasts.add(data);
			}

			// Clearing after every end tag keeps one element's text from leaking into the next.
			nodeData.setLength(0); // clear nodeData
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :rasied in startElement()..."
					+ e.toString());
			nodeData.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			// Text is appended rather than assigned, since SAX may deliver one element's text in
			// several chunks.
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), " :raised in characters()..."
					+ e.toString());
		}

	}
}
