/*
 * Shows the schedule for one sport as a list, downloading the feed once and keeping it in
 * scheduleParser until the activity is recreated. onResume calls retreiveFeed, and the download
 * reports back through onFeedRetrevied, which calls setList to bind the games to CustomAdapter
 * rows. Tapping a row opens SportsScheduleDetails with that game's fields as string extras. The
 * forward button asks for confirmation and then writes every game into the device calendar. Before
 * each insert it queries the calendar for a matching event, so repeating the action does not
 * duplicate entries.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Straxis.XAthletics.Model.Game;
import com.talredex.Straxis.XAthletics.Parser.ScheduleParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SportsSchedule extends TopNavStyler{
	
	/**
	 * Shared by retreiveFeed, setList, onFeedRetrevied, the dialog and addCalendarEvent; once it
	 * holds any games, retreiveFeed skips further downloads.
	 */
	protected ScheduleParser scheduleParser = new ScheduleParser();
	private CustomAdapter listAdapter;
	
	private String strSportID;
	private String strGameName;
	
	/**
	 * Read from a boolean resource in onCreate; when false, setList never sets or shows the
	 * forward text.
	 */
	private boolean useScheduleSubscribe = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get parameters from intent
		strGameName = getIntent().getStringExtra("GameName");
		strSportID = getIntent().getStringExtra("SportID");
		
		useScheduleSubscribe = getResources().getBoolean(R.bool.useScheduleSubscribe);
		
		setActivityTitle(strGameName);
		
		listView.setDividerHeight(0);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		retreiveFeed();
	}
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
	
	}
	
	@Override
	protected void onTopNavClicked(View v, SubModuleData.SubModule subModule) {
		 Log.d("Test", "" + subModule.getSubModuleID());
		 // Tapping the tab for this same screen does nothing; any other tab starts the picked
		 // activity and finishes this one, so it does not stay underneath.
		 if (!subModule.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier()))
		 {
			 Intent intent;
			 intent = AthleticsTopNavActivitiyPicker.pickActivity(this, subModule, subModuleItems,strGameName,strSportID);
			 startActivity(intent);
			 finish();
		 }
	} 
	
	@Override
	protected void retreiveFeed() {
		SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE );
		// "none" is both the default and the value onFeedRetrevied writes back, meaning no campus
		// filter.
		String selectedCampusID = prefs.getString("athleticsCampusID", "none");
		
		// Only downloads while no games are parsed, so returning from the details screen through
		// onResume reuses the list already shown.
		if (scheduleParser == null || scheduleParser.getSchedule().getGameCount() == 0){
			progressBar.setVisibility(View.VISIBLE);
			// build the feed URL, adding the campus ID if one is selected.
			List<NameValuePair> nvps = new ArrayList <NameValuePair>();
			nvps.add(new BasicNameValuePair("s", strSportID));
			
			// The campus parameter is added only for a real, non-empty ID; otherwise the URL
			// carries just the sport ID.
			if (!selectedCampusID.equals("none") && !selectedCampusID.isEmpty()){
				nvps.add(new BasicNameValuePair("CampusId" , selectedCampusID));
			}
			
			String strFeedURL = Utils.buildFeedUrl(this, R.string.athleticsScheduleFeed, nvps);
			
			// start a download task to fetch the schedule.
			downloadTask = new DownloadOrRetreiveTask(this, "Athletics_Schedule_"+strSportID,
					null, strFeedURL, 
					scheduleParser, false, this);
			downloadTask.execute();
		}
		
	}

	@Override
	protected void setList() {
		progressBar.setVisibility(View.GONE);
		listView.setSelector(R.drawable.list_view_normal_selector);
		
		// The adapter is given the parser's game list itself, so row positions match indexes in
		// scheduleParser.getSchedule().getGames().
		listAdapter = new CustomAdapter(this, scheduleParser.getSchedule().getGames(), R.layout.xathletics_scheduleevent_row);
		listView.setAdapter(listAdapter);
		
		// The subscribe label appears only when the resource flag is on and there is at least one
		// game to save.
		if (useScheduleSubscribe && scheduleParser.getSchedule().getGameCount() > 0){
			forwardTextView.setText(getResources().getString(R.string.subscribeString));
			forwardTextView.setVisibility(View.VISIBLE);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3)
			{
				Game currentGame = listAdapter.getItem(position);
				Intent intent = new Intent(context, SportsScheduleDetails.class);
				intent.putExtra("GameName", strGameName);
				intent.putExtra("Title", currentGame.getTitle());
				intent.putExtra("Opponent", currentGame.getOpponent());
				
				// The details screen gets the date and weekday as ready-made strings in the device
				// locale, for example "Mar 05 2014" and "Saturday", plus the raw EventTime for its
				// own formatting.
				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
				intent.putExtra("EventDate", sdf.format(currentGame.getDate()));
				
				sdf = new SimpleDateFormat("EEEE");
				intent.putExtra("EventDay", sdf.format(currentGame.getDate()));
				
				intent.putExtra("EventLocation", currentGame.getLocation());
				intent.putExtra("EventTime", currentGame.getEventTime());
				intent.putExtra("EventTimeOverride", currentGame.getTimeOverride());
				startActivityForResult(intent, 0);
			}
		});
		
		listView.requestLayout();
		listView.invalidate();
		listView.setVisibility(View.VISIBLE);
		
		// Runs after the adapter is attached, so the list has rows to position.
		this.setListPositon();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Only HTTP 200 counts as success; any other status shows DIALOG_NO_NET.
		if (statusCode == 200) // connected.
		{
			// A successful response with zero games is handled like an empty schedule rather than
			// an error.
			if (scheduleParser.getSchedule().getGameCount() > 0){
				setList();
			}
			else{
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.schedule_none, Toast.LENGTH_LONG).show();
				
				SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE );
				SharedPreferences.Editor edit = prefs.edit();
				
				// Clearing the stored campus means the next retreiveFeed call builds a URL without
				// CampusId.
				edit.putString("athleticsCampusID", "none");
				edit.commit();
			}
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}

	/**
	 * Reorders the words after the first space: the word after the second space comes first, then
	 * a space, then the word after the first space plus the following space. For example, "Sat, 05
	 * Mar 2014 19:00:00 -0500" gives "Mar" from the first loop, then " ", then "05 ", returning
	 * "Mar 05 " with a trailing space.
	 */
	@Override
	public String getDateString(String str)
	{
		StringBuilder unwanted = new StringBuilder();
		StringBuilder wanted = new StringBuilder();
		char tmp;
		Log.e(this.getClass().getSimpleName(), " Date in Getview str "+str);
		
		int counter = 0;
		for(int i=0;i<str.length();i++)
		{
			tmp = str.charAt(i);
			if (tmp == ' ' )
			{
				counter++;
				if (counter == 2)
				{
					// take the word after the second space
					for (int j=i+1;j<str.length();j++)
					{
						tmp = str.charAt(j);
						if (tmp == ' ')
						{
							// Jumping i to the space that ends the copied word means the loop's
							// i++ moves past it, so that space is not counted and later words are
							// never appended.
							i = j;
							break;
						}
						else
							wanted.append(tmp);
					}
				}
			}
			else
				unwanted.append(tmp);
		}
		
		wanted.append(' ');
		
		// then append the word after the first space
		for(int i=0;i<str.length();i++)
		{
			tmp = str.charAt(i);
			if (tmp == ' ' )
			{
				for (int j=i+1;j<str.length();j++)
				{
						tmp = str.charAt(j);
						wanted.append(tmp);
					
						if (tmp == ' ')
						{
							break;
						}
				}
				// Only the first space is used; the inner loop copies up to and including the next
				// space.
				break;
			}
			else
				unwanted.append(tmp);
		}
		
		return wanted.toString();
	}
	
	/**
	 * Binds each Game to a row; views are recycled, so every branch below sets its value both
	 * ways.
	 */
	class CustomAdapter extends ArrayAdapter<Game>
	{
		Activity context;
		int resource;
		ArrayList<Game> games;
		
		CustomAdapter(Activity context, ArrayList<Game> games, int resource)
		{
			super(context, resource, games);
			this.context = context;
			this.resource = resource;
			this.games = games;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{ 
			View row = convertView;
			if(row == null)
			{
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(resource, null);
			}
			
			// extra bottom padding on the last row so it isn't hidden by the bottom bar
			if (bottomBarType != R.layout.ui_bottombar_wheel){
				if (position == getCount()-1){
					int bottomPadPixels = (int)(40.0F*ApplicationController.density); 
					row.setPadding(0, 0, 0, bottomPadPixels);
				}else{
					row.setPadding(0, 0, 0, 0);
				}
			}
			
			if( !isAccessibilityEnabled){
				RelativeLayout ll= (RelativeLayout)row.findViewById(R.id.xathletics_schedulerow_mainlayout);
				// Odd positions are light gray and even positions white; this striping is skipped
				// when accessibility is on.
				if(position%2!=0)
					ll.setBackgroundColor(Color.LTGRAY);
				else
					ll.setBackgroundColor(Color.WHITE);

			}
			
			TextView EventTitle = (TextView)row.findViewById(R.id.xathletics_schedulerow_EventTitle);
			EventTitle.setText(games.get(position).getOpponent());
			
			TextView eventdate = (TextView)row.findViewById(R.id.xathletics_schedulerow_eventdate);
			String timeevent=games.get(position).getEventTime();
			String formatedeventdate=Utils.getAthleticsScheduleDate(timeevent);
			eventdate.setText(formatedeventdate);
			
			TextView eventtime = (TextView)row.findViewById(R.id.xathletics_schedulerow_eventtime);
			String formattedTime = Utils.getNewsTimeZoneTime(timeevent);
            // "DontShow" blanks the time. A time part of "00:00:00" shows "TBD", and anything else
            // shows the formatted time in upper case.
            if(timeevent.equalsIgnoreCase("DontShow"))
            {
            	eventtime.setText(" ");
            }
            else
            {
            	String timeStr= getTimeString(timeevent);
            	timeStr =timeStr.trim();
            	if(timeStr.equalsIgnoreCase("00:00:00")) //setting  empty time as "TBD"
                {
                	eventtime.setText("TBD");
                }else {
                	eventtime.setText(formattedTime.toUpperCase());	
				}
            	
            }
            //check for time override
            String timeoverride=games.get(position).getTimeOverride();
            // Any non-empty override replaces whatever the time branch set above.
            if(!(timeoverride==null||timeoverride.equalsIgnoreCase("")))
            	eventtime.setText(timeoverride);
			 
            TextView EventLocation = (TextView)row.findViewById(R.id.xathletics_schedulerow_EventLocation);
            EventLocation.setText(games.get(position).getLocation());
			
			TextView HomeScore = (TextView)row.findViewById(R.id.xathletics_schedulerow_HomeScore);
			HomeScore.setText(games.get(position).getHomeScore());
			
			TextView OpponentScore = (TextView)row.findViewById(R.id.xathletics_schedulerow_OpponentScore);
			OpponentScore.setText(games.get(position).getOpponentScore());
			
			TextView EventResult = (TextView)row.findViewById(R.id.xathletics_schedulerow_EventResult);
			String result = games.get(position).getResult();
			EventResult.setText(result);
			TextView dash = (TextView)row.findViewById(R.id.xathletics_schedulerow_dash);
			// The dash between the scores is shown only when the game has a result.
			if(result.equalsIgnoreCase(""))
				dash.setText(" ");
			else
				dash.setText("-");
			
			// let base activity inflate custom parts
			return ((BaseActivity)context).getCustomRow(context, row);
			
		} 
	}
	
	@Override
	protected String getCurrentCodeSegmentIdentifier() {
		return "athletics_schedule";
	}
	@Override
	protected void onForwardButtonPressed(View v) 
	{
		super.onForwardButtonPressed(v);
		// With no games loaded, pressing forward only runs the superclass handler and shows no
		// dialog.
		if (scheduleParser != null && (scheduleParser.getSchedule().getGameCount() != 0)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.scheduledialogString)).setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		}
	}	

	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	            //Yes button clicked
	        	progressBar.setVisibility(View.VISIBLE);
	        	// Saves every loaded game; progressBar is hidden again at the end of
	        	// addCalendarEvent.
	        	addCalendarEvent(scheduleParser.getSchedule().getGames());
	            break;

	        case DialogInterface.BUTTON_NEGATIVE:
	            //No button clicked
	        	dialog.dismiss();
	            break;
	        }
	    }
	};
	
	private void addCalendarEvent(ArrayList<Game> arrGames){
		SimpleDateFormat tempSdf;
		// One calendar is chosen for the whole batch, so all games go to it and are checked
		// against it.
		long calendarId = Utils.getWritableCalendarId(this);
		for(Game game: arrGames){
			String scheduleTitle = game.getTitle(), gameOpponent = game.getOpponent(),
					gameTBD = game.getTimeOverride(), gameLoc = game.getLocation();
			
			// Parsed with the English locale, matching the feed's weekday and month names,
			// e.g. "Sat, 05 Mar 2014 19:00:00 -0500". A game that fails to
			// parse is skipped without notice.
			tempSdf = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZ", Locale.ENGLISH);
			Date mDate;
			try {
				mDate = tempSdf.parse(game.getEventTime());
			} catch (ParseException e) {
				e.printStackTrace();
				continue;
			} 
			ContentValues event = new ContentValues();
			
			// The chosen calendar ID must match the one used in the duplicate query below.
			event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
			// Overrides longer than two characters are added to the title, for example "Title,
			// Noon". The duplicate check below compares this extended title.
			if(gameTBD!=null&&gameTBD.length()>2)
				scheduleTitle=scheduleTitle+", "+gameTBD;
			event.put(CalendarContract.Events.TITLE, scheduleTitle);
			String description="";
			// A blank opponent leaves out the Opponent line, so the description is just "Game: "
			// plus the sport name.
			if(!gameOpponent.isEmpty())
				description="Opponent: "+gameOpponent+"\n";
			description=description+"Game: "+strGameName;
			event.put(CalendarContract.Events.DESCRIPTION, description);
			event.put(CalendarContract.Events.EVENT_LOCATION, gameLoc);

			// Start and end are the same instant, so each event has zero duration.
			event.put(CalendarContract.Events.DTSTART, mDate.getTime());
			event.put(CalendarContract.Events.DTEND, mDate.getTime());
			event.put(CalendarContract.Events.ALL_DAY, 0);
			event.put(CalendarContract.Events.HAS_ALARM, 0);
			event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

			Uri baseUri;
			// Devices at or above API level 8 use the com.android.calendar authority; older ones
			// use the earlier calendar provider.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
			{
			  baseUri= Uri.parse("content://com.android.calendar/events");
			} 
			else 
			{
			  baseUri= Uri.parse("content://calendar/events"); 
			}
		 
			// skip events that are already in the calendar
			boolean saved = false;
			try {

				// An event counts as already saved only when the calendar ID, title, location and
				// start milliseconds all match.
				String matching = "((" + CalendarContract.Events.CALENDAR_ID + " = ?) AND (" + CalendarContract.Events.TITLE + " = ?) AND (" + CalendarContract.Events.EVENT_LOCATION + " = ?)AND (" +
							CalendarContract.Events.DTSTART + " = ?))";
				String args[] = {String.valueOf(calendarId), scheduleTitle, gameLoc,String.valueOf(mDate.getTime())} ;
				Cursor cur = context.getContentResolver().query(baseUri, null, matching, args, null);
				// If the query throws, saved stays false and the game is inserted anyway.
				if(cur.getCount()>0)
				{
					saved=true;
				}
				cur.close();
			} catch (Exception e) {
				Log.e("Schedule", e.getMessage());
			}
			
			if(!saved)
				context.getContentResolver().insert(baseUri, event);
		}
		
		progressBar.setVisibility(View.GONE);
		// This message appears even when games were skipped for parse failures or already existed.
		Toast.makeText(this, "All Schedules saved in Calendar!", Toast.LENGTH_SHORT).show();
	}
}
