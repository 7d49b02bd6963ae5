/*
 * Lists athletics categories for one campus and opens a sports screen for the row the user taps.
 * retreiveFeed builds the category feed URL and downloads it through a fresh CategoryFeedParser,
 * or reuses parsed categories; once onFeedRetrevied gets an OK status, setList fills the rows. A
 * tap maps the row to a category, rebuilds the top-nav tabs in subModuleItems and picks the first
 * screen from the category's flags. The forward button opens AthleticsCampusChooser; on a
 * selection onActivityResult drops the parser and fetches again for the campus saved in shared
 * preferences, and isFromChooser keeps onResume from fetching a second time.
 */
package com.talredex.Straxis.XAthletics.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Straxis.XAthletics.Model.Category;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsImageGrid;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsRoster;
import com.talredex.Straxis.XAthletics.Nuo.Activity.SportsSchedule;
import com.talredex.Straxis.XAthletics.Parser.CategoryFeedParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Athletics extends BaseRetrieveListActivity
{
	/**
	 * Request code for the campus chooser; the chooser also returns this same value as its result
	 * code on a selection, and onActivityResult checks both.
	 */
	private static final int REQUEST_ATHLETICS_CHOOSER = 1001;
	
	public static final String TAG = "Athletics";
	
	/**
	 * Row texts shown in the list; when showHeadlines is true, row 0 is the headlines row and
	 * every category sits one index later than in the parser.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	
    
	private boolean isScheduleDisabled = false;
	private boolean isNewsDisabled = false;
	/**
	 * When true, neither the headlines row nor the Campuses button is shown.
	 */
	private boolean isAthleticsLandingEnabled = false;
	
	/**
	 * Campus ID from the launching intent; onActivityResult replaces it with the chooser's saved
	 * selection.
	 */
	private String selectedCampusID;

	private CategoryFeedParser categoryFeedParser;

	private boolean showSchedule = false;
	/**
	 * Set by setList and read again on taps to undo the one-row shift.
	 */
	private boolean showHeadlines=false;
	static boolean finish_flag = false;
	
	/**
	 * Tabs handed to the sports screens; replaced by addSubmoduleItems and changed in place by
	 * filterSubModuleItems.
	 */
	private ArrayList<SubModule> subModuleItems;
	/**
	 * True between a chooser selection and the next onFeedRetrevied, so the resume that follows
	 * the chooser result does not fetch again.
	 */
	private boolean isFromChooser=false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The title falls back to the athletics heading resource when the intent has none.
		String title = getIntent().getStringExtra("Title");
		showSchedule = getResources().getBoolean(R.bool.showSchedule);

		if (title == null) {
			title = getResources().getString(R.string.athleticsheading);
		}
		setText(title);

		subModuleItems= getIntent().getParcelableArrayListExtra("topNavModules");
		isAthleticsLandingEnabled  = getIntent().getExtras().getBoolean("athleticslanding");
		selectedCampusID = getIntent().getExtras().getString("athleticsCampusID");
		isFromChooser = false;
	}
    
	@Override
	protected void setList() {
		
		isScheduleDisabled = categoryFeedParser.isScheduleDisabled();
		isNewsDisabled = categoryFeedParser.isNewsDisabled();
		showSchedule = getResources().getBoolean(R.bool.showSchedule);

		// Cleared first because setList runs again after each fetch or reuse, and rows must not
		// pile up.
		list.clear();
		
		// Example: landing off, news not disabled, three categories gives four rows with headlines
		// first; with one category the headlines row is left out.
		showHeadlines = !isAthleticsLandingEnabled && !isNewsDisabled && categoryFeedParser.getCategories().size() > 1;

		if (showHeadlines)
			list.add("Sports Headlines");
		for (int i = 0; i < categoryFeedParser.getCategories().size(); i++) {
			list.add(categoryFeedParser.getCategories().get(i).getName());
		}
		
		this.listView.setAdapter(new CustomAdapter(this,R.layout.common_normal_row, list));
		this.listView.setVisibility(View.VISIBLE);



		// The Campuses button appears only with more than one campus and landing off; a campus
		// list that is null counts as none.
		if (categoryFeedParser.getCampuses() != null && categoryFeedParser.getCampuses().size() > 1 && !isAthleticsLandingEnabled) {
			forwardTextView.setText("Campuses");
			forwardTextView.setVisibility(View.VISIBLE);
			forwardButton.setVisibility(View.VISIBLE);
			
		} 
		

		setListPositon();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// On Android onActivityResult runs before onResume, so after a chooser selection the feed
		// is already being fetched when this check runs.
		if(!isFromChooser){
			retreiveFeed();
		}
		
	}
	@Override
	protected void retreiveFeed(){


		progressBar.setVisibility(View.VISIBLE);

		String url;
		// The CampusId query parameter is added only for a real ID; null, empty or "none" builds
		// the URL without it.
		if ((selectedCampusID != null) && !(selectedCampusID.equals("none")) && !(selectedCampusID.isEmpty())) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("CampusId", selectedCampusID));
			url = Utils.buildFeedUrl(this,R.string.athleticsCategoryFeed, nameValuePairs);
		} else {
			url = Utils.buildFeedUrl(this, R.string.athleticsCategoryFeed);
		}
		
		// A new download happens only when there is no parser or it holds no categories; otherwise
		// the parsed data is reused by calling the callback directly with 200.
		if(categoryFeedParser==null || categoryFeedParser.getCategories().size() == 0){
			categoryFeedParser = new CategoryFeedParser();

			// The task's name joins "Athletics_" with the campus ID, so each campus gets a
			// different name; a null ID gives "Athletics_null".
			downloadTask = new DownloadOrRetreiveTask(this,"Athletics_"+selectedCampusID, null, url,categoryFeedParser, false,this);
			downloadTask.execute();
		}else{
			onFeedRetrevied(200);
		}
		
	}
	
	

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		

		String ListItem = list.get(position).trim();

		Log.e("ATHLETICS", ListItem);
		Log.e("ATHLETICS", Integer.toString(position));
		
	    Intent intent = new Intent();
	    int listClickedPosition = position;
	    intent.putExtra("GameName", list.get(position).trim());
	    // skip the "Sports Headlines" row when mapping to a category
	    addSubmoduleItems(categoryFeedParser.getCategories().get(showHeadlines && position > 0 ? position - 1 : position));
        if(list.get(position).trim().equalsIgnoreCase(getResources().getString(R.string.sportsheading))) {
     			intent.setClass(this, SportsHeadlines.class);
        }
        else {
        	 if(showHeadlines)
        	 {
        		 // listClickedPosition now indexes the parser's categories and is used for all
        		 // flag reads below.
        		 listClickedPosition = position -1;
        		 intent.putExtra("SportID", categoryFeedParser.getCategories().get(position-1).getSportID());
        	 }
        	 else
        	 {
        		 intent.putExtra("SportID", categoryFeedParser.getCategories().get(position).getSportID());
        	 }
             if(subModuleItems!=null)
             	{
             		filterSubModuleItems(subModuleItems, categoryFeedParser.getCategories().get(listClickedPosition));
             	}
             
             intent.putParcelableArrayListExtra("topNavModules", subModuleItems);
		         // The schedule extra is sent when the feed does not disable schedules or the
		         // showSchedule resource forces them, and it is true if either the category or
		         // showSchedule allows it.
		         if(!categoryFeedParser.isScheduleDisabled() ||showSchedule)
		         {
		        	 intent.putExtra("AthleticsScheduleEnabled", categoryFeedParser.getCategories().get(listClickedPosition).isScheduleEnabled() || showSchedule);
		         }
		         if(!categoryFeedParser.isNewsDisabled())
		         {
		        	 intent.putExtra("AthleticsNewsEnabled", categoryFeedParser.getCategories().get(listClickedPosition).isNewsEnabled());
		         }
		         
		         // Null here only when the category enables no tab and no list came with the
		         // intent; then news or ScheduleEvent is chosen on the news flag alone.
		         if(subModuleItems==null)
		         {
		         if(!categoryFeedParser.getCategories().get(listClickedPosition).isNewsEnabled())
		         {
        			 intent.setClass(this, ScheduleEvent.class);
		         }
		         else
		         {
		         	 intent.setClass(this, AthleticsNews.class);
		         }
        		
		         }
		         else //showsubMenu like utility bar
		         {
		        	 
		        	 
		        	// !x.isNewsEnabled()==true reads as (!x.isNewsEnabled())==true. Order of
		        	// choice with news off: Schedule if enabled or forced, then Roster, then
		        	// Photos; every other case, including news on, opens SportsNews.
		        	if(!categoryFeedParser.getCategories().get(listClickedPosition).isNewsEnabled()==true && 
       					 (categoryFeedParser.getCategories().get(listClickedPosition).isScheduleEnabled()==true ||showSchedule==true))		         
		        					 {
				        			intent.setClass(this, SportsSchedule.class);
		        					} 
		        	 
		        	else if(!categoryFeedParser.getCategories().get(listClickedPosition).isNewsEnabled()==true &&
	        				categoryFeedParser.getCategories().get(listClickedPosition).isScheduleEnabled()==false && 
	        				categoryFeedParser.getCategories().get(listClickedPosition).isRosterEnabled()==true)
		         	{
		         		intent.setClass(this, SportsRoster.class);
		         	} 
		        	
		        	else if(!categoryFeedParser.getCategories().get(listClickedPosition).isNewsEnabled()==true && 
		        					categoryFeedParser.getCategories().get(listClickedPosition).isScheduleEnabled()==false && 
		        					categoryFeedParser.getCategories().get(listClickedPosition).isRosterEnabled()==false &&
		        					categoryFeedParser.getCategories().get(listClickedPosition).isImageGridEnabled()==true)
		         	{
		         		intent.setClass(this, SportsImageGrid.class);
		         	} 
		        	else
		         	{
		        		intent.setClass(this, SportsNews.class);
		         	}
		         }
        }
        
        startActivityForResult(intent, 0); 
        // The track event is sent after the screen is started, using the row text as label.
        addTrackEvent("Athletics", "Selected " + list.get(position).trim(), list.get(position).trim(), 0);
	}
	
	/**
	 * Changes only the enabled flag of the given SubModule objects, matched by code identifier;
	 * identifiers other than the four picker constants are left as they are.
	 */
	private void filterSubModuleItems(ArrayList<SubModule> subModuleItems,
			Category category) {
		for(SubModule submodule:subModuleItems)
		{
			if(submodule.getCodeIdentifier().equals(AthleticsTopNavActivitiyPicker.NEWS))
			{
				submodule.setEnabled(category.isNewsEnabled());
			}
			else if(submodule.getCodeIdentifier().equals(AthleticsTopNavActivitiyPicker.PHOTOS))
			{
			
				submodule.setEnabled(category.isImageGridEnabled());
			}
			else if(submodule.getCodeIdentifier().equals(AthleticsTopNavActivitiyPicker.ROSTER))
			{
				submodule.setEnabled(category.isRosterEnabled());
			}
			else if(submodule.getCodeIdentifier().equals(AthleticsTopNavActivitiyPicker.SCHEDULE))
			{
				// As in addSubmoduleItems, showSchedule keeps Schedule enabled even when the
				// category turns it off.
				submodule.setEnabled((category.isScheduleEnabled()||showSchedule));
			}
		}
	}

	/**
	 * Builds the tabs News, Schedule, Roster and Photos in that order, only for the features the
	 * category enables; Schedule also whenever R.bool.showSchedule is true. subModuleItems is
	 * replaced only when at least one tab results; otherwise the previous list is kept.
	 */
	private void addSubmoduleItems(Category category)
	{
		ArrayList<SubModule> topNavItems = new ArrayList<SubModule>();
		if(category.isNewsEnabled())
		{
			SubModule mod = new SubModule();
			mod.setCodeIdentifier(AthleticsTopNavActivitiyPicker.NEWS);
			// All four tabs share 2001 as both IDs; AthleticsTopNavActivitiyPicker tells them
			// apart by code identifier only.
			mod.setSubModuleID(2001);
			mod.setCodeSegmentID(2001);
			mod.setGroup("topnav");
			mod.setTitle("News");
			mod.setEnabled(true);
			mod.setFeedType("InCode");
			topNavItems.add(mod);
		}
		if(category.isScheduleEnabled() || showSchedule)
		{
			SubModule mod = new SubModule();
			mod.setCodeIdentifier(AthleticsTopNavActivitiyPicker.SCHEDULE);
			mod.setSubModuleID(2001);
			mod.setCodeSegmentID(2001);
			mod.setGroup("topnav");
			mod.setTitle("Schedule");
			mod.setEnabled(true);
			mod.setFeedType("InCode");
			topNavItems.add(mod);
		}
		if(category.isRosterEnabled())
		{
			SubModule mod = new SubModule();
			mod.setCodeIdentifier(AthleticsTopNavActivitiyPicker.ROSTER);
			mod.setSubModuleID(2001);
			mod.setCodeSegmentID(2001);
			mod.setGroup("topnav");
			mod.setTitle("Roster");
			mod.setEnabled(true);
			mod.setFeedType("InCode");
			topNavItems.add(mod);
		}
		if(category.isImageGridEnabled())
		{
			SubModule mod = new SubModule();
			mod.setCodeIdentifier(AthleticsTopNavActivitiyPicker.PHOTOS);
			mod.setSubModuleID(2001);
			mod.setCodeSegmentID(2001);
			mod.setGroup("topnav");
			mod.setTitle("Photos");
			mod.setEnabled(true);
			mod.setFeedType("InCode");
			topNavItems.add(mod);
		}
		if(!topNavItems.isEmpty())
		{
			subModuleItems = new ArrayList<SubModule>();
			subModuleItems.addAll(topNavItems);
		}
	
	}
    /**
     * Recycled rows are reused, so padding is set on every call instead of only when inflating.
     */
    class CustomAdapter extends ArrayAdapter<String> {

    	int resourceID;

    	public CustomAdapter(Context context, int textViewResourceId,
    			List<String> objects) {
    		super(context, textViewResourceId, objects);

    		resourceID = textViewResourceId;

    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// assign the view we are converting to a local variable
    		View view = convertView;

    		// first check to see if the view is null. if so, we have to inflate
    		// it.
    		if (view == null) {
    			LayoutInflater inflater = (LayoutInflater) getContext()
    					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    			view = inflater.inflate(resourceID, null);
    		}

    		if(bottomBarType!=R.layout.ui_bottombar_wheel){
				if (position == getCount() - 1) {

					// Only the last row gets bottom padding of 40 scaled by screen density, for
					// example 80 pixels at density 2.0, unless the bottom bar uses the wheel
					// layout.
					int bottomPadding = (int) (40 * ApplicationController.density);

					view.setPadding(0, 0, 0, bottomPadding);
				}else{
					
					view.setPadding(0, 0, 0, 0);
				}
			}

    		TextView itemView = (TextView) view
    				.findViewById(R.id.common_normalrow_Entry);

    		itemView.setText(getItem(position).trim());

    		// The filled row goes through getCustomRow of the outer activity's context field
    		// before it is returned.
    		return context.getCustomRow(context, view);
    	}
    }
    @Override
	public void onFeedRetrevied(int httpStatus) {
        // Cleared on every result so the next onResume fetches again.
        isFromChooser = false;

    	// A non-200 status shows DIALOG_NO_NET. A 200 status with no categories only shows a toast
    	// and leaves the existing list as it is.
    	if(httpStatus == HttpStatus.SC_OK){
			if (categoryFeedParser.getCategories().size() == 0) {

				progressBar.setVisibility(View.GONE);

				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, "No Items Found", Toast.LENGTH_SHORT).show();

			} else {
				

				// The list is filled before the progress bar is hidden.
				setList();
				progressBar.setVisibility(View.GONE);
			}
		}else{
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}
    
    @Override
    protected void onForwardButtonPressed(View v) {

		Intent intent = new Intent(this, AthleticsCampusChooser.class);
		// The chooser gets the campus list parsed from the current feed; it does not download one
		// itself.
		intent.putParcelableArrayListExtra("campuses", categoryFeedParser.getCampuses());
		startActivityForResult(intent, REQUEST_ATHLETICS_CHOOSER);


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
    	if (requestCode == REQUEST_ATHLETICS_CHOOSER){
    		// RESULT_CANCELED from the chooser's back button falls through, so the current list
    		// stays.
    		if (resultCode == REQUEST_ATHLETICS_CHOOSER) {
    			listView.setVisibility(View.INVISIBLE);
    			progressBar.setVisibility(View.VISIBLE);
    			// Dropping the parser makes retreiveFeed download instead of reusing the old
    			// campus's categories.
    			categoryFeedParser = null;
    			// Reads the ID the chooser committed under "athleticsCampusID" in "u360prefs"; the
    			// current ID is kept if none is stored.
    			selectedCampusID = getSharedPreferences("u360prefs", MODE_PRIVATE).getString("athleticsCampusID", selectedCampusID);
    			isFromChooser = true;
    			retreiveFeed();
    		}    		
    	} 
    }


}
