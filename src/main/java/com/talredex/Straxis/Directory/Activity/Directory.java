/*
 * Shows a contact directory, either as one downloaded list filtered on the device or as server
 * search results for a typed query, chosen by the isShowWholeDirectory and useServerSearch flags.
 * Each request replaces feedParser, hands it to a DownloadOrRetreiveTask, and gets a status code
 * back in onFeedRetrevied (full list) or fListener (search), which then call setList. setList
 * sorts the contacts, works out where letter headers go in insertionPoints, and builds a new
 * CustomListAdapter. The activity and the adapter hold that same map, so the adapter's filter
 * refills it whenever local filtering narrows the list.
 */
package com.talredex.Straxis.Directory.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Directory.Model.Contact;
import com.talredex.Straxis.Directory.Parser.DirectoryFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Directory extends  BaseFrameActivity implements OnFeedRetreivedListener
{
	private static final String TAG = "Directory";
	
	private CustomListAdapter adapter;
	
	/**
	 * Maps an adapter position to the letter shown as a header there. The same object is passed
	 * into every adapter, so the filter's publishResults clears and refills it too.
	 */
	private LinkedHashMap<Integer, Character> insertionPoints = new LinkedHashMap<Integer, Character>();
	
	/**
	 * Replaced with a new parser before every download, so getData always holds only the latest
	 * response.
	 */
	private DirectoryFeedParser feedParser = new DirectoryFeedParser();
	/**
	 * Guards reads of the adapter's contacts during filtering and header counting, which can
	 * happen on the filter's background thread.
	 */
	private final Object mLock = new Object();
	
	private ListView list;
	private EditText searchText;
	private Button cancelButton;
	/**
	 * Saved when a contact is opened, so the list can return to the same scroll position when
	 * setList runs again.
	 */
	private Parcelable listState;
	private boolean isShowWholeDirectory;
	private ImageView imgSearch;
	private TextView backgroundTextView;
	private boolean useDirectoryUserId = false;
	private String userid = null;
	private String password = null;
	private String mID;
	/**
	 * True while a server search is in progress or its results are shown; the full-list callback
	 * uses it to decide whether to re-enable the cancel button.
	 */
	private boolean isSearchMode;
	private String tagname = null;
	private boolean useServerSearch = false;
	/**
	 * Forces the next retrieveFeed() to download again even when data is already loaded; it is
	 * reset as soon as that download starts.
	 */
	private boolean fromCancelButton = false;
	/**
	 * The filter is built for one adapter instance and reads that adapter's contacts, so setList
	 * sets this to null whenever it creates a new adapter.
	 */
	private CustomListAdapter.DirectoryFilter filter;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentPane(R.layout.directory_directory_main);
        
        list = (ListView) findViewById(R.id.directory_main_listview);
        cancelButton = (Button) findViewById(R.id.directory_main_imgDelete);
        
        // Cancel empties the box and hides the keyboard, then does one of three things: local mode
        // clears the filter, server mode downloads the full list again, and search-only mode
        // without server search hides the list.
        cancelButton.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				isSearchMode = false;
				searchText.setText("");
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				if(((isShowWholeDirectory)||(ApplicationController.isAccessibilityEnabled()))&&
				   (useServerSearch == false))
					clearFilter();
				else
				{
					// Setting fromCancelButton first makes retrieveFeed() skip its "already
					// loaded" check and fetch a fresh list.
					if(useServerSearch == true)
					{
						fromCancelButton = true;
						retrieveFeed();
					}
					else
						list.setVisibility(View.INVISIBLE);
				}
			}
		});
        
        if(ApplicationController.isAccessibilityEnabled())
        {
        	list.setNextFocusLeftId(R.id.common_topbar_leftarrow);
        	setFocusFlowToBB(list, R.id.directory_main_listview);
        	leftarrow.setNextFocusRightId(R.id.directory_main_listview);
        	findViewById(R.id.directory_main_autolayout).setVisibility(View.GONE);
        }
        
        Utils.enableFocusToList(this, list);
   
        list.setTextFilterEnabled(true);
        
        searchText = (EditText) findViewById(R.id.directory_main_searchText);
       	searchText.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Tapping the box only runs a search when the controller's isAccessible flag is
				// set; otherwise the tap just focuses the field.
				if(ApplicationController.isAccessible)
				{
					if((isShowWholeDirectory == true) && (adapter != null) && (useServerSearch == false))
							adapter.getFilter().filter(searchText.getText().toString());
					else
						retrieveFeed(searchText.getText().toString());
				}
			}
		});
		searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setCursorVisible(true);
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The IME search key filters locally in whole-directory mode; otherwise it needs at least
		// 3 non-blank characters, so "ab " is rejected with a toast while "abc" starts a download.
		searchText.setOnEditorActionListener(new OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) 
			{
				boolean result = false;
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					if((isShowWholeDirectory == true) && (useServerSearch == false)) 
						filterString(searchText.getText().toString());
					else
					{
						if(searchText.getText().toString().trim().length() >= 3)
						{
							if(useServerSearch == true)
								cancelButton.setVisibility(View.VISIBLE);
							retrieveFeed(searchText.getText().toString());
							// Returning true consumes the key; the other paths return false after
							// hiding the keyboard.
							return true;
						}
						else
						{
							Toast.makeText(Directory.this, "Please enter 3 or more characters to search" , Toast.LENGTH_SHORT).show();	
						}
					}

					InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0); 				
				}
				return result;
				
			}
		}); 
		// Filters the list on every keystroke unless server search is on.
		searchText.addTextChangedListener(new SearchTextWatcher());
		
		progressBar.setVisibility(View.GONE);
		backgroundTextView =(TextView)findViewById(R.id.directory_main_searchDirectory);

		imgSearch = (ImageView) findViewById(R.id.directory_main_searchicon);
		imgSearch.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
			    addTrackEvent("Directory", "Directory Searched", "Search", 0);

				if((isShowWholeDirectory == true) && (adapter != null) && (useServerSearch == false))
					filterString(searchText.getText().toString());
				else
				{	if(searchText.getText().toString().trim().length() >= 3)
					{
						if(useServerSearch == true)
							cancelButton.setVisibility(View.VISIBLE);
						retrieveFeed(searchText.getText().toString());
					}
					else
					{
						Toast.makeText(Directory.this, "Please enter 3 or more characters to search" , Toast.LENGTH_SHORT).show();	
					}
				}
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0); 
			}
		});
		String title = getIntent().getStringExtra("Title");
		if(title == null)
			title = getResources().getString(R.string.directoryheader);

		setActivityTitle(title);
		titleTextView.setContentDescription(title);
		
		// The resource string is compared case-insensitively to "true", so "TRUE" also enables the
		// full-list mode.
		if((getResources().getString(R.string.showWholeDirectory).equalsIgnoreCase("true"))||
		   (ApplicationController.isDirectoryVisible))
			isShowWholeDirectory = true;
		
		userid= getIntent().getExtras().getString("username");
		password = getIntent().getExtras().getString("password");
		tagname = getIntent().getExtras().getString("tagname");
		// -1 means no module ID was supplied; mID then stays null and no "mid" parameter is sent.
		int moduleId = getIntent().getIntExtra("ModuleID" , -1);
		if(moduleId != -1)
			mID = String.valueOf(moduleId);
		// Both flags come from boolean resources, so the build configuration picks between local
		// filtering and server-only search.
		useDirectoryUserId = getResources().getBoolean(R.bool.useDirectoryUser);
		useServerSearch = getResources().getBoolean(R.bool.useServerSearchOnly);
	}
	
	private class SearchTextWatcher implements TextWatcher
	{

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) 
		{
			
		}

		/**
		 * Blank or whitespace-only text resets the filter to show every contact; with server
		 * search on, typing changes nothing until a search is submitted.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			if((s.length() > 0) && (s.toString().trim().length() > 0) && (adapter != null) && (useServerSearch == false))
					filterString(s.toString());
			else if(useServerSearch == false)
					clearFilter();
		}
		
		
	}
	
	/**
	 * Empty strings are ignored, so clearing the filter has to go through clearFilter.
	 */
	protected void filterString(String string) 
	{
		if((adapter!=null) && (!TextUtils.isEmpty(string)))
		{
			adapter.getFilter().filter(string);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An empty constraint makes performFiltering copy all contacts back, and the cancel button is
	 * hidden again.
	 */
	private void clearFilter() {
		if(adapter != null)
			{	adapter.getFilter().filter("");
				cancelButton.setVisibility(View.GONE);
			}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		cancelButton.setEnabled(true);
		
		// Full-list and accessibility modes load the directory on every resume; other modes wait
		// for a query with the keyboard raised.
		if((isShowWholeDirectory)||(ApplicationController.isAccessibilityEnabled()))
			retrieveFeed();
		else
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			searchText.requestFocus();
		}
			
	}
	
	@Override
	protected void onNoDataDialogOKClicked() 
	{
		retrieveFeed();
	}

	private DownloadOrRetreiveTask downloadTask;
	 /**
	  * Downloads the whole directory and reports back to this activity's own onFeedRetrevied.
	  */
	 void retrieveFeed() 
	 {
		// Skips the download when data is already loaded, for example after returning from a
		// contact's details, unless cancel asked for a fresh list.
		if((feedParser.getData() == null) || (feedParser.getData().isEmpty()) || (fromCancelButton))
		{
			fromCancelButton = false;
			list.setVisibility(View.INVISIBLE);
			backgroundTextView.setVisibility(View.GONE);

		 	progressBar.setVisibility(View.VISIBLE);
		 	cancelButton.setVisibility(View.GONE);
		 	feedParser = new DirectoryFeedParser();
		 	
		 	isSearchMode = false;
		 	InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0); 
		 	// The cache key joins the module ID and tag name, so a null one appears as the text
		 	// "null" in the key.
		 	downloadTask = new DownloadOrRetreiveTask(this, TAG + "_" + mID + "_" + tagname, null, getFeedRequestURL(), feedParser,false,this);
		 	downloadTask.setGzipMode(true);
			downloadTask.execute();
		}
	}
	
	 /**
	  * Runs a server search; it always replaces the parser, turns caching off, and reports to
	  * fListener rather than to onFeedRetrevied.
	  */
	 void retrieveFeed(String searchString) 
	 {
		isSearchMode = true;
		// Cancel stays disabled until a result or an empty answer arrives, when setList or
		// fListener turns it back on.
		cancelButton.setEnabled(false);
	 	feedParser = new DirectoryFeedParser();
		backgroundTextView.setVisibility(View.GONE);
	 	
	 	progressBar.setVisibility(View.VISIBLE);
	 	list.setVisibility(View.INVISIBLE);
	 	InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0); 
		
		BasicNameValuePair userValuePair = new BasicNameValuePair("user", userid);
		BasicNameValuePair passwordValuePair = new BasicNameValuePair("password", password);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(userValuePair);
		nameValuePairs.add(passwordValuePair);
		
		// Credentials are sent as a POST body only when both the directory-user flag and
		// server-only search are on; otherwise the task is built without them.
		if(useDirectoryUserId == true && useServerSearch == true)
			downloadTask = new DownloadOrRetreiveTask(this, TAG + "_" + mID + "_" + userid, null,
					getFeedRequestURL(searchString), nameValuePairs, "POST", feedParser, true,fListener );
		else
			downloadTask = new DownloadOrRetreiveTask(this, TAG + "_" + mID, null, getFeedRequestURL(searchString), feedParser,true,fListener);		
        downloadTask.setGzipMode(true);
        downloadTask.setCacheMode(false);
		downloadTask.execute();
	}	 

	/**
	 * Search results callback: an empty 200 response shows a toast and the background hint instead
	 * of the no-data dialog used for the full list.
	 */
	private OnFeedRetreivedListener fListener = new OnFeedRetreivedListener() {
		
		@Override
		public void onFeedRetrevied(int statusCode) 
		{
			switch (statusCode) 
			{
			case HttpStatus.SC_OK:
				
				if(feedParser.getData().isEmpty())
				{
					cancelButton.setEnabled(true);
					progressBar.setVisibility(View.INVISIBLE);
					Toast.makeText(Directory.this, "No Results Found", Toast.LENGTH_LONG).show();
					backgroundTextView.setVisibility(View.VISIBLE);
					
				}
				else
				{
					setList();
				}
				break;

			// Any status other than 200 is treated as a network failure.
			default:
				showDialog(DIALOG_NO_NET);
			}
		}
	};
	
	/**
	 * Sorts the parsed contacts with their natural order, computes header positions, and installs
	 * a fresh adapter and click handler.
	 */
	void setList() 
	{
		cancelButton.setEnabled(true);
		progressBar.setVisibility(View.GONE);
		List<Contact> list = feedParser.getData();
		// Sorting in place under the list's own lock keeps other users of the same list from
		// seeing it half-sorted.
		synchronized (list) 
		{
			Collections.sort(list);
		}
		
		// Header detection only works on a list whose initials ascend, so it must run after the
		// sort.
		insertionPoints.clear();
		int sectionCount = findSectionCount(list, insertionPoints);
		Log.d(TAG, "SectionCount " + sectionCount + " " + list.size() + " " + getCallingPackage());
        
		adapter = new CustomListAdapter(list, insertionPoints);
		filter = null;
        if(this.list != null)
		{
        	this.list.setAdapter(adapter);
        	// Restores the position saved when a contact was opened.
        	if(listState != null)
        		this.list.onRestoreInstanceState(listState);
        	this.list.setOnItemClickListener(new OnItemClickListener()
        	{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					Intent intent = new Intent(Directory.this, ContactDetails.class);
					intent.putExtra("contact", (Contact)adapter.getItem(position));
					startActivityForResult(intent, 0);
					// Headers are disabled through isEnabled, so only contact rows reach this
					// handler and the cast to Contact holds.
					listState = Directory.this.list.onSaveInstanceState();
					addTrackEvent("Directory", "Contact Selected", ((Contact)adapter.getItem(position)).getFullName(), 0);
				}
        	});
        	this.list.setVisibility(View.VISIBLE);
        	this.list.requestFocus();
		}
        progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the full-list URL: username, plus tag and mid when present, in directory-user mode
	 * with a known user; otherwise only mid, or no parameters.
	 */
	private String getFeedRequestURL( ) 
	{
		String url;
		if( useDirectoryUserId && (userid != null))
		{
			BasicNameValuePair userIdPair = new BasicNameValuePair("username",userid);

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        
	        nameValuePairs.add(userIdPair);
	        
	        if(tagname != null)
	        {
				BasicNameValuePair tagPair = new BasicNameValuePair("tag",tagname);
				nameValuePairs.add(tagPair);
	        }
	        if(mID != null)
	        {
	        	BasicNameValuePair midPair = new BasicNameValuePair("mid",mID);
				nameValuePairs.add(midPair);
	        }
			url = Utils.buildFeedUrl(this,R.string.directoryFeed,nameValuePairs);

		}
		else if(mID != null)
		{
			BasicNameValuePair midPair = new BasicNameValuePair("mid",mID);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(midPair);
			url = Utils.buildFeedUrl(this,R.string.directoryFeed,nameValuePairs);
		}
		else
		{
		  url = Utils.buildFeedUrl(this,R.string.directoryFeed);
		}
		
		return url;
	}
	
	/**
	 * Builds the search URL with "q" first, then mid, then username and tag in directory-user
	 * mode.
	 */
	private String getFeedRequestURL( String searchString) 
	{
		BasicNameValuePair queryValuePair = new BasicNameValuePair("q", searchString);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(queryValuePair);
		if(mID != null)
		{
			BasicNameValuePair midPair = new BasicNameValuePair("mid",mID);
			nameValuePairs.add(midPair);
		}
		if( useDirectoryUserId && (userid != null))
		{
			BasicNameValuePair userIdPair = new BasicNameValuePair("username",userid);
			nameValuePairs.add(userIdPair);
	        
	        if(tagname != null)
	        {
				BasicNameValuePair tagPair = new BasicNameValuePair("tag",tagname);
				nameValuePairs.add(tagPair);
	        }
		}

		return Utils.buildFeedUrl(this,R.string.directoryFeed,nameValuePairs);
	}
	
	 /**
	  * Presents header rows and contact rows in one flat list, where header positions come from
	  * headerInsertionPoints and contacts fill the other positions in order.
	  */
	 private class CustomListAdapter extends BaseAdapter implements Filterable
	{
		public static final int TYPE_SECTION = 0;
		public static final int TYPE_TEXT = 1;

		
		private List<Contact> contacts, filteredContacts;
		private LinkedHashMap<Integer, Character> headerInsertionPoints;
		
		public CustomListAdapter(List<Contact> list, LinkedHashMap<Integer, Character> insertPoints)
		{
			this.contacts = list;
			this.headerInsertionPoints = insertPoints;
			// The filtered list starts as a copy of all contacts, so filtering never changes the
			// parser's list.
			this.filteredContacts = new ArrayList<Contact>(contacts);
		}

		@Override
		public int getCount() {
			// Each header takes one position, so 2 headers and 3 contacts give 5 rows.
			return headerInsertionPoints.size() + filteredContacts.size();
		}
		
		@Override
		public int getViewTypeCount() 
		{
			return 2;
		}
		
		@Override
		public boolean hasStableIds() 
		{
			return false;
		}

		public int getFilteredItemsCount() {
			return filteredContacts.size();
		}
		
		/**
		 * Header positions return the letter as a String, and other positions return the Contact
		 * after skipping the headers before them.
		 */
		@Override
		public Object getItem(int position) 
		{
			Object obj = null;
			if(headerInsertionPoints != null && headerInsertionPoints.containsKey(position))
			{
				obj = headerInsertionPoints.get(position).toString();
				
				
			}
			else
			{
			
				// Skip the section headers that come before this position
				int offset = 0;
				// Counts earlier headers one position at a time, so each lookup costs time in
				// proportion to the position.
				for(int i = 0; i < position; i++)
				{
					if(headerInsertionPoints != null && headerInsertionPoints.containsKey(i))
						offset++;
				}
				
				// Example: headers at 0 and 3 with contacts Adams, Allen, Baker; position 4 has
				// offset 2 and returns index 2, Baker. An index past the end returns null.
				if(position - offset < filteredContacts.size())
					obj = filteredContacts.get(position - offset);
				
			}
			
			return obj;
		}

		@Override
		public int getItemViewType(int position) 
		{
			return (headerInsertionPoints != null && headerInsertionPoints.containsKey(position)) ? TYPE_SECTION : TYPE_TEXT;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return (headerInsertionPoints != null && headerInsertionPoints.containsKey(position)) ? false : true;			
		}
	
		@Override
		public boolean areAllItemsEnabled() 
		{
			return false;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			
			// Two view types let the list recycle header rows and contact rows separately, so
			// convertView always comes from the same layout.
			switch (getItemViewType(position)) 
			{
			case TYPE_SECTION:
				if(convertView == null)
				{
					LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = vi.inflate(R.layout.directory_common_listheader, null);
				}
				// Outside the wheel bottom bar, only the last row gets a bottom padding of 40
				// scaled by density; the other rows reset it to 0 because a recycled view may
				// still carry that padding.
				if(Directory.this.bottomBarType != R.layout.ui_bottombar_wheel)
				{
					if(position == getCount()-1)
					{
						int scaledPx = (int)(40*ApplicationController.density);
						convertView.setPadding(0, 0, 0, scaledPx);
					}
					else
						convertView.setPadding(0, 0, 0, 0);
				}
				TextView tv = (TextView) convertView.findViewById(R.id.directory_listheader_header);
				if(tv != null)
					tv.setText((String)getItem(position));
				
				break;
			case TYPE_TEXT:
				if(convertView == null)
				{
					LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = vi.inflate(R.layout.directory_common_listrow, null);
				}
				if(Directory.this.bottomBarType != R.layout.ui_bottombar_wheel)
				{
					if(position == getCount()-1)
					{
						
						int scaledPx = (int)(40*ApplicationController.density);
						convertView.setPadding(0, 0, 0, scaledPx);
					}
					else
						convertView.setPadding(0, 0, 0, 0);
				}
				TextView tvRow = (TextView)convertView.findViewById(R.id.directory_listrow_entry);
				if(getItem(position) != null)
				{
					if(tvRow != null)
						tvRow.setText(((Contact)getItem(position)).getFullName());
				}
				else
				{
					if(tvRow != null)
						tvRow.setText("");
				}
				break;
				
			default:
				break;
			}
			convertView = context.getCustomRow(context, convertView);
			return convertView;
		}

		/**
		 * Creates one filter and keeps it in the activity field until setList drops it for a new
		 * adapter.
		 */
		@Override
		public Filter getFilter() 
		{
			
			if(filter == null)
				filter = new DirectoryFilter();
			return filter;
		}
		
		private class DirectoryFilter extends Filter
		{

			@Override
			protected FilterResults performFiltering(CharSequence prefix) 
			{
				FilterResults results = new FilterResults();
				ArrayList<Contact> newValues = new ArrayList<Contact>();
				// An empty constraint copies all contacts under mLock, which restores the full
				// list.
				if (prefix == null || prefix.length() == 0) {
			    	   synchronized (mLock) {          
			    		   newValues.addAll(contacts);   
					}
			    }
				else 
				{
			    	   // Matching is a case-insensitive substring test, not a prefix test; the
			    	   // else-if chain adds each contact at most once, even when several fields
			    	   // match.
			    	   String prefixString = prefix.toString().toLowerCase();
			    	   for(Contact value : contacts)
			    	   {
			    		   String valueName = value.getFullName().toLowerCase();
			    		   String valueJob = value.getJobTitle().toLowerCase();
			    		   String valueDep = value.getDepartment().toLowerCase();
			    		   String valueChild = value.getChildren().toLowerCase();
			    		   
			    		   if (valueName.contains(prefixString)) 
			    		   {
			    			   newValues.add(value);
			    		   }
		    			   else if(valueJob.contains(prefixString))
		    			   {
		    				   newValues.add(value);
		    			   }
		    			   else if(valueDep.contains(prefixString))
		    			   {
		    				   newValues.add(value);
		    			   }
		    			   else if(valueChild.contains(prefixString))
		    			   {
		    				   newValues.add(value);
		    			   }
			    		   
			    	   }
		    	}
				results.values = newValues;
			    results.count = newValues.size();
			    	
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results)
			{
			    // publishResults runs on the UI thread, so the new list and the rebuilt headers
			    // are swapped in together before notifying the ListView.
			    filteredContacts = (ArrayList<Contact>) results.values;
			    // This clears the activity's insertionPoints too, because it is the same map.
			    headerInsertionPoints.clear();
			    findSectionCount(filteredContacts, headerInsertionPoints);
			    notifyDataSetChanged();
				 
			}
			
		}
	}
	
	// Records a section header position for each new initial letter in the sorted list
	private int findSectionCount(List<Contact> list, LinkedHashMap<Integer, Character> insertPoints) 
	{
		int sectionCount = 0;
		int itemCount = 0;
		// The comparison is on char codes and only a strictly larger initial opens a section, so
		// an initial not above the previous one, such as a digit at the start, gets no header.
		char previousChar = 64;
		insertPoints.clear();
		
		synchronized (mLock) 
		{
			for(Contact person:list)
			{
				if(person.getFullName().length() > 0)
				{
					if(person.getFullName().toUpperCase().charAt(0) > previousChar)
					{
						// The key is the header's row position: for Adams, Allen, Baker, A goes at
						// 0; Baker arrives with 1 section and 2 items, so B goes at 3.
						insertPoints.put(sectionCount+itemCount, person.getFullName().toUpperCase().charAt(0));
						sectionCount++;
						previousChar = person.getFullName().toUpperCase().charAt(0);
					}
				}
				// Contacts with empty names get no header but still count, so the positions after
				// them stay correct.
				itemCount++;
			}
			
		}
		
		return sectionCount;
	}

	/**
	 * Full-list callback: an empty 200 response shows the no-data dialog, and its OK button calls
	 * retrieveFeed again.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) 
	{
		switch (statusCode) 
		{
		
		case HttpStatus.SC_OK:
			
			if(feedParser.getData().isEmpty())
			{
				progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			}
			else
			{
				// Re-enables cancel, which retrieveFeed(String) disabled, when this response
				// follows a search.
				if(isSearchMode == true)
					cancelButton.setEnabled(true);
				setList();
			}
			break;

		default:
			
			showDialog(DIALOG_NO_NET);
			break;
		}
		
		
	}
	@Override
	protected void onBackButtonPressed(View v) 
	{
		setResult(RESULT_OK);
		finish();
	}
}
