/*
 * Lets the user pick district categories from a downloaded list and stores the picks locally. On
 * each resume, retreiveFeed downloads the category feed through DownloadOrRetreiveTask unless the
 * parser already holds categories. onFeedRetrevied then marks previously saved categories as
 * active, sorts the list by sort order and calls setList. Tapping a row toggles its active flag
 * and checkmark in the categories list, which the adapter, the click listener and the save calls
 * all share. Choices are written through SchoolDataReader.saveCategories, either from the Done
 * button or, when the screen is opened from settings, from the back button.
 */
package com.talredex.Straxis.District.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.District.Model.DistrictCategory;
import com.talredex.Straxis.District.Parser.DistrictCategoryFeedParser;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DistrictCategoryActivity extends BaseFrameActivity implements OnFeedRetreivedListener
{
	String TAG = "DistrictCategoryActivity";
	Context context;
	ListView listView;
	List<DistrictCategory> categories;
	DistrictCategoryFeedParser parser;
	ProgressBar progressBar;
	TextView btnDone;
	ImageView logo;
	/**
	 * Taken from the "fromSetting" extra. When true, the Done button and logo are hidden and
	 * saving moves to the back button.
	 */
	boolean fromSetting = false;
	String title;
	
	/**
	 * Two density-independent pixels converted to pixels, used as the checkbox padding.
	 */
	private int UNIT_2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context=this;
		UNIT_2 = Utils.dipConverter(context, 2);
		categories = new ArrayList<DistrictCategory>();
		parser = new DistrictCategoryFeedParser();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			fromSetting = getIntent().getExtras().getBoolean("fromSetting", false);
			title = getIntent().getStringExtra("Title");
		}
		
		// When opened from settings, the layout goes through setContentPane; otherwise it becomes
		// the whole content view.
		if(fromSetting)
			setContentPane(R.layout.district_category_popup);
		else
			setContentView(R.layout.district_category_popup);
		
		String title = getIntent().getStringExtra("Title");
		// Without a "Title" extra, the categories string resource is used as the title.
		if(title==null)
			this.setActivityTitle(R.string.categories);
		else
			this.setActivityTitle(title);
		
		listView=(ListView)findViewById(R.id.school_Category_listview);
		progressBar=(ProgressBar)findViewById(R.id.district_landing_progressBar);
		btnDone=(TextView)findViewById(R.id.school_Category_submit);
		logo=(ImageView)findViewById(R.id.school_category_main_logo);
		logo.setImageBitmap(Utils.highlightImage(((BitmapDrawable)(getResources().getDrawable(R.drawable.icon))),context));
		logo.setAdjustViewBounds(true);
		logo.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		// The cast assumes the logo sits in a RelativeLayout; the logo is then fixed to a 100 by
		// 100 dip square.
		RelativeLayout.LayoutParams logoparams = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		logoparams.width  = Utils.dipConverter(context, (float)100);
		logoparams.height  = Utils.dipConverter(context, (float)100);
		logo.setLayoutParams(logoparams);
		
		btnDone.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{
				// Done saves the active categories and stores showCategory as false. It then
				// switches to the main screen in the UI mode read from isPrimaryUI, which defaults
				// to primary, and closes this screen.
				SchoolDataReader.saveCategories(categories, context);
				SharedPreferences sharedPrefs = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
				boolean isPrimaryUI=sharedPrefs.getBoolean("isPrimaryUI",true);
				sharedPrefs.edit().putBoolean("showCategory", false).commit();
				ApplicationController.setInPrimaryUI(isPrimaryUI);
				startActivity(Utils.switchMainScreen((ApplicationController)getApplicationContext(), DistrictCategoryActivity.this, ApplicationController.isInPrimaryUI()));
				finish();
			}
		});
		Utils.enableFocusToList(context, listView);
		
		if(fromSetting)
		{
			btnDone.setVisibility(View.INVISIBLE);
			logo.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		retreiveFeed();
	}
	
	protected void retreiveFeed() 
	{
		progressBar.setVisibility(View.VISIBLE);
		
		// A non-empty parser means the feed was already loaded, so returning to the screen redraws
		// the current list and keeps the toggles made so far instead of downloading again.
		if(parser.getCategories().isEmpty())
		{
			DownloadOrRetreiveTask downloadTask=new DownloadOrRetreiveTask(this,
					"Categories",
					null,
					Utils.buildFeedUrl(context, R.string.districtCategory),parser, true,this);
			downloadTask.execute();
		}
		else
		{
			setList();
		}
	}
	
	protected void setList()
	{	
		progressBar.setVisibility(View.GONE);
		// A fresh adapter and click listener are set on each call, and both read the categories
		// field as it stands at that time.
		CategoryAdapter adapter=new CategoryAdapter(context, R.layout.ui_curvedlist_row, categories);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
            	ImageView chk = (ImageView)view.findViewById(R.id.ui_curvedlist_icon);
            	Drawable bgBox = context.getResources().getDrawable(R.drawable.dis_checkbox);
                if(ApplicationController.isXXHighResolution)
                {
                	bgBox = Utils.resizeToXXhdpi(context, bgBox);
                }
                chk.setBackgroundDrawable(bgBox);
                chk.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
                // The tag is the DistrictCategory bound in getView, and its current flag decides
                // the toggle. The list entry at the same position is also updated so that the save
                // calls see the change.
                DistrictCategory cat = (DistrictCategory )view.getTag();
                // The checkmark is cleared first and only added back when the category becomes
                // active.
                chk.setImageDrawable(null);
                if(cat.isActive()==1)
                {
                	cat.setActive(0);
                	categories.get(position).setActive(0);
                	
                }
                else
                {
                	categories.get(position).setActive(1);
                	cat.setActive(1);
                	Drawable iconCheck = context.getResources().getDrawable(R.drawable.checkmark);
                    if(ApplicationController.isXXHighResolution)
                    {
                    	iconCheck = Utils.resizeToXXhdpi(context, iconCheck);
                    }
                	chk.setImageDrawable(iconCheck);
                }
            }
        });
	}

	@Override
	public void onFeedRetrevied(int statusCode) 
	{
		progressBar.setVisibility(View.GONE);
		// Any status other than HTTP 200 shows the no-network dialog. A 200 response with no
		// categories leaves the screen unchanged.
		if(statusCode==HttpURLConnection.HTTP_OK)
		{	
			if(!parser.getCategories().isEmpty())
			{
				// The activity's list is replaced by the parser's list, so later toggles and saves
				// act on the parsed objects.
				categories = parser.getCategories();
				List<DistrictCategory> oldCategories = SchoolDataReader.getDistrictCategory(context);
				// Saved categories are matched by id. For example, if ids 4 and 7 were stored and
				// the feed contains only 4, then only that entry is marked active.
				if(oldCategories != null && !oldCategories.isEmpty()){
					for(DistrictCategory c : oldCategories){
						for(DistrictCategory cn : categories){
							if(c.getCatId() == cn.getCatId()){
								cn.setActive(1);
								break;
							}
						}
					}
				}
				synchronized (categories) {
					// Sorts in ascending order of getSortOrder: an item with order 1 goes before
					// one with order 3, and equal orders compare as 0.
					Collections.sort(categories, new Comparator<DistrictCategory>() {
					    public int compare(DistrictCategory lhs, DistrictCategory rhs) {
					            if (lhs.getSortOrder() < rhs.getSortOrder()) return -1;
					            return lhs.getSortOrder() == rhs.getSortOrder() ? 0 : 1;
					    }
					});
				}
				setList();
			}
			else return;
		}
		else
			showDialog(DIALOG_NO_NET);
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back only acts when the screen was opened from settings, where it saves and finishes.
		// Otherwise the press is consumed and the screen stays.
		if(fromSetting)
		{
			SchoolDataReader.saveCategories(categories, context);
			finish();
		}
	}

	@Override
	protected void onBackButtonPressed(View v) 
	{
		onBackPressed();
	}
	
    /**
     * Implementation of the ArrayAdapter which is used to show the list of select
     * categories.
     */
    private class CategoryAdapter extends ArrayAdapter<DistrictCategory> 
    {
        private int resource;
        
		public CategoryAdapter(Context context, int resource,
				List<DistrictCategory> objects) 
		{
			super(context, resource, objects);
			this.resource = resource;
		}

		/**
		 * The count comes from the categories field rather than from the list given to the
		 * constructor. setList rebuilds the adapter after onFeedRetrevied replaces that field.
		 */
		public int getCount()
		{
			return categories.size();
		}
		
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
                LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                convertView = layoutInflater.inflate(resource, null);
            }
			ImageView checkBox = (ImageView)convertView.findViewById(R.id.ui_curvedlist_icon);
			Drawable bgBox = context.getResources().getDrawable(R.drawable.dis_checkbox);
            if(ApplicationController.isXXHighResolution)
            {
            	bgBox = Utils.resizeToXXhdpi(context, bgBox);
            }
            checkBox.setBackgroundDrawable(bgBox);	
            checkBox.setPadding(UNIT_2, UNIT_2, UNIT_2, UNIT_2);
            // Views are recycled, so the checkmark is cleared here and then set only for active
            // categories.
            checkBox.setImageDrawable(null);
            if(categories.get(position).isActive()==1)
            {
            	Drawable iconCheck = context.getResources().getDrawable(R.drawable.checkmark);
                if(ApplicationController.isXXHighResolution)
                {
                	iconCheck = Utils.resizeToXXhdpi(context, iconCheck);
                }
            	checkBox.setImageDrawable(iconCheck);
            }
            
        	TextView title = (TextView)convertView.findViewById(R.id.ui_curvedlist_title);
        	title.setText(getItem(position).getCatName());
        	title.setTextColor(Color.BLACK);
        	title.setSingleLine(true);
        	title.setPadding(Utils.dipConverter(DistrictCategoryActivity.this.context, 8),0, 0, 0);
        	
        	ImageView nextArrow = (ImageView)convertView.findViewById(R.id.ui_curvedlist_arrowimage);
        	nextArrow.setVisibility(View.GONE);
        	
        	// The tag carries the row's DistrictCategory for the click listener.
        	convertView.setTag(getItem(position));
        	convertView.setBackgroundDrawable(null);
        	return convertView;
		}
    }
}
