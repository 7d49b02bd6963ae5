/*
 * Shows a course's groups sorted by category. Each resume either downloads the category list for
 * orgId or passes the held list back through onGsonListReceived. It then queues one download for
 * each category that has no groups yet and stores each result in its own category. The first group
 * result after a resume builds a category spinner in the subheader. Choosing a category redraws
 * listLayout from that category's groups. Tapping a row opens D2LGroupDetails, and an edited group
 * sent back replaces its match in the selected category. groupCategories is kept across resumes
 * and shared by every step.
 */
package com.talredex.Straxis.Desire2Learn.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talredex.Straxis.Desire2Learn.Model.GroupCategory;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.DownloadTaskItem;
import com.talredex.Straxis.FeedDownloader.OnGsonListArrayListener;
import com.talredex.Straxis.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class D2LGroups extends BaseDesire2Learn implements OnGsonListRetreivedListener{
	/**
	 * Holds whichever task was started last, either the category fetch or the group fetch.
	 */
	private DownloadOrRetreiveTask downloadTask;
	private ArrayList<GroupCategory> groupCategories = new ArrayList<GroupCategory>();
	private ArrayList<GroupCategory.GroupData> groupsData = new ArrayList<GroupCategory.GroupData>();
	private Spinner categorySpinner;
	private GroupsAdapter groupsAdapter;
	private LayoutInflater inflater;
	/**
	 * Spinner state saved on each selection, so setData can reselect the same category after it
	 * rebuilds the spinner.
	 */
	private Parcelable groupState;
	/**
	 * Reset on every resume, so the next group result after a resume rebuilds the spinner again.
	 */
	private boolean isDataSet = false;
	/**
	 * Spinner position of the last selection. It stays -1 until something is picked, and
	 * onActivityResult ignores results while it is -1.
	 */
	private int selectedGroupCategory = -1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle("Groups");
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Must be cleared before retreiveFeed runs, because the group listener checks this flag to
		// decide whether to call setData.
		isDataSet = false;
		retreiveFeed();
	}
	
	private void retreiveFeed() {
		// Only an empty category list starts a download. Otherwise the held list is handed to the
		// result handler with status 200, as if it had just arrived.
		if(groupCategories.isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
			String Url = userSecurity.createAuthenticatedUri("/d2l/api/lp/1.2/" + orgId + "/groupcategories/", "GET").toString();
			// The anonymous TypeToken subclass keeps the generic ArrayList<GroupCategory> type,
			// which erasure would lose, so Gson can build typed elements.
			Type type = new TypeToken<ArrayList<GroupCategory>>() {}.getType();
			downloadTask = new DownloadOrRetreiveTask(this, "d2lGroups" + orgId, null, "d2lGroups" + orgId, Url, type, false, this);
			downloadTask.setStatusRequired(true);
			downloadTask.execute();
		}
		else {
			onGsonListReceived(groupCategories, 200);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onGsonListReceived(ArrayList<?> modelData, int statusCode) {
		// handleResult codes: 1 continues, 2 logs out, 4 shows a permission toast, and anything
		// else shows DIALOG_NO_NET.
		int returnCode = userSecurity.handleResult(statusCode, null, null);
		// On success the progress bar stays until the groups arrive (setData).
		if (returnCode != 1)
			progressBar.setVisibility(View.GONE);
		if (returnCode == 1) {
			// Replaces the held list with whatever the category download produced.
			groupCategories = (ArrayList<GroupCategory>) modelData;
			// With no categories, the rows are replaced by a single centred grey message and no
			// group requests are made.
			if (groupCategories == null || groupCategories.isEmpty()) {
				TextView title = new TextView(context);
				title.setText("No Groups Available");
				title.setTextSize(18);
				title.setTypeface(null, Typeface.BOLD);
				title.setTextColor(Color.GRAY);
				title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				listLayout.removeAllViews();
				listLayout.addView(title);
				progressBar.setVisibility(View.GONE);
			}else {
				retreiveGroupData();
			}
		}
		else if (returnCode == 2) {
			logout();
		}
		else if (returnCode == 4) {
			Toast.makeText(context, "No Permission For This Operation", Toast.LENGTH_SHORT).show();
		}
		else {
			showDialog(DIALOG_NO_NET);
		}
	}
	
	private void retreiveGroupData() {
		if(!groupCategories.isEmpty()) {
			ArrayList<DownloadTaskItem> tasks = new ArrayList<DownloadTaskItem>();
			for(GroupCategory curCategory : groupCategories) {
				// Only categories whose group list is still empty get a request, so filled
				// categories are not fetched again, while a category with no groups is asked for
				// on every resume.
				if(curCategory.getGroupData().isEmpty()) {
					final String Url = userSecurity.createAuthenticatedUri("/d2l/api/lp/1.2/" + orgId + "/groupcategories/" + curCategory.getGroupCategoryId() + "/groups/", "GET").toString();
					// curCategory is passed as the last argument. The listener casts its parent
					// argument back to GroupCategory and stores that category's groups there.
					DownloadTaskItem taskItem = new DownloadTaskItem(this, "d2lGroups" + orgId + "_" + curCategory.getGroupCategoryId(), null, Url, "d2lGroups" + orgId + "_" + curCategory.getGroupCategoryId(), false, curCategory);
					tasks.add(taskItem);
				}
			}
			
			// When every category already holds groups, no task starts and setData is not reached
			// from this path.
			if (!tasks.isEmpty()) {
				final Type type = new TypeToken<ArrayList<GroupCategory.GroupData>>() {}.getType();
				downloadTask = new DownloadOrRetreiveTask(tasks, type, false, groupDataListener);
				downloadTask.setStatusRequired(true);
				downloadTask.execute();
			}
		}
	}
	
	
	/**
	 * Receives the results of the grouped download. getModelList and getModelCreator give the task
	 * an empty GroupData list and its CREATOR; onGsonListItemReceived does the work.
	 */
	private OnGsonListArrayListener groupDataListener = new OnGsonListArrayListener() {
		@Override
		public ArrayList<? extends Parcelable> getModelList() {
			return new ArrayList<GroupCategory.GroupData>();
		}

		@Override
		public Parcelable.Creator getModelCreator() {
			return GroupCategory.GroupData.CREATOR;
		}

		@Override
		public void onGsonListReceived(ArrayList<?> modelData, int statusCode) {
	
		}

		@SuppressWarnings("unchecked")
		@Override
		public int onGsonListItemReceived(ArrayList<?> modelData, int statusCode, Object parent) {
			int returnCode = userSecurity.handleResult(statusCode, null, null);
			if (returnCode == 1) {
				// Overwritten by each category's result. A null or empty result leaves that
				// category's existing groups unchanged.
				groupsData = (ArrayList<GroupCategory.GroupData>)modelData;
				if(groupsData != null && !groupsData.isEmpty()) {
					((GroupCategory)parent).setGroupData(groupsData);
				}
				// Only the first category download to return builds the spinner; later arrivals
				// just fill in data.
				if(!isDataSet) {
					setData();
				}
			}
			
			else if (returnCode == 2) {
				logout();
			}
			// Returns 1 for every status code.
			return 1;
		}
	};
	
	
	/**
	 * Builds the spinner over groupCategories. Once it is attached, the Spinner reports its
	 * initial selection to categroyListener, which draws the rows for that category.
	 */
	private void setData() {
		if (!groupCategories.isEmpty()) {
			subheader.removeAllViews();
			subheader.setGravity(Gravity.CENTER);
			categorySpinner = new Spinner(context);
			final RelativeLayout.LayoutParams rlp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Utils.dipConverter(context, 40));
			categorySpinner.setLayoutParams(rlp);
			categorySpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_selector));
			// The dropdown shows each GroupCategory through its toString.
			final ArrayAdapter<GroupCategory> categoryAdapter = new ArrayAdapter<GroupCategory>(context , android.R.layout.simple_dropdown_item_1line, groupCategories);
			categorySpinner.setAdapter(categoryAdapter);
			categorySpinner.setOnItemSelectedListener(categroyListener);
			subheader.addView(categorySpinner);
			subheader.setVisibility(View.VISIBLE);
		}
		// Restoring saved state reselects the category that was chosen before the resume, instead
		// of position 0.
		if (groupState != null) {
			categorySpinner.onRestoreInstanceState(groupState);		
		}
		isDataSet = true;
		progressBar.setVisibility(View.GONE);
	}
	
	
	private AdapterView.OnItemSelectedListener categroyListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// State is saved before the list is drawn so a later setData can restore it. The
			// position is recorded for onActivityResult.
			groupState = categorySpinner.onSaveInstanceState();			
			setList(groupCategories.get(position).getGroupData());
			selectedGroupCategory = position;
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	
	/**
	 * Rebuilds every row: a header row, then one freshly inflated view per group. An empty list
	 * clears the current rows.
	 */
	void setList(ArrayList<GroupCategory.GroupData> groupData){
		Log.d("D2LGroups", "groupData is size " + groupData.size());
		listLayout.removeAllViews();
		if(groupData != null && !groupData.isEmpty()){
			for (GroupCategory.GroupData item : groupData) {
				Log.d("D2LGroups", "group are " + item.getName());			
			}
			listLayout.removeAllViews();
			
			// The adapter only produces views here and is never attached to a list, so each
			// getView call gets a null convertView and inflates a fresh row with its background.
			groupsAdapter = new GroupsAdapter(context, R.layout.d2l_groups_row, groupData);
			// header row reuses the row layout without the arrow
			final View row = inflater.inflate(R.layout.d2l_groups_row, null);
			row.setBackgroundDrawable(getTopRow());
			row.findViewById(R.id.d2l_groups_row_arrowimage).setVisibility(View.GONE);
			listLayout.addView(row);
			
			// With 3 groups, rows 0 and 1 get the middle background and row 2 the bottom one. The
			// header row above always takes the top background.
			int count = groupsAdapter.getCount();
			for (int i = 0; i < count; i++) {
				final View v = groupsAdapter.getView(i, null, null);
				v.setOnClickListener(groupClickListener);
				listLayout.addView(v);
			}
		}
	}
	
	private View.OnClickListener groupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
			final Intent i = new Intent(context, D2LGroupDetails.class);
			i.putExtra("orgId", orgId);
			i.putExtra("courseTitle", coursetitle);
			// Row tags are set in getView, and the selected spinner item supplies the category id.
			i.putExtra("group", (GroupCategory.GroupData)v.getTag());
			i.putExtra("GroupCategoryId", ((GroupCategory)categorySpinner.getSelectedItem()).getGroupCategoryId());
			D2LGroups.this.addTrackEvent("Desire2Learn", "Group Selected", categorySpinner.getSelectedItem() + " - " + ((GroupCategory.GroupData)v.getTag()).getName(),0);
			// The request code is 200, but onActivityResult checks only the result code.
			D2LGroups.this.startActivityForResult(i, 200);
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 200 counts. The edited group comes in the "editedGroupData" extra and
		// replaces the first entry with the same group id. If nothing matches, the list is still
		// redrawn unchanged.
		if (resultCode == 200) {
			final GroupCategory.GroupData  gd = (GroupCategory.GroupData) data.getParcelableExtra("editedGroupData");
			if (selectedGroupCategory != -1) {
				ArrayList<GroupCategory.GroupData> temp = groupCategories.get(selectedGroupCategory).getGroupData();
				int length = temp.size();
				for (int i = 0; i < length; i++) {
					if (temp.get(i).getGroupId() == gd.getGroupId()) {
						temp.set(i, gd);
						break;
					}
				}
				setList(temp);
			}
		}
	}
	
	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		// Gives the download task the live category list.
		return groupCategories;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return GroupCategory.CREATOR;
	}
	
	
	private class GroupsAdapter extends ArrayAdapter<GroupCategory.GroupData> {
		private int layoutId;
		private LayoutInflater inflater;
		
		public GroupsAdapter (Context context, int textViewResourceId, List<GroupCategory.GroupData> objects) {
			super(context, textViewResourceId, objects);
			layoutId = textViewResourceId;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(layoutId, null);
				// A single group gets the bottom background because the header row above it
				// already uses the top one.
				if (getCount() == 1) {
					convertView.setBackgroundDrawable(D2LGroups.getBottomRow());
				}
				else {
					convertView.setBackgroundDrawable(position == getCount()-1 ? D2LGroups.getBottomRow() : D2LGroups.getMiddleRow());
				}
			}
			TextView tv = (TextView) convertView.findViewById(R.id.d2l_groupsrow_name);
			tv.setText(getItem(position).getName());
			tv = (TextView) convertView.findViewById(R.id.d2l_groupsrow_enrollments);
			// The row shows the number of enrollments, not their contents.
			tv.setText(getItem(position).getEnrollments().size()+"");
			// groupClickListener reads this tag to find the tapped group.
			convertView.setTag(getItem(position));
			return convertView;
		}
	}
}
