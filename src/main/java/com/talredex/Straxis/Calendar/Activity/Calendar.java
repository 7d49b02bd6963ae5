/*
 * Hosts the calendar screen. On creation it converts the stored UTC event times of the event and
 * event_category tables into local date and time strings, then picks a starting tab and swaps the
 * matching fragment into the content area. displayFragment is the single switch point: it restyles
 * the three tab labels and reuses one cached fragment per view. Each fragment is handed the same
 * title, param, category id and module id from the launching intent. The forward button opens
 * CalendarCategories with the list set through setCategories, and choosing a category there starts
 * this screen again.
 */
package com.talredex.Straxis.Calendar.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Fragments.CalendarListFragment;
import com.talredex.Straxis.Calendar.Fragments.MonthViewFragment;
import com.talredex.Straxis.Calendar.Fragments.TodayViewFragment;
import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DatabaseHelper;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class Calendar extends BaseFrameActivity {
	private static final String TAG = "Calendar";
	private int moduleID;
	private String param;
	private String categoryId;
	private String title;
	/**
	 * Request code for the categories screen started from the forward button.
	 */
	private static final int CATEGORY_REQUEST = 999;
	/**
	 * Starts empty and is replaced by setCategories. It is sent whole to CalendarCategories, which
	 * fetches categories itself only when it receives null, so an empty list here makes that
	 * screen show nothing.
	 */
	private ArrayList<Category> categories = new ArrayList<Category>();

	private CalendarListFragment listFragment;
	private Fragment monthviewFragment;
	private Fragment todayviewFragment;

	/**
	 * Tab ids used by displayFragment and as the selTab intent extra; CalendarCategories sends
	 * them back when it reopens this screen.
	 */
	public static final int EVENTSLIST = 0;
	public static final int TODAYVIEW = 1;
	public static final int MONTHVIEW = 2;
	private boolean showTabs;
	private boolean isSearchEvents;
	private DatabaseHelper dbHelper;
	/**
	 * Starting tab: selTab from the intent, or -1 when absent, resolved in onCreate.
	 */
	private int defaultfragment;

	/**
	 * Formats used to write the local eventdate and eventtime columns; with Locale.US a local time
	 * of 14:05 is written as "02:05 PM".
	 */
	SimpleDateFormat timezoneDateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);
	SimpleDateFormat timezoneTimeFormat = new SimpleDateFormat("hh:mm aa",
			Locale.US);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every extra is read before the first displayFragment, since displayFragment copies
		// title, param, categoryId and moduleID into each fragment's arguments.
		moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.CALENDAR);
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		categoryId = getIntent().getStringExtra("categoryId");
		defaultfragment = getIntent().getIntExtra("selTab", -1);
		showTabs = getResources().getBoolean(R.bool.showEventTabs);
		isSearchEvents = getIntent().getBooleanExtra("SearchEvents", false);
		Log.d(TAG, "Module ID: " + moduleID);
		setContentPane(R.layout.calendar_layout_main);
		setActivityTitle(title);
		
		// Both tables are rewritten before the first fragment is shown.
		updateDBTimeZone("event");
		updateDBTimeZone("event_category");
		
		// A missing selTab falls back to the events list; accessibility mode then overrides any
		// choice with the today view.
		if(defaultfragment == -1){
			defaultfragment =EVENTSLIST ;
		}
		if(ApplicationController.isAccessibilityEnabled()){
			defaultfragment =TODAYVIEW ;
		}
		displayFragment(defaultfragment);
		
		// Tabs are wired only for the calendar module outside search mode, or for another module
		// whose showEventTabs resource is true, and never under accessibility. Every other case
		// hides the tab bar and its border line, leaving the fragment chosen above fixed.
		if ((moduleID == ActivityPicker.CALENDAR && !isSearchEvents)
				|| (moduleID != ActivityPicker.CALENDAR && showTabs)) {
			if(!ApplicationController.isAccessibilityEnabled()){
			if (defaultfragment == EVENTSLIST) {
			
			findViewById(R.id.calendarevent_listEvents)
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.color.tab_bg_color));
			((TextView) findViewById(R.id.calendarevent_listEvents)).setTextColor(getResources().getColor(R.color.white));

			}
			// Each tab click goes through displayFragment, which reuses the cached fragment for
			// that tab.
			findViewById(R.id.calendarevent_todayEvents).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							displayFragment(TODAYVIEW);
						}
					});
			findViewById(R.id.calendarevent_listEvents).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							displayFragment(EVENTSLIST);
						}
					});
			findViewById(R.id.calendarevent_monthEvents).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							displayFragment(MONTHVIEW);
						}
					});
			}else{
				findViewById(R.id.calendar_tab_layout).setVisibility(View.GONE);
				findViewById(R.id.calendar_tab_borderline).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.calendar_tab_layout).setVisibility(View.GONE);
			findViewById(R.id.calendar_tab_borderline).setVisibility(View.GONE);
		}

	}
	
	// Rewrites the stored event date and time of every row in the device's time zone.
	private void updateDBTimeZone(String tablename){
		// The helper is created once and kept, but the database is closed at the end of each call,
		// so every call opens it afresh.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// Reads every row first into two maps keyed by guid, and the cursor is closed before any
		// update is written. Rows sharing a guid keep only the last row's values, and the update
		// by guid then writes those values to all of them.
		Cursor cursor = db.rawQuery("select * from "+tablename, null);
		HashMap<String,String> eventDateMap = new HashMap<String,String>();
		HashMap<String,String> eventTimeMap = new HashMap<String,String>();
		if (cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				String utctime = cursor.getString(cursor
						.getColumnIndex("eventutctime"));
				// Converted once per row from the eventutctime column; both formats are applied to
				// the same Date, so the date and time columns stay consistent.
				Date deviceDate = Utils.getDeviceTimeZoneDate(utctime);
				
				
				eventDateMap.put(cursor.getString(cursor
						.getColumnIndex("guid")), timezoneDateFormat.format(deviceDate));
				
				eventTimeMap.put(cursor.getString(cursor
						.getColumnIndex("guid")), timezoneTimeFormat.format(deviceDate));
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		// One update per guid; a table with no rows leaves both maps empty and writes nothing.
		Iterator<String> iter = eventDateMap.keySet().iterator();
		while(iter.hasNext()){
			String guid = iter.next();
			ContentValues cv = new ContentValues();
			
			cv.put("eventdate",eventDateMap.get(guid));
			cv.put("eventtime", eventTimeMap.get(guid));
			String where = "guid"+"=?";
			String[] value = {guid};
			db.update(tablename, cv, where, value);
			
		}
		/*
		 * Close database at the end
		 */
		db.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Switches the content area to the fragment for fragmentId. An id other than EVENTSLIST,
	 * TODAYVIEW or MONTHVIEW only resets the tab styling and leaves the current fragment in place.
	 */
	void displayFragment(int fragmentId) {
		Bundle args = new Bundle();
		args.putString("Title", title);
		args.putString("Param", param);
		args.putString("categoryId", categoryId);
		args.putInt("ModuleID", moduleID);

		// All three tabs are first reset to white with tab-coloured text, so only the chosen tab
		// ends up highlighted.
		findViewById(R.id.calendarevent_listEvents).setBackgroundDrawable(
				getResources().getDrawable(
						R.color.white));
		findViewById(R.id.calendarevent_monthEvents).setBackgroundDrawable(
				getResources().getDrawable(
						R.color.white));
		findViewById(R.id.calendarevent_todayEvents).setBackgroundDrawable(
				getResources().getDrawable(
						R.color.white));
		
		//Handling and reset the Text Color
		((TextView) findViewById(R.id.calendarevent_listEvents)).setTextColor(getResources().getColor(R.color.tab_bg_color));
		((TextView) findViewById(R.id.calendarevent_monthEvents)).setTextColor(getResources().getColor(R.color.tab_bg_color));
		((TextView) findViewById(R.id.calendarevent_todayEvents)).setTextColor(getResources().getColor(R.color.tab_bg_color));
					
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction transaction;
		switch (fragmentId) {
		case EVENTSLIST:
			findViewById(R.id.calendarevent_listEvents)
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.color.tab_bg_color));
			((TextView) findViewById(R.id.calendarevent_listEvents)).setTextColor(getResources().getColor(R.color.white));
			
			transaction = getSupportFragmentManager().beginTransaction();

			// No back stack entry, so Back leaves the activity instead of stepping through earlier
			// tabs.
			transaction.disallowAddToBackStack();
			// The fragment is created once and kept in its field, so returning to a tab reuses the
			// same instance. Its arguments are set only on first use, while getArguments is still
			// null.
			if (listFragment == null) {
				listFragment = new CalendarListFragment();
			}
			if (listFragment.getArguments() == null) {
				listFragment.setArguments(args);
			}
			
			transaction.replace(R.id.calendar_content_layout, listFragment);
			// The commit is allowed even after the activity's state is saved, and
			// executePendingTransactions applies the replace at once instead of on a later pass.
			transaction.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
			break;
		case TODAYVIEW:
			findViewById(R.id.calendarevent_todayEvents)
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.color.tab_bg_color));
			((TextView) findViewById(R.id.calendarevent_todayEvents)).setTextColor(getResources().getColor(R.color.white));
			transaction = getSupportFragmentManager().beginTransaction();

			transaction.disallowAddToBackStack();
			// Same caching and commit steps as the list case, using the today fragment.
			if (todayviewFragment == null) {
				todayviewFragment = new TodayViewFragment();
			}
			if (todayviewFragment.getArguments() == null) {
				todayviewFragment.setArguments(args);
			}
			transaction.replace(R.id.calendar_content_layout, todayviewFragment);
			transaction.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();

			break;
		case MONTHVIEW:
			findViewById(R.id.calendarevent_monthEvents)
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.color.tab_bg_color));
			((TextView) findViewById(R.id.calendarevent_monthEvents)).setTextColor(getResources().getColor(R.color.white));
			transaction = getSupportFragmentManager().beginTransaction();

			transaction.disallowAddToBackStack();
			// Month view follows the same steps with its own cached fragment.
			if (monthviewFragment == null) {
				monthviewFragment = new MonthViewFragment();
			}
			if (monthviewFragment.getArguments() == null) {
				monthviewFragment.setArguments(args);
			}
			transaction.replace(R.id.calendar_content_layout,
					monthviewFragment);
			transaction.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();

			break;

		}
	}

	// Shows or hides the categories button.
	public void showCategories(boolean val) {
		// Button and label come from BaseFrameActivity; the label text is set to the categories
		// string on every call, even when hiding.
		forwardButton.setVisibility(val ? View.VISIBLE : View.GONE);
		forwardTextView.setText(R.string.categories);
		forwardTextView.setVisibility(val ? View.VISIBLE : View.GONE);
	}

	public ImageView getForwardButton() {
		return forwardButton;

	}

	@Override
	public TextView getForwardTextView() {
		return forwardTextView;

	}

	/**
	 * Stores the list by reference; onForwardButtonPressed sends whichever list is held at the
	 * moment of the press.
	 */
	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// Calls onResume directly, which here only runs the superclass's onResume.
		onResume();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// incomingActivity "List" makes CalendarCategories reopen this screen on the events list
		// tab after a category is picked.
		Intent intent = new Intent(this, CalendarCategories.class);
		intent.putExtra("ModuleID", moduleID);
		intent.putExtra("Title", R.string.categories);
		intent.putExtra("Param", param);
		intent.putExtra("incomingActivity", "List");
		intent.putParcelableArrayListExtra("categories", categories);
		startActivityForResult(intent, CATEGORY_REQUEST);
	}

}
