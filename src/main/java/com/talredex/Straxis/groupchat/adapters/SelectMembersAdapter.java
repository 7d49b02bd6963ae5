/*
 * Backs a searchable list of group members. Each row shows a member's full name and either their
 * photo or a generated avatar. The adapter keeps two references: members, which rows display and
 * clicks report, and filterMembers, the full list given at construction. ValueFilter searches
 * filterMembers on a worker thread and then swaps the matches into members on the UI thread, which
 * redraws the list. Clicking a row passes that member to the optional IMemberSelectListener.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.IMemberSelectListener;
import com.talredex.Straxis.groupchat.common.CircleTransform;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Members;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectMembersAdapter extends BaseAdapter implements Filterable
{
	private Context context;
	/**
	 * Rows currently shown. Each published filter result replaces this list, so getCount, getItem,
	 * getView and the click handler all follow the latest search.
	 */
	private List<Members> members;
	/**
	 * Full list from the constructor. Filtering always reads from here, so widening a query after
	 * narrowing it can find every member again.
	 */
	private List<Members> filterMembers;
	private ValueFilter valueFilter;

	private IMemberSelectListener iMemberSelectListener;

	private class ViewHolder
	{
		ImageView ivGroupsImage;
		TextView  tvGroupsRowLabel;
	}

	/**
	 * No listener is set by this constructor, so row clicks do nothing.
	 */
	public SelectMembersAdapter(Context context, List<Members> members)
	{
		this.context = context;
		this.members = members;
		this.filterMembers = members;
	}

	public SelectMembersAdapter(Context context, List<Members> members, IMemberSelectListener iMemberSelectListener)
	{
		this.context = context;
		this.members = members;
		this.filterMembers = members;
		this.iMemberSelectListener = iMemberSelectListener;
	}

	@Override
	public int getCount()
	{
		return members.size();
	}

	@Override
	public Object getItem(int position)
	{
		return members.get(position);
	}

	/**
	 * The position doubles as the id, so an item's id changes whenever filtering changes the list.
	 */
	@Override
	public long getItemId(int id)
	{
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered. The ViewHolder stored on its
		// tag spares repeated findViewById calls on later binds.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.groupchat_groups_row, null);
			holder = new ViewHolder();
			holder.ivGroupsImage = (ImageView) convertView.findViewById(R.id.groups_row_news_image);
			holder.tvGroupsRowLabel = (TextView) convertView.findViewById(R.id.groups_row_label);
			// INVISIBLE rather than GONE keeps the arrow's space in the shared row layout while
			// hiding it.
			convertView.findViewById(R.id.groups_row_arrow).setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final Members member = members.get(position);

		holder.tvGroupsRowLabel.setText(Constants.getFullName(member.getFirstName(), member.getLastName()));
		String data = member.getmPhoto();
		// A null or empty photo URL falls back to a bitmap built from the name and user id at
		// Constants.minProfile size. Otherwise Picasso shows the placeholder until the image
		// arrives, resized to that size and cropped by CircleTransform.
		if(data  == null || data.isEmpty())
		{
			holder.ivGroupsImage.setImageBitmap(Constants.getAvatarBitmap(member.getFirstName(), member.getLastName(), member.getUserId(), Constants.minProfile));
		}
		else
		{
			Picasso.with(context)
					.load(member.getmPhoto())
					.placeholder(R.drawable.imageprogress)
					.resize(Constants.minProfile, Constants.minProfile)
					.transform(new CircleTransform())
					.into(holder.ivGroupsImage);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(iMemberSelectListener != null)
				{
					// Looks up members at click time, so it reports whatever sits at this position
					// in the list that is current when the tap happens.
					iMemberSelectListener.itemSelected(members.get(position));
				}
			}
		});
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// The filter is created on first request and reused afterwards.
		if (valueFilter == null) {
			valueFilter = new ValueFilter();
		}
		return valueFilter;
	}

	private class ValueFilter extends Filter {

		//Invoked in a worker thread to filter the data according to the constraint.
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			FilterResults results = new FilterResults();
			
			// Matching is a case-insensitive substring test on getName(), with both sides
			// lower-cased in Locale.US; for example "ann" matches "Joanne". A null or empty
			// constraint returns the whole list.
			if (constraint != null && constraint.length() > 0) {
				List<Members> filterList = new ArrayList<Members>();
				for (int i = 0; i < filterMembers.size(); i++) {
					if ((filterMembers.get(i).getName().toLowerCase(Locale.US)).contains(constraint.toString().toLowerCase(Locale.US))) {
						
						Members member = filterMembers.get(i);
						filterList.add(member);
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			} 
			else {
				results.count = filterMembers.size();
				results.values = filterMembers;
			}
			return results;

		}


		//Invoked in the UI thread to publish the filtering results in the user interface.

		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) 
		{
			// Runs on the UI thread, so replacing the displayed list and notifying here keeps the
			// adapter and the ListView in step.
			members = (List<Members>) results.values;
			notifyDataSetChanged();
		}

	}

}
