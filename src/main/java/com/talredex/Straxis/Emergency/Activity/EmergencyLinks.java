/*
 * Shows emergency links as a framed sub-module list: a header row that cannot be tapped, then one
 * row for each sub-module entry. When setList receives the data, it stores it, installs a
 * CustomAdapter and restores any scroll position saved in listState. A tap is shifted back by one
 * row to find its entry. The entry is then either opened through parseItemClick or, for PDF URLs,
 * passed to Utils.downloadPdf, and a tracking event is logged. onCreate must run before setList
 * because setList uses the listView that onCreate looks up.
 */
package com.talredex.Straxis.Emergency.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.Utils;

public class EmergencyLinks extends AbstractFramedSubModule {
	
	private ListView listView;
	private String subtitle;
	/**
	 * Captured just before each row tap and reapplied by setList whenever it fills the list, so a
	 * refill keeps the scroll position.
	 */
	protected Parcelable listState;
	/**
	 * Null until setList runs; onListItemClick reads entries from it by list position.
	 */
	private SubModuleData subModuleData;
	private View contentView; 
	/**
	 * Pixel sizes for 10dp and 20dp, set in onCreate from the display density and used only for
	 * the list padding.
	 */
	private int DIP_10;
	private int DIP_20;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_baseretreivelistactivity_main);
		setActivityTitle(getDefaultTitle());
		// Optional header text; the adapter falls back to "Links" when it is null or empty.
		subtitle = getIntent().getStringExtra("Title");
		listView = (ListView) findViewById(R.id.common_baseretreivelistactivity_list);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
				
				// Saved before the tap is handled so a later setList can put the list back at this
				// scroll position.
				listState = listView.onSaveInstanceState();

				onListItemClick(listView, view, position, id);
				
			}
		});
		
		getContentPaneView().setBackgroundDrawable(getResources().getDrawable(R.drawable.emergency_background));
		
		// applyDimension multiplies by density and the cast truncates: at density 1.5 this gives
		// 15px, and DIP_20 gives 30px.
		DIP_10 = (int) TypedValue.applyDimension
				(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		DIP_20 = (int) TypedValue.applyDimension
				(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
	
		// The bottom padding is double the other sides.
		listView.setPadding(DIP_10, DIP_10, DIP_10, DIP_20);
		// A transparent divider, background and cache hint let the emergency background drawable
		// set above show through the list.
		listView.setDivider(getResources().getDrawable(android.R.color.transparent));
		listView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
	
		// Only with accessibility on does the list get a visible selector drawn above its rows.
		if(ApplicationController.isAccessibilityEnabled()){
			listView.setSelector(R.drawable.selector_background);
			listView.setDrawSelectorOnTop(true);
			setFocusFlowToBB(listView, R.id.common_baseretreivelistactivity_list);
		}
		
		Utils.enableFocusToList(this, listView);
	
	}
	
	/**
	 * The adapter marks row 0 disabled, so taps arrive with position 1 or more; for example,
	 * position 3 reads entry index 2. subModuleData must already be set by setList.
	 */
	protected void onListItemClick(ListView listView, View view, int position, long id){
	
		// Row 0 is the header, so list positions are shifted by one
        SubModuleData.SubModule subModule = subModuleData.getSubModules().get(position -1);
       
        // Entries whose feed URL isPdf accepts are downloaded; all others become an Intent from
        // parseItemClick that is started for a result.
        if(!isPdf(subModule.getFeedURL(), true)){
        	Intent intent = parseItemClick(subModule);
       		startActivityForResult(intent, 0);
        }
		else
			Utils.downloadPdf(this, subModule.getFeedURL());
        
        // Logged in both branches, with the entry's title as the label.
        addTrackEvent("Emergency", "Selected Emergency Link", subModule.getTitle(), 0);
		
	}

	@Override
	protected String getDefaultParam() {
		return "33";
	}

	@Override
	protected String getDefaultTitle() {
		return "Emergency";
	}

	/**
	 * Replaces the adapter on every call and swaps the progress bar for the list; the restore
	 * comes after setAdapter so the saved position applies to the new rows.
	 */
	@Override
	protected void setList(SubModuleData subModuleData) {
		this.subModuleData = subModuleData;

		listView.setAdapter(new CustomAdapter(this, subModuleData));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		
		if (listState != null) 
			listView.onRestoreInstanceState(listState);
		
	}
	
	/**
	 * Reports one more row than there are entries: with three entries getCount is 4, position 0 is
	 * the header, and positions 1 to 3 map to indices 0 to 2.
	 */
	private class CustomAdapter extends BaseAdapter{

        private SubModuleData subModuleData;
        private Activity context;
        
        private static final int TYPE_HEADER = 0;
    	private static final int TYPE_ITEM = 1;

        /**
         * The context is cast to Activity here and to BaseActivity in getView, so it must be a
         * BaseActivity.
         */
        private CustomAdapter(Context context, SubModuleData subModuleData) {
            this.subModuleData = subModuleData;
            this.context = (Activity) context;
        }

        @Override
        public int getCount() {
            return subModuleData.getSubModules().size() + 1;
        }
        
        /**
         * Two view types let the ListView recycle header and item rows separately.
         */
        @Override
        public int getViewTypeCount() {
        	return 2;
        }
        
        @Override
        public int getItemViewType(int position) {
        	return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
        }
		
        @Override
        public Object getItem(int position) {
            
        	return (position == 0) ? null : subModuleData.getSubModules().get(position -1);
        	
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public boolean isEnabled(int position) {
        	if(position == 0)
        		return false;
        	else
        		return true;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	// The tag set on each row records which layout it was inflated from, so the code can
        	// decide whether a recycled view can be reused.
        	Drawable bgIcon;
        	LayoutInflater inflater;
        	TextView tvTitle;
        	final int type = getItemViewType(position);
        	
        	switch(type) {
        		case TYPE_HEADER: {
        			// A recycled view is reused only if its tag says it is already a header.
        			if(convertView==null || ((Integer) convertView.getTag()) != TYPE_HEADER) {
        				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        				convertView = inflater.inflate(R.layout.emergency_common_innerheader_row, null);
        			}
        			
        			tvTitle = (TextView) convertView.findViewById(R.id.emergency_common_tvTitle);
        			
        			if(subtitle != null && !subtitle.equals(""))
        				tvTitle.setText(subtitle);
        			else
        				tvTitle.setText("Links");
        			
        			convertView.setTag(TYPE_HEADER);
        			
        			break;
        		}
        		case TYPE_ITEM: {
        			if(convertView==null || ((Integer) convertView.getTag()) != TYPE_HEADER) {
	    				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    				convertView = inflater.inflate(R.layout.emergency_emergencylinks_row, null);
	    			}
        			
        			convertView.setTag(TYPE_ITEM);
        			
        			// The last position, getCount()-1, gets the bottom-row background and every
        			// other item gets the middle one; with four rows, position 3 is the bottom.
        			if(position == getCount()-1)
        				bgIcon = context.getResources().getDrawable(R.drawable.emergency_inner_bottomrow);
        			else
        				bgIcon = context.getResources().getDrawable(R.drawable.emergency_inner_middlerow);
        			
        			if(ApplicationController.isXXHighResolution)
        				bgIcon = Utils.resizeToXXhdpi(context, bgIcon);
        			
        			convertView.setBackgroundDrawable(bgIcon);
        			
        			tvTitle = (TextView) convertView.findViewById(R.id.emergency_links_tvTitle);
        			
        			SubModuleData.SubModule subModule = (SubModuleData.SubModule) getItem(position);
        			tvTitle.setText(subModule.getTitle());
        			break;
        		}
        	}
        	
        	// Every row is passed through the activity's getCustomRow before it is returned.
        	return ((BaseActivity) context).getCustomRow(context, convertView);
        }
	}

}
