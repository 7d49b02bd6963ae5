package com.talredex.Straxis.XAthletics.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One game of an athletics schedule. eventTime is "EEE, dd MMM yyyy kk:mm:ss ZZZ" or "DontShow"
 * when the time is hidden; eventDate then still gives the day in the same format.
 */
public class Game {

	private String title = "";
	private String opponent = "";
	private String location = "";
	private String eventTime = "";
	private String eventDate = "";
	private String timeOverride = "";
	private String homeScore = "";
	private String opponentScore = "";
	private String result = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOpponent() {
		return opponent;
	}

	public void setOpponent(String opponent) {
		this.opponent = opponent;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public String getTimeOverride() {
		return timeOverride;
	}

	public void setTimeOverride(String timeOverride) {
		this.timeOverride = timeOverride;
	}

	public String getHomeScore() {
		return homeScore;
	}

	public void setHomeScore(String homeScore) {
		this.homeScore = homeScore;
	}

	public String getOpponentScore() {
		return opponentScore;
	}

	public void setOpponentScore(String opponentScore) {
		this.opponentScore = opponentScore;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/** The day of the game, or null when neither the event time nor the event date parses. */
	public Date getDate() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZ", Locale.US);
		for (String value : new String[] { eventTime, eventDate }) {
			try {
				return format.parse(value);
			} catch (ParseException e) {
			}
		}
		return null;
	}
}
