package com.talredex.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A stand-in for the device's calendar provider (authority com.android.calendar), which these machines lack: keeps the
 * events the app inserts, prints each, and answers queries on them (the selection's "column = ?" terms joined by AND).
 */
public class DeviceCalendar extends ContentProvider {
	public static final List<ContentValues> EVENTS = new ArrayList<>();

	/** Registers the calendar for this run, empty. */
	public static void install() {
		EVENTS.clear();
		Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
	}

	@Override public boolean onCreate() { return true; }

	@Override public Uri insert(Uri uri, ContentValues values) {
		EVENTS.add(values);
		Long start = values.getAsLong(Events.DTSTART);
		System.out.println("[host] calendar insert: " + values.getAsString(Events.TITLE) + ", " + (start == null ? "no start" : new Date(start))
				+ ", " + values.getAsString(Events.EVENT_LOCATION) + (Integer.valueOf(1).equals(values.getAsInteger(Events.ALL_DAY)) ? ", all day" : ""));
		return Uri.withAppendedPath(uri, "" + EVENTS.size());
	}

	@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(columns);
		for (ContentValues v : EVENTS)
			if (matches(v, selection, args)) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) row[i] = v.get(columns[i]);
				c.addRow(row);
			}
		return c;
	}

	/** Each term "column = ?" (the next argument) or "column = value" compares with the event's value as text. */
	private static boolean matches(ContentValues v, String selection, String[] args) {
		if (selection == null) return true;
		int next = 0;
		for (String term : selection.split("(?i)\\s+AND\\s+")) {
			String[] sides = term.split("=", 2);
			String value = sides[1].trim().equals("?") ? args[next++] : sides[1].trim();
			if (!value.equals(v.getAsString(sides[0].trim()))) return false;
		}
		return true;
	}

	@Override public String getType(Uri uri) { return null; }
	@Override public int delete(Uri uri, String s, String[] a) { return 0; }
	@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
