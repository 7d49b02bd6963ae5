/*
 * Shows calendar events in a list that loads more pages as the user scrolls, and switches to a
 * single list without paging when the user searches. RetrieveEvent fetches the data and reports
 * back through the listener methods. onDataRetreived builds the adapter, restores the saved scroll
 * position, links item taps to a details screen and passes categories to the hosting Calendar
 * activity. Two flags decide in onResume whether to reload the first page, rerun the search or
 * keep the current list: isSearchMode, set by the search box, and isEventSelected, set by item
 * taps. The host must be a Calendar activity, which supplies the forward button and its label.
 */
package com.talredex.Straxis.Calendar.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.adapter.EndlessAdapter;
import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Calendar.Activity.Calendar;
import com.talredex.Straxis.Calendar.Activity.CalendarCategories;
import com.talredex.Straxis.Calendar.Activity.CalendarDetails;
import com.talredex.Straxis.Calendar.Adapter.EventAdapter;
import com.talredex.Straxis.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Model.EventMetadata;
import com.talredex.Straxis.Calendar.Tasks.RetrieveEvent;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This Fragment is used to list events in ListView
 */
public class CalendarListFragment extends Fragment
		implements CalendarFeedRetreivedListener {
	/**
	 * Request code for the categories screen; the details screen is started with request code 0.
	 */
	private static final int CATEGORY_REQUEST = 999;
	/**
	 * Built on each view creation with the module and category; used by the first-page load, by
	 * searches and by the endless adapter's background page fetches.
	 */
	RetrieveEvent eventRetreiveTask;
	private ProgressBar progressBar;
	private ListView list;
	private BaseFrameActivity context;
	/**
	 * Scroll state saved when an event is tapped and restored on every later data delivery, so
	 * returning from details keeps the position.
	 */
	protected Parcelable listState;
	private View inflatedView;
	private int moduleID;
	private Button imgCancelButton;
	private EventAdapter eventAdapter;
	private EditText searchText;
	private boolean isSearchMode;
	private static final String TAG = "CalendarList";
	private TextView forwardTextView;
	private ImageView forwardButton;
	private String categoryId;
	private String param;
	private String title;
	private final int currentPageCount = 1;
	private boolean isSearchEvents = false;
	/**
	 * Set when an event is tapped so the onResume that follows the return from details skips
	 * reloading; onResume then clears it.
	 */
	private boolean isEventSelected =  false;
	private boolean showTabs =  false;
	private ArrayList<Category> categories =  new ArrayList<Category>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here; a missing ModuleID falls back to the calendar
		// module.
		moduleID = getArguments().getInt("ModuleID", ActivityPicker.CALENDAR);
		title = getArguments().getString("Title");
		param = getArguments().getString("Param");
		categoryId = getArguments().getString("categoryId");
		Log.d(TAG, "Module ID: " + moduleID);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this instance across configuration changes, so listState and the search flags
		// survive a rotation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflatedView = inflater.inflate(R.layout.calendarevent_fragment_main,
				null);
		// Assigned before intializeViews, which passes it to the list focus helper and the
		// retrieval task; both casts require the host to be a Calendar that is also a
		// BaseFrameActivity.
		context = (BaseFrameActivity) getActivity();
		intializeViews();
		forwardTextView = ((Calendar) getActivity()).getForwardTextView();
		forwardButton = ((Calendar) getActivity()).getForwardButton();
		ThemeManager.changeTheme(context, inflatedView);
		return inflatedView;
	}

	private void intializeViews() {
		list = (ListView) inflatedView
				.findViewById(R.id.lazyevents_calendarevent_list);
		list.setVisibility(View.INVISIBLE);
		Utils.enableFocusToList(context, list);
		eventRetreiveTask = new RetrieveEvent(context,
				String.valueOf(moduleID), categoryId);
		progressBar = (ProgressBar) inflatedView
				.findViewById(R.id.fragment_Progress);
		imgCancelButton = (Button) inflatedView
				.findViewById(R.id.lazyevents_calendarevent_delete);

		imgCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the box also fires SearchTextWatcher.afterTextChanged, which hides this
				// button.
				searchText.setText("");
				isSearchMode = false;
				InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				progressBar.setVisibility(View.VISIBLE);
				// With isSearchMode now false, calling onResume directly reloads the first page of
				// unfiltered events.
				onResume();
			}
		});

		searchText = (EditText) inflatedView
				.findViewById(R.id.lazyevents_calendarevent_searchText);
		searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setCursorVisible(true);
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the keyboard's search action is consumed; other actions return
						// false and are left to the system.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							performSearch();
							handled = true;
						}
						return handled;
					}
				});
		searchText.addTextChangedListener(new SearchTextWatcher());
		getActivity().getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		ImageView imgSearch = (ImageView) inflatedView
				.findViewById(R.id.lazyevents_calendarevent_searchicon);
		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performSearch();
			}
		});
	}

	protected void performSearch() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		isSearchMode = true;
		progressBar.setVisibility(View.VISIBLE);
		// Results arrive later through onDataRetreived or onError; because isSearchMode is already
		// true, they are shown without paging.
		eventRetreiveTask.searchEvents(searchText.getText().toString(), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Three cases: with no search and no event just opened, page 1 is loaded from today; while
		// searching with non-empty text, the search runs again; right after returning from
		// details, neither branch runs and the existing list stays.
		if (!isSearchMode && !isEventSelected) {
			progressBar.setVisibility(View.VISIBLE);
			eventRetreiveTask.retreiveEventsAsync(new Date(), 1, this);
		} else if (isSearchMode && searchText.getText().length() > 0 && !isEventSelected) {
			performSearch();
		}
		isEventSelected =  false;
	}

	@Override
	public void onDataRetreived(EventMetadata metadata, List<Event> events,ArrayList<Category> categories) {
		
		progressBar.setVisibility(View.INVISIBLE);
		this.categories =  categories;
		
		// Events are laid out relative to the current date; the metadata decides whether times are
		// displayed.
		eventAdapter = new EventAdapter(context, events,
				new Date(), metadata.isShowTime(),true);
		// Search results get the plain adapter, so no further pages are fetched; the normal list
		// is wrapped so scrolling to the end loads the next page.
		if (isSearchMode) {
			list.setAdapter(eventAdapter);
		} else {
			EndlessCalendarListAdapter adapter = new EndlessCalendarListAdapter(
					eventAdapter);
			list.setAdapter(adapter);
		}
		// Applies the position saved at the last item tap, so a reload after returning from
		// details does not jump back to the top.
		if (listState != null) {
			list.onRestoreInstanceState(listState);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Looks the event up in eventAdapter, the adapter built by the most recent
				// delivery.
				Event event = (Event) eventAdapter.getItem(position);
				Intent intent = new Intent(context, CalendarDetails.class);
				intent.putExtra("Des", event.getDescription());
				intent.putExtra("Title", event.getTitle());
				// The details screen receives the date as abbreviated month, two-digit day and
				// four-digit year, and separately the full weekday name.
				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
				intent.putExtra("EventDate", sdf.format(event.getDate()));
				SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
				intent.putExtra("EventDay", sdf1.format(event.getDate()));
				intent.putExtra("EventLocation", event.getLocation());
				intent.putExtra("Link", event.getUrl());
				intent.putExtra("EventTime", event.getEventTime());
				intent.putExtra("EventUTCTime", event.getUTCTime());
				intent.putExtra("EventTimeOverride", event.getEventTimeOverride());
				// Set before the details screen starts so that the onResume that follows does not
				// reload the list.
				isEventSelected =  true;
				startActivityForResult(intent, 0);
				listState = list.onSaveInstanceState();
				((BaseActivity)getActivity()).addTrackEvent("Events", "Event Selected", event.getTitle(), 0);
			}

		});
		list.setVisibility(View.VISIBLE);
		
		if (categories != null && !categories.isEmpty())
		{
			if (getActivity()!= null)
			{
				((Calendar)getActivity()).setCategories(categories);
			}
			
			// The categories button appears only when the list is not already filtered by a
			// category, isSearchEvents is false and there are at least two categories; for
			// example, two categories with a null categoryId show it, while one category does not.
			if (categoryId == null && !isSearchEvents && categories.size() > 1)
			{
				forwardButton.setVisibility(View.VISIBLE);
				forwardTextView.setText(R.string.categories);
				forwardTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onError(String errorMsg) {
		progressBar.setVisibility(View.INVISIBLE);
		// Skips the dialog while the activity is finishing, since it would have no window to
		// attach to.
		if (!context.isFinishing())
			context.showDialog(BaseActivity.DIALOG_NO_DATA);
	}

	/**
	 * Shows a pending row at the end of the list while cacheInBackground fetches the next page off
	 * the UI thread; appendCachedData then adds that page on the UI thread.
	 */
	private class EndlessCalendarListAdapter extends EndlessAdapter {
		private View pendingView = null;
		private List<Event> fetchedEvents;

		public EndlessCalendarListAdapter(ListAdapter wrapped) {
			super(wrapped);
		}

		@Override
		protected View getPendingView(ViewGroup parent) {
			// Inflated once and reused for every later pending row.
			if (pendingView == null) {
				pendingView = context.getLayoutInflater().inflate(
						R.layout.lazyevents_common_pendingrow, null);
			}
			ProgressBar progressBar = (ProgressBar) pendingView
					.findViewById(R.id.lazyevents_pending_progressBar1);
			progressBar.setVisibility(View.VISIBLE);

			return pendingView;
		}

		@Override
		protected boolean onException(View pendingView, Exception e) {
			return (false);
		}

		@Override
		protected boolean cacheInBackground() {

			// A fresh list on each call, so appendCachedData adds only the page just fetched.
			fetchedEvents = new ArrayList<Event>();
			// Requests the page after the task's current count, for example page 2 when the count
			// is 1; the result tells EndlessAdapter whether more rows remain.
			boolean isEventsAvailable = eventRetreiveTask.retreiveEvents(
					new Date(),
					eventRetreiveTask.getCurrentPageCount() + 1,
					fetchedEvents);
			Log.d(TAG, "Progressive Caching " + isEventsAvailable + " "
					+ fetchedEvents.size());
			return (isEventsAvailable);
		}

		@Override
		protected void appendCachedData() {

			// The wrapped adapter is always the EventAdapter passed to the constructor in
			// onDataRetreived.
			EventAdapter adapter = (EventAdapter) getWrappedAdapter();
			adapter.add(fetchedEvents);
		}

	}

	@Override
	public void onFeedEmpty() {
		// Hides the progress bar completely so it takes no layout space while the toast explains
		// the empty list.
		progressBar.setVisibility(View.GONE);
		Toast.makeText(context, "No Events to Display", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reloads the event list.
	 */
	protected void onNoDataDialogOKClicked() {
		onResume();
	}

	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// An empty box leaves search mode and reloads the unfiltered first page; any text
			// shows the clear button.
			if (s.length() == 0) {
				imgCancelButton.setVisibility(View.GONE);
				isSearchMode = false;
				onResume();
			} else {
				imgCancelButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	protected void onForwardButtonPressed(View v) {		
		Intent intent = new Intent(context, CalendarCategories.class);
		intent.putExtra("ModuleID", moduleID);
		// Title is passed as the string resource id, not as resolved text.
		intent.putExtra("Title", R.string.categories);
		intent.putExtra("Param", param);
		intent.putExtra("incomingActivity", "List");
		// Sends the categories from the last data delivery, or an empty list if no data has
		// arrived yet.
		intent.putParcelableArrayListExtra("categories", categories);
		startActivityForResult(intent, CATEGORY_REQUEST);
	}
}
