/*
 * SAX handler that turns GAME elements into Game objects held in a Schedule. Text is gathered in
 * nodeData between tags and trimmed when an element closes. It is then stored on the open game by
 * the element's name, matched without regard to case. A game joins the schedule only when its GAME
 * end tag arrives. startDocument replaces the schedule, so each parse yields a new one.
 */
package com.talredex.Straxis.XAthletics.Parser;

import com.talredex.Straxis.XAthletics.Model.Game;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an athletics schedule (or entry) feed: one GAME element per game with TITLE, OPPONENT,
 * LOCATION, EVENTTIME, EVENTDATE, TIMEOVERRIDE, HOMESCORE, OPPONENTSCORE and RESULT children.
 */
public class ScheduleParser extends DefaultHandler {

	/**
	 * Container for parsed games in document order; getGameCount is the list's size.
	 */
	public static class Schedule {

		private ArrayList<Game> games = new ArrayList<Game>();

		public ArrayList<Game> getGames() {
			return games;
		}

		public int getGameCount() {
			return games.size();
		}
	}

	private Schedule schedule = new Schedule();
	private Game game;
	private StringBuilder nodeData = new StringBuilder();

	public Schedule getSchedule() {
		return schedule;
	}

	@Override
	public void startDocument() throws SAXException {
		schedule = new Schedule();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Clearing at each start tag drops whitespace between tags so only the closing element's
		// own text is used.
		nodeData.setLength(0);
		if (localName.equalsIgnoreCase("GAME"))
			game = new Game();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String localData = nodeData.toString().trim();
		nodeData.setLength(0);
		// Elements outside an open GAME are ignored.
		if (game == null)
			return;
		// Example: <GAME><TITLE>Home</TITLE><RESULT>W</RESULT></GAME> adds one game with title
		// "Home", result "W" and every other field "".
		if (localName.equalsIgnoreCase("GAME")) {
			schedule.games.add(game);
			game = null;
		} else if (localName.equalsIgnoreCase("TITLE")) {
			game.setTitle(localData);
		} else if (localName.equalsIgnoreCase("OPPONENT")) {
			game.setOpponent(localData);
		} else if (localName.equalsIgnoreCase("LOCATION")) {
			game.setLocation(localData);
		} else if (localName.equalsIgnoreCase("EVENTTIME")) {
			game.setEventTime(localData);
		} else if (localName.equalsIgnoreCase("EVENTDATE")) {
			game.setEventDate(localData);
		} else if (localName.equalsIgnoreCase("TIMEOVERRIDE")) {
			game.setTimeOverride(localData);
		} else if (localName.equalsIgnoreCase("HOMESCORE")) {
			game.setHomeScore(localData);
		} else if (localName.equalsIgnoreCase("OPPONENTSCORE")) {
			game.setOpponentScore(localData);
		} else if (localName.equalsIgnoreCase("RESULT")) {
			game.setResult(localData);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		nodeData.append(ch, start, length);
	}
}
