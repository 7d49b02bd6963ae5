/*
 * Shows library catalogue search results for the query handed over in the launching intent, and
 * lets the user search again from the same screen. A search builds a feed URL, starts a
 * DownloadOrRetreiveTask that fills the shared SearchFeedParser, and the task calls back into
 * onFeedRetrevied with a status code. On success setList binds the parser's records to
 * SearchAdapter, which adds one extra decorative row at the bottom; on failure a dialog is shown
 * that closes the screen. previousSearch and the progress bar's visibility together decide whether
 * a query is downloaded again or the parser's current data is reused.
 */
package com.talredex.Straxis.Library.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Library.Model.Record;
import com.talredex.Straxis.Library.Parser.SearchFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Search Results View for the Library Module, implements OnFeedRetreivedListener to get
 * notified of feed downloads and calls appropriate methods by checking the response code for errors and displays the corresponding UI
 */
public class LibrarySearchResults extends BaseFrameActivity implements OnFeedRetreivedListener
{
	/**
	 * Last query whose download was started; an empty string means the next query is always
	 * downloaded.
	 */
	private String previousSearch = "";
	private ImageLoader imageLoader;
	private ListView list;
	private ImageView deletetext;
	private SearchFeedParser parser = new SearchFeedParser();
	protected Parcelable listState; 	/** Saved list state, used to restore the scroll position when the list is set again */
	private EditText searchtext;
	private ImageView searchicon;
	/**
	 * Pixel size of 40dp, shared by every instance because it is static; it sizes the bottom row
	 * in SearchAdapter.
	 */
	private static int DIP_40 = 0;
	private boolean isLookUpEnabled;
	private static final int DIALOG_NO_NET = 0;
	/**
	 * Kept so onDestroy can cancel the latest download.
	 */
	private DownloadOrRetreiveTask downloadTask;
	
	
	/**
	 * Basic UI Initialization
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.library_librarysearchresults_main);

		list = (ListView) findViewById(R.id.library_searchresults_main_list);
        // The list stays hidden until setList has results to show.
        list.setVisibility(View.INVISIBLE);
        list.setSelector(R.drawable.selector_background);
        list.setDrawSelectorOnTop(true);
        Utils.enableFocusToList(this, list);
        setFocusFlowToBB(list, R.id.library_searchresults_main_list);
		
		setActivityTitle(R.string.libraryheading);
		searchtext = (EditText)findViewById(R.id.library_searchresults_main_searchtext);
		// The incoming query is put back into the search box so the user can edit and resubmit it.
		searchtext.setText(getIntent().getStringExtra("query"));
		deletetext = (ImageView)findViewById(R.id.library_searchresults_main_delete);
		searchicon = (ImageView)findViewById(R.id.library_searchresults_main_searchicon);
		searchtext.setCursorVisible(true);
		searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchtext.setInputType(InputType.TYPE_CLASS_TEXT); 
        
        searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	
        	@Override
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		
        		boolean handled = false;
        		if (actionId == EditorInfo.IME_ACTION_SEARCH) 
        		{
		        	// Both the keyboard action and the search icon hide the soft keyboard before
		        	// searching, so the results are not covered.
		        	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0); 
		        	performSearch(searchtext.getText().toString());
		        	handled = true;
        		}
        		return handled;
        	}
        });
        
        searchicon.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
			    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0); 
			    	performSearch(searchtext.getText().toString());
			}
		});
        imageLoader = new ImageLoader(this);
        // Not used for searching; it is only passed on to LibraryBookDetails when a record is
        // opened.
        isLookUpEnabled = getIntent().getBooleanExtra("isLookupEnabled", false);

        // The first search runs right away with the intent's query, with no length check on this
        // screen.
        performSearch(getIntent().getStringExtra("query"));
        
        /** 40dp in pixels, used for the size of the last row */
        DIP_40 = Utils.dipConverter(context,40); 
        Utils.enableFocus(context, searchicon);
	}
	
	/**
	 * Checks if a new query has been submitted or the previous query is being repeated
	 * @param search
	 */
	private void performSearch(String search)
	{
		// The list is disabled while a search is pending; setList enables it again.
		list.setEnabled(false);
		// A download starts when the query differs from the last one, or when the progress bar is
		// still showing, which means the earlier download has not finished. Example: searching
		// "java" twice after results have loaded skips the network and redisplays the parser's
		// current data.
		if(!previousSearch.equals(search) || progressBar.getVisibility() == View.VISIBLE)
		{
			progressBar.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("q", search));
		String url = Utils.buildFeedUrl(this, R.string.librarySearchSubmit, data);
		downloadTask  = new DownloadOrRetreiveTask(this, "Library_Search", null, url, parser,true,this);
		// Cache mode is turned off so each search request fetches fresh results.
		downloadTask.setCacheMode(false);
		downloadTask.execute();
		// Recorded when the download starts; cleared again if the download fails.
		previousSearch = search;
		}
		else
		{
			// A repeated query reuses the parser's existing data by faking a successful callback.
			onFeedRetrevied(200);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) 
	{
		// Only status 200 counts as success; any other code is treated as a network failure.
		if (statusCode == 200)
		{
			if (parser.getData().isEmpty())
			{
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, "No Results Found", Toast.LENGTH_SHORT).show();
			}
			else
				setList();
		}
		else
		{
			// Resetting previousSearch makes retrying the same query start a new download instead
			// of reusing failed data.
			previousSearch = "";
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}
	
	/**
	 * Setting the list and adding the listeners
	 */
	private void setList()
	{
		list.setEnabled(true);
		// The adapter is built over the parser's current list, so positions in the click listener
		// index the same records.
		list.setAdapter(new SearchAdapter(this, R.layout.library_librarysearchresults_row, parser.getData()));
		
		// listState is saved after a record is opened, so coming back to a rebound list restores
		// the earlier scroll position.
		if (listState != null)
			list.onRestoreInstanceState(listState);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent intent  = new Intent(LibrarySearchResults.this, LibraryBookDetails.class);
				intent.putExtra("record", parser.getData().get(position));
				intent.putExtra("isLookupEnabled", isLookUpEnabled);
				startActivityForResult(intent, 0);
				// The scroll state is captured on each click.
				listState = list.onSaveInstanceState();
				addTrackEvent("Library", "Book Selected", parser.getData().get(position).getBookTitle(), 0);
			}
		});
		
		list.setVisibility(View.VISIBLE);
		list.requestFocus();
		progressBar.setVisibility(View.GONE);
	}
	
	
	/**
	 * Clears the image cache and cancels a running download
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Cached cover images are released and any running download is cancelled when the screen
		// is destroyed.
		imageLoader.clearCache();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}
	
	
	/**
	 * Adapts Record objects to rows and appends one non-clickable bottom row that only shows a
	 * book background.
	 */
	class SearchAdapter extends ArrayAdapter<Record>
	{
		private static final int LAST_ROW = 0;
		private static final int NORMAL_ROW = 1;
		/**
		 * Record count taken at construction; the adapter reports one more row than this.
		 */
		private int size;
		private int textViewResourceId;
		private Activity context;
		private ColorStateList statusDefaultColors;
		
		public SearchAdapter(Context context, int textViewResourceId, List<Record> objects) 
		{
			super(context, textViewResourceId, objects);
			this.textViewResourceId = textViewResourceId;
			size = objects.size();
			this.context = (Activity)context;
		}
		
		@Override
		public int getViewTypeCount() 
		{
			return 2;
		}
		
		@Override
		public int getCount() 
		{
			// Example: with 5 records getCount is 6 and position 5 is the decorative last row.
			return size + 1;
		}
		
		@Override
		public int getItemViewType(int position) 
		{
			// Two view types let ListView recycle the bottom row and the record rows separately.
			return position == getCount()-1 ? LAST_ROW : NORMAL_ROW;
		}
		
		@Override
		public boolean isEnabled(int position) 
		{
			// Disabling the last row keeps it from taking clicks, so the item listener only
			// receives record positions.
			return position != getCount()-1;
		}

		/**
		 * Cover images are loaded at 80 by 110 dp converted with the screen density, without
		 * keeping aspect ratio; at density 2.0 that is 160 by 220 pixels.
		 */
		private ImageLoader.ImageConfig librarySize = new ImageLoader.ImageConfig() 
		{
			
			@Override
			public boolean isFixAspect() 
			{
				return false;
			}
			
			@Override
			public int getWidth() 
			{
				return (int) (80*ApplicationController.density);
			}
			
			@Override
			public int getHeight() 
			{
				return (int) (110*ApplicationController.density);
			}
		};
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View row = convertView;
			
			switch (getItemViewType(position)) 
			{

				/** Empty last row showing the book background */
				case LAST_ROW:
					// The row's tag marks it as the bottom row, so a recycled bottom view is
					// reused and anything else is replaced.
					if (convertView == null || (Integer)convertView.getTag() != LAST_ROW)
					{
						row = new View(getContext());
						// The bottom row is at least 120dp wide and 40dp high, built from DIP_40.
						row.setMinimumWidth(DIP_40*3);
						row.setMinimumHeight(DIP_40);
						row.setVisibility(View.VISIBLE);
						row.setBackgroundDrawable(getResources().getDrawable(R.drawable.librarybook_background));
						row.setTag(LAST_ROW);
					}
					else
						row = convertView;
					
					break;
				
				case NORMAL_ROW:
					if (row == null) 
					{
							LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							row = inflater.inflate(textViewResourceId, null);
							// The status text's default colours are captured once from the first
							// inflated row, so recycled rows that were turned green can be reset.
							if (statusDefaultColors == null)
								statusDefaultColors = ((TextView)row.findViewById(R.id.library_searchresults_row_bookStatus)).getTextColors();
					}
					else
					row = convertView;
					
					TextView bookTitle = (TextView)row.findViewById(R.id.library_searchresults_row_bookTitle);
					TextView bookAuthor = (TextView)row.findViewById(R.id.library_searchresults_row_bookAuthor);
					TextView bookPublisher = (TextView)row.findViewById(R.id.library_searchresults_row_bookPublisher);
					TextView bookStatus = (TextView)row.findViewById(R.id.library_searchresults_row_bookStatus);
					
					bookTitle.setText(getItem(position).getBookTitle());
					bookAuthor.setText(getItem(position).getAuthor());
					
					// Author, publisher and status lines are hidden when their text is empty, and
					// shown again otherwise, since recycled rows may carry an earlier visibility.
					if(bookAuthor.getText().length()==0)
						bookAuthor.setVisibility(View.GONE);
					else
						bookAuthor.setVisibility(View.VISIBLE);
					
					bookPublisher.setText(getItem(position).getPublisher());
					
					if(bookPublisher.getText().length()==0)
						bookPublisher.setVisibility(View.GONE);
					else
						bookPublisher.setVisibility(View.VISIBLE);
					
					bookStatus.setText(getItem(position).getStatus());
					
					if(bookStatus.getText().length()==0)
						bookStatus.setVisibility(View.GONE);
					else
						bookStatus.setVisibility(View.VISIBLE);
					
					// An "available" status, in any letter case, is shown in dark green; every
					// other status goes back to the default colours.
					if(getItem(position).getStatus().equalsIgnoreCase("available"))
						bookStatus.setTextColor(getResources().getColor(R.color.solid_dark_green));
					else if (statusDefaultColors != null)
						bookStatus.setTextColor(statusDefaultColors);
					
					ImageView bookCover = (ImageView)row.findViewById(R.id.library_searchresults_row_bookCover);
					// The cover view is tagged with the record's image URL before any image is
					// requested.
					bookCover.setTag(getItem(position).getImageURL());
					
					if(getItem(position).getImageURL().length()>0)
					{
						imageLoader.displayImage(getItem(position).getImageURL(), LibrarySearchResults.this, bookCover, librarySize);
					}
					else
					{
						// Without an image URL the placeholder background is shown and the old
						// bitmap is cleared, so a recycled row keeps no earlier cover.
						bookCover.setBackgroundResource(R.drawable.librarybooknoimage);
						bookCover.setImageDrawable(null);
					}
					break;
			}			
			// Each finished row is passed through the hosting BaseActivity's getCustomRow before
			// it is returned.
			return ((BaseActivity)context).getCustomRow(context, row);
		}
	}
	
	
	/**
	 * Creates the dialog shown when the search feed could not be retrieved
	 */
	protected Dialog onCreateDialog(int id) 
	{
		// Ids other than DIALOG_NO_NET produce no dialog and return null.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(LibrarySearchResults.this);
		
		switch(id) 
		{
			case DIALOG_NO_NET:
				builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
        		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
        		       {
                	   public void onClick(DialogInterface dialog, int whichButton)
                	   {
                		   // Confirming the network error closes the results screen.
                		   finish();
                	   }
        		       });
			AlertDialog alert = builder.create();
			dialog = alert;
			break;
		}
		return dialog;
	}
}
