/*
 * Lists check-in places, each row showing the name, an address line and a thumbnail, and supports
 * name search through a Filter. The adapter keeps two lists: checkins, the caller's list used as
 * the source for filtering, and filteredCheckins, the rows shown, which getItem and getCount read.
 * Each row is passed through BaseActivity.getCustomRow, so the context must be a BaseActivity.
 */
package com.talredex.Straxis.Social.Facebook.Adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Social.Facebook.Model.Profile;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CheckinAdapter extends ArrayAdapter<Profile> implements Filterable {

	LayoutInflater inflater;
	private int resourceID;
	/**
	 * The caller's list itself, read by CheckinFilter as the full set to filter.
	 */
	private List<Profile> checkins;
	private final String domain = "https://graph.facebook.com/";
	private ImageLoader imageLoader;
	private CheckinFilter filter;
	private Activity context;
	private final Object mLock = new Object();
	private ArrayList<Profile> filteredCheckins;
	private int bottomBarType;

	public CheckinAdapter(Context context, int textViewResourceId,
			List<Profile> objects) {
		super(context, textViewResourceId, objects);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resourceID = textViewResourceId;
		imageLoader = new ImageLoader(context);
		checkins = objects;
		// A copy of the starting list; this is what the rows display until a filter or addItems
		// changes it.
		filteredCheckins = new ArrayList<Profile>(objects);
		this.context = (Activity) context;
		bottomBarType = ApplicationController.getBottomBarLayout(Utils
				.getUIChoice(context));
	}

	/**
	 * Appends only to the shown list, not to checkins, so the next filter pass, even with an empty
	 * prefix, rebuilds the rows from checkins alone.
	 */
	public void addItems(List<Profile> objects) {
		filteredCheckins.addAll(objects);
		Log.d("CheckinAdapter", "filtered size " + filteredCheckins.size());
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		if (convertView == null)
			row = inflater.inflate(resourceID, null);
		else
			row = convertView;

		// With the wheel bottom bar, row padding is left as the layout set it; other bars give the
		// last row 40 dp and the rest none.
		if (bottomBarType != R.layout.ui_bottombar_wheel) {
			if (position == getCount() - 1) {
				int padding = (int) (40 * ApplicationController.density);
				row.setPadding(0, 0, 0, padding);
			} else
				row.setPadding(0, 0, 0, 0);
		}

		Profile curProfile = getItem(position);
		TextView placename = (TextView) row.findViewById(R.id.place_name);
		placename.setText(curProfile.getName());

		TextView placeDescription = (TextView) row
				.findViewById(R.id.place_description);
		// Builds "street . city . state" from the non-empty parts; an empty street with city
		// "Paris" and state "IDF" gives "Paris . IDF", and an empty state leaves a trailing " . ".
		StringBuffer buffer = new StringBuffer();
		if (!TextUtils.isEmpty(curProfile.getLocation().getStreet())) {
			buffer.append(curProfile.getLocation().getStreet()).append(" . ");
		}
		if (!TextUtils.isEmpty(curProfile.getLocation().getCity())) {
			buffer.append(curProfile.getLocation().getCity()).append(" . ");
		}
		if (!TextUtils.isEmpty(curProfile.getLocation().getState())) {
			buffer.append(curProfile.getLocation().getState());
		}
		placeDescription.setText(buffer.toString());

		ImageView thumbnail = (ImageView) row.findViewById(R.id.place_thumbnail);
		String imgurl = curProfile.getPictureData().getPictureData().getUrl();
		thumbnail.setTag(imgurl);
		imageLoader.displayImage(imgurl, context, thumbnail, null);

		row.setTag(curProfile);

		// The view returned is whatever getCustomRow gives back for this row, not necessarily the
		// row itself.
		return ((BaseActivity) context).getCustomRow(context, row);
	}

	@Override
	public Filter getFilter() {
		// Created once and reused for every later search.
		if (filter == null) {
			filter = new CheckinFilter();
		}
		return filter;
	}

	private class CheckinFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {

			FilterResults results = new FilterResults();

			ArrayList<Profile> newValues = new ArrayList<Profile>();

			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					newValues.addAll(checkins);
				}
			} else {
				String prefixString = prefix.toString().toLowerCase();

				final int count = checkins.size();

				for (Profile value : checkins) {
					final String valueText = value.getName().toLowerCase();

					boolean condition = valueText.contains(prefixString);

					if (condition) {
						newValues.add(value);
					}
				}
			}

			results.values = newValues;
			results.count = newValues.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Swaps the shown list on the UI thread; getItem and getCount then read the new list.
			filteredCheckins = (ArrayList<Profile>) results.values;
			notifyDataSetChanged();
		}
	}

	@Override
	public Profile getItem(int position) {
		// getItem and getCount read filteredCheckins instead of ArrayAdapter's own storage, so
		// positions follow the filtered rows.
		return filteredCheckins.get(position);
	}

	@Override
	public int getCount() {
		return filteredCheckins.size();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
