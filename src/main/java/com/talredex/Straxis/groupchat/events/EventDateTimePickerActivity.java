/*
 * Lets the user pick an event's start and end date and time, an all-day flag, a recurrence with
 * its until date, and a time zone, then returns them to the caller in one result intent. onCreate
 * reads the caller's recurrence and all-day extras, setView finds and wires the views, and
 * initViews fills in defaults. The picks live in string fields, with dates as yyyy-MM-dd and times
 * as h:mm a, while the text views show formatted copies. The date dialogs and their listeners
 * share myCalendar, and recurrence and time zone choices come back from child screens through
 * onActivityResult under request codes 3 and 6.
 */
package com.talredex.Straxis.groupchat.events;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventDateTimePickerActivity extends BaseFrameActivity implements View.OnClickListener{
	TextView tvReoccuring;
	TextView tvStartDate;
	TextView tvStartTime;
	TextView tvEndDate;
	TextView tvEndTime;
	TextView tvTimeZone;
	CheckBox chkAllDay;
	TextView tvReoccuringUntil;
	View reoccuring_layout;
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;
	private String untilDate;
	/**
	 * Reused by the recurrence and time zone branches of onClick and cleared at the start of each
	 * click; the Done branch builds its own local intent instead.
	 */
	Intent intent;
	/**
	 * Compared case-insensitively with "None" to decide whether the until-date row is shown, and
	 * sent back as the "rc" extra.
	 */
	private String reoccuring = "None";
	private String timezone = "Central Standard Time";
	
	/**
	 * Shared by initViews and the three date listeners and read to seed every date dialog, so each
	 * dialog opens on the date last set through any of them or, at first, on the date one hour
	 * after the screen opened.
	 */
	Calendar myCalendar = Calendar.getInstance();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_event_select_date);
		
		Intent startIntent = getIntent();
		
		// Read before setView because setView uses reoccuring to decide whether to show the
		// until-date row; a missing extra gives null, which the check below turns into "None".
		reoccuring = startIntent.getStringExtra("selected_reoccuring");
		
		if (reoccuring == null || reoccuring.isEmpty()) {
			reoccuring = "None";
		}
		
		setView();
		// Must follow setView, which assigns chkAllDay and the time views; "1" marks an all-day
		// event, matching the "iad" value this screen sends back.
		String allDay = startIntent.getStringExtra("iad");
		
		if (allDay != null && allDay.contentEquals("1")) {
			chkAllDay.setChecked(true);
			// Hidden by hand because the change listener below is attached only after setChecked
			// has run.
			tvStartTime.setVisibility(View.GONE);
			tvEndTime.setVisibility(View.GONE);
		}
		
		// Keeps the two time fields in step with the box on every later change of its checked
		// state.
		chkAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tvStartTime.setVisibility(View.GONE);
					tvEndTime.setVisibility(View.GONE);
				} else {
					tvStartTime.setVisibility(View.VISIBLE);
					tvEndTime.setVisibility(View.VISIBLE);
				} 
			}
		});
}
public void setView() {
		
		tvReoccuring = (TextView)findViewById(R.id.tv_reoccurring_value);
		tvReoccuring.setOnClickListener(this);
		reoccuring_layout = findViewById(R.id.reoccuring_layout);
		tvStartDate = (TextView)findViewById(R.id.tv_event_start_date);
		tvStartTime = (TextView)findViewById(R.id.tv_event_start_time);
		tvEndDate = (TextView)findViewById(R.id.tv_event_end_date);
		tvEndTime = (TextView)findViewById(R.id.tv_event_end_time);
		tvTimeZone = (TextView)findViewById(R.id.tv_time_zone_value);
		tvReoccuringUntil = (TextView)findViewById(R.id.tv_reoccuring_until_value);
		
		ImageView arrow = (ImageView) findViewById(R.id.iv_arrow);
		
		// Made visible here only for a recurrence other than "None"; onActivityResult hides or
		// shows the row again after a new choice.
		if (!reoccuring.equalsIgnoreCase("None")) {
			reoccuring_layout.setVisibility(View.VISIBLE);
		}
		
		// Each arrow is null-checked, so a layout without it is simply skipped; a click on an
		// arrow is handled like a click on the value next to it.
		if (arrow != null) {
			arrow.setColorFilter(getResources().getColor(R.color.gray));
			arrow.setOnClickListener(this);
		}
		
		arrow = (ImageView) findViewById(R.id.iv_arrow_timezone);
		
		if (arrow != null) {
			arrow.setColorFilter(getResources().getColor(R.color.gray));
			arrow.setOnClickListener(this);
		}
		
		chkAllDay = (CheckBox)findViewById(R.id.chk_all_day);
		chkAllDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!chkAllDay.isChecked()) {
					chkAllDay.setChecked(false);
					tvStartTime.setVisibility(View.VISIBLE);
					tvEndTime.setVisibility(View.VISIBLE);
				} else {
					chkAllDay.setChecked(true);
					tvStartTime.setVisibility(View.GONE);
					tvEndTime.setVisibility(View.GONE);
				} 
			}
		});
		
		forwardTextView.setText("Done");
		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setOnClickListener(this);
		
		tvStartDate.setOnClickListener(this);
		tvEndDate.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		tvTimeZone.setOnClickListener(this);
		tvReoccuringUntil.setOnClickListener(this);

		setActivityTitle(R.string.group_chat_date_time);
		// Runs last because it writes default text into the views found above.
		initViews();
	}
	
	private void initViews() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		String defDate = sdf.format(d);
		// The start and until dates default to today, the start time to now and the end date and
		// time to one hour later.
		String defTime = formatTime((myCalendar.getTime().getHours()), (myCalendar.getTime().getMinutes()));
		startDate = defDate.toString();
		endDate = defDate.toString();
		untilDate = defDate.toString();
		startTime = defTime;
		
		// This moves myCalendar itself forward an hour. At 11:30 PM the end time reads "12:30 AM"
		// and endDate moves to the next day.
		myCalendar.add(Calendar.HOUR, 1);
		String defEndTime = formatTime((myCalendar.getTime().getHours()), (myCalendar.getTime().getMinutes()));
		endTime = defEndTime;
		// Overwrites the endDate assigned above with the date of the shifted calendar.
		endDate = sdf.format(myCalendar.getTime());
		
		tvStartDate.setText(formatDate(startDate));
		tvEndDate.setText(formatDate(endDate));
		tvReoccuringUntil.setText(formatDate(untilDate));
		tvStartTime.setText(startTime);
		tvEndTime.setText(endTime);
		tvTimeZone.setText(timezone);
		tvReoccuring.setText(reoccuring);
	}

    @Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 3 is the recurrence screen and 6 the time zone screen; cancelled results or
		// missing data leave the current picks unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 3 && data != null) {
			reoccuring = data.getStringExtra("choice");
			tvReoccuring.setText(reoccuring);
			
			// A null choice falls to the else branch and shows the until-date row.
			if (reoccuring != null && reoccuring.equalsIgnoreCase("None")) {
				reoccuring_layout.setVisibility(View.GONE);
			} else {
				reoccuring_layout.setVisibility(View.VISIBLE);
			}
			
		} else if (resultCode == Activity.RESULT_OK && requestCode == 6 && data != null) {
			timezone = data.getStringExtra("choice");
			tvTimeZone.setText(timezone);
		}
	}

	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear,
	            int dayOfMonth) {
	        // Only the date fields change, so myCalendar keeps its time of day; monthOfYear is
	        // zero-based, like Calendar.MONTH.
	        myCalendar.set(Calendar.YEAR, year);
	        myCalendar.set(Calendar.MONTH, monthOfYear);
	        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	        
	        String myFormat = "yyyy-MM-dd";
	        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
	        startDate = sdf.format(myCalendar.getTime());
	        tvStartDate.setText(formatDate(startDate));
	        // Show End date also the same
	        endDate = sdf.format(myCalendar.getTime());
	        tvEndDate.setText(formatDate(endDate));
	    }
	 };
	 
	 DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

		    @Override
		    public void onDateSet(DatePicker view, int year, int monthOfYear,
		            int dayOfMonth) {
		        // Sets only the end date; the start date is left as it was.
		        myCalendar.set(Calendar.YEAR, year);
		        myCalendar.set(Calendar.MONTH, monthOfYear);
		        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		        
		        String myFormat = "yyyy-MM-dd";
		        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

		        endDate = sdf.format(myCalendar.getTime());
		        tvEndDate.setText(formatDate(endDate));
		    }
		 };
		 
		 DatePickerDialog.OnDateSetListener untilDateListener = new DatePickerDialog.OnDateSetListener() {

			    @Override
			    public void onDateSet(DatePicker view, int year, int monthOfYear,
			            int dayOfMonth) {
			        // The until date is kept separate from the event dates and returned as "ut" in
			        // yyyy-MM-dd form.
			        myCalendar.set(Calendar.YEAR, year);
			        myCalendar.set(Calendar.MONTH, monthOfYear);
			        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			        
			        String myFormat = "yyyy-MM-dd";
			        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

			        untilDate = sdf.format(myCalendar.getTime());
			        tvReoccuringUntil.setText(formatDate(untilDate));
			    }
			 };
	
	@Override
	public void onClick(View v) {
		intent = null;
		
		// The arrow and the value both open the recurrence list with the current choice; the
		// answer returns through onActivityResult under request code 3.
		if (v.getId() == R.id.tv_reoccurring_value || v.getId() == R.id.iv_arrow) {

			intent = new Intent(this,EventReoccuringActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("title", getResources().getString(R.string.group_chat_event_reoccurring));
			intent.putExtra("selected_reoccuring", reoccuring);
			startActivityForResult(intent, 3);
			
		} else if (v.getId() == R.id.common_topbar_righttext) {
			// Dates and times are sent even for an all-day event; only the "iad" flag, "1" or "0",
			// marks it.
			String allDayValue = "0";
			
			if (chkAllDay.isChecked()) {
				allDayValue = "1";
			}
			
			Intent intent = new Intent();
			// Each date goes out as the stored yyyy-MM-dd string, a space, and the h:mm a time,
			// such as the start date followed by " 3:05 PM".
			intent.putExtra("sDate", (startDate + " " + startTime));
			intent.putExtra("eDate", (endDate + " " + endTime));
			intent.putExtra("rc", reoccuring);
			intent.putExtra("tz", timezone);
			intent.putExtra("iad",allDayValue);
			intent.putExtra("ut", untilDate);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.tv_event_start_date) {
			new DatePickerDialog(EventDateTimePickerActivity.this, startDateListener, myCalendar
	                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
	                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v.getId() == R.id.tv_event_end_date) {
			new DatePickerDialog(EventDateTimePickerActivity.this, endDateListener, myCalendar
	                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
	                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v.getId() == R.id.tv_event_start_time) {
			
			// The dialog opens at the current clock time rather than at the stored startTime, and
			// in 12-hour mode.
			Calendar mcurrentTime = Calendar.getInstance();
		    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		    int minute = mcurrentTime.get(Calendar.MINUTE);
		    TimePickerDialog mTimePicker;
		    mTimePicker = new TimePickerDialog(EventDateTimePickerActivity.this, new TimePickerDialog.OnTimeSetListener() {
		        @Override
		        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
		        	startTime = formatTime(selectedHour, selectedMinute);
		        	tvStartTime.setText(startTime);
		        	// Show End time same.
		        	endTime = formatTime((selectedHour+1), selectedMinute);
		        	tvEndTime.setText(endTime);
		        	// Only an 11 PM start moves the end date, to the day after startDate; for any
		        	// other hour endDate is left as it was. For example, 11:45 PM gives an end
		        	// time of 12:45 AM on the next day.
		        	if (selectedHour == 23) {
		        		Calendar nextDay = Calendar.getInstance();
		        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		        		try {
		        			// If startDate fails to parse, nextDay keeps the current moment and
		        			// the end date becomes tomorrow.
		        			nextDay.setTime(sdf.parse(startDate));
		        		} catch (ParseException e) {
		        			e.printStackTrace();
		        		}
		        		nextDay.add(Calendar.DAY_OF_MONTH, 1);
		        		endDate = sdf.format(nextDay.getTime());
		        		tvEndDate.setText(formatDate(endDate));
		        	}
		        }
		    }, hour, minute, false);//12 hour time
		    mTimePicker.show();
		} else if (v.getId() == R.id.tv_event_end_time) {
			Calendar mcurrentTime = Calendar.getInstance();
		    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		    int minute = mcurrentTime.get(Calendar.MINUTE);
		    TimePickerDialog mTimePicker;
		    mTimePicker = new TimePickerDialog(EventDateTimePickerActivity.this, new TimePickerDialog.OnTimeSetListener() {
		        @Override
		        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
		        	// Changes only the end time; the dates and the start time stay as they are.
		        	endTime = formatTime(selectedHour, selectedMinute);
		        	tvEndTime.setText(endTime);
		        }
		    }, hour, minute, false);//12 hour time
		    mTimePicker.show();
		} else if (v.getId() == R.id.tv_time_zone_value || v.getId() == R.id.iv_arrow_timezone) {
			// Opens the time zone list with the current pick; the answer returns under request
			// code 6.
			intent = new Intent(this,TimezonesActivity.class);
			intent.putExtra("selected", timezone);
			startActivityForResult(intent, 6);
		} else if (v.getId() == R.id.tv_reoccuring_until_value) {
			new DatePickerDialog(EventDateTimePickerActivity.this, untilDateListener, myCalendar
	                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
	                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
		}
		
	}
	
	/**
	 * Turns a yyyy-MM-dd string into a label with day name, month, day with suffix, and year; if
	 * parsing fails, d keeps the current moment and today's label is shown.
	 */
	private String formatDate(String dateString) {
		String titleDateString;
		SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		try {
			d = originalFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat formmatlessDate = new SimpleDateFormat("d");
        String date = formmatlessDate.format(d);
        // The suffix follows the day's last digit, with 11, 12 and 13 taking "th": day 21 gives
        // "21st", 22 gives "22nd", 13 gives "13th" and 30 gives "30th".
        if (date.endsWith("1") && !date.endsWith("11"))
        	 formmatlessDate = new SimpleDateFormat("EE, MMM d'st' yyyy");
         else if (date.endsWith("2") && !date.endsWith("12"))
        	 formmatlessDate = new SimpleDateFormat("EE, MMM d'nd' yyyy");
         else if (date.endsWith("3") && !date.endsWith("13"))
        	 formmatlessDate = new SimpleDateFormat("EE, MMM d'rd' yyyy");
         else
        	 formmatlessDate = new SimpleDateFormat("EE, MMM d'th' yyyy");
		titleDateString = formmatlessDate.format(d);
		return titleDateString;
	}
	/**
	 * Formats an hour and minute as h:mm a, so 13 and 5 give "1:05 PM"; the date part set to zeros
	 * is not in the output, and the lenient Calendar rolls hour 24 over to 12 AM.
	 */
	private String formatTime(int selectedHour, int selectedMinute) {
		String titleString;
		Calendar calendar = Calendar.getInstance();
		calendar.set(0, 0, 0, selectedHour, selectedMinute, 0);
		long timeInMillis = calendar.getTimeInMillis();
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("h:mm a");
		Date resultdate = new Date();
		resultdate.setTime(timeInMillis);
		titleString = formatter.format(resultdate);
		return titleString;
	}

}
