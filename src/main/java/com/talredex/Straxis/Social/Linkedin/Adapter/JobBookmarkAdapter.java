/*
 * Binds saved job bookmarks to two-line rows: the job's title, and a "company - location" line.
 * Each row is tagged with the job id. Rows are recycled and padded like the other adapters, with
 * 40 dp under the last row unless the wheel bottom bar is in use.
 */
package com.talredex.Straxis.Social.Linkedin.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.code.linkedinapi.schema.Job;
import com.google.code.linkedinapi.schema.JobBookmark;
import com.google.code.linkedinapi.schema.Position;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

public class JobBookmarkAdapter  extends ArrayAdapter<JobBookmark> {
	
	private static final String TAG = "JobBookmarkAdapter";
	private Context context;
	private int resource;
	private int textViewResourceId1;
	private int textViewResourceId2;
	private List<JobBookmark> bookmarkList;
	private int bottomBarType;

	public JobBookmarkAdapter(Context context, int resource, int id1, int id2,
			List<JobBookmark> objects) {
		super(context, resource, id1, objects);
		this.context = context;
		this.resource = resource;
		this.textViewResourceId1 = id1;
		this.textViewResourceId2 = id2;
		this.bookmarkList = objects;
		// The bottom bar layout is chosen once here, from the saved UI choice.
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mInflater.inflate(resource, null);
		}
		
		 if(bottomBarType != R.layout.ui_bottombar_wheel) {
			 if(position == getCount() - 1) {
				 int bottomPadding = (int) (40 * ApplicationController.density);
				 row.setPadding(0, 0, 0, bottomPadding);
			 } else {
				 row.setPadding(0, 0, 0, 0);
			 }
		 }
		
		
		TextView entry = (TextView) row.findViewById(textViewResourceId1);
		// Each bookmark is unwrapped to its Job. The title then uses the same fallback as the job
		// list: position title, snippet, description, then "x".
		Job job = bookmarkList.get(position).getJob();
		Position jobPosition = job.getPosition();
		String title = null;
		if (jobPosition != null) {
			title = jobPosition.getTitle();
		} else if (job.getDescriptionSnippet() != null) {
			title = job.getDescriptionSnippet();
		} else if(job.getDescription() != null){
			title = job.getDescription();
		} else {
			title = "x";
		}
		if (entry != null) {
			entry.setText(title);
		} else {
			Log.d(TAG, "missing job title field");
		}
		
		TextView description = (TextView) row.findViewById(textViewResourceId2);
		if (description != null) {
			// The company must be non-null. A null location shows as the text "null" through
			// string concatenation.
			description.setText(job.getCompany().getName() + " - " + job.getLocationDescription());
		} else {
			Log.d(TAG, "missing description field");
		}
		// The job id, not the bookmark, is what click handlers get back from the row.
		row.setTag(job.getId());
		return row;

	}
}
