package com.talredex.Straxis.Calendar;

import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Model.EventMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the events that RetrieveEvent read from the database or the calendar feed.
 */
public interface CalendarFeedRetreivedListener {

	void onDataRetreived(EventMetadata metadata, List<Event> events, ArrayList<Category> categories);

	void onError(String errorMsg);

	void onFeedEmpty();
}
