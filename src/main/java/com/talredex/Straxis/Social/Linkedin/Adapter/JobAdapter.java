/*
 * Binds LinkedIn jobs to rows and filters them by job title. The list passed in stays as the
 * source, while a copy, filteredJobs, is what getCount, getItem and getView read. JobFilter
 * rebuilds that copy on the filter's worker thread and swaps it in when the results are published.
 * Each row shows a title, company name, location, time since posting and a company logo. The logo
 * is looked up by company id in a map that can be replaced later.
 */
package com.talredex.Straxis.Social.Linkedin.Adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.code.linkedinapi.schema.Job;
import com.google.code.linkedinapi.schema.Position;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class JobAdapter extends ArrayAdapter<Job> implements Filterable {

	private static final String TAG = "JobAdapter";
	private JobFilter filter;
	private Context context;
	private int resource;
	private int textViewResourceId1;
	private int textViewResourceId2;
	private int textViewResourceId3;
	private int textViewResourceId4;
	private int imgViewResourceId1;
	private List<Job> jobList;
	private ArrayList<Job> filteredJobs;
	/**
	 * Maps company id to logo URL. While it is null, every row with a logo view shows the default
	 * face.
	 */
	private HashMap<String, String> companyLogoUrls = null;
	private ImageLoader imageLoader;
	private SimpleDateFormat sdf;
	private int bottomBarType;

	/**
	 * Guards the copy of the full list made on the filter's worker thread.
	 */
	private final Object mLock = new Object();

	public JobAdapter(Context context, int resource, int id1, int id2, int id3, int id4, int id5,
			List<Job> objects, HashMap<String, String> list) {
		super(context, resource, id1, objects);
		this.context = context;
		this.resource = resource;
		imageLoader = new ImageLoader(context);
		this.textViewResourceId1 = id1;
		this.textViewResourceId2 = id2;
		this.textViewResourceId3 = id3;
		this.textViewResourceId4 = id4;
		this.imgViewResourceId1 = id5;
		this.jobList = objects;
		this.companyLogoUrls = list;
		// Starts as a copy of the full list, so every job is shown before any filter runs.
		this.filteredJobs = new ArrayList<Job>(objects);
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public int getCount() {
		return filteredJobs.size();
	}

	@Override
	public Job getItem(int position) {
		return filteredJobs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getFilteredItemsCount() {
		return filteredJobs.size();
	}

	@Override
	public boolean hasStableIds() {
		super.hasStableIds();
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mInflater.inflate(resource, null);
		}
		if (bottomBarType != R.layout.ui_bottombar_wheel) {
			if (position == getCount() - 1) {
				int bottomPadding = (int) (40 * ApplicationController.density);
				row.setPadding(0, 0, 0, bottomPadding);
			} else {
				row.setPadding(0, 0, 0, 0);
			}
		}

		// Grab the textview for the job title
		TextView entry = (TextView) row.findViewById(textViewResourceId1);
		Job job = getItem(position);
		Position jobPosition = job.getPosition();
		String title = null;
		// The title falls back from the position title to the description snippet, then the full
		// description, then "x". A non-null position whose title is null still wins and leaves the
		// text empty.
		if (jobPosition != null) {
			title = jobPosition.getTitle();
		} else if (job.getDescriptionSnippet() != null) {
			title = job.getDescriptionSnippet();
		} else if (job.getDescription() != null) {
			title = job.getDescription();
		} else {
			title = "x";
		}
		if (entry != null) {
			entry.setText(title);
		} else {
			Log.d(TAG, "missing job title field");
		}

		// Grab the textview for the company name
		TextView description = (TextView) row.findViewById(textViewResourceId2);
		if (description != null) {
			// Every job must have a company, since getCompany() is dereferenced here and again in
			// the logo lookup.
			description.setText(job.getCompany().getName());
		} else {
			Log.d(TAG, "missing company field");
		}

		// Grab the textview for the job location
		TextView location = (TextView) row.findViewById(textViewResourceId3);
		if (location != null) {
			location.setText(job.getLocationDescription());
		} else {
			Log.d(TAG, "missing location field");
		}

		// Grab the textview for the time since posting
		TextView pubdate = (TextView) row.findViewById(textViewResourceId4);
		if (pubdate != null) {
			pubdate.setText(getDiffTime(job.getPostingTimestamp(), sdf));
		}

		// Grab the imageview for the company logo
		ImageView logo = (ImageView) row.findViewById(imgViewResourceId1);
		String logoUrl = null;
		if (companyLogoUrls != null) {
			logoUrl = companyLogoUrls.get(job.getCompany().getId());
		}
		// The URL goes into the ImageView tag before loading, and the image is requested as a 60
		// dp square. Without a URL, the tag and image are cleared so a recycled row shows the
		// default face.
		if (logo != null && logoUrl != null) {
			logo.setTag(logoUrl);
			imageLoader.displayImage(logoUrl, getContext(), logo, new ImageLoader.ImageConfig() {

				@Override
				public boolean isFixAspect() {
					return false;
				}

				@Override
				public int getWidth() {
					return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							60, context.getResources().getDisplayMetrics());
				}

				@Override
				public int getHeight() {
					return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							60, context.getResources().getDisplayMetrics());
				}
			});
		} else if (logo != null) {
			logo.setTag(null);
			logo.setImageDrawable(null);
			logo.setBackgroundResource(R.drawable.defaultface);
		}

		// The row tag is the Job object itself rather than an id.
		row.setTag(getItem(position));
		return row;

	}

	// Filtering the Job Items
	@Override
	public Filter getFilter() {
		super.getFilter();
		// One JobFilter is created on first call and reused, and the base filter from super is
		// ignored.
		if (filter == null) {
			filter = new JobFilter();
		}
		return filter;

	}

	private class JobFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			ArrayList<Job> newValues = new ArrayList<Job>();
			// A null or empty constraint restores the whole list, copied under mLock.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					newValues.addAll(jobList);
				}
			} else {
				// Matching is a case-insensitive substring test on the position title: "dev"
				// matches "Senior Developer". Jobs without a position or a title never match a
				// non-empty constraint.
				String prefixString = prefix.toString().toLowerCase();

				for (Job value : jobList) {
					Position valuePosition = value.getPosition();
					if (valuePosition == null || valuePosition.getTitle() == null) {
						continue;
					}
					String valueName = valuePosition.getTitle().toLowerCase();
					if (valueName.contains(prefixString)) {
						newValues.add(value);
					}
				}
			}

			results.values = newValues;
			results.count = newValues.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread. It replaces only the list the adapter reads and redraws,
			// leaving jobList unchanged.
			filteredJobs = (ArrayList<Job>) results.values;
			notifyDataSetChanged();
		}
	}

	/**
	 * Turns a millisecond timestamp into a coarse age using whole-unit integer division. A job
	 * posted 7,500 s ago gives 125 min and 2 hours, so "2 hrs", and 90,000 s gives "1 day". Months
	 * are 30-day blocks. If anything throws, "--" is returned.
	 */
	public String getDiffTime(long createdAt, SimpleDateFormat sdf) {
		StringBuilder sb;
		String diffTime = "--";
		try {
		
				Calendar currentCalendar = Calendar.getInstance();
				long diff = currentCalendar.getTimeInMillis() - createdAt;
				diff = diff /1000;
				long minues =  diff/ 60;
				long hours = minues / 60;
				long days = hours / 24;
				long months = days / 30;

				sb = new StringBuilder();
			// An "s" is added only for counts above 1, so 0 and 1 stay singular. A timestamp later
			// than now gives a negative count and lands in this branch.
			if(diff < 60 ) {
				sb.append(diff);
				sb.append(" sec");
				if (diff > 1) {
					sb.append('s');
				}
			} else if ( 60 <= diff && diff < 3600 ) { 
				sb.append(minues);
				sb.append(" min");
				if (minues > 1) {
					sb.append('s');
				}
			} else if (3600 <= diff && diff < 86400) {
				sb.append(hours);
				sb.append(" hr");
				if (hours > 1) {
					sb.append('s');
				}
			} else if (86400 <= diff && diff < (86400* 30)) {
				sb.append(days);
				sb.append(" day");
				if (days > 1) {
					sb.append('s');
				}
			} else {
				sb.append(months);
				sb.append(" mon");
				if (months > 1) {
					sb.append('s');
				}
			}
			diffTime = sb.toString();
		} catch (Exception ex) {

		}
		return diffTime;
	}

	/**
	 * Rows bound after this call use the new map, but nothing here triggers a redraw.
	 */
	public void setCompanyLogoSet(HashMap<String, String> obj) {
		this.companyLogoUrls = obj;
	}
}
