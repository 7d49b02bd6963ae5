/*
 * Shows one game passed as intent extras by SportsSchedule and lets the user add it to the device
 * calendar. onCreate copies the extras into fields, and onResume binds them to the views and wires
 * the add-event row. The add action parses the raw event time, builds the same kind of event as
 * the list screen, and inserts it only if a matching event is not already stored. A toast reports
 * each outcome.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SportsScheduleDetails extends BaseFrameActivity{
	
	/**
	 * All values are copied once from the launching intent; none of them change after onCreate.
	 */
	String strOpponent = "", strGameName, strTitle, strlocation, eventTime, eventDay, eventDate;
	String eventTimeoverride = null;
	RelativeLayout addEventLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xathletics_nuo_sportsschedule_details);
		
		Bundle extras = getIntent().getExtras();
		strGameName = extras.getString("GameName");
		strTitle = extras.getString("Title");
		strOpponent = extras.getString("Opponent");
		eventDate = extras.getString("EventDate");
		eventDay = extras.getString("EventDay");
		strlocation = extras.getString("EventLocation");
		eventTime = extras.getString("EventTime");
		eventTimeoverride = extras.getString("EventTimeOverride");
		
		setActivityTitle(strGameName);
	}
	
	private void addCalendarEvent(){
		SimpleDateFormat tempSdf;
		tempSdf = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZ", Locale.ENGLISH);
		Date mDate;
		// Without a raw event time there is no start instant to store, so nothing is written.
		if (eventTime == null) {
			Toast.makeText(this, "Failed to add Schedule!", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			mDate = tempSdf.parse(eventTime);
		} catch (ParseException e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to add Schedule!", Toast.LENGTH_SHORT).show();
			return;
		} 
		ContentValues event = new ContentValues();
		long calendarId = Utils.getWritableCalendarId(this);
		event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		String schTitle = strTitle;
		// The same rule as the list screen: overrides longer than two characters extend the title,
		// which keeps titles consistent for the duplicate check.
		if(eventTimeoverride!=null&&eventTimeoverride.length()>2)
			schTitle = schTitle+", "+eventTimeoverride;
		event.put(CalendarContract.Events.TITLE, schTitle);
		String description = "";
		if(!strOpponent.isEmpty())
			description = "Opponent: "+strOpponent+"\n";
		description = description + "Game: "+strGameName;
		event.put(CalendarContract.Events.DESCRIPTION, description);
		event.put(CalendarContract.Events.EVENT_LOCATION, strlocation);

		// Start equals end, giving a zero-length event in the device's default time zone.
		event.put(CalendarContract.Events.DTSTART, mDate.getTime());
		event.put(CalendarContract.Events.DTEND, mDate.getTime());
		event.put(CalendarContract.Events.ALL_DAY, 0);
		event.put(CalendarContract.Events.HAS_ALARM, 0);
		event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		Uri baseUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
		{
		    baseUri = Uri.parse("content://com.android.calendar/events");
		} 
		else 
		{
		    baseUri = Uri.parse("content://calendar/events"); 
		}
		  
		// skip the event if it is already in the calendar
		boolean saved = false;
		try {

			String matching = "((" + CalendarContract.Events.CALENDAR_ID + " = ?) AND (" + CalendarContract.Events.TITLE + " = ?) AND (" + CalendarContract.Events.EVENT_LOCATION + " = ?)AND (" +
						CalendarContract.Events.DTSTART + " = ?))";
			// calendarId matches the CALENDAR_ID written above. Title, location and start must all match
			// for the event to count as already saved.
			String args[] = {String.valueOf(calendarId), schTitle, strlocation, String.valueOf(mDate.getTime())} ;
		
			Cursor cur = context.getContentResolver().query(baseUri, null, matching, args, null);
			// Any matching row means the event is already present, and the insert below is
			// skipped.
			if(cur.getCount()>0){
				saved=true;
			}

			cur.close();
		}catch (Exception e) {
			Log.e("Schedule", e.getMessage());
		}
		
		// A failed duplicate query leaves saved false, so the event is inserted and reported as
		// saved.
		if(!saved){
			context.getContentResolver().insert(baseUri, event);
			Toast.makeText(this, "Schedule saved in Calendar!",Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(this, "Schedule Already saved in Calendar!", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Views are rebound on every resume, so the click listener is set again each time.
		setDataToViews();
	}
	
	private void setDataToViews(){
		
		setData(R.id.xathletics_sportsschedule_title, strTitle);
		setData(R.id.xathletics_sportsschedule_location, strlocation);
		addEventLayout = (RelativeLayout)findViewById(R.id.xathletics_sportsschedule_addEvent);
		
		addEventLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			  addCalendarEvent();
			}
		});
		TextView addtext_label = (TextView)findViewById(R.id.xathletics_sportsschedule_add_Text);
		if(ApplicationController.isThemesEnabled)
		{
			addtext_label.setTextColor(context.getResources().getColor(R.color.add_text_color));
		}
		// With no raw time, the preformatted EventDate extra is shown instead of a day and time.
		if(eventTime == null) 
			setData(R.id.xathletics_sportsschedule_date, eventDate);
		else{
			String schdDate = Utils.getAthleticsScheduleDate (eventTime);
			// An override longer than two characters replaces the formatted time after the weekday
			// and date.
			if(eventTimeoverride!=null&&eventTimeoverride.length()>2)
			{
				setData(R.id.xathletics_sportsschedule_date, eventDay+", "+schdDate+" "+eventTimeoverride);
			}
			else
			{
				String formattedTime = Utils.getNewsTimeZoneTime(eventTime);
				setData(R.id.xathletics_sportsschedule_date, eventDay+", "+schdDate+" "+formattedTime);
			}
		}
	}
	
	/**
	 * Assumes the ID exists in the current layout; findViewById returning null would make setText
	 * throw.
	 */
	private void setData(int view, String text){
		TextView textView = (TextView) findViewById(view);
		textView.setText(text);
	}

	@Override
	protected void onBackButtonPressed(View v) {
		super.onBackButtonPressed(v);
		finish();
	}
	
}
