/*
 * Shows a month of calendar events: a day grid filled from a month feed of per-day counts, and a
 * list of the events for one selected day. retrieveFeed downloads the feed for currentActiveDate
 * through a DownloadOrRetreiveTask that is given this fragment as its listener. On an OK status,
 * setMonthAdapter fills the grid and asks RetrieveEvent for that date's events, passing the day's
 * count from getEventCount. onDataRetreived then fills the list and re-enables the controls. The
 * arrows and grid cells change currentActiveDate and re-enter this path, and parser holds the
 * latest feed that both setMonthAdapter and getEventCount read.
 */
package com.talredex.Straxis.Calendar.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Calendar.Activity.CalendarCategories;
import com.talredex.Straxis.Calendar.Activity.CalendarDetails;
import com.talredex.Straxis.Calendar.Adapter.CalendarWidgetAdapter;
import com.talredex.Straxis.Calendar.Adapter.EventAdapter;
import com.talredex.Straxis.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.DayEventCount;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Model.EventMetadata;
import com.talredex.Straxis.Calendar.Parser.CalendarMonthParser;
import com.talredex.Straxis.Calendar.Tasks.RetrieveEvent;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements three listener interfaces so the same instance can be handed as callback to the
 * download task, the event retriever and the grid adapter.
 */
public class MonthViewFragment extends Fragment implements OnFeedRetreivedListener, CalendarFeedRetreivedListener, CalendarWidgetAdapter.OnCalendarCellClicked{

	private static final String TAG = "CalendarMonthView";
	private ImageView imgEventSwitcherLeft;
	private ImageView imgEventSwitcherRight;
	private TextView txtDate;
	private ProgressBar progressBar;
	private DownloadOrRetreiveTask downloadTask;
	private FragmentActivity context;
	private CalendarMonthParser parser;
	private Date currentActiveDate;
	private ListView list;
	private EventAdapter adapter;
	private GridView monthGrid;
	private View inflatedView;
	/**
	 * Scroll position of the event list, saved when an event is opened and reapplied the next time
	 * the list adapter is rebuilt.
	 */
	protected Parcelable listState;
	/**
	 * Falls back to ActivityPicker.CALENDAR when the argument is absent; it becomes the feed's mid
	 * parameter and part of the download key.
	 */
	private int moduleID;
	private TextView forwardTextView;
	private ImageView forwardButton;
	/**
	 * Null means no category filter: no categoryId parameter is sent, and the categories button
	 * may then be shown.
	 */
	private String categoryId;
	private String title;
	private String param;
	private ArrayList<Category> categories = new ArrayList<Category>();
	SimpleDateFormat retreiveFormatter = new SimpleDateFormat("yyyyMM", Locale.US);
	/**
	 * Three y letters still print the full year when formatting, not a two-digit one.
	 */
	SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyy", Locale.US);
	private RetrieveEvent eventRetreiveTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so the fragment has to be created with an arguments
		// bundle.
		moduleID = getArguments().getInt("ModuleID", ActivityPicker.CALENDAR);
		title = getArguments().getString("Title");
		param = getArguments().getString("Param");
		categoryId = getArguments().getString("categoryId");
		Log.d(TAG, "Module ID: " + moduleID);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this instance across configuration changes, so fields such as currentActiveDate
		// and parser outlive the recreated views.
		setRetainInstance(true);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflatedView = inflater.inflate(R.layout.calendarmonthevents_fragment_main, null);
		context = getActivity();
		initializeViews();
	
		// The host activity must be the Calendar activity, or these casts throw; the forward views
		// belong to that activity, not to this layout.
		forwardTextView = ((com.talredex.Straxis.Calendar.Activity.Calendar)getActivity()).getForwardTextView();
		forwardButton = ((com.talredex.Straxis.Calendar.Activity.Calendar)getActivity()).getForwardButton();
		return inflatedView;
	}
	
	private void initializeViews(){
		imgEventSwitcherLeft = (ImageView) inflatedView.findViewById(R.id.lazyevents_monthevents_leftsmallarrow);
		imgEventSwitcherLeft.setOnClickListener(eventsPreviousListener);
		imgEventSwitcherRight = (ImageView) inflatedView.findViewById(R.id.lazyevents_monthevents_rightsmallarrow);
		imgEventSwitcherRight.setOnClickListener(eventsNextListner);
		txtDate = (TextView) inflatedView.findViewById(R.id.lazyevents_monthevents_calendar_date);	
		progressBar = (ProgressBar) inflatedView.findViewById(R.id.fragment_progress);
		list = (ListView)inflatedView.findViewById(R.id.lazyevents_monthevents_list);
		// Stays hidden until onDataRetreived has events to show.
		list.setVisibility(View.INVISIBLE);
		Utils.enableFocusToList(context, list);
		monthGrid = (GridView) inflatedView.findViewById(R.id.lazyevents_monthevents_monthGrid);
		Utils.enableFocus(context, monthGrid);
		// A single retriever, built before the first request, serves every later date lookup.
		eventRetreiveTask = new RetrieveEvent(context, Integer.toString(moduleID), categoryId);
		// initializeViews runs on every onCreateView, so rebuilding the view returns to today's
		// month and starts a new download.
		currentActiveDate = new Date();
		txtDate.setText(monthYearFormat.format(currentActiveDate));
		retrieveFeed();
	}
	
	private void retrieveFeed(){
		progressBar.setVisibility(View.VISIBLE);
		// A fresh parser per request means setMonthAdapter and getEventCount always read the
		// result of the latest download.
		parser = new CalendarMonthParser();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("mid", "" + moduleID));
		nvps.add(new BasicNameValuePair("ym", retreiveFormatter.format(currentActiveDate)));
		if(categoryId != null){
			nvps.add(new BasicNameValuePair("categoryId", categoryId));
		}
		
		// The key holds only the module ID; the month reaches the request only through the ym
		// parameter built from retreiveFormatter.
		downloadTask = new DownloadOrRetreiveTask(context, "CALENDARMONTH_" + moduleID, null, 
									Utils.buildFeedUrl(context, R.string.calendarMonthFeed, nvps) , parser, true, this);
		downloadTask.execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(downloadTask != null){
			// Stops the pending month download, if any, when the fragment goes away.
			downloadTask.cancel(true);
		}
	}
	
	
	private View.OnClickListener eventsPreviousListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both arrows stay disabled until onDataRetreived, onError or onFeedEmpty enables them
			// again, so months cannot be requested on top of each other.
			imgEventSwitcherLeft.setEnabled(false);
			imgEventSwitcherRight.setEnabled(false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentActiveDate);
			// Calendar.add clamps the day: from the 31st, stepping back into a 30-day month lands
			// on the 30th.
			calendar.add(Calendar.MONTH, -1);
			// Hour, minute and second are reset to zero; milliseconds are left unchanged.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			currentActiveDate = calendar.getTime();
			retrieveFeed();
		}
	};
	
	private View.OnClickListener eventsNextListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			imgEventSwitcherLeft.setEnabled(false);
			imgEventSwitcherRight.setEnabled(false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentActiveDate);
			// Same clamping as going back: a 31st moving into a 30-day month becomes the 30th.
			calendar.add(Calendar.MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			currentActiveDate = calendar.getTime();
			retrieveFeed();
		}
	};
	
	/**
	 * Needs parser to hold a successful feed, since the grid and getEventCount both read
	 * parser.getData().
	 */
	private void setMonthAdapter(){
		txtDate.setText(monthYearFormat.format(currentActiveDate));
		monthGrid.setAdapter(new CalendarWidgetAdapter(context, currentActiveDate, parser.getData(), this));
		// The grid stays disabled until the day's events arrive or an error or empty callback
		// comes in.
		monthGrid.setEnabled(false);
		// The count comes from the month feed, or is -1 when the feed has no entry for the date.
		eventRetreiveTask.retreiveEventsAsync(currentActiveDate, this, getEventCount(currentActiveDate));
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Any other status changes nothing here, so the progress bar and the disabled arrows stay
		// as they are.
		if(statusCode == HttpStatus.SC_OK){
			setMonthAdapter();
		}
	}

	@Override
	public void onDataRetreived(EventMetadata metadata, List<Event> events, ArrayList<Category> categories) {
		this.categories = categories;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Twelve-hour clock with an AM/PM marker, so 14:05 becomes 02:05 PM.
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
		for(Event event : events){
			// Every event's UTC time is moved to the device time zone before its day and time are
			// set.
			Date deviceDate = Utils.getDeviceTimeZoneDate(event.getUTCTime());
			try {
				// Formatting and then parsing drops the time of day, so 14:30 on a day becomes
				// midnight of that same local day; if parsing fails, both the date and the event
				// time keep their old values.
				event.setDate(dateFormat.parse(dateFormat.format(deviceDate)));
				event.setEventTime(timeFormat.format(deviceDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		adapter = new EventAdapter(context,events, currentActiveDate, metadata.isShowTime(), 
				false);
		list.setAdapter(adapter);
		// Restores the scroll position saved when an event was opened, so returning from the
		// details screen keeps the user's place.
		if(listState != null){
			list.onRestoreInstanceState(listState);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
		
				
				Event event = (Event) adapter.getItem(position);
				Intent intent = new Intent(context,
						CalendarDetails.class);

				intent.putExtra("Des", event.getDescription());
				intent.putExtra("Title", event.getTitle());
				// This formatter and the next use the device's default locale, so month and
				// weekday names follow the device language, unlike the US-locale formatters
				// elsewhere.
				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
				intent.putExtra("EventDate", sdf.format(event.getDate()));
				SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
				intent.putExtra("EventDay", sdf1.format(event.getDate()));
				intent.putExtra("EventLocation", event.getLocation());
				intent.putExtra("Link", event.getUrl());
				intent.putExtra("EventTime", event.getEventTime());
				intent.putExtra("EventUTCTime", event.getUTCTime());
				intent.putExtra("EventTimeOverride", event.getEventTimeOverride());
				startActivityForResult(intent, 0);
				// Saved after the details activity is started, which captures the position the
				// user had when leaving.
				listState = list.onSaveInstanceState();
				((BaseActivity)getActivity()).addTrackEvent("Events", "Event Selected", event.getTitle(), 0);
			}
		});
		
		list.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		monthGrid.setEnabled(true);
		imgEventSwitcherLeft.setEnabled(true);
		imgEventSwitcherRight.setEnabled(true);
		// Taken together, these checks show categories only when there are at least two; null,
		// empty or single-category results show nothing.
		if(categories != null && !categories.isEmpty() && categories.size() > 1){
			((com.talredex.Straxis.Calendar.Activity.Calendar)getActivity()).setCategories(categories);
			// The button is only offered when this view is not already filtered by a category.
			if(categoryId == null){
				forwardButton.setVisibility(View.VISIBLE);
				forwardTextView.setText(R.string.categories);
				forwardTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onError(String errorMsg) {
		progressBar.setVisibility(View.GONE);
		list.setVisibility(View.INVISIBLE);
		monthGrid.setEnabled(true);
		imgEventSwitcherLeft.setEnabled(true);
		imgEventSwitcherRight.setEnabled(true);
	}

	@Override
	public void onFeedEmpty() {
		// Same restore as onError: the list is hidden and the arrows and grid are enabled again.
		progressBar.setVisibility(View.GONE);
		list.setVisibility(View.INVISIBLE);
		monthGrid.setEnabled(true);
		imgEventSwitcherLeft.setEnabled(true);
		imgEventSwitcherRight.setEnabled(true);
	}

	@Override
	public void onCalendarCellClicked(Date date) {
		// Only the selected day changes; the grid keeps the month it already shows, and the arrows
		// later move from this date.
		currentActiveDate = date;
		imgEventSwitcherLeft.setEnabled(false);
		imgEventSwitcherRight.setEnabled(false);
		monthGrid.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		eventRetreiveTask.retreiveEventsAsync(date, this, getEventCount(date));
	}
	
	/**
	 * Passes on whatever categories the last onDataRetreived stored; the Title extra is a resource
	 * ID, not a string.
	 */
	protected void onForwardButtonPressed(View v) {
		Intent intent = new Intent(context, CalendarCategories.class);
		intent.putExtra("ModuleID", moduleID);
		intent.putExtra("Title", R.string.categories);
		intent.putExtra("Param", param);
		intent.putExtra("incomingActivity", "Month");
		intent.putParcelableArrayListExtra("categories", categories);
		startActivityForResult(intent, 0);
	}
	
	// Returns -1 when the month feed has no entry for the given date
	private int getEventCount(Date requiredDate){
		// This is a linear scan of the latest month feed, and parser must already have been set by
		// retrieveFeed.
		List<DayEventCount>dayEventCounts = parser.getData();
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
		String requiredDay = dayFormat.format(requiredDate);
		for(DayEventCount dayEventCount : dayEventCounts){
			// Compares calendar days, so an entry matches whatever time of day requiredDate
			// carries.
			if (dayEventCount.getDate() != null && dayFormat.format(dayEventCount.getDate()).equals(requiredDay)){
				return dayEventCount.getCount();
			}
		}
		return -1;
	}
}
