/*
 * Collects school direction records from XML as a SAX handler. startElement opens a new Direction
 * at each Directions tag, and characters gathers text into a shared buffer. endElement copies the
 * trimmed text into the matching field and clears the buffer. Each finished record is appended to
 * the list that getDirections returns.
 */
package com.talredex.Straxis.XAthletics.Parser;

import android.util.Log;

import com.talredex.Straxis.XAthletics.Model.Direction;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectionsParser extends DefaultHandler {
	private final static String TAG = "DirectionsParser";

	/**
	 * The record being filled. It is non-null only between a Directions start tag and its end tag.
	 */
	private Direction direction;
	private ArrayList<Direction> directions;

	/**
	 * Text gathered since the last end tag. It is emptied after every end tag, so each field gets
	 * only its own text; whitespace between tags is removed by the trim.
	 */
	private StringBuffer nodeData = new StringBuffer();
	private boolean inDirection;

	public DirectionsParser() {
		directions = new ArrayList<Direction>();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {

			// Tag names are compared case-insensitively on the local name, so "directions" also
			// opens a record.
			if (localName.equalsIgnoreCase("Directions")) {
				inDirection = true;
				direction = new Direction();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, " :raised in startElement()..." + ex.toString());
		}

	}// startElement ends

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		try {

			String localData = nodeData.toString().trim();

			if (localName.equalsIgnoreCase("Directions")) {
				directions.add(direction);
				direction = null;
				inDirection = false;
			} else if (inDirection) {
				if (localName.equalsIgnoreCase("SCHOOLNAME"))
					direction.setSchoolname(localData);
				else if (localName.equalsIgnoreCase("SCHOOLADDRESS"))
					direction.setSchooladdress(localData);
				else if (localName.equalsIgnoreCase("LATITUDE"))
					direction.setLatitude(localData);
				else if (localName.equalsIgnoreCase("LONGITUDE"))
					direction.setLongitude(localData);
			}
			nodeData.setLength(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, " :raised in endElement()..." + ex.toString());
		}

	}// endElement ends

	@Override
	public void characters(char[] ch, int start, int length) {
		try {

			nodeData.append(ch, start, length);

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, " :raised in characters()..." + ex.toString());
		}
	}

	public ArrayList<Direction> getDirections() {
		return directions;
	}

}
