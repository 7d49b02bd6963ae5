/*
 * Shows a module's counselors as a list or a grid, and lets the user search them by a typed ZIP
 * code or by the current location. On each resume while no counselors are loaded, it downloads and
 * parses a feed, and the result comes back through onFeedRetrevied. Searches run a separate
 * retrieval task whose result comes back through onCounselorsRetreived. Both callbacks turn their
 * outcome into a message for the handler, which fills the views, opens a detail or search-list
 * screen, or shows a toast. The counselors, searchResult and isSearchMode fields are the state
 * these steps share, and each result list is also stored in CounselorListHolder.
 */
package com.talredex.Straxis.Admissions.Counselor.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Admissions.Counselor.CounselorListAdapter;
import com.talredex.Straxis.Admissions.Counselor.CounselorListHolder;
import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;
import com.talredex.Straxis.Admissions.Counselor.OnCounselorRetreivedListener;
import com.talredex.Straxis.Admissions.Counselor.Parser.CounselorFeedParser;
import com.talredex.Straxis.Admissions.Counselor.RetreiveCounselorTask;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.LocationAcquirer.LocationAcquirer;
import com.talredex.Straxis.LocationAcquirer.LocationDialogListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own listener for location, counselor and feed callbacks, so each task it
 * starts is handed this instance.
 */
public class FindCounselor extends BaseFrameActivity implements
		LocationDialogListener, OnCounselorRetreivedListener,
		OnFeedRetreivedListener {

	/**
	 * This is the full feed list. Both adapters and the item-click listener index into it, so
	 * reassigning it changes what the next row or click lookup returns. onCreate sets it to an
	 * empty list so that onResume can test it.
	 */
	private ArrayList<Counselor> counselors;
	/**
	 * Only the MESSAGE_GOOD_SEARCH branch of the handler reads this.
	 */
	private ArrayList<Counselor> searchResult;
	/**
	 * Picks the branch of onCounselorsRetreived that handles a result. It becomes true after any
	 * typed or location search, which routes results into searchResult instead of counselors.
	 */
	private boolean isSearchMode;
	
	private EditText searchtext;
	private ImageView searchicon;
	private Button customSearchButton;
	private RelativeLayout customSearchBar;
	private View searchBarLayout;
	private CounselorAdapter counselorAdapter;

	private GridView gridview;
	private ListView list;
	private RetreiveCounselorTask retreiveTask;

	private LocationAcquirer locationAcquirer;
	private String direction_lat;
	private String direction_lng;
	private DownloadOrRetreiveTask downloadtask;
	/**
	 * Read from a boolean resource. True uses the ListView with CounselorAdapter; false uses the
	 * GridView with CounselorListAdapter.
	 */
	private boolean showListView;
	protected static final String TAG = "FindCounselor";
	protected static final int DIALOG_NO_LOCATION = 2;
	private static final int DIALOG_NO_NET = 3;
	/**
	 * When it is set, setList restores the list's scroll state from it after attaching a fresh
	 * adapter.
	 */
	protected Parcelable listState;
	private static final int LOCATION_SETTINGS = 999;
	private ImageLoader imageLoader;
	private static final int MESSAGE_GOOD_DATA = 1;
	private static final int MESSAGE_NO_DATA = 2;
	private static final int MESSAGE_GOOD_SEARCH = 3;
	private static final int MESSAGE_EMPTY_SEARCH = 4;
	private static final int REQUEST_REFINE_SEARCH = 100;
	protected CounselorFeedParser counselorParser;
	/**
	 * A value of -1 means no sub-module: retreiveFeed then sends no smid parameter, and the cache
	 * key ends in a bare underscore.
	 */
	private int subMid;
	private String strTitle;
	private int mID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.admissions_counselor_findcounselor_main);

		subMid = getIntent().getIntExtra("SubModuleID", -1);
		// A missing ModuleID falls back to ActivityPicker.ADMISSIONS.
		mID = getIntent().getIntExtra("ModuleID", ActivityPicker.ADMISSIONS);
		strTitle = getIntent().getStringExtra("Title");

		if (strTitle == null) {
			setActivityTitle(R.string.findcounselorheading);
		} else {
			setActivityTitle(strTitle);
		}
		
		showListView = getResources().getBoolean(R.bool.showCounselorList);
		imageLoader = new ImageLoader(FindCounselor.this);

		counselorParser = new CounselorFeedParser();
		counselors = new ArrayList<Counselor>();

		gridview = (GridView) findViewById(R.id.admissions_findcounselor_main_grid);
		list = (ListView) findViewById(R.id.admissions_findcounselor_main_list);
		
    	// With accessibility on, list items get a visible selector drawn on top of them, and both
    	// the grid and the list are registered with setFocusFlowToBB.
    	if (ApplicationController.isAccessibilityEnabled()) {
    		list.setSelector(R.drawable.selector_background);
    		list.setDrawSelectorOnTop(true);
    		Utils.enableFocusToList(context, list);
    		setFocusFlowToBB(gridview, R.id.admissions_findcounselor_main_grid);
    		setFocusFlowToBB(list, R.id.admissions_findcounselor_main_list);
    	} 

		searchtext = (EditText) findViewById(R.id.admissions_findcounselor_main_searchtext);
		searchicon = (ImageView) findViewById(R.id.admissions_findcounselor_main_searchicon);
		
		customSearchButton = (Button) findViewById(R.id.admissions_findcounselor_main_searchList);
		customSearchBar = (RelativeLayout) findViewById(R.id.admissions_findcounselor_main_customSearchBar);

		findViewById(R.id.admissions_findcounselor_main_searchList)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(FindCounselor.this,
								CounselorCustomSearch.class);
						// The custom search screen receives the parser's custom search data as it
						// stands at the moment of the click.
						i.putExtra("searchdatas", counselorParser
								.getCustomSearchData());
						startActivityForResult(i, 0);
					}
				});
		
    	findViewById(R.id.admissions_findcounselor_main_advancedButton).
		setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	Intent i = new Intent(FindCounselor.this,RefineSearch.class);
		    	i.putExtra("calledfrom", "FindCounselor");
		    	startActivityForResult(i, REQUEST_REFINE_SEARCH);
		    }
		});


		isSearchMode = false;
		locationAcquirer = new LocationAcquirer(this, this);
		// The GPS button asks the LocationAcquirer for a location. The outcome reaches this
		// activity through its LocationDialogListener methods.
		findViewById(R.id.admissions_findcounselor_main_searchGps).setOnClickListener(
				searchListener);

		searchtext.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action starts a search. Returning false for any other
				// action lets the default editor handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					handled = true;
				}
				return handled;
			}
		});

		searchicon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				performSearch();

			}
		});
		
		// A numeric keyboard is used because performSearch hands this text to the task as a ZIP.
		searchtext.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		searchtext.setCursorVisible(true);
		searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		searchBarLayout = findViewById(R.id.admissions_findcounselor_main_searchbar);
		// INVISIBLE keeps the bar's space in the layout while data loads, and accessibility mode
		// removes the bar entirely with GONE. The MESSAGE_GOOD_DATA handler decides its final
		// visibility.
		searchBarLayout.setVisibility(View.INVISIBLE);
		if (ApplicationController.isAccessibilityEnabled()) {
			searchBarLayout.setVisibility(View.GONE);
		}

		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {

		case DIALOG_NO_LOCATION:
			builder.setIcon(R.drawable.icon).setTitle("Location Unavailable")
					.setMessage(getResources().getString(R.string.gps_message))
					.setPositiveButton("Settings",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									// The dialog is dismissed before the system location settings
									// screen opens, with LOCATION_SETTINGS as the request code.
									startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),LOCATION_SETTINGS);
								}
							})
					.setNegativeButton("Close", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.dismiss();
						}
					});

			alertDialog = builder.create();

			break;

		case DIALOG_NO_NET:
			builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage)).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
					// Pressing Ok on the network error closes the whole activity, not just the
					// dialog.
					finish();
				}
			});
			alertDialog = builder.create();
			break;

		default:
			alertDialog = null;
		}
		return alertDialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Either task may still be running when the activity is destroyed, so each is cancelled if
		// it was ever created. The image cache is then cleared.
		if (retreiveTask != null) {
			retreiveTask.cancel(true);
		}
		if (downloadtask != null) {
			downloadtask.cancel(true);
		}
		imageLoader.clearCache();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This refetches on every resume while no counselors are loaded: on the first start after
		// onCreate, and again after a feed that was empty or failed.
		if (counselors != null && counselors.isEmpty()) {
			retreiveFeed();
		}
	}

	private void retreiveFeed() {
		// progressBar belongs to the base activity. It is hidden again in the feed and counselor
		// callbacks.
		progressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		// Example: mID 5 with subMid 7 sends mid=5 and smid=7 and uses the cache key
		// counselors_5_7. With subMid -1, only mid=5 is sent and the key is counselors_5_.
		NameValuePair midPair = new BasicNameValuePair("mid", "" + mID);
		nameValuePairs.add(midPair);
		
		if (subMid!=-1){
			NameValuePair smidPair = new BasicNameValuePair("smid", "" + subMid);
			nameValuePairs.add(smidPair);
		}
		
		String strUrl = Utils.buildFeedUrl(FindCounselor.this, R.string.counselorFeed, nameValuePairs);
		
		// If the parser already holds counselors from an earlier download, no task is started. The
		// existing data is replayed through onFeedRetrevied with status 200.
		if (counselorParser!=null && counselorParser.getCounselors().isEmpty()){
			downloadtask = new DownloadOrRetreiveTask(FindCounselor.this, "counselors_" + mID + "_" + (subMid!=-1?subMid:""), null, strUrl, counselorParser, true, FindCounselor.this);
			downloadtask.execute();	
		}else{
			onFeedRetrevied(200);
		}
	}
	
	protected OnClickListener searchListener = new OnClickListener() {
		public void onClick(View v) {
			locationAcquirer.getLocation(true);
		}
	};

	private void performSearch() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before searching, even when the input turns out to be blank.
		imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);

		String searchString = searchtext.getText().toString();

		// Blank or whitespace-only input is ignored: no task starts, and isSearchMode keeps its
		// value.
		if (!searchString.trim().isEmpty()) {
			isSearchMode = true;
			progressBar.setVisibility(View.VISIBLE);

			// The activity passes itself as the OnCounselorRetreivedListener, so the result is
			// handled in onCounselorsRetreived.
			retreiveTask = new RetreiveCounselorTask(FindCounselor.this, this);
			retreiveTask.setZip(searchString);
			retreiveTask.execute();
		}

	}

	private void setList() {
		// Each call builds a new adapter that reads the counselors field directly.
		counselorAdapter = new CounselorAdapter();
		list.setAdapter(counselorAdapter);
		Utils.enableFocusToList(this, list);
		list.setVisibility(View.VISIBLE);
		if (listState != null) {
			list.onRestoreInstanceState(listState);
		}
	}

	@Override
	public void onCounselorsRetreived(ArrayList<Counselor> counselors,
			int statusCode) {
		// A status of -1 marks failure; any other value is treated as success.
		progressBar.setVisibility(View.GONE);
		if (statusCode != -1) {

			if (!isSearchMode) {
				// A non-search result replaces both the shared holder's list and the counselors
				// field, so later item clicks index into the new list.
				CounselorListHolder.getInstance().setCounselors(counselors);
				this.counselors = counselors;

				if (counselors.size() > 0) {
					handler.sendEmptyMessage(MESSAGE_GOOD_DATA);
				} else {
					handler.sendEmptyMessage(MESSAGE_NO_DATA);
				}
			} else {
				// A search result leaves counselors alone and goes to searchResult, which the
				// MESSAGE_GOOD_SEARCH branch reads.
				CounselorListHolder.getInstance().setSearchResults(counselors);
				searchResult = counselors;
				if (searchResult.size() > 0) {
					handler.sendEmptyMessage(MESSAGE_GOOD_SEARCH);
				} else {
					handler.sendEmptyMessage(MESSAGE_EMPTY_SEARCH);
				}
			}
		} else {
			// Showing a dialog for an activity that is finishing can fail, so the dialog is
			// skipped in that case.
			if (!isFinishing()) {
				showDialog(DIALOG_NO_NET);
			}
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError() {
		if (!isFinishing()) {
			showDialog(DIALOG_NO_LOCATION);
		}
	}

	@Override
	public void onLocationNotAllowed() {
		// Unlike DIALOG_NO_LOCATION, this alert offers no Settings button and is shown directly
		// rather than as a managed dialog.
		AlertDialog alert = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
				.setTitle("Location Unavailable").setMessage(getResources().getString(R.string.gps_message))
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						dialog.dismiss();
					}
				}).create();
		alert.show();
	}

	@Override
	public void onSuccess(final Location location) {
		// The work is posted to the UI thread so the progress bar and task start run there,
		// whichever thread delivers the location.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					direction_lng = location.getLongitude() + "";
					direction_lat = location.getLatitude() + "";
					// Coordinates are passed as strings built by concatenation, and the result is
					// routed to the search branch of onCounselorsRetreived.
					isSearchMode = true;
					progressBar.setVisibility(View.VISIBLE);

					retreiveTask = new RetreiveCounselorTask(FindCounselor.this,FindCounselor.this);
					retreiveTask.setLatitude(direction_lat);
					retreiveTask.setLongitude(direction_lng);
					retreiveTask.execute();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Any status other than 200 counts as a network failure.
		if (statusCode == 200) {
			// When the feed enables custom search, the plain search bar is hidden and the custom
			// bar shows the parser's label.
			if (counselorParser.isCustomSearchEnabled()) {
				searchBarLayout.setVisibility(View.GONE);
				customSearchBar.setVisibility(View.VISIBLE);
				customSearchButton
						.setText(counselorParser.getCustomSearchLabel());
			}
			progressBar.setVisibility(View.GONE);
			// When the feed succeeds but has no counselors, a toast says so, and the next
			// onResume fetches again because counselors stays empty.
			if (!counselorParser.getCounselors().isEmpty()) {
				CounselorListHolder.getInstance().setCounselors(
						counselorParser.getCounselors());
				this.counselors = counselorParser.getCounselors();
				if (counselors.size() > 0) {
					// Exactly one counselor skips the grid. This screen finishes with no exit
					// animation, and the detail screen opens with fromGrid set to false.
					if(counselors.size() == 1){
						finish();
						overridePendingTransition(0, 0); 
						Intent intent = new Intent(FindCounselor.this, CounselorDetails.class);
						intent.putExtra("counselorGuid",counselors.get(0).getIServGUID());
						intent.putExtra("fromGrid", false);
						startActivityForResult(intent, 0);
					}else{
						handler.sendEmptyMessage(MESSAGE_GOOD_DATA);
					}
				} else {
					handler.sendEmptyMessage(MESSAGE_NO_DATA);
				}
				progressBar.setVisibility(View.GONE);
			} else {
				handler.sendEmptyMessage(MESSAGE_NO_DATA);
			}
		} else {
			if (!isFinishing()) {
				showDialog(DIALOG_NO_NET);
			}
		}
	}

	/**
	 * The handler is a field created with the activity, so its messages are handled on the UI
	 * thread that built it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GOOD_DATA: {
				// The list path recreates its adapter through setList. The grid path attaches a
				// new CounselorListAdapter over the same counselors list.
				if (showListView) {
					setList();
					list.setOnItemClickListener(gridListener);
				} else {
					gridview.setVisibility(View.VISIBLE);
					Log.d(TAG, "counselors size " + counselors.size());

					gridview.setAdapter(new CounselorListAdapter(
							FindCounselor.this, counselors, imageLoader));

					/*
					 * Redraw the screen when the grid gains focus.
					 */
					gridview.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								bb.refreshView();
							}
						}
					});

					gridview.setOnItemClickListener(gridListener);
				}
				
				// The plain search bar appears only when the feed enables search and accessibility
				// is off.
				if (counselorParser.isSearchEnabled()) {
					if (!ApplicationController.isAccessibilityEnabled())
						searchBarLayout.setVisibility(View.VISIBLE);
					else
						searchBarLayout.setVisibility(View.GONE);
				} else {
					searchBarLayout.setVisibility(View.GONE);
				}
				// Custom search takes priority: it hides the plain bar even if the lines above
				// just made it visible.
				if (counselorParser.isCustomSearchEnabled()) {
					searchBarLayout.setVisibility(View.GONE);
					customSearchBar.setVisibility(View.VISIBLE);
					customSearchButton.setText(counselorParser
							.getCustomSearchLabel());
				}

				break;
			}
			case MESSAGE_NO_DATA: {

				Toast.makeText(FindCounselor.this, "No counselors found",
						Toast.LENGTH_LONG).show();
				break;
			}
			case MESSAGE_GOOD_SEARCH: {
				// Two or more results open the search list with the typed query. Exactly one
				// result opens its detail screen directly. Zero results never reach here, because
				// onCounselorsRetreived sends MESSAGE_EMPTY_SEARCH instead.
				if (searchResult.size() > 1) {
					Intent intent = new Intent(FindCounselor.this,CounselorSearchList.class);
					intent.putExtra("searchQuery", searchtext.getText().toString());
					startActivityForResult(intent, 0);
				}else {
					Intent intent = new Intent(FindCounselor.this,
							CounselorDetails.class);
					String guid = searchResult.get(0).getIServGUID();
					intent.putExtra("counselorGuid", guid);
					startActivityForResult(intent, 0);
				}
				break;
			}
			case MESSAGE_EMPTY_SEARCH:
				Toast.makeText(FindCounselor.this, "No counselors found",
						Toast.LENGTH_LONG).show();
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * The list and the grid share this listener. The position indexes counselors, matching the
	 * order both adapters use, and each click also logs a tracking event with the counselor's full
	 * name.
	 */
	private AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			Intent intent = new Intent(FindCounselor.this,CounselorDetails.class);
			String guid = counselors.get(position).getIServGUID();
			intent.putExtra("counselorGuid", guid);
			intent.putExtra("fromGrid", true);
			intent.putExtra("detailFirst", counselorParser.isDetailFirst());
			startActivityForResult(intent, 0);
			
			addTrackEvent("Admissions", "Selected Counselor", counselors.get(position).getFullName(), 0);
		}
	};

	/**
	 * These are the photo dimensions for the list rows. Example: the default is 50 by 65; high
	 * resolution is 1.5 times that, rounded to 75 by 98; low resolution is 0.75 times that,
	 * rounded up to 38 by 49.
	 */
	private ImageLoader.ImageConfig counselorSize = new ImageLoader.ImageConfig() {
		@Override
		public int getWidth() {
			if (ApplicationController.isHighResolution) {
				return 75;
			} else if (ApplicationController.isLowResolution) {
				return 38;
			} else {
				return 50;
			}
		}

		@Override
		public int getHeight() {
			if (ApplicationController.isHighResolution) {
				return 98;
			} else if (ApplicationController.isLowResolution) {
				return 49;
			} else {
				return 65;
			}
		}

		@Override
		public boolean isFixAspect() {
			return false;
		}

	};

	/**
	 * The list adapter reads the counselors field live, so getCount and getItem follow whichever
	 * list that field holds at the moment.
	 */
	private class CounselorAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return counselors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return counselors.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			// A recycled row is reused, and a row is inflated only when none is supplied.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(
						R.layout.admissions_counselor_counselorsearchlist_row,
						null);
			}

			Counselor counselor = counselors.get(position);

			TextView tvCounselorName = (TextView) row
					.findViewById(R.id.admissions_counselorsearch_row_counselorName);
			tvCounselorName.setText(counselor.getFullName());

			TextView tvCounselorTitle = (TextView) row
					.findViewById(R.id.admissions_counselorsearch_row_counselorTitle);
			tvCounselorTitle.setText(counselor.getTitle());

			TextView tvCounselorRegion = (TextView) row
					.findViewById(R.id.admissions_counselorsearch_row_counselorRegion);
			tvCounselorRegion.setText(counselor.getSubTitle());

			ImageView imgCounselor = (ImageView) row
					.findViewById(R.id.admissions_counselorsearch_row_counselorPhoto);
			// The photo view is tagged with its URL before the image loader is asked to fill it at
			// the counselorSize dimensions.
			String url = counselor.getImgProfile();

			imgCounselor.setTag(url);

			imageLoader.displayImage(url, FindCounselor.this, imgCounselor,
					counselorSize);
			// The base activity's getCustomRow receives the filled row, and the view it returns is
			// what the list shows.
			return context.getCustomRow(context, row);
		}

	}

}
