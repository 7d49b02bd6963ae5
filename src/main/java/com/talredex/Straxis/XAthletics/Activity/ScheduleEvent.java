/*
 * Shows one sport's athletics schedule as a list and lets the user open a game's details, switch
 * to the news screen or copy every game into the device calendar. onResume calls retreiveFeed,
 * which builds a feed URL from either the sport id or an entry-point guid and starts a
 * DownloadOrRetreiveTask that fills the shared scheduleParser and reports back through
 * onFeedRetrevied. That callback fills the list, shows a toast for an empty schedule or shows the
 * no-network dialog, whose OK button retries the same request. The forward button opens a yes/no
 * dialog, and "Yes" makes addCalendarEvent insert each game as a calendar event, skipping games
 * that already match a saved row.
 */
package com.talredex.Straxis.XAthletics.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.Listeners.BackButtonListener;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.Model.Game;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsScheduleDetails;
import com.talredex.Straxis.XAthletics.Parser.ScheduleParser;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ScheduleEvent extends BaseFrameActivity implements
		OnFeedRetreivedListener {
	public static final String TAG = "AthleticsSchedule";

	/**
	 * Notification id cancelled in onCreate, so that a schedule notification in the status bar is
	 * cleared when this screen opens.
	 */
	private static final int C2DM_ID = 9999;

	RelativeLayout newsLayout = null;
	RelativeLayout scheduleLayout = null;
	LinearLayout fullLayout = null;
	RelativeLayout progress_layout = null;
	String GameName = null;
	String SportId = null;
	int gamepostion = 0;

	private Bundle extra;

	/**
	 * Shared by the download task, the adapter's click handler and the calendar export, so all of
	 * them read the same list of games.
	 */
	private ScheduleParser scheduleParser = new ScheduleParser();
	private boolean isAccessibilityEnabled = false, isAthleticsNewsEnabled=true,useScheduleSubscribe=true;

	private ListView listview;
	private DownloadOrRetreiveTask downloadTask;

	static boolean finish_flag = false;

	private boolean isGUIDSet;
	private String strGUID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.xathletics_scheduleevent_main);
		this.context = this;

		isAccessibilityEnabled = ApplicationController
				.isAccessibilityEnabled();

		// The launching intent must carry extras, because the lines below call methods on this
		// bundle without a null check.
		extra = getIntent().getExtras();
		useScheduleSubscribe=getResources().getBoolean(R.bool.useScheduleSubscribe);
		isAthleticsNewsEnabled=extra.getBoolean("AthleticsNewsEnabled");
		GameName = extra.getString("GameName");
		SportId = extra.getString("SportId");
		//SportId may be saved with a different key by some modules. if the first key is null, take the second value.
		if(SportId==null){
			SportId = extra.getString("SportID");
		}

		strGUID = extra.getString("guid"); // this will have a value if it was opened through the entry point module.
		// A guid counts only when it is longer than three characters. A set guid switches the feed
		// to the entry feed, turns off caching in retreiveFeed and takes the title from
		// TitleBarName instead of GameName.
		if (strGUID != null && strGUID.length() > 3) {
			isGUIDSet = true;
			scheduleParser=new ScheduleParser();// start with a fresh parser so previously parsed data is not reused.
			GameName = extra.getString("TitleBarName");
		} else
			isGUIDSet = false;

		Utils.setTopBarStyle(this,
				R.id.xathletics_schedulemain_leftHalftone,
				R.id.xathletics_schedulemain_leftShine);

		Utils.setTopBarStyle(this,
				R.id.xathletics_schedulemain_rightHalftone,
				R.id.xathletics_schedulemain_rightShine);

		setActivityTitle(GameName);
		fullLayout = (LinearLayout)findViewById(R.id.xathletics_schedulemain_full_layout);
		fullLayout.setBackgroundColor(Color.BLACK);
		// When athletics news is disabled, the news and schedule header strip is hidden, so its
		// news click target cannot be reached.
		if(!isAthleticsNewsEnabled){
			fullLayout.setVisibility(View.GONE);
		}else{
			fullLayout.setVisibility(View.VISIBLE);
		}
		newsLayout = (RelativeLayout) findViewById(R.id.xathletics_schedulemain_left_layout);
		newsLayout.setOnClickListener(NewsLayoutListener);
		findViewById(R.id.xathletics_schedulemain_leftShine).setOnClickListener(NewsLayoutListener);

		scheduleLayout = (RelativeLayout) findViewById(R.id.xathletics_schedulemain_right_layout);
		listview = (ListView) findViewById(R.id.xathletics_schedulemain_list);

		// The blue header colours apply only with accessibility off. With it on, the list gets a
		// 2-pixel black divider instead.
		if (!isAccessibilityEnabled) {
			newsLayout.setBackgroundResource(R.color.hilite_blue);
			scheduleLayout.setBackgroundResource(R.color.straxis_blue);
		}

		if (isAccessibilityEnabled) {
			listview.setDivider(getResources().getDrawable(R.color.black));
			listview.setDividerHeight(2);
		}

		Utils.enableFocusToList(context, listview);
		
		setFocusFlowToBB(listview, R.id.xathletics_schedulemain_list);
		
		//cancel notification if app was opened to athletics schedule from the android notification bar.
		NotificationManager manager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		manager.cancel(C2DM_ID);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops a download that is still running from calling back into a destroyed
		// activity. Because the parser is also nulled here, retreiveFeed treats a null parser the
		// same as an empty one.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		scheduleParser = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	private void retreiveFeed() {
		SharedPreferences settings = getSharedPreferences("u360prefs", MODE_PRIVATE);
		String selectedCampusID = settings.getString("athleticsCampusID", "none");
		// Downloads only when no games have been parsed yet, so coming back from the details or
		// calendar screens reuses the loaded list instead of fetching it again.
		if (scheduleParser == null || scheduleParser.getSchedule().getGameCount() == 0) {
			progressBar.setVisibility(View.VISIBLE);
			String strFeedURL;
			if (!isGUIDSet) {
				List<NameValuePair> nvps0 = new ArrayList<NameValuePair>();
				// Parameter "s" carries the sport id. The campus parameter is added only when a
				// campus was chosen, and the stored default "none" means no campus.
				nvps0.add(new BasicNameValuePair("s", SportId));
				if (!selectedCampusID.equals("none"))
					nvps0.add(new BasicNameValuePair("CampusId", selectedCampusID));

				strFeedURL = Utils.buildFeedUrl(this,
						R.string.athleticsScheduleFeed, nvps0);
			} 
			else {
				List<NameValuePair> nvps0 = new ArrayList<NameValuePair>();
				nvps0.add(new BasicNameValuePair("guid", strGUID));
				if (!selectedCampusID.equals("none") && !selectedCampusID.isEmpty())
					nvps0.add(new BasicNameValuePair("CampusId", selectedCampusID));

				strFeedURL = Utils.buildFeedUrl(this,
						R.string.athleticsEntryFeed, nvps0);
			}

			// The cache key joins the campus and the sport, for example
			// "Athletics_Schedule_none_12" when no campus is stored and the sport id is 12.
			downloadTask = new DownloadOrRetreiveTask(this, "Athletics_Schedule_" + selectedCampusID + "_" + SportId, null,
					strFeedURL, scheduleParser, false, this);
			if(isGUIDSet) {
				// Feeds opened through the entry point module are not cached.
				downloadTask.setCacheMode(false);
			}
			downloadTask.execute();
		}
	}

	private void setList() {		
		listview.setAdapter(new CustomAdapter(this,
				scheduleParser.getSchedule().getGames(), R.layout.xathletics_scheduleevent_row));
		// The forward button text becomes the subscribe label only when the resource flag allows
		// it and at least one game exists. onForwardButtonPressed checks the game count again
		// before acting.
		if (useScheduleSubscribe&&scheduleParser.getSchedule().getGameCount()>0){
			forwardTextView.setText(getResources().getString(R.string.subscribeString));			
			forwardTextView.setVisibility(View.VISIBLE);
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same games list the adapter was built from, so the row
				// and the game match.
				Game game = scheduleParser.getSchedule().getGames().get(position);
				Intent myIntent = new Intent(context, SportsScheduleDetails.class);

				myIntent.putExtra("GameName", GameName);
				myIntent.putExtra("Title", game.getTitle());
				myIntent.putExtra("Opponent", game.getOpponent());

				String formattedDate = null;
				SimpleDateFormat sdf;
				// Both formats use the default locale. For a game on 12 Oct 2013, EventDate
				// becomes "Oct 12 2013" and EventDay becomes "Saturday".
				sdf = new SimpleDateFormat("MMM dd yyyy");
				formattedDate = sdf.format(game.getDate());

				myIntent.putExtra("EventDate", formattedDate);

				String formattedDay = null;
				SimpleDateFormat sdf1;
				sdf1 = new SimpleDateFormat("EEEE");
				formattedDay = sdf1.format(game.getDate());
				myIntent.putExtra("EventDay", formattedDay);

				myIntent.putExtra("EventLocation", game.getLocation());

				myIntent.putExtra("EventTime", game.getEventTime());
				myIntent.putExtra("EventTimeOverride", game.getTimeOverride());
				startActivityForResult(myIntent, 0);

			}
		});

	}

	@Override
	public String getDateString(String str) {
		StringBuilder valBuild = new StringBuilder();
		StringBuilder returnStringBuilder = new StringBuilder();
		char currentVal;
		int numChars = str.length();
		int spaceCount = 0;

		Log.e(getClass().getSimpleName(), " Date in Getview str " + str);
		for (int index = 0; index < numChars; index++) {
			currentVal = str.charAt(index);
			if (currentVal == ' ') {
				spaceCount++;
				if (spaceCount == 2) {
					// This inner loop shares index with the outer loop, so the outer loop resumes
					// past the copied word. Later spaces only raise spaceCount beyond 2 and copy
					// nothing more.
					for (index = index + 1; index < numChars; index++) {
						currentVal = str.charAt(index);

						if (currentVal == ' ') {
							break;
						}
						returnStringBuilder.append(currentVal);
					}

				}
			} else {
				valBuild.append(currentVal);
			}
		}
		returnStringBuilder.append(' ');

		for (int index = 0; index < numChars; index++) {
			currentVal = str.charAt(index);
			if (currentVal == ' ') {
				// The space that ends the day is appended before the break, which is why the
				// result ends in a space.
				for (index = index + 1; index < numChars; index++) {
					currentVal = str.charAt(index);
					returnStringBuilder.append(currentVal);

					if (currentVal == ' ') {
						break;
					}
				}
				break;
			} else {
				valBuild.append(currentVal);
			}
		}

		return returnStringBuilder.toString();

	}

	@Override
	public void onFeedRetrevied(int responseCode) {
		// Any non-200 response hides the progress bar and shows DIALOG_NO_NET. A 200 with zero
		// games shows a toast instead of an empty list.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			// A successful response can still carry no games, so the count decides between filling
			// the list and the toast.
			if (scheduleParser.getSchedule().getGameCount() > 0) {
				setList();
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.schedule_none, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}

	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// The retry asks for the same feed, with the same campus and cache key, as onResume.
		retreiveFeed();
	}

	/**
	 * ListView Adapter class for Athletics.schedule
	 */
	class CustomAdapter extends ArrayAdapter<Game> {

		Activity context;
		int resource;
		ArrayList<Game> games;

		CustomAdapter(Activity context, ArrayList<Game> arrayList, int resource) {
			super(context, resource, arrayList);
			this.context = context;
			this.resource = resource;
			games = arrayList;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Rows are recycled, so every visual setting below must be written on each call rather
			// than only when a row is inflated.
			if (row == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(resource, null);
			}

			// Except with the wheel bottom bar, the last row gets 60 density-scaled pixels of
			// bottom padding, for example 120 px at density 2, so it can scroll clear of the
			// bottom bar.
			if(bottomBarType!=R.layout.ui_bottombar_wheel){
				if (position == (this.getCount() - 1)) {
					int bottomPadding = (int) (60 * ApplicationController.density);
					row.setPadding(0, 0, 0, bottomPadding);
				} else {
					//need to reset the padding since the recycling of views cause the last padding to be not cleared
					row.setPadding(0, 0, 0, 0);
				}
			}

			if (!isAccessibilityEnabled) {
				RelativeLayout ll = (RelativeLayout) row.findViewById(R.id.xathletics_schedulerow_mainlayout);
				// Odd positions get light grey and even positions get white, giving alternating
				// stripes. This applies only with accessibility off.
				if (position % 2 != 0) {
					ll.setBackgroundColor(Color.LTGRAY);
				} else {
					ll.setBackgroundColor(Color.WHITE);
				}
			}

			TextView EventTitle = (TextView) row.findViewById(R.id.xathletics_schedulerow_EventTitle);
			TextView eventdate = (TextView) row.findViewById(R.id.xathletics_schedulerow_eventdate);
			TextView eventtime = (TextView) row.findViewById(R.id.xathletics_schedulerow_eventtime);
			TextView EventLocation = (TextView) row.findViewById(R.id.xathletics_schedulerow_EventLocation);
			TextView HomeScore = (TextView) row.findViewById(R.id.xathletics_schedulerow_HomeScore);
			TextView OpponentScore = (TextView) row.findViewById(R.id.xathletics_schedulerow_OpponentScore);
			TextView EventResult = (TextView) row.findViewById(R.id.xathletics_schedulerow_EventResult);
			TextView dash = (TextView) row.findViewById(R.id.xathletics_schedulerow_dash);


			Game game = games.get(position);

			if (game != null) {
				EventTitle.setText(game.getOpponent());
				String timeevent = game.getEventTime();
				eventdate.setText(Utils.getAthleticsScheduleDate(timeevent));
				String formattedTime = Utils.getNewsTimeZoneTime(timeevent);

				// The event-time string "DontShow" blanks the time. A time part of exactly
				// 00:00:00 shows "TBD". Otherwise the time-zone-formatted time is shown in upper
				// case.
				if (timeevent.equalsIgnoreCase("DontShow")) {
					eventtime.setText(" ");
				} else {
					String timeString = (getTimeString(timeevent)).trim();
					if (timeString.equalsIgnoreCase("00:00:00")) {
						eventtime.setText("TBD");
					} else
						eventtime.setText(formattedTime.toUpperCase());
				}

				String timeoverride = game.getTimeOverride();
				// Any non-empty time override replaces whatever time text was chosen above.
				if (timeoverride != null && !timeoverride.equalsIgnoreCase("")) {
					eventtime.setText(timeoverride);

				}

				EventLocation.setText(game.getLocation());

				HomeScore.setText(game.getHomeScore());
				OpponentScore.setText(game.getOpponentScore());

				String result = game.getResult();
				EventResult.setText(result);
				// The dash between the scores is shown only when a result exists. The result must
				// not be null here, because equalsIgnoreCase is called on it.
				if (result.equalsIgnoreCase("")) {
					dash.setText(" ");
				} else {
					dash.setText("-");
				}
			} else {
				EventTitle.setText("");
				eventdate.setText("");
				eventtime.setText("");
				EventLocation.setText("");

				HomeScore.setText("");
				OpponentScore.setText("");
				EventResult.setText("");
			}

			// The row is passed through the base activity's getCustomRow before the list receives
			// it.
			return ((BaseActivity) context).getCustomRow(context, row);
		}

	}	

	private View.OnClickListener NewsLayoutListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent myIntent = new Intent(ScheduleEvent.this, AthleticsNews.class);

			// The same extras are forwarded, so the news screen gets the same sport, guid and
			// title keys. Finishing this activity makes news replace the schedule on the stack
			// rather than sit above it.
			myIntent.putExtras(extra);
			startActivityForResult(myIntent, 0);
			finish();
		}

	};

	@Override
	protected void onBackButtonPressed(View v) {
		// strGUID is passed along and may be null when the screen was not opened through the entry
		// point.
		new BackButtonListener().finish(
				(ApplicationController) getApplication(), this, strGUID);

	}

	@Override
    protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		// With nothing loaded there is nothing to export, so no dialog is shown.
		if (scheduleParser==null||scheduleParser.getSchedule().getGameCount()==0)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.scheduledialogString))
		.setPositiveButton("Yes", dialogClickListener)
		.setNegativeButton("No", dialogClickListener).show();
   }

	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				//Yes button clicked
				progressBar.setVisibility(View.VISIBLE);
				// The export runs directly inside this click handler on the main thread, and
				// addCalendarEvent hides the progress bar when it finishes.
				addCalendarEvent(scheduleParser.getSchedule().getGames());
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				//No button clicked
				dialog.dismiss();
				break;
			}
		}
	};

	private void addCalendarEvent(ArrayList<Game> arrGames) {
		// All games go into the one calendar id returned here.
		long calendarId = Utils.getWritableCalendarId(this);
		for (Game game : arrGames) {
			String scheduleTitle = game.getTitle();
			String gameOpponent = game.getOpponent();
			String gameTBD = game.getTimeOverride();
			String gameLoc = game.getLocation();
			Date mDate;
			// Event times must match this US-locale pattern, for example "Sat, 12 Oct 2013
			// 19:00:00 -0400". A game whose time does not parse is skipped and the loop moves on.
			String format = "EEE, dd MMM yyyy kk:mm:ss ZZZ";
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			try {
				mDate = sdf.parse(game.getEventTime());
			} catch (ParseException e) {
				e.printStackTrace();
				continue;
			}
			ContentValues event = new ContentValues();
			event.put("calendar_id", calendarId);
			if ((gameTBD != null) && gameTBD.length() > 2)
				scheduleTitle = scheduleTitle + ", " + gameTBD;
				event.put("title", scheduleTitle);
				String description = "";
			if (!gameOpponent.isEmpty())
				description = "Opponent: " + gameOpponent + "\n";
				// The description always ends with the sport's GameName. The opponent line comes
				// first only when the opponent is non-empty.
				description += "Game: " + GameName;
				event.put("description", description);
				event.put("eventLocation", gameLoc);
				// Start and end are the same instant, so each event has zero length.
				event.put("dtstart", mDate.getTime());
				event.put("dtend",mDate.getTime());
				event.put("allDay", 0); // 0 for false, 1 for true
				event.put("hasAlarm", 0); // 0 for false, 1 for true
				event.put("eventTimezone",
				TimeZone.getDefault().getID());
				Uri baseUri;
				// Froyo and later use the com.android.calendar authority; older releases use the
				// plain calendar authority.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					baseUri = Uri
					.parse("content://com.android.calendar/events");
					} else {
					baseUri = Uri.parse("content://calendar/events");
					}
				boolean saved = false;
				try {
					final String selection = "((" + "calendar_id" + " = ?) AND ("
					+ "title" + " = ?)" + " AND ("
					+ "eventLocation" + " = ?)" + "AND ("
					+ "dtstart" + " = ?))";
					final String[] selectionArgs = {String.valueOf(calendarId),scheduleTitle,gameLoc,String.valueOf(mDate.getTime())};
	
					// A row with the same calendar, title, location and start millis counts as
					// already saved. If the query throws, saved stays false and the event is still
					// inserted.
					final Cursor cur = context.getContentResolver().query(baseUri, null, selection, selectionArgs, null);
	
					if (cur.getCount() > 0)
					saved = true;
					cur.close();
					} catch (Exception e) {
					Log.e("Schedule", e.getMessage());
				}
				// Insertion is skipped only when the query found a matching row, so running the
				// export twice does not duplicate events that were already saved.
				if (!saved)
					context.getContentResolver().insert(baseUri, event);
				}
			// The progress bar is hidden and the toast is shown once, after the loop, even when
			// some games were skipped because their time did not parse.
			progressBar.setVisibility(View.GONE);
			Toast.makeText(this, "All Schedules saved in Calendar!", Toast.LENGTH_SHORT).show();
		}
	}
