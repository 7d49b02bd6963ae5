/*
 * Shows one group event and lets the user answer attendance, add a comment, open the location in a
 * maps app, add the event to the device calendar or share it; a leader role also gets edit and
 * delete. onCreate reads the event, member, group id, role and group name from the launching
 * intent. initViews then fills each section and shows or hides it. getData must run after
 * initViews, because the share text uses the start-time string that initViews formats. Attendance
 * and comments go out through submitRequest, whose result comes back to onGsonReceived. Deletion
 * asks for confirmation first; DeleteEventTask then posts the request off the main thread and, on
 * success, removes the local copy and closes the screen.
 */
package com.talredex.Straxis.groupchat.events;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.ShareAppData;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupEvents;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.WeatherForecast;
import com.talredex.Straxis.Utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Listens for its own view clicks through onClick and for the attendance request result through
 * onGsonReceived, so both callbacks are dispatched on this one object.
 */
public class EventDetailActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener{

	private String TAG = this.getClass().getSimpleName();
	private LinearLayout layoutAttend;
	private LinearLayout layoutLocation;
	private LinearLayout layoutForecast;
	private LinearLayout layoutDetails;
	private LinearLayout layoutAttendees;	
	private LinearLayout layoutAddEvent;	
	private LinearLayout layoutShareEvent;	
	private LinearLayout layoutDeleteEvent;
	private LinearLayout layoutFieldOne;
	private LinearLayout layoutFieldTwo;	
	private TextView tvEvetntLocation;
	private TextView tvFrom;
	private TextView tvFromDate;
	private TextView tvTo;
	private TextView tvToDate;
	private TextView tvLocation;
	private TextView tvAddressLine;
	private TextView tv_details;
	private TextView tvAddToCalendar;
	private TextView tvWeather;
	private TextView tvAddComment;
	private TextView tv_yes;
	private TextView tv_no;
	private TextView tv_maybe;
	private TextView tvFieldOneHeader;
	private TextView tvFieldTwoHeader;
	private TextView tvFieldOne;
	private TextView tvFieldTwo;
	private TextView tvTitle;
	private View viewDividerLocation;
	private View viewDividerForecast;
	private ImageView ivShareEvent;
	
	/**
	 * Starts as the event's saved comment and is replaced by text returned from the comment
	 * screen; it is sent with every attendance request, including those from the Yes/No/Maybe
	 * buttons.
	 */
	private String strComments = "";
	/**
	 * Empty until a Yes, No or Maybe button is tapped on this screen; submitRequest sends whatever
	 * value it holds, so a comment-only submit carries an empty answer.
	 */
	private String isAttending = "";
	private String groupId = "";
	private String userRole = "";
	private String groupname = "";
	/**
	 * Matched in onActivityResult to tell the comment screen's result apart from other results.
	 */
	private int REQUEST_COMMENT=101;
	private GroupEvents.Event event;
	private ShareDialog shareAppDialog;
	private static ShareAppData shareAppData;
	private GroupMember groupMember;
	/**
	 * Start time text formatted by initViews in one of three display modes; getData embeds it in
	 * the share message, so it stays empty if getData runs first.
	 */
	private String datetIme ="";
	/**
	 * Created once by initilizeMap; while non-null, later calls leave the map untouched.
	 */
	private GoogleMap googleMap;
	/**
	 * Static, so it is shared by every instance of this screen and overwritten on each onCreate.
	 */
	private static ShareData shareData = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras, event stays null and the string fields keep their empty defaults.
		if(bundle != null){
			event = bundle.getParcelable("event");
			groupMember = bundle.getParcelable("key_group_members");
			groupId = bundle.getString("gid");
			userRole = bundle.getString("user_role");
			groupname = bundle.getString("title");
			setActivityTitle(groupname);
		}
		 
		setContentPane(R.layout.groupchat_event_detail);
		// Shown while the views are filled; initViews hides it again as its last step.
		progressBar.setVisibility(View.VISIBLE);
		initViews();
		// Must follow initViews, which sets datetIme; the share dialog is then built from this
		// data, or from defaults when getData returns null.
		shareData = getData();
		if(shareData!=null){
			shareAppData = new ShareAppData(context,shareData);
		}else{
			shareAppData = new ShareAppData(context);
		}
		shareAppDialog=new ShareDialog(context, shareAppData);
		
		// The Edit top-bar action appears only when the role passed in the intent equals Leader,
		// ignoring case; its click arrives in onClick under the top bar's right-text id.
		if(userRole.equalsIgnoreCase("Leader")){
			forwardTextView.setVisibility(View.VISIBLE);
			forwardTextView.setText("Edit");
			forwardTextView.setOnClickListener(this);
		}else{
			forwardTextView.setText("");
			forwardTextView.setVisibility(View.GONE);
		}	
		ApplicationController.sendTrackerAppScreen(getClass().getSimpleName());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the OK result and the comment request code are required. The attendance request is
		// only re-sent when the returned comment is non-empty, so clearing the comment sends
		// nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_COMMENT ) {
			strComments = data.getExtras().getString("comment");
			if (strComments != null && !strComments.isEmpty()){
				submitRequest();
			}
		}

	}

	/**
	 * Binds every view, sets click listeners, then fills the title, dates, location, details,
	 * attendance highlight, map, forecast, two optional label/value rows and attendee controls
	 * from the event, showing or hiding each block.
	 */
	private void initViews(){
		layoutAttend = (LinearLayout)findViewById(R.id.layout_attend);
		layoutLocation = (LinearLayout)findViewById(R.id.layout_location);
		layoutForecast = (LinearLayout)findViewById(R.id.layout_forecast);
		layoutDetails = (LinearLayout)findViewById(R.id.layout_details);
		layoutAttendees = (LinearLayout)findViewById(R.id.layout_detail_attendees);
		layoutAddEvent = (LinearLayout)findViewById(R.id.layout_add_event);
		layoutShareEvent = (LinearLayout)findViewById(R.id.layout_share_event);
		layoutDeleteEvent= (LinearLayout)findViewById(R.id.layout_delete_event);
		layoutFieldOne = (LinearLayout)findViewById(R.id.layout_field_one);
		layoutFieldTwo = (LinearLayout)findViewById(R.id.layout_field_two);

		viewDividerLocation = findViewById(R.id.view_location_divider);
		viewDividerForecast = findViewById(R.id.view_forecast_divider);

		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvEvetntLocation = (TextView)findViewById(R.id.tv_event_location);
		tvFrom = (TextView)findViewById(R.id.tv_from);
		tvTo = (TextView)findViewById(R.id.tv_to);
		tvFromDate = (TextView)findViewById(R.id.tv_from_date);
		tvToDate = (TextView)findViewById(R.id.tv_to_date);
		tvLocation = (TextView)findViewById(R.id.tv_location);
		tvAddressLine = (TextView)findViewById(R.id.tv_address_line);
		tv_details = (TextView) findViewById(R.id.tv_details);
		tvAddToCalendar = (TextView)findViewById(R.id.tv_add_calendar);
		tvWeather = (TextView)findViewById(R.id.tv_weather);
		tvAddComment = (TextView)findViewById(R.id.tv_add_comment);
		tv_yes = (TextView)findViewById(R.id.tv_yes);
		tv_no = (TextView)findViewById(R.id.tv_no);
		tv_maybe = (TextView)findViewById(R.id.tv_maybe);
		tvFieldOneHeader = (TextView)findViewById(R.id.tv_field_one_header);
		tvFieldTwoHeader = (TextView)findViewById(R.id.tv_field_two_header);
		tvFieldOne = (TextView)findViewById(R.id.tv_field_one);
		tvFieldTwo = (TextView)findViewById(R.id.tv_field_two);
		

		tvAddComment.setOnClickListener(this);
		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);
		tv_maybe.setOnClickListener(this);
		
		ivShareEvent=(ImageView)findViewById(R.id.iv_share_event);
		layoutAddEvent.setOnClickListener(this);
		layoutShareEvent.setOnClickListener(this);

		// Delete and share-icon visibility follow the member's own role label, while the attendee
		// controls further down follow userRole from the intent.
		if(groupMember.getRoleLabel().equalsIgnoreCase("Leader")){
			layoutDeleteEvent.setOnClickListener(this);
		}else{
			tvAddToCalendar.setText("Add to Calendar");
			ivShareEvent.setVisibility(View.GONE);
			layoutDeleteEvent.setVisibility(View.GONE);
		}

		if(event!=null){
			tvTitle.setText(event.getTitle());
			
			// Parses the display times; if either parse fails, the unparsed value keeps its
			// default of the current time and the screen shows that instead.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Date eventTime = new Date();
			Date eventEndTime = new Date();
			
			try {
				eventTime = dateFormatter.parse(event.getDisplayEventTime());
				eventEndTime = dateFormatter.parse(event.getDisplayEventEndTime());

			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The all-day flag "1" selects the date-only mode, with "All Day" as the header and
			// From and To dates; datetIme gets the start date.
			if(event.getIsAllDay().equalsIgnoreCase("1")){
				SimpleDateFormat displayFormat = new SimpleDateFormat("EEE, MMM dd yyyy");
				datetIme = displayFormat.format(eventTime);
				tvFrom.setText("All Day");
				tvFromDate.setText("From "+displayFormat.format(eventTime));
				tvTo.setVisibility(View.INVISIBLE);
				tvToDate.setText("To "+displayFormat.format(eventEndTime));
			}else if(Constants.daysDifferenceInDates(eventTime,eventEndTime)>1){
				SimpleDateFormat displayFormat = new SimpleDateFormat("h:mm a EEE, MMM dd yyyy");
				tvFromDate.setText(displayFormat.format(eventTime));
				tvToDate.setText(displayFormat.format(eventEndTime));
				datetIme = displayFormat.format(eventTime);
			}else{
				// Same-day events show the date once and the time range on the second line, for
				// example "From 3:00 PM To 5:00 PM"; datetIme then holds only "3:00 PM".
				tvFrom.setVisibility(View.GONE);
				tvTo.setVisibility(View.GONE);
				SimpleDateFormat displayFormat = new SimpleDateFormat("EEE, MMM dd yyyy");
				tvFromDate.setText(displayFormat.format(eventTime));
				SimpleDateFormat displayTime = new SimpleDateFormat("h:mm a");
				tvToDate.setText("From "+displayTime.format(eventTime)+" To "+displayTime.format(eventEndTime));
				datetIme = displayTime.format(eventTime);
			}

			// The location name fills both the header line and the location block; an empty or
			// null name hides the block here, though the address check below may show it again.
			if(event.getLocation()!=null && !event.getLocation().isEmpty()){
				tvEvetntLocation.setText(event.getLocation());
				layoutLocation.setVisibility(View.VISIBLE);
				tvLocation.setVisibility(View.VISIBLE);
				tvLocation.setText(event.getLocation());
				viewDividerLocation.setVisibility(View.VISIBLE);
			}else{
				layoutLocation.setVisibility(View.GONE);
				tvLocation.setVisibility(View.GONE);
				viewDividerLocation.setVisibility(View.GONE);
			}
			
			// This check runs after the location check and decides the final visibility of
			// layoutLocation and its divider. An event with a location but no address keeps
			// the block shown, so keep this order in mind when reordering.
			if(event.getAddress()!=null && !event.getAddress().isEmpty()){
				layoutLocation.setVisibility(View.VISIBLE);
				viewDividerLocation.setVisibility(View.VISIBLE);
				tvAddressLine.setVisibility(View.VISIBLE);
				tvAddressLine.setText(event.getAddress());
			}else{
				if(event.getLocation()==null || event.getLocation().isEmpty()){
					layoutLocation.setVisibility(View.GONE);
					viewDividerLocation.setVisibility(View.GONE);
				}
				tvAddressLine.setVisibility(View.GONE);
			}

			if(event.getEventDetails()!=null && !event.getEventDetails().isEmpty()){
				layoutDetails.setVisibility(View.VISIBLE);
				tv_details.setText(event.getEventDetails());
			}else{
				layoutDetails.setVisibility(View.GONE);
			}
			
			// Highlights the saved answer with white text on black; any other value leaves all
			// three buttons in their layout defaults.
			if(event.getAttendance().equalsIgnoreCase("YES")){
				tv_no.setTextColor(this.getResources().getColor(R.color.black));
				tv_maybe.setTextColor(this.getResources().getColor(R.color.black));
				tv_yes.setTextColor(this.getResources().getColor(R.color.white));
				tv_yes.setBackgroundColor(this.getResources().getColor(R.color.black));
			}else if(event.getAttendance().equalsIgnoreCase("No")){
				tv_no.setTextColor(this.getResources().getColor(R.color.white));
				tv_maybe.setTextColor(this.getResources().getColor(R.color.black));
				tv_yes.setTextColor(this.getResources().getColor(R.color.black));
				tv_no.setBackgroundColor(this.getResources().getColor(R.color.black));
			}else if(event.getAttendance().equalsIgnoreCase("MAYBE")){
				tv_no.setTextColor(this.getResources().getColor(R.color.black));
				tv_maybe.setTextColor(this.getResources().getColor(R.color.white));
				tv_yes.setTextColor(this.getResources().getColor(R.color.black));
				tv_maybe.setBackgroundColor(this.getResources().getColor(R.color.black));
			}
			strComments = event.getComments();
			// The map is set up only when both coordinates are non-null and non-empty; they are
			// parsed as decimal degrees.
			if(event.getLatitude()!=null && event.getLongitude()!=null && !event.getLatitude().isEmpty() &&!event.getLongitude().isEmpty()){
				double lat = Double.parseDouble(event.getLatitude());
				double lng = Double.parseDouble(event.getLongitude());
				LatLng latLng = new LatLng(lat, lng);
				initilizeMap(event.getLocation(),latLng);
			}
			// Builds the forecast line from whichever parts are present: sky "Sunny", high "75"
			// and low "60" give "Sunny 75 F/60 F"; a low alone gives "/60 F".
			if(event.getIsForecastOn().equalsIgnoreCase("1")){
				if(event.getWeatherForecast()!=null){
					WeatherForecast wf = event.getWeatherForecast();
					String val ="";
					if(wf.getSkyString()!=null && !wf.getSkyString().isEmpty()){
						val +=wf.getSkyString();
					}
					if(wf.getKeyTempHigh()!=null && !wf.getKeyTempHigh().isEmpty()){
						val +=" "+wf.getKeyTempHigh()+" F";
					}
					if(wf.getKeyTempLow()!=null && !wf.getKeyTempLow().isEmpty()){
						val +="/"+wf.getKeyTempLow()+" F";
					}
					// If no part was present, val stays empty and the forecast block keeps its
					// layout default visibility.
					if(val != null && !val.isEmpty()){
						layoutForecast.setVisibility(View.VISIBLE);
						viewDividerForecast.setVisibility(View.VISIBLE);
						tvWeather.setText(val);
					}
				}else{
					layoutForecast.setVisibility(View.GONE);
					viewDividerForecast.setVisibility(View.GONE);
				}

			}else{
				layoutForecast.setVisibility(View.GONE);
				viewDividerForecast.setVisibility(View.GONE);
			}

			String labelOne = event.getLabel1();
			String labelTwo = event.getLabel2();
			String valueOne = event.getValue1();
			String valueTwo = event.getValue2();
			// Each extra row appears only when both its label and its value are non-empty.
			if(labelOne!= null && !labelOne.isEmpty() && valueOne != null && !valueOne.isEmpty()){
				layoutFieldOne.setVisibility(View.VISIBLE);
				tvFieldOneHeader.setText(labelOne);
				tvFieldOne.setText(valueOne);
			}else{
				layoutFieldOne.setVisibility(View.GONE);
			}
			if(labelTwo!= null && !labelTwo.isEmpty() && valueTwo != null && !valueTwo.isEmpty()){
				layoutFieldTwo.setVisibility(View.VISIBLE);
				tvFieldTwoHeader.setText(labelTwo);
				tvFieldTwo.setText(valueTwo);
			}else{
				layoutFieldTwo.setVisibility(View.GONE);
			}

		}
		// A leader sees the attendance buttons and a tappable attendee list when attendance is
		// enabled for the event ("1"); the list opens AttendeesActivity with the event and group
		// id.
		if(userRole.equalsIgnoreCase("leader")){
			if(event.getIsAttendanceSet().equalsIgnoreCase("1")){
				layoutAttend.setVisibility(View.VISIBLE);
				layoutAttendees.setVisibility(View.VISIBLE);
				layoutAttendees.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(EventDetailActivity.this,AttendeesActivity.class);
						i.putExtra("event", event);
						i.putExtra("group_id", groupId);
						startActivity(i);
						
					}
				});
			
			}else{
				layoutAttendees.setVisibility(View.GONE);
				layoutAttend.setVisibility(View.GONE);
			}
		}else{
			
			// Other members get only the attendance buttons, and only when attendance is enabled;
			// the attendee list is always hidden for them.
			if(event.getIsAttendanceSet().equalsIgnoreCase("1")){
				layoutAttend.setVisibility(View.VISIBLE);
			}else{
				layoutAttend.setVisibility(View.GONE);
			}
			layoutAttendees.setVisibility(View.GONE);
		}

		progressBar.setVisibility(View.GONE);
		// The location block is clickable whether or not it is visible; onClick opens coordinates,
		// or falls back to an address search.
		layoutLocation.setOnClickListener(this);

	}

	/**
	 * Initializes the map fragment once, places a marker at latLng, and makes taps on the map or
	 * the marker open an external maps app at that point.
	 */
	private void initilizeMap(final String location,final LatLng latLng) {
		if (googleMap == null){
			// getMap can return null when the map is unavailable, which the check below handles
			// with a toast.
			googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map)).getMap();

			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(this,"Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
			}else{
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.getUiSettings().setMyLocationButtonEnabled(false);

				MarkerOptions marker = new MarkerOptions().position(latLng);
				// The camera target is shifted 0.00022 degrees north and 0.003 degrees west of the
				// marker, so at zoom 16 the marker sits right of and slightly below the map
				// centre.
				CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latLng.latitude+0.00022, latLng.longitude-0.003)).zoom(16).build();

				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

				googleMap.addMarker(marker);
				googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					
					@Override
					public void onMapClick(LatLng arg0) {
										
						// Locale.ENGLISH keeps the decimal point a dot; latitude 1.5, longitude
						// 2.25 and location "Hall" give
						// "geo:1.500000,2.250000?z=10&q=1.500000,2.250000 (Hall)".
						String uri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)", latLng.latitude, latLng.longitude, 10, latLng.latitude, latLng.longitude, location);
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
						startActivity(intent);
					}
				});
				
				googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					
					@Override
					public boolean onMarkerClick(Marker marker) {
						String uri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)", latLng.latitude, latLng.longitude, 10, latLng.latitude, latLng.longitude, location);
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
						startActivity(intent);
						// Returning true consumes the marker tap, so the map's default marker
						// behaviour does not run as well.
						return true;
					}
				});
				}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void addEventToCalendar(){
		boolean allDay = false;
		ContentValues values = new ContentValues();
		// Reads the raw event time in "yyyy-MM-dd HH:mm" form, which is a different source and
		// pattern from the display times parsed in initViews.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date eventTime = new Date();

		try {
			eventTime = sdf.parse(event.getEventTime());
		} catch (ParseException e1) {
			Log.e(TAG, e1.getMessage());
			Toast.makeText(context,"Unable to add event.", Toast.LENGTH_SHORT).show();
			return;
		}
		// DTSTART and DTEND are both the same parsed start instant. If parsing fails, nothing
		// is inserted.
		values.put(CalendarContract.Events.DTSTART,eventTime.getTime());
		values.put(CalendarContract.Events.DTEND, eventTime.getTime());
		values.put(CalendarContract.Events.TITLE,event.getTitle());
		values.put(CalendarContract.Events.DESCRIPTION,event.getEventDetails());
		values.put(CalendarContract.Events.EVENT_LOCATION,event.getLocation());
		if(event.getEventTime()!=null){
			// An end time containing "T00:00:00" marks the event as all-day; that flag then
			// selects the UTC zone and the all-day duplicate query.
			if(event.getEventEndTime().contains("T00:00:00")){
				values.put(CalendarContract.Events.ALL_DAY,1);
				allDay = true;
				// All-day events are stored at UTC midnight of their day, in zone UTC.
				long start = Utils.getUtcMidnight(eventTime);
				values.put(CalendarContract.Events.DTSTART, start);
				values.put(CalendarContract.Events.DTEND, start);
			}
		}
		// Non-all-day events use the device's default time zone id; no reminder is set.
		values.put(CalendarContract.Events.CALENDAR_ID,1);
		values.put(CalendarContract.Events.EVENT_TIMEZONE, allDay ? "UTC" : TimeZone.getDefault().getID());
		values.put(CalendarContract.Events.HAS_ALARM,0);
		Uri eventsUri;
		try {
			eventsUri = Uri.parse("content://com.android.calendar/events");
			// The duplicate check passes the parsed start in milliseconds as text, which is
			// compared only for non-all-day events.
			if(isEventsinCal(event.getTitle(), Long.toString(eventTime.getTime()),allDay)){
				Toast.makeText(context,"Event Already Added!", Toast.LENGTH_SHORT).show();
			}else{
				getContentResolver().insert(eventsUri, values);
				Toast.makeText(context,"Event Added!", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			// Any provider failure, such as a query or insert error, is shown as a toast with the
			// exception message.
			Toast.makeText(context,""+e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when calendar 1 already holds an event with this title. All-day events match on
	 * the title and the all-day flag alone; others must also match the start in milliseconds
	 * exactly.
	 */
	private boolean isEventsinCal(String title,String dtstart,boolean allDay){
		ContentResolver cr= this.getContentResolver();
		Cursor cursor;
		if(allDay){	
			 cursor = cr.query( Uri.parse("content://com.android.calendar/events"),
					
					new String[] { CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE },
					"calendar_id = ? AND title = ?  AND allDay = 1", new String[] { "1", title },
					null );
		
		}else{
			 cursor = cr.query( Uri.parse("content://com.android.calendar/events"),
				
					new String[] { CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE,CalendarContract.Events.DTSTART },
					"calendar_id = ? AND title = ? AND dtstart = ?", new String[] { "1", title,dtstart  },
					null );
		
		}
		
		// The cursor is closed on both paths before returning.
		if(cursor.getCount()>=1){
			cursor.close();
			return true;
		}else{
			cursor.close();
			return false;
		}
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.layout_add_event){
			addEventToCalendar();
		}else if (v.getId()==R.id.layout_share_event) {
			shareAppDialog.showDialog();
		}else if(v.getId()==R.id.layout_delete_event){
			deleteConfirmation();
		}else if(v.getId()==R.id.common_topbar_righttext){
			Intent intent = new Intent(EventDetailActivity.this, EventCreateActivity.class);
			intent.putExtra("is_add", false);
			intent.putExtra("event", event );
			intent.putExtra("group_name", groupname);
			intent.putExtra("group_id", groupId);
			intent.putExtra("role_label", userRole);
			startActivity(intent);
			// Finishing here means leaving the editor does not return to this screen.
			this.finish();
		
		}else if(v.getId()==R.id.tv_add_comment){
			Intent intent = new Intent(this,EventAddCommentActivity.class);
			intent.putExtra("comment", strComments);
			// The current comment is passed in for editing; the result comes back in
			// onActivityResult under REQUEST_COMMENT.
			startActivityForResult(intent,REQUEST_COMMENT);
			
		}else if(v.getId()==R.id.tv_yes || v.getId()==R.id.tv_no || v.getId()==R.id.tv_maybe){
			// Resets all three answer buttons to black text on a cleared background, with No
			// getting its border drawable, before highlighting the tapped one white on black.
			tv_no.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.rectangle_border_black1));
			tv_maybe.setBackgroundColor(this.getResources().getColor(R.color.transparent));
			tv_yes.setBackgroundColor(this.getResources().getColor(R.color.transparent));
			tv_no.setTextColor(this.getResources().getColor(R.color.black));
			tv_maybe.setTextColor(this.getResources().getColor(R.color.black));
			tv_yes.setTextColor(this.getResources().getColor(R.color.black));
			v.setBackgroundColor(this.getResources().getColor(R.color.black));
			((TextView) v).setTextColor(this.getResources().getColor(R.color.white));
			if(v.getId()==R.id.tv_yes){
				isAttending="YES";
			}else if(v.getId()==R.id.tv_no){
				isAttending="NO";
			}else if(v.getId()==R.id.tv_maybe){
				isAttending="MAYBE";
			}
			// Each tap sends the request immediately, with the current comment attached.
			submitRequest();
		}else if(v.getId() == R.id.layout_detail_attendees){
			Intent i = new Intent(this,AttendeesActivity.class);
			i.getParcelableExtra("event");
			startActivity(i);
			
		}else if (v.getId() == R.id.layout_location) {
			// Without coordinates, a search is opened on the address, or on the location name when
			// there is no address; address "Main Hall" gives "geo:0,0?q=Main%20Hall".
			if(event.getLatitude()==null || event.getLongitude()==null || event.getLatitude().isEmpty() || event.getLongitude().isEmpty()){
				String query = (event.getAddress()!=null && !event.getAddress().isEmpty()) ? event.getAddress() : event.getLocation();
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+Uri.encode(query))));
				return;
			}
			double lat = Double.parseDouble(event.getLatitude());
			double lng = Double.parseDouble(event.getLongitude());
			LatLng latLng = new LatLng(lat, lng);
			String uri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)", latLng.latitude, latLng.longitude, 10, latLng.latitude, latLng.longitude, event.getLocation());
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(intent);
		}
	}	

	/**
	 * Sends the attendance answer and comment for this event as query parameters built by
	 * Constants.buildFeedUrl; DownloadOrRetreiveTask performs the request.
	 */
	private void submitRequest(){
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("action", "attending"));
		nvp.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nvp.add(new BasicNameValuePair("gid", groupId));
		nvp.add(new BasicNameValuePair("eid", event.getEventId()));
		nvp.add(new BasicNameValuePair("rp",isAttending));
		nvp.add(new BasicNameValuePair("cmt",strComments));
		String feedUrl = Constants.buildFeedUrl(this, R.string.group_events_attendance_feed, nvp);
		Log.d(TAG, feedUrl);
		Group group = new Group();
		DownloadOrRetreiveTask downloadTask;
		// This activity is passed as the listener, so the parsed Group result arrives in
		// onGsonReceived.
		downloadTask = new DownloadOrRetreiveTask(this,"create_group",null,"create_group", feedUrl, group, Group.class, true, this);
		downloadTask.execute();

	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		progressBar.setVisibility(View.GONE);
		Group group = (Group) modelData;
		if (group!=null) {
			if(group.getRc()==0){
				Toast.makeText(getApplicationContext(), "Record updated", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(context, "Request Failed, Please Try again.", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Runs on the background thread from DeleteEventTask: posts a delete action with the instance
	 * name and ids, and returns the response body as one string.
	 */
	private String deleteEventRequest(){
		StringBuilder response = new StringBuilder();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("gid",groupId));
		nameValuePairs.add(new BasicNameValuePair("eid",event.getEventId()));
		nameValuePairs.add(new BasicNameValuePair("action","delete"));
		String url = Constants.buildFeedUrl(EventDetailActivity.this, R.string.group_events_update_feed, nameValuePairs);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		try {
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = null;
			// Lines are appended without separators, so a multi-line body is joined into a single
			// line.
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// After any exception this returns whatever was read so far, possibly an empty string,
		// which onPostExecute then tries to parse.
		return response.toString();
	}

	/**
	 * Builds one message used for every share channel. Group "Hikers", title "Picnic", location
	 * "Park" and datetIme "3:00 PM" give "Hikers group is having an event Picnic at Park which
	 * starts at 3:00 PM.", followed by " Note: " and the details when present.
	 */
	public ShareData getData(){
		String eventTitile = event.getTitle();
		String location = "";
		// The location name is preferred; the address is used only when the name is empty.
		if(event.getLocation()!=null && !event.getLocation().isEmpty()){
			location = " at "+event.getLocation();
		}else if (event.getAddress()!=null && !event.getAddress().isEmpty()) {
			location = " at "+event.getAddress();
		}
		String details = event.getEventDetails();
		if(details!=null && !details.isEmpty()){
			details = " Note: "+details;
		}
		String sms = groupname+" group is having an event "+eventTitile+location+" which starts at "+datetIme+"."+details;
		ShareData data = new ShareData();
		data.setName(sms);
		data.setCaption(sms);
		data.setDescription(sms);
		data.setUrlResource("");
		data.setUrlImgThumbnail("");
		data.setTwitterMessage(sms);
		data.setEmailBody(sms);
		data.setEmailSubject("Event Invitation");
		return data;
	}
	/**
	 * Only the Delete button starts DeleteEventTask; Cancel just closes the dialog.
	 */
	private void deleteConfirmation(){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage("Do you really want to delete this event?");
		alertDialogBuilder.setPositiveButton("Delete",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
				new DeleteEventTask().execute();
			}
		});
		alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Shows the progress bar, runs deleteEventRequest off the main thread, then parses the
	 * response on the main thread.
	 */
	class DeleteEventTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);

		}
		@Override
		protected String doInBackground(Void... arg0) {
			return deleteEventRequest();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A response with code 0 removes the event from the local GroupDB and closes the
			// screen; any other code shows the server's message.
			Group group = Constants.fromJson(result, Group.class);
			if (group!=null) {
				if(group.getRc()==0){
					GroupDB db = GroupDB.getInstance(getApplicationContext());
					db.deleteEvent(event);
					Toast.makeText(getApplicationContext(), "Record updated", Toast.LENGTH_SHORT).show();
					finish();
				}
				else{
					Toast.makeText(getApplicationContext(), group.getRm(), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(getApplicationContext(), "Unable to create user profile.", Toast.LENGTH_SHORT).show();
			}
			// Runs on every path, including after finish has been called.
			progressBar.setVisibility(View.GONE);

		}

	}
}
