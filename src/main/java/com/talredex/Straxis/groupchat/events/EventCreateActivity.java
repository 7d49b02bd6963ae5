/*
 * Lets a user create a new group event or edit an existing one, then sends it to a server feed.
 * onCreate reads the launch intent (group id, add-or-edit flag and, when editing, a parcelled
 * event) before inflating the layout, because initViews fills the form from that state. Times,
 * reminder, location and address are picked in other activities launched from onClick, and
 * onActivityResult writes their results into shared string fields. On submit, validateForm copies
 * the fields into the event, submitForm builds the request and starts a download task, and
 * onGsonReceived reports the outcome and closes the screen on success.
 */
package com.talredex.Straxis.groupchat.events;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupEvents;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Keeps the form's state in fields shared across callbacks: strings such as eventStartTime, tz,
 * rc, ut, lat and lng are set at launch or by picker results, and are only copied into the event
 * when the form is submitted.
 */
public class EventCreateActivity extends BaseFrameActivity implements
		View.OnClickListener, OnGsonRetreivedListener {
	private String TAG = getClass().getSimpleName();
	String groupID = "";
	Intent intent;

	private TextView tv_add_fields, tv_start_time, tv_end_time,
			tv_reminder_value;
	private EditText tv_address, tv_location;

	private CheckBox checkBox_forecast, checkBox_attendees;
	private ImageButton commonTopbarLeftarrow;
	private View viewDividerOne, viewDividerTwo, viewDividerThree;
	private LinearLayout layoutFieldOne, layoutFieldTwo;

	/**
	 * These defaults hold until a picker result or an edited event replaces them; the time strings
	 * are kept in a 12-hour form with an AM/PM marker, which submitForm later parses.
	 */
	private String eventStartTime = "", eventEndTime = "",tz="Central Standard Time", rc="None", reminderValue="None",
			ut = "", lat = "", lng = "";

	/**
	 * False until the first tap on the add-fields row; it decides whether a tap reveals the first
	 * or the second custom field.
	 */
	private boolean isOneShown;
	private EditText et_title, et_details;
	private String title, location, eventDetail, address, reminderType;
	private String isForecastOn, attendeesSwitch, isReminderSet;
	private EditText etFieldOneLabel, etFieldTwoLabel, etFieldOne, etFieldTwo;
	/**
	 * True for a new event; it is set from the is_add extra and steers the titles, form filling,
	 * the feed URL and the step after success.
	 */
	private boolean isAdd=true;
	private GoogleMap googleMap;
	private LinearLayout mapContainer;
	GroupEvents.Event event;
	private ImageView iv_arrow;
	/**
	 * Sent with the request as iad; it starts as "0", then comes from the edited event or from the
	 * date-time picker result.
	 */
	private String isAllDay="0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent is read before setContentPane and initViews run, because initViews reads
		// isAdd and event to fill the form.
		intent = getIntent();
		if(intent!=null)
		{
			groupID = intent.getStringExtra("group_id");
			setActivityTitle(intent.getStringExtra("group_name"));
			isAdd = intent.getBooleanExtra("is_add", true);
			
			// Edit mode requires an event extra; its stored times and place seed the shared
			// fields, so an untouched form resubmits the same values.
			if(!isAdd)
			{
				event=intent.getParcelableExtra("event");
				eventStartTime = event.getEventTime();
				eventEndTime = event.getEventEndTime();
				ut = event.getUntilDateTime();
				
				// Converts stored 24-hour times to the 12-hour form that submitForm parses, e.g.
				// 14:30:00 becomes 02:30 PM; if parsing fails, the strings keep their stored form.
				try {
		            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		            Date stDate = sdf.parse(eventStartTime);
		            Date etDate = sdf.parse(eventEndTime);
		            
		            DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
		            eventStartTime = sdf1.format(stDate);
		            eventEndTime = sdf1.format(etDate);
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
				reminderValue = event.getReminderTimeLabel();
				// An empty or missing stored time zone is replaced by a fixed zone name rather
				// than the field default.
				if(event.getTimeZone()!=null && !event.getTimeZone().isEmpty()){
					tz = event.getTimeZone();	
				}else{
					tz="Hawaii-Aleutian Standard Time";
				}
				rc = event.getReoccurring();
				location = event.getLocation();
				address = event.getAddress();
				lat = event.getLatitude();
				lng = event.getLongitude();
				// These titles replace the group name set just above.
				setActivityTitle("Edit Event");
			}else{
				setActivityTitle("New Event");
			}
			

		}
		
		setContentPane(R.layout.groupchat_event_create);
		// forwardTextView and progressBar come from the base activity; the right-hand text becomes
		// the submit control, and its taps go to onClick.
		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setText("Done");
		forwardTextView.setOnClickListener(this);
		progressBar.setVisibility(View.INVISIBLE);
		initViews();
		ApplicationController.sendTrackerAppScreen(getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and after each return from a picker; the map is centred at zoom 16
		// only when both coordinate strings have at least two characters, so a value such as "0"
		// hides the map instead.
		if (googleMap != null) {
			if (lat != null && lat.length() >= 2 && (lng != null && lng.length() >= 2)) {
				LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(latLng.latitude, latLng.longitude))
						.zoom(16).build();
				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));
				// Each camera move writes the new centre back into lat and lng, so panning the map
				// changes the coordinates that validateForm copies into the event.
				googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
							@Override
							public void onCameraChange(CameraPosition cameraPosition) {
								lat = cameraPosition.target.latitude+"";
								lng = cameraPosition.target.longitude+"";								
							}
						});
			} else {
				mapContainer.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Reads every input into fields and returns an error message, or null when the form is valid.
	 * The checks run in the order title, start time, end time, so only the first failure is
	 * reported. Only a valid form is copied into the event: a new Event in add mode, or the
	 * parcelled one in edit mode, which onGsonReceived later writes to the local database.
	 */
	private String validateForm() {
		title = et_title.getText().toString();
		location = tv_location.getText().toString();
		eventDetail = et_details.getText().toString();
		address = tv_address.getText().toString();
		reminderType = tv_reminder_value.getText().toString();
		isForecastOn = checkBox_forecast.isChecked() ? "1" : "0";
		attendeesSwitch = checkBox_attendees.isChecked() ? "1" : "0";

		String error = null;
		if (title.isEmpty()) {
			error = "Invalid title";
			et_title.requestFocus();
		} else if (eventStartTime.isEmpty()) {
			error = "Invalid event start time";
		} else if (eventEndTime.isEmpty()) {
			error = "Invalid event end time";
		} else {
			// All fields are valid, copy them into the event
			
			if (!reminderType.isEmpty() && !reminderType.equalsIgnoreCase("none")) {
				isReminderSet = "1";
			} else {
				isReminderSet = "0";
			}
			
			if(isAdd)
				event = new GroupEvents.Event();
			
			// A null or empty until value is stored as an empty string.
			if (ut != null && !ut.isEmpty()) {
				event.setUntilDateTime(ut);
			}else{
				event.setUntilDateTime("");
			}
			event.setTitle(title);
			event.setLocation(location);
			event.setAddress(address);
			event.setEventDetails(eventDetail);
			event.setIsForecastOn(isForecastOn);
			event.setIsReminderSet(isReminderSet);
			event.setReminderTime(reminderType);
			event.setIsAttendanceSet(attendeesSwitch);
			event.setLatitude(lat);
			event.setLongitude(lng);
			event.setEventTime(eventStartTime);
			event.setEventEndTime(eventEndTime);
			event.setTimeZone(tz);
			event.setReoccurring(rc);
			event.setReminderTime(reminderValue);
			
		}
		return error;
	}

	/**
	 * Binds views and listeners and prepares the map, then fills the form: from the event in edit
	 * mode, or with now and now plus one hour in add mode.
	 */
	public void initViews() {
		commonTopbarLeftarrow = (ImageButton) findViewById(R.id.common_topbar_leftarrow);
		commonTopbarLeftarrow.setOnClickListener(this);
		layoutFieldOne = (LinearLayout) findViewById(R.id.layout_field_one);
		layoutFieldTwo = (LinearLayout) findViewById(R.id.layout_field_two);
		viewDividerOne = findViewById(R.id.view_divider_one);
		viewDividerTwo = findViewById(R.id.view_divider_two);
		viewDividerThree = findViewById(R.id.view_divider_three);

		et_title = (EditText) findViewById(R.id.et_title);
		tv_location = (EditText) findViewById(R.id.tv_location);
		et_details = (EditText) findViewById(R.id.et_details);

		tv_address = (EditText) findViewById(R.id.tv_address);
		tv_start_time = (TextView) findViewById(R.id.tv_event_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_event_end_time);
		tv_reminder_value = (TextView) findViewById(R.id.tv_reminder_value);
		tv_add_fields = (TextView) findViewById(R.id.tv_add_fields);
		checkBox_forecast = (CheckBox) findViewById(R.id.checkBox_forecast);

		checkBox_attendees = (CheckBox) findViewById(R.id.checkBox_attendees);
		etFieldOneLabel = (EditText) findViewById(R.id.et_field_one_header);
		etFieldTwoLabel = (EditText) findViewById(R.id.et_field_two_header);
		etFieldOne = (EditText) findViewById(R.id.et_field_one);
		etFieldTwo = (EditText) findViewById(R.id.et_field_two);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		iv_arrow.setColorFilter(getResources().getColor(R.color.group_textview_gray));
		tv_location.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_reminder_value.setOnClickListener(this);
		forwardTextView.setOnClickListener(this);
		forwardTextView.setVisibility(View.VISIBLE);
		tv_add_fields.setOnClickListener(this);
		// getMap can return null; the screen then carries on without a map, and each later call on
		// googleMap checks for null first.
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.location_map)).getMap();
			if (googleMap == null) {
				Toast.makeText(this, "Sorry! unable to create maps",
						Toast.LENGTH_SHORT).show();
			}else{
				UiSettings settings = googleMap.getUiSettings();
				settings.setZoomControlsEnabled(false);
				settings.setMyLocationButtonEnabled(false);
			}
		}
		mapContainer  = (LinearLayout) findViewById(R.id.group_chat_map_container);

		// Edit mode shows the stored display times through formatDate2, which expects strings in
		// "yyyy-MM-dd HH:mm:ss" form.
		if (!isAdd) {
			et_title.setText(event.getTitle());
			tv_location.setText(event.getLocation());
			et_details.setText(event.getEventDetails());
			tv_address.setText(event.getAddress());
			tv_start_time.setText(formatDate2(event.getDisplayEventTime()));
			tv_end_time.setText(formatDate2(event.getDisplayEventEndTime()));
			tv_reminder_value.setText(event.getReminderTimeLabel());
			checkBox_forecast.setChecked(event.getIsForecastOn().equalsIgnoreCase("1"));
			checkBox_attendees.setChecked(event.getIsAttendanceSet().equalsIgnoreCase("1"));
			isAllDay = event.getIsAllDay();

			forwardTextView.setText("Done");
			lat = event.getLatitude();
			lng = event.getLongitude();
			
			// In edit mode the map is shown only when both stored coordinates are longer than two
			// characters.
			if (lat != null && lat.length() > 2 && lng != null && lng.length() > 2) {
				mapContainer.setVisibility(View.VISIBLE);
			} else {
				mapContainer.setVisibility(View.GONE);
			}
		} else {
			// The shown texts come from getCurrentDate, while the shared fields get the parseable
			// form; both put the end one hour after the start, e.g. 2:05 PM and 3:05 PM, and
			// Calendar rolls a start after 11 PM into the next day.
			tv_start_time.setText(getCurrentDate(0));
			tv_end_time.setText(getCurrentDate(1));
			
			final String OLD_FORMAT = "yyyy-MM-dd h:mm a";

			SimpleDateFormat sdfDate = new SimpleDateFormat(OLD_FORMAT);
			Date now = new Date();
			String strStartDate = sdfDate.format(now);
			
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.HOUR_OF_DAY, 1);
			Date eD = cal.getTime();
			String strEndDate = sdfDate.format(eD);
			
			eventStartTime = strStartDate;
			eventEndTime = strEndDate;
			
			forwardTextView.setText(getResources().getString(R.string.group_chat_add_event_right_text));
			if (lat != null && lat.length() < 2 && lng != null && lng.length() < 2) {
				mapContainer.setVisibility(View.VISIBLE);
			} else {
				mapContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Dispatches on the tapped view's id. The submit branch captures the custom labels and values,
	 * hides the keyboard, and submits only when Constants reports internet access.
	 */
	@Override
	public void onClick(View v) {
		intent = null;
		if (v.getId() == R.id.common_topbar_righttext) {
			// Trimmed label text overwrites the "Label 1" and "Label 2" defaults, so a cleared
			// label is left out of the request.
			lbl1 = etFieldOneLabel.getText().toString().trim();
			lbl2 = etFieldTwoLabel.getText().toString().trim();
			val1 = etFieldOne.getText().toString().trim();
			val2 = etFieldTwo.getText().toString().trim();
			
			if (getCurrentFocus() != null) {
				InputMethodManager immhide = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				immhide.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (Constants.isInternetAvailable(this)) {
				submitForm();
			} else {
				Toast.makeText(this, "Internet is not available, please try later.",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.tv_event_start_time || v.getId() == R.id.tv_event_end_time) {
			// Both time rows open the same picker; when editing, the current rc and all-day flag
			// are passed along, and the result comes back under DATE_TIME.
			intent = new Intent(this, EventDateTimePickerActivity.class);
			if (!isAdd) {
				intent.putExtra("selected_reoccuring", rc);
				intent.putExtra("iad", isAllDay);
			}
			startActivityForResult(intent, Constants.DATE_TIME);
		} else if (v.getId() == R.id.tv_reminder_value) {
			// Opens EventReoccuringActivity with type 0 and the reminder title; its choice comes
			// back under REMINDER.
			intent = new Intent(this, EventReoccuringActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("title", getResources().getString(R.string.group_chat_reminder));
			startActivityForResult(intent, Constants.REMINDER);
		} else if (v.getId() == R.id.tv_location) {
			// Location and address open the same list screen; only the request code differs, and
			// both results are handled identically.
			intent = new Intent(this, EventLocationListActivity.class);
			startActivityForResult(intent, Constants.LOCATION);
		} else if (v.getId() == R.id.tv_address) {
			intent = new Intent(this, EventLocationListActivity.class);
			startActivityForResult(intent, Constants.ADDRESS);
		} else if (v.getId() == R.id.tv_add_fields) {
			// The first tap reveals field one; the second reveals field two and hides the add row,
			// so at most two custom fields appear.
			if (isOneShown) {
				layoutFieldTwo.setVisibility(View.VISIBLE);
				viewDividerTwo.setVisibility(View.VISIBLE);
				tv_add_fields.setVisibility(View.GONE);
				viewDividerThree.setVisibility(View.GONE);
			} else {
				isOneShown = true;
				layoutFieldOne.setVisibility(View.VISIBLE);
				viewDividerOne.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.common_topbar_leftarrow) {
			exitConfirmation();
		} 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results that carry data are applied; a cancelled picker leaves every
		// field unchanged.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == Constants.DATE_TIME) {
				eventStartTime = data.getStringExtra("sDate");
				eventEndTime = data.getStringExtra("eDate");
				tz = data.getStringExtra("tz");
				rc = data.getStringExtra("rc");
				isAllDay = data.getStringExtra("iad");
				// The until value is kept only for a recurring choice; an rc of "None" or null
				// clears it.
				if(rc!=null && !rc.equalsIgnoreCase("None")){
					
					ut=data.getStringExtra("ut");
				}else{
					ut = "";
				}
				// Picker times arrive in the "yyyy-MM-dd h:mm aa" form that formatDate parses for
				// display.
				tv_start_time.setText(formatDate(eventStartTime));
				tv_end_time.setText(formatDate(eventEndTime));
			} else if (requestCode == Constants.REMINDER) {
				reminderValue = data.getStringExtra("choice");
				tv_reminder_value.setText(reminderValue);
			} else if (requestCode == Constants.LOCATION) {
				location = data.getStringExtra("loc");
				address = data.getStringExtra("address");
				lat = data.getStringExtra("latitude");
				lng = data.getStringExtra("longitude");
				tv_location.setText(location);
				tv_address.setText(address);
				
				// A non-empty pick makes the field focusable for typing; an empty or null value
				// leaves its focusability as it was.
				if(location!=null && !location.isEmpty()){
					tv_location.setFocusable(!location.isEmpty());
					tv_location.setFocusableInTouchMode(!location.isEmpty());
				}
				if(address!=null && !address.isEmpty()){
					tv_address.setFocusable(!address.isEmpty());
					tv_address.setFocusableInTouchMode(address.isEmpty() ? false : true);
				}
				// The latitude and longitude extras must be numeric strings here, because
				// parseDouble throws otherwise.
				mapContainer.setVisibility(View.VISIBLE);
				LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).build();
				if (googleMap != null)
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

			} else if (requestCode == Constants.ADDRESS) {
				// The address result is handled exactly like the location result above.
				location = data.getStringExtra("loc");
				address = data.getStringExtra("address");
				lat = data.getStringExtra("latitude");
				lng = data.getStringExtra("longitude");
				tv_location.setText(location);
				tv_address.setText(address);
				
				if(location!=null && !location.isEmpty()){
					tv_location.setFocusable(!location.isEmpty());
					tv_location.setFocusableInTouchMode(!location.isEmpty());
				}
				
				if(address!=null && !address.isEmpty()){
					tv_address.setFocusable(!address.isEmpty());
					tv_address.setFocusableInTouchMode(address.isEmpty() ? false : true);
				}				
				
				mapContainer.setVisibility(View.VISIBLE);
				LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).build();
				if (googleMap != null)
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
		}

	}
	/**
	 * lbl1 and lbl2 start with fixed labels; all four values are refreshed from the custom-field
	 * inputs each time submit is tapped, before submitForm runs.
	 */
	private String lbl1 = "Label 1", lbl2 = "Label 2", val1, val2;
	
	/**
	 * Validates the form, builds the request pairs from the event, and starts a
	 * DownloadOrRetreiveTask whose result arrives in onGsonReceived. Nothing is sent when
	 * validation or time parsing fails.
	 */
	private void submitForm() {
		String error = validateForm();

		if (error != null) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		} else {
			ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
			nvp.add(new BasicNameValuePair("uid", Constants.GroupUID));
			nvp.add(new BasicNameValuePair("gid", groupID));

			String sDate,eDate;

			// Reformats the 12-hour event times into 24-hour minutes for the request, e.g. 02:30
			// PM becomes 14:30; a parse failure shows a toast and returns before the task is
			// created.
			try {
	            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
	            Date stDate = sdf.parse(event.getEventTime());
	            Date etDate = sdf.parse(event.getEventEndTime());
	            
	            DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	            sDate = sdf1.format(stDate);
	            eDate = sdf1.format(etDate);
	        } catch (ParseException e) {
	            e.printStackTrace();
	            Toast.makeText(this, "Unable to create event, Please try later.", Toast.LENGTH_SHORT).show();
	            return;
	        }
			
			nvp.add(new BasicNameValuePair("t", event.getTitle()));
			nvp.add(new BasicNameValuePair("et", sDate));
			nvp.add(new BasicNameValuePair("eet", eDate));
			nvp.add(new BasicNameValuePair("ut", event.getUntilDateTime()));
			nvp.add(new BasicNameValuePair("l", event.getLocation()));
			nvp.add(new BasicNameValuePair("a", event.getAddress()));
			nvp.add(new BasicNameValuePair("ed", event.getEventDetails()));
			nvp.add(new BasicNameValuePair("ifo", event.getIsForecastOn()));
			nvp.add(new BasicNameValuePair("lat", event.getLatitude()));
			nvp.add(new BasicNameValuePair("long", event.getLongitude()));
			nvp.add(new BasicNameValuePair("irs", event.getIsReminderSet()));
			nvp.add(new BasicNameValuePair("rt", event.getReminderTime()));
			nvp.add(new BasicNameValuePair("ias", event.getIsAttendanceSet()));
			nvp.add(new BasicNameValuePair("tz", event.getTimeZone()));
			nvp.add(new BasicNameValuePair("rc", event.getReoccurring()));
			nvp.add(new BasicNameValuePair("iad",isAllDay));
			// Custom labels and values are sent only when non-empty; val1 and val2 stay null until
			// submit has been tapped once.
			if(lbl1!=null && !lbl1.isEmpty()){
				nvp.add(new BasicNameValuePair("lbl1",lbl1));
			}
			if(lbl2!=null && !lbl2.isEmpty()){
				nvp.add(new BasicNameValuePair("lbl2",lbl2));
			}
			if(val1!=null && !val1.isEmpty()){
				nvp.add(new BasicNameValuePair("val1",val1));
			}
			if(val2!=null && !val2.isEmpty()){
				nvp.add(new BasicNameValuePair("val2",val2));
			}
			nvp.add(new BasicNameValuePair("action", "create"));
			
			String feedUrl;
			// Editing adds the event id and targets the update feed; a new event uses the create
			// feed.
			if (!isAdd) {
				nvp.add(new BasicNameValuePair("eid", event.getEventId()));
				feedUrl = Constants.buildFeedUrl(this, R.string.group_events_update_feed, nvp);
			} else {
				feedUrl = Constants.buildFeedUrl(this, R.string.group_events_create_feed, nvp);
			}
			Group group = new Group();
			// The task gets this activity as its listener; the progress bar is shown once the task
			// starts and is hidden again in onGsonReceived.
			DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(this,"add_update_event", null, "add_update_event", feedUrl, group,
							Group.class, true, this);
			task.execute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGsonReceived(Object modeldata, int responseCode) {
		progressBar.setVisibility(View.GONE);

		Group group = (Group) modeldata;
		if (group != null) {
			if (group.getRc() == 0) {

				if (!isAdd) {
					Toast.makeText(this, "Event updated.",Toast.LENGTH_SHORT).show();
					GroupDB db = GroupDB.getInstance(getApplicationContext());
					db.updateEvents(event);
					finish();
				} else {
					Toast.makeText(this, "Event created.",Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(this, group.getRm(), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "Unable to create event.",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Parses a picker time in "yyyy-MM-dd h:mm aa" form into a display string with an English
	 * ordinal day suffix; if parsing fails, the current time is shown instead.
	 */
	private String formatDate(String sDated) {
		final String OLD_FORMAT = "yyyy-MM-dd h:mm aa";

		String currentDate;
		SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
		Date d = new Date();
		try {
			d = sdf.parse(sDated);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		SimpleDateFormat sdf11 = new SimpleDateFormat("d");
		String dtStart = sdf11.format(d);
		// The day number picks the suffix: 1, 21 and 31 get st; 2 and 22 get nd; 3 and 23 get rd;
		// 11 to 13 and every other day get th.
		if (dtStart.endsWith("1") && !dtStart.endsWith("11"))
			sdf11 = new SimpleDateFormat("EE, MMM, d'st' yyyy h:mm aa");
		else if (dtStart.endsWith("2") && !dtStart.endsWith("12"))
			sdf11 = new SimpleDateFormat("EE, MMM, d'nd' yyyy h:mm aa");
		else if (dtStart.endsWith("3") && !dtStart.endsWith("13"))
			sdf11 = new SimpleDateFormat("EE, MMM, d'rd' yyyy h:mm aa");
		else
			sdf11 = new SimpleDateFormat("EE, MMM, d'th' yyyy h:mm aa");
		currentDate = sdf11.format(d);

		return currentDate;
	}
	/**
	 * Same display formatting as formatDate, but for stored times in "yyyy-MM-dd HH:mm:ss" form.
	 */
	private String formatDate2(String sDated) {
		final String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";

		String currentDate;
		SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
		Date d = new Date();
		try {
			d = sdf.parse(sDated);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		SimpleDateFormat sdf11 = new SimpleDateFormat("d");
		String dtStart = sdf11.format(d);
		if (dtStart.endsWith("1") && !dtStart.endsWith("11"))
			sdf11 = new SimpleDateFormat("EE, MMM, d'st' yyyy h:mm aa");
		else if (dtStart.endsWith("2") && !dtStart.endsWith("12"))
			sdf11 = new SimpleDateFormat("EE, MMM, d'nd' yyyy h:mm aa");
		else if (dtStart.endsWith("3") && !dtStart.endsWith("13"))
			sdf11 = new SimpleDateFormat("EE, MMM, d'rd' yyyy h:mm aa");
		else
			sdf11 = new SimpleDateFormat("EE, MMM, d'th' yyyy h:mm aa");
		currentDate = sdf11.format(d);

		return currentDate;
	}
	
	/**
	 * Formats now plus the given number of hours for display, using the same day-suffix rule; any
	 * exception yields "Unknown".
	 */
	private String getCurrentDate(int hour) {
		Date today = new Date();
		try {
			final String NEW_FORMAT = "yyyy/MM/dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(NEW_FORMAT);
			Calendar toCal = Calendar.getInstance();
			toCal.setTime(new Date());
			toCal.add(Calendar.HOUR_OF_DAY, hour);
			Date d = toCal.getTime();

			SimpleDateFormat sdf11 = new SimpleDateFormat("d");
			String dtStart = sdf11.format(d);
			if (dtStart.endsWith("1") && !dtStart.endsWith("11"))
				sdf11 = new SimpleDateFormat("EE, MMM d'st' yyyy h:mm aa");
			else if (dtStart.endsWith("2") && !dtStart.endsWith("12"))
				sdf11 = new SimpleDateFormat("EE, MMM d'nd' yyyy h:mm aa");
			else if (dtStart.endsWith("3") && !dtStart.endsWith("13"))
				sdf11 = new SimpleDateFormat("EE, MMM d'rd' yyyy h:mm aa");
			else
				sdf11 = new SimpleDateFormat("EE, MMM d'th' yyyy h:mm aa");
			String dateAsText = sdf11.format(d);
			return dateAsText;
		} catch (Exception e) {
			return "Unknown";
		}
	}
	
	/**
	 * Asks before leaving: Yes closes the screen without saving, and No only dismisses the dialog.
	 */
	private void exitConfirmation() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set dialog message
		alertDialogBuilder.setMessage("Do you really want to exit without creating an event?");
		alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,	int id) {
				// if this button is clicked, close
				dialog.dismiss();
				finish();
			}
		});
		alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
