/*
 * Shows a campus tour menu: each resume either downloads and parses the tour feed or reuses the
 * tours already held by the TourFeed singleton, and both paths end in onFeedRetrevied, which
 * builds a list of curved rows under a header image. A welcome row always comes first, followed by
 * one row per tour only when the feed has more than one tour. Each row's tag holds its position,
 * which onClick turns into a tour index to open the welcome, map or list screen, saving the tour's
 * map type to shared preferences first. TourFeed.destroy() runs on destroy and on both back
 * actions.
 */
package com.talredex.Straxis.CampusTour.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.CampusTour.Model.Tour;
import com.talredex.Straxis.CampusTour.Model.TourFeed;
import com.talredex.Straxis.CampusTour.Parser.TourFeedParser;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CampusTour extends BaseFrameActivity implements View.OnClickListener, OnFeedRetreivedListener {

	public static final String TAG = "CampusTourActivity";
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int DIALOG_NO_NET = 0;
	private static final int DIALOG_OOM = 1;
	private static final int DIALOG_NO_GPS_FIX = 2;
	protected static final int LOCATION_SETTINGS = 999;

	private ImageView imgTour;
	private LinearLayout menuLayoutContainer;
	protected LinearLayout listLayout;
	/**
	 * Row tag minus one, so the welcome row gives -1 and the first tour row gives 0.
	 */
	private Integer clickIndex;
	private String strTitle;
	protected TourFeed tourFeed;
	private DownloadOrRetreiveTask downloadTask;
	private int callingFromModule;
	protected ArrayList<CurvedListItem> curvedListItems;
	/**
	 * Handed in this order to the CurvedListAdapter built in setupListElements.
	 */
	protected int[] resources = {
			R.drawable.tourtoprow, R.drawable.tourmiddlerow, 
			R.drawable.tourbottomrow, R.color.curvedlist_row_title_color, 
			R.color.black, R.drawable.toursinglerow };
	/**
	 * Keyed by the image names the feed gives each tour, plus a "tour_default" fallback.
	 */
	protected Map<String, Drawable> icons = new HashMap<String, Drawable>();
	
	/**
	 * Header image size in pixels: 300 by 180 dp scaled by density, so density 2.0 gives 600 by
	 * 360, without keeping the aspect ratio.
	 */
	private ImageLoader.ImageConfig tourSize = new ImageLoader.ImageConfig() {    		
		@Override    	
		public int getWidth() {    		
			return (int)(300 * ApplicationController.density);    	
		}    	
		@Override    	
		public int getHeight() {    		
			return (int)(180 * ApplicationController.density);    	
		}    	
		@Override    	
		public boolean isFixAspect() {    		
			return false;    	
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.campustour_campustour_main);
		// Defaults to ActivityPicker.TOUR; the id becomes part of the feed's cache key and its
		// "mid" URL parameter.
		callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.TOUR);
		strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null)
			strTitle = getResources().getString(R.string.campusTour);
		setActivityTitle(strTitle);
		menuLayoutContainer = (LinearLayout) findViewById(R.id.campustour_main_top_container);
		imgTour = (ImageView) findViewById(R.id.campustour_main_logo);
		// Filled here so the icons exist before setupListElements runs from the feed callback
		// after onResume.
		setListIcons();
    }

	protected void setListIcons() {
		
    	icons.put("start", Utils.getDrawable(context, null, R.drawable.start)); 
    	icons.put("welcome", Utils.getDrawable(context, null, R.drawable.welcome));
    	icons.put("restaurants", Utils.getDrawable(context, null, R.drawable.restaurants));
    	icons.put("places", Utils.getDrawable(context, null, R.drawable.places));
    	icons.put("tour_default", Utils.getDrawable(context, null, R.drawable.start));
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hidden again by onFeedRetrevied and setList once the list is built.
		progressBar.setVisibility(View.VISIBLE);
		// A feed already in the singleton is reused by calling the callback with SC_OK directly,
		// so both paths build the list the same way.
		if (TourFeed.getInstance().getTours() == null) {
            // Parse URL and hand over to DownloadOrRetreive
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mid", ""+callingFromModule));
            // Passing this as the listener makes the task report its status through
            // onFeedRetrevied.
            downloadTask = new DownloadOrRetreiveTask(this, 
            		"CampusTour_"+callingFromModule,
            		getResources().getString(R.string.tourFeed), 
            		Utils.buildFeedUrl(getApplicationContext(), R.string.tourFeed, nameValuePairs),
					new TourFeedParser(), true,
            		this);
            downloadTask.execute();
        }
		else {
			onFeedRetrevied(HttpStatus.SC_OK);
		}
	}
	
	@Override
	protected void onDestroy()	{
		super.onDestroy();
		tourFeed = null;
		TourFeed.destroy();
		// Cancels a download still running when the activity goes away.
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	@Override
	public void onClick(View v) 
	{
		Log.d("TOUR", Integer.toString(v.getId()));
		// The tag is the row position set in setupListElements; e.g. tapping the third row (tag 2)
		// gives index 1, which opens TourList for the second tour.
		clickIndex = (Integer) v.getTag();
		clickIndex = clickIndex-1;
		
		Log.d(TAG, "Index" + clickIndex);
		Intent intent = new Intent();
		
		intent.putExtra("Title", strTitle);
		
		String maptype = null;

		
		// The welcome row opens WelcomeTour and takes the first tour's title; tour 0 opens TourMap
		// and the rest open TourList, each replacing the "Title" extra with the tour's own title.
		if(clickIndex == -1)
		{
			intent.setClass(this, WelcomeTour.class);
			intent.putExtra("indexTitle", tourFeed.getTours().get(0).getTitle());
		}
		else if (clickIndex == 0)
		{
			intent.setClass(this, TourMap.class);
			intent.putExtra("tourIndex", clickIndex);
			intent.putExtra("Title", tourFeed.getTours().get(clickIndex).getTitle());
			
			
			maptype = tourFeed.getTours().get(clickIndex).getMapType();
		}
		else
		{
			intent.setClass(this, TourList.class);
			intent.putExtra("Title", tourFeed.getTours().get(clickIndex).getTitle());
			intent.putExtra("tourIndex", clickIndex);
			maptype = tourFeed.getTours().get(clickIndex).getMapType();
		}
		// The welcome path leaves maptype null, so the stored map mode keeps its earlier value.
		if(maptype != null)
		{
			//set shared prefs to maptype
			SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("u360prefs",Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("mapMode_tour", maptype);
			// commit() writes synchronously, so the value is saved before the next activity
			// starts.
			edit.commit();
		}
		
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Only the out-of-memory and no-network ids get a dialog; both finish the activity on Ok, and
	 * any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
		case DIALOG_OOM:
			builder.setMessage("Not enough memory available to perform this operation ")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_NO_NET:
			builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))			
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			});
			
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	private void setList()
	{
		// setList runs on every resume, so old rows are cleared to avoid a duplicated list.
		menuLayoutContainer.removeAllViews();
		
		imgTour.setTag(tourFeed.getStartImage());

		ImageLoader imageLoader = new ImageLoader(this);
		imageLoader.displayImage(tourFeed.getStartImage(), this, imgTour, tourSize); 
				
		// Converts dp to pixels for the list padding; at density 2.0, DIP_10 is 20 and DIP_20 is
		// 40.
		int DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		int DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listLayout.setPadding(DIP_20, DIP_10, DIP_20, 0); 
		setupListElements();	
		menuLayoutContainer.addView(listLayout);
		progressBar.setVisibility(View.GONE);
	}
	
	protected void setupListElements() {

		curvedListItems = new ArrayList<CurvedListItem>();

		CurvedListItem item = new CurvedListItem();
		
		item.setTitle(tourFeed.getWelcomeDescription().getTitle());
		item.setSubTitle(tourFeed.getWelcomeDescription().getSubTitle());
		
		Log.d("TOUR", tourFeed.getWelcomeDescription().getSubTitle());
		
		item.setIcon(getResources().getDrawable(R.drawable.welcome));
		curvedListItems.add(item);
		
		// With a single tour only the welcome row is shown, so tour i, when listed, sits at list
		// position i + 1.
		if (tourFeed.getTours().size() > 1) {
			for (int i = 0; i < tourFeed.getTours().size(); i++) {
				CurvedListItem item1 = new CurvedListItem();
				// Set values to tour endpoints.
				item1.setTitle(tourFeed.getTours().get(i).getTitle());
				item1.setSubTitle(tourFeed.getTours().get(i).getSubtitle());
				// Uses the icon named by the feed or the default, and a custom drawable with that
				// name, when found, replaces either.
				if (icons.containsKey(tourFeed.getTours().get(i).getImageName()))
					item1.setIcon(icons.get(tourFeed.getTours().get(i).getImageName()));
				else
					item1.setIcon(icons.get("tour_default"));

				Drawable img = Utils.getCustomDrawable(context, tourFeed.getTours().get(i).getImageName());
                if (img != null) {
                	item1.setIcon(img);
                } 
				curvedListItems.add(item1);
			}
		}

		// Create adapter to populate list.
		CurvedListAdapter listAdapter = new CurvedListAdapter(this, curvedListItems, resources);
		// Append views to linearlayout
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Each row's tag and id both equal its position, which onClick and the focus wiring
			// below rely on.
			View view = listAdapter.getView(i, null, null);
			view.setTag(i);
			Log.d("TOUR", view.getTag().toString());
			view.setOnClickListener(this);
			listLayout.addView(view);
			listLayout.getChildAt(i).setId(i);
		}
		Utils.enableFocusToLayoutItems(listLayout);
		if (!listAdapter.isEmpty()) {
			// The last row is passed with its id to setFocusFlowRightToBB, and moving left from
			// the first row goes to the top bar's left arrow.
			setFocusFlowRightToBB(listLayout.getChildAt(listAdapter.getCount()-1), listLayout.getChildAt(listAdapter.getCount()-1).getId());
	    	listLayout.getChildAt(0).setNextFocusLeftId(R.id.common_topbar_leftarrow);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Any status other than 200 shows the no-network dialog, whose Ok closes the screen.
		if (statusCode == HttpStatus.SC_OK) {
			tourFeed = TourFeed.getInstance();
			progressBar.setVisibility(View.GONE);
			setList();
		}
		else {
			showDialog(DIALOG_NO_NET);
		}
	}
	
	@Override
	public void onBackPressed() {
	     // Both the system back key and the top bar back button clear the singleton feed.
	     super.onBackPressed();
	    TourFeed.destroy();
	  }
	
	@Override
	protected void onBackButtonPressed(View v) {
		super.onBackButtonPressed(v);
		TourFeed.destroy();
	}
	
} // End CampusTour
