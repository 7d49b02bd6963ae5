/*
 * Binds a list of LinkedIn groups to rows, showing each group's name, site URL and logo. getView
 * recycles rows and adds bottom padding to the last row unless the bottom bar is the wheel layout.
 * It tags each row with the group id so click handlers can read it back.
 */
package com.talredex.Straxis.Social.Linkedin.Adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.code.linkedinapi.schema.Group;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class GroupAdapter extends ArrayAdapter<Group> {
	private static Calendar currentCalendar;
	private static final String TAG = "JobAdapter";
	private Context context;
	private int resource;
	private int textViewResourceId1;
	private int textViewResourceId2;
	private int imgViewResourceId1;
	private List<Group> grpList;
	private static Calendar dateCalendar = Calendar.getInstance();
	private ImageLoader imageLoader;
	private SimpleDateFormat sdf;
	private int bottomBarType;

	public GroupAdapter(Context context, int resource, int id1, int id2, int id3,
			List<Group> objects) {
		super(context, resource, id1, objects);
		this.context = context;
		this.resource = resource;
		imageLoader = new ImageLoader(context);
		this.textViewResourceId1 = id1;
		this.textViewResourceId2 = id2;
		this.imgViewResourceId1 = id3;
		this.grpList = objects;
		// The bottom bar layout is read once at construction, so a later change of UI choice is
		// not seen by this adapter.
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mInflater.inflate(resource, null);
		}
		
		 // With any bar but the wheel, the last row gets 40 dp of bottom padding, which is 80 px
		 // at density 2.0. Other rows are reset to 0 because a recycled row may still carry that
		 // padding.
		 if(bottomBarType != R.layout.ui_bottombar_wheel) {
			 if(position == getCount() - 1) {
				 int bottomPadding = (int) (40 * ApplicationController.density);
				 row.setPadding(0, 0, 0, bottomPadding);
			 } else {
				 row.setPadding(0, 0, 0, 0);
			 }
		 }
		 
		 // Grab the textview for the group name
		TextView entry = (TextView) row.findViewById(textViewResourceId1);
		Group group = grpList.get(position);
		entry.setText(group.getName());
		
		// Grab the textview for the group site URL.
		TextView members = (TextView) row.findViewById(textViewResourceId2);
		members.setText(group.getSiteGroupUrl());
		
		// Grab the imageview for the group logo
		ImageView logo = (ImageView) row.findViewById(imgViewResourceId1);
		// The URL is stored as the ImageView tag before loading, which ties the request to the
		// group now in this row. The config asks for a 60 dp square and does not fix the aspect
		// ratio.
		if (logo != null && group.getLargeLogoUrl() != null) {
			logo.setTag(group.getLargeLogoUrl());
			imageLoader.displayImage(group.getLargeLogoUrl(), getContext(), logo,
					new ImageLoader.ImageConfig() {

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
		
		row.setTag(group.getId());
		return row;
	}
}
