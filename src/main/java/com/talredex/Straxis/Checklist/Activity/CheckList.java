/*
 * Shows the checklists of one module, fetched once per activity instance by a download task that
 * reports back to onFeedRetrevied. After a successful fetch, each checklist guid gets a completion
 * flag in the "ChecklistName" preferences. Then setList either lists the checklists or, when there
 * is only one, shows its items directly. Picking a checklist opens CheckListDetails for a result,
 * and the returned all-checked flag is written under that checklist's guid before the list is
 * redrawn.
 */
package com.talredex.Straxis.Checklist.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Checklist.Adapters.ChecklistAdapter;
import com.talredex.Straxis.Checklist.Parser.CheckListFeedParser;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckList extends BaseFrameActivity implements OnFeedRetreivedListener {
	private static final String TAG = "CheckList";
	
	private ListView listview;
	private SharedPreferences checklistPreferences;
	private String title;
	private CheckListFeedParser checklistParser = new CheckListFeedParser();
	private ChecklistAdapter checkDetailsAdapter;
	
	protected Parcelable listState;
	/**
	 * Module id from the launching intent; it names the cached feed and is sent as the "mid" feed
	 * parameter.
	 */
	private int callingFromModule;
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Resource flag; when false, a lone checklist with fewer than two items skips this screen and
	 * opens its details directly.
	 */
	private boolean showSingleItem = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.checklist_checklist_main);
		// Defaults to the checklist module when the intent carries no "ModuleID".
		callingFromModule = this.getIntent().getIntExtra("ModuleID", ActivityPicker.CHECKLIST); 
		listview = (ListView) findViewById(R.id.checklist_main_list);
		Utils.enableFocusToList(this,listview);
		// Maps each checklist guid to "1" when all its items were checked on the last return from
		// the details screen, otherwise to "0".
		checklistPreferences = getSharedPreferences("ChecklistName", MODE_PRIVATE);
		title = this.getIntent().getStringExtra("Title");
		showSingleItem = getResources().getBoolean(R.bool.showSingleCourse);
		if(title == null){ 
			title = getResources().getString(R.string.checklistheading);
		}

		setActivityTitle(title);
		// Keyboard focus from the list goes left to the top-bar arrow and stays on the list when
		// moving right.
		if (ApplicationController.isAccessibilityEnabled()) {
			listview.setNextFocusLeftId(R.id.common_topbar_leftarrow);
			listview.setNextFocusRightId(R.id.checklist_main_list);
			setFocusFlowToBB(listview, R.id.checklist_main_list);
			findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.checklist_main_list);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		retriveFeedData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any fetch still running when the screen goes away.
		if(downloadTask != null)    
			downloadTask.cancel(true);
	}

	public void retriveFeedData(){
		// Fetches only while the parser holds no data, so resuming after a details screen reuses
		// the loaded checklists.
		if(checklistParser.getData().size() == 0){//When no data has been loaded yet
			progressBar.setVisibility(View.VISIBLE);
			String moduleName = "CheckList_"+callingFromModule;
			String stringId = null;
			
	    	ArrayList<NameValuePair> feedParameters = new ArrayList<NameValuePair>();
	    	feedParameters.add(new BasicNameValuePair("mid", ""+callingFromModule));
	    	String url = Utils.buildFeedUrl(this, R.string.checklistFeed, feedParameters);

	    	// Results are parsed into checklistParser and reported to onFeedRetrevied through this
	    	// activity as listener.
	    	downloadTask = new DownloadOrRetreiveTask(this, moduleName, stringId, url, checklistParser, false,this);
			downloadTask.execute();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 comes from CheckListDetails, which sends the all-checked flag as "pos" and
		// the checklist guid as "checklistguid".
		if(resultCode == 1){
			boolean isViewToChange = data.getBooleanExtra("pos",false);
			String guid = data.getStringExtra("checklistguid");
			SharedPreferences.Editor editor = checklistPreferences.edit();
			if(isViewToChange){
				editor.putString(guid, "1");
			}else{
				editor.putString(guid, "0");
			}
			editor.commit();
			// The adapter is null until a feed has been shown, so this only redraws an existing
			// list.
			if(checkDetailsAdapter != null){
				checkDetailsAdapter.notifyDataSetChanged();
			}
			listview.invalidate(); 
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// A 200 with no checklists shows DIALOG_NO_DATA, and any other status shows DIALOG_NO_NET.
		// Confirming the no-data dialog triggers another fetch.
		if(statusCode == 200){
			if(checklistParser.getData().size() == 0){
				progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			}else{
				
				// If check list doesn't exists for a guid.
				setSharedPreferences();
				
				setList();
			}
		}else{
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}

	public void setList(){
		// A single checklist shows its items directly under its own name, keyed by its guid as in
		// CheckListDetails.
		if(checklistParser.getData().size() == 1){
			this.setActivityTitle(checklistParser.getData().get(0).getCheckListName());
			checkDetailsAdapter = new ChecklistAdapter(this,R.layout.checklist_checklist_row, checklistParser.getData().get(0).getCheckListItems(),checklistParser.getData().get(0).getCheckListGuid());
			listview.setAdapter(checkDetailsAdapter);
			listview.setVisibility(View.VISIBLE);
			Utils.enableFocusToList(this,listview);
			// With the flag off and a single checklist of fewer than two items, this screen hides
			// itself, finishes without a transition and simulates a click on row 0, whose listener
			// starts the details screen.
			if(!showSingleItem && listview.getCount() < 2) {
				listview.setVisibility(View.INVISIBLE);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						CheckList.this.startActivity(detailsIntent(checklistParser.getData().get(0), 0));
					}
				});
				// Builds a row view for position 0 only to pass into performItemClick.
				View v = listview.getAdapter().getView(0, null, null);
				finish();
				overridePendingTransition(0, 0);
				listview.performItemClick(v, 0,0);
			}
		}else{
			// Several checklists: one row per checklist, with its position matching the parser's
			// list.
			checkDetailsAdapter = new ChecklistAdapter(this,R.layout.checklist_checklist_row, checklistParser.getData());
			listview.setAdapter(checkDetailsAdapter);
			listview.setVisibility(View.VISIBLE);
			Utils.enableFocusToList(this,listview);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					com.talredex.Straxis.Checklist.Model.CheckList selected = checklistParser.getData().get(position);
					boolean hasItems = selected.hasItems();
					// Checklists without items ignore the click.
					if(hasItems){
						Intent checkListDetails = detailsIntent(selected, position);
						Log.i(TAG, "onItemClicked() - view="+position);
						// The request code is the row position, but onActivityResult identifies
						// the checklist by the returned guid instead.
						CheckList.this.startActivityForResult(checkListDetails,position);
						// The saved scroll position is reapplied at the end of setList the next
						// time the list is rebuilt.
						listState = listview.onSaveInstanceState();
						addTrackEvent("Checklist", "Checklist Item Selected", selected.getCheckListName(), 0);
					}
				}
			});
		}
		progressBar.setVisibility(View.INVISIBLE);
		if (listState != null) {
			listview.onRestoreInstanceState(listState);
		}
	}

	private Intent detailsIntent(com.talredex.Straxis.Checklist.Model.CheckList selected, int position){
		Intent checkListDetails = new Intent(this,CheckListDetails.class);
		checkListDetails.putExtra("checklistguid" ,selected.getCheckListGuid());
		checkListDetails.putExtra("checklistid", position);
		checkListDetails.putExtra("Title", selected.getCheckListName());
		// The raw cast requires getCheckListItems to return an ArrayList of Parcelable items,
		// which CheckListDetails reads back as "items".
		checkListDetails.putParcelableArrayListExtra("items", (ArrayList) selected.getCheckListItems());
		return checkListDetails;
	}

	/**
	 * Adds a "0" flag for checklist guids that have none and leaves stored flags untouched. For
	 * example, with checklists A, B and C and stored flags for A and B, only C gets "0". When the
	 * stored entry count already equals or exceeds the checklist count, nothing is added.
	 */
	private void setSharedPreferences(){
		if(checklistParser != null){
			int noOfCheckLists = checklistParser.getData().size();
			int prefsize = checklistPreferences.getAll().size();
			SharedPreferences.Editor editor;
			if(prefsize == 0){// When there is no preferences set initialize all values to 0
				editor = checklistPreferences.edit();
				for(int count = 0;count < noOfCheckLists;count++){    //Get total number of items and set all checked status to 0.
					editor = checklistPreferences.edit();
					editor.putString(checklistParser.getData().get(count).getCheckListGuid(), "0");
					editor.commit();
				}
				editor.commit();
			}else if(prefsize < noOfCheckLists){ // When there are fewer preferences than checklists
				for(int i = 0;i < noOfCheckLists;i++){    //Set the checked status of the remaining checklists to 0.
					String guid = checklistParser.getData().get(i).getCheckListGuid();
					if(!checklistPreferences.contains(guid)){
						editor = checklistPreferences.edit();
						editor.putString(guid, "0");
						editor.commit();
					}
				}
			}
		}
	}
	@Override
	protected void onNoDataDialogOKClicked() {
		retriveFeedData();
	}
}
