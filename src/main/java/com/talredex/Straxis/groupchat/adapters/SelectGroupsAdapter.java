/*
 * Lists groups with a circular icon and name, reports taps to an optional listener, and narrows
 * rows to names containing a typed text, ignoring case. filterMembers keeps the list given to the
 * constructor and is the source for every filter pass. members is the list currently shown, and
 * each published filter result replaces it. getCount, getItem, getView and the click handler all
 * read members, so they follow the latest filter. getFilter builds one ValueFilter lazily and
 * reuses it.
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
import com.talredex.Straxis.groupchat.IGroupSelectListener;
import com.talredex.Straxis.groupchat.common.CircleTransform;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.GroupMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectGroupsAdapter extends BaseAdapter implements Filterable {

    private IGroupSelectListener iGroupSelectListener;
    /**
     * The rows currently displayed, replaced on each filter result.
     */
    private List<GroupMember> members;
    /**
     * The unfiltered list from the constructor, which every filter pass scans.
     */
    private List<GroupMember> filterMembers;
    private Context context;

    /**
     * With this constructor no listener is set, so taps are ignored.
     */
    public SelectGroupsAdapter(Context context, List<GroupMember> members) {
        this.context = context;
        this.members = members;
        // Both fields start as the same list object, and only members is reassigned later.
        this.filterMembers = members;
    }

    public SelectGroupsAdapter(Context context, List<GroupMember> members, IGroupSelectListener iGroupSelectListener) {
        this.context = context;
        this.members = members;
        this.filterMembers = members;
        this.iGroupSelectListener = iGroupSelectListener;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.groupchat_groups_row, null);
            holder = new ViewHolder();
            holder.ivGroupsImage = (ImageView) convertView.findViewById(R.id.groups_row_news_image);
            holder.tvGroupsRowLabel = (TextView) convertView.findViewById(R.id.groups_row_label);
            // The arrow is hidden once, at inflation. Recycled rows keep it hidden because every
            // row is built here.
            convertView.findViewById(R.id.groups_row_arrow).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GroupMember group = members.get(position);
        holder.tvGroupsRowLabel.setText(group.getName());


        // Loads the group icon as a circle of minProfile size, showing the progress placeholder
        // until it arrives.
        Picasso.with(context)
                .load(group.getIcon())
                .placeholder(R.drawable.imageprogress)
                .resize(Constants.minProfile, Constants.minProfile)
                .transform(new CircleTransform())
                .into(holder.ivGroupsImage);

        // The listener is replaced on every bind, so a recycled row reports its current position.
        // It looks up members at click time, so it reads the filtered list in effect when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null check is needed because the two-argument constructor leaves the listener
                // unset.
                if(iGroupSelectListener!=null){
                    iGroupSelectListener.itemSelected(members.get(position));
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tvGroupsRowLabel;
        ImageView ivGroupsImage;
    }

    private ValueFilter valueFilter;

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so repeated calls share one filter.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }


    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // A non-empty text matches as a substring, with both sides lower-cased in Locale.US:
            // "tea" keeps "Team A" and "Steam". Each pass scans filterMembers rather than the
            // shown list, so going from "te" back to "t" widens the rows again. A member with a
            // null name would throw here.
            if (constraint != null && constraint.length() > 0) {
                List<GroupMember> filterList = new ArrayList<GroupMember>();
                for (int i = 0; i < filterMembers.size(); i++) {

                    if (filterMembers.get(i).getName().toLowerCase(Locale.US).contains(constraint.toString().toLowerCase(Locale.US))) {
                        GroupMember group = filterMembers.get(i);
                        filterList.add(group);
                    }
                }


                // The count is the number of matches, and zero matches gives an empty list and no
                // rows.
                results.count = filterList.size();
                results.values = filterList;

            }

            else {
                // A null or empty text restores the original list object unchanged.
                results.count = filterMembers.size();
                results.values = filterMembers;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filter framework calls this on the UI thread after filtering. Swapping members
            // and notifying makes the list redraw from the new rows.
            members = (List<GroupMember>) results.values;
            notifyDataSetChanged();

        }
    }
}
