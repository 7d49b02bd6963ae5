/*
 * Lists groups as rows with the leader name, the group name and a round icon, and filters them by
 * a typed string. Two lists are kept. filterMembers holds the full list given to the constructor
 * and is never changed here. members is the list that getCount, getItem and getView read. The
 * filter builds a new sublist from filterMembers on a worker thread, and publishResults swaps it
 * into members on the UI thread and refreshes the list.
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
import com.talredex.Straxis.groupchat.common.CircleTransform;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Members;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupsAdapter extends BaseAdapter implements Filterable{

    /**
     * The list currently shown, replaced by each filter result.
     */
    private List<Members> members;
    /**
     * The full source list that every filter pass starts from, so a shorter query can widen the
     * results again.
     */
    private List<Members> filterMembers;
    private ValueFilter valueFilter;
    private Context context;

    public GroupsAdapter(Context context, List<Members> members) {
        this.context = context;
        this.members = members;
        this.filterMembers = members;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The inflater is looked up on every call, including for recycled rows.
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The holder is stored as the view's tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.groupchat_search_group_item, null);
            holder = new ViewHolder();
            holder.ivGroupsImage = (ImageView) convertView.findViewById(R.id.iv_groups_image);
            holder.tvGroupLeader = (TextView) convertView.findViewById(R.id.tv_group_leader);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Members group = members.get(position);
        holder.tvGroupLeader.setText(Constants.getFullName(group.getFirstName(), group.getLastName()));
        holder.tvGroupName.setText(group.getName());
        // Picasso shows a placeholder while loading, crops the icon to a circle and resizes it to
        // a minProfile square. onlyScaleDown leaves smaller images at their own size.
        Picasso.with(context).load(group.getIcon()).placeholder(R.drawable.imageprogress).transform(new CircleTransform()).resize(Constants.minProfile, Constants.minProfile).onlyScaleDown().into(holder.ivGroupsImage);

        return convertView;
    }


    private class ViewHolder {
        ImageView ivGroupsImage;
        TextView tvGroupName;
        TextView tvGroupLeader;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused for every later call.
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
            // A null or empty constraint restores the full list.
            if (constraint != null && constraint.length() > 0) {
                List<Members> filterList = new ArrayList<Members>();
                for (int i = 0; i < filterMembers.size(); i++) {
                    // Matching is a case-insensitive substring test on the name, then on the group
                    // identifier. The else-if adds a group at most once, even when both match. For
                    // example, "ch" matches a group named "Chess Club".
                    if ((filterMembers.get(i).getName().toLowerCase(Locale.US))
                            .contains(constraint.toString().toLowerCase(Locale.US))) {
                        Members group = filterMembers.get(i);
                        filterList.add(group);
                    } else if ((filterMembers.get(i).getGroupIdentifier().toLowerCase(Locale.US))
                            .contains(constraint.toString().toLowerCase(Locale.US))) {
                        Members group = filterMembers.get(i);
                        filterList.add(group);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = filterMembers.size();
                results.values = filterMembers;
            }
            return results;

        }


        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replacing members changes what getCount and getView return, while filterMembers
            // keeps the full list for later queries.
            members = (List<Members>) results.values;
            notifyDataSetChanged();
        }

    }
}
