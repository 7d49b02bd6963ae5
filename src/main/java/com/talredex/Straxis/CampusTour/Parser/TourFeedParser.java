/*
 * Builds tours, places and welcome text while SAX walks the document, keeping them in private
 * fields until endDocument hands all of them to the shared TourFeed at once. characters collects
 * text into nodeData, and startElement clears it and opens a welcome, tour or place. endElement
 * routes the trimmed text by which of those is open: welcome first, then place, then tour.
 */
package com.talredex.Straxis.CampusTour.Parser;

import com.talredex.Straxis.CampusTour.Model.Place;
import com.talredex.Straxis.CampusTour.Model.Tour;
import com.talredex.Straxis.CampusTour.Model.TourFeed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills the shared {@link TourFeed} from the tour feed:
 * TOURFEED{STARTIMAGE, WELCOME{TITLE, SUBTITLE, DESCRIPTION},
 * TOUR*{TITLE, SUBTITLE, IMAGENAME, MAPTYPE, PLACE*{NAME, DESCRIPTION, LATITUDE, LONGITUDE}}}.
 * Tags are matched ignoring case. The tours are published when the document ends.
 */
public class TourFeedParser extends DefaultHandler {

	private ArrayList<Tour> tours;
	private TourFeed.WelcomeDescription welcome;
	private String startImage = "";
	private boolean inWelcome;
	private Tour tour;
	private Place place;
	private StringBuilder nodeData = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		tours = new ArrayList<Tour>();
		welcome = new TourFeed.WelcomeDescription();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Cleared on every start tag so text before a child element does not end up in the child's
		// value.
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("WELCOME")) {
			inWelcome = true;
		} else if (localName.equalsIgnoreCase("TOUR")) {
			tour = new Tour();
		} else if (localName.equalsIgnoreCase("PLACE") && tour != null) {
			place = new Place();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		// Checked before the context flags, so STARTIMAGE is taken wherever it appears.
		if (localName.equalsIgnoreCase("STARTIMAGE")) {
			startImage = localData;
		} else if (inWelcome) {
			if (localName.equalsIgnoreCase("WELCOME"))
				inWelcome = false;
			else if (localName.equalsIgnoreCase("TITLE"))
				welcome.setTitle(localData);
			else if (localName.equalsIgnoreCase("SUBTITLE"))
				welcome.setSubTitle(localData);
			else if (localName.equalsIgnoreCase("DESCRIPTION"))
				welcome.setDescription(localData);
		} else if (place != null) {
			// Place is tested before tour, so NAME and DESCRIPTION inside a place go to the place
			// and not to its enclosing tour.
			if (localName.equalsIgnoreCase("PLACE")) {
				tour.getPlaceList().add(place);
				place = null;
			} else if (localName.equalsIgnoreCase("NAME")) {
				place.setName(localData);
			} else if (localName.equalsIgnoreCase("DESCRIPTION")) {
				place.setDescription(localData);
			} else if (localName.equalsIgnoreCase("LATITUDE")) {
				place.setLatitude(parseDegrees(localData));
			} else if (localName.equalsIgnoreCase("LONGITUDE")) {
				place.setLongitude(parseDegrees(localData));
			}
		} else if (tour != null) {
			// Only a closed TOUR is added to the list; a tour left open at the end of the document
			// is not published.
			if (localName.equalsIgnoreCase("TOUR")) {
				tours.add(tour);
				tour = null;
			} else if (localName.equalsIgnoreCase("TITLE")) {
				tour.setTitle(localData);
			} else if (localName.equalsIgnoreCase("SUBTITLE")) {
				tour.setSubtitle(localData);
			} else if (localName.equalsIgnoreCase("IMAGENAME")) {
				tour.setImageName(localData);
			} else if (localName.equalsIgnoreCase("MAPTYPE")) {
				tour.setMapType(localData);
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// Publishing only here means a parse that fails midway leaves the shared feed unchanged.
		TourFeed feed = TourFeed.getInstance();
		feed.setStartImage(startImage);
		feed.setWelcomeDescription(welcome);
		feed.setTours(tours);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several calls, so pieces are appended rather than
		// assigned.
		nodeData.append(ch, start, length);
	}

	private static double parseDegrees(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
