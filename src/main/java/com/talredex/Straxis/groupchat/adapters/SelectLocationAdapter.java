/*
 * Lists locations with a circular icon and name, passes each tap to the listener and logs the
 * chosen name. Rows can be narrowed to names containing a typed text, ignoring case. filterMembers
 * keeps the constructor's list as the source for every filter pass. members is the shown list,
 * which each filter result replaces, and every read and click uses it. The single ValueFilter is
 * created lazily on the first getFilter call.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.content.Context;
import android.util.Log;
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
import com.talredex.Straxis.groupchat.model.GroupMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectLocationAdapter extends BaseAdapter implements Filterable {

    private IGroupSelectListener iGroupSelectListener;
    private List<GroupMember> members;
    private List<GroupMember> filterMembers;
    private Context context;

    /**
     * The listener is required: the click handler calls it without a null check.
     */
    public SelectLocationAdapter(Context context, List<GroupMember> members,  IGroupSelectListener iGroupSelectListener) {
        this.context = context;
        this.members = members;
        // Both fields start as the same list object, and filtering later reassigns only members.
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

        // The row and its holder are built only for a new view, and recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.groupchat_groups_row, null);
            holder = new ViewHolder();
            holder.ivGroupsImage = (ImageView) convertView.findViewById(R.id.groups_row_news_image);
            holder.tvGroupsRowLabel = (TextView) convertView.findViewById(R.id.groups_row_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GroupMember location = members.get(position);
        holder.tvGroupsRowLabel.setText(location.getName());

        // No resize is requested, so the icon is loaded at its source size before being cropped to
        // a circle, with a placeholder while it loads.
        Picasso.with(context)
                .load(location.getIcon())
                .placeholder(R.drawable.imageprogress)
                .transform(new CircleTransform())
                .into(holder.ivGroupsImage);

        // The listener is set on every bind and reads members at click time, so a tap reports the
        // row as it is currently filtered.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iGroupSelectListener.itemSelected(members.get(position));
                Log.e("SelectLocationAdapter", "Selected Item: " + members.get(position).getName());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tvGroupsRowLabel;
        ImageView ivGroupsImage;
    }

    /**
     * Built on the first getFilter call and then reused.
     */
    private ValueFilter valueFilter;

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }


    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // A non-empty text keeps names that contain it, with both sides lower-cased in
            // Locale.US: "par" keeps "Park Hall" and "Spark St". Each pass scans the full
            // filterMembers, so widening the text restores rows.
            if (constraint != null && constraint.length() > 0) {
                List<GroupMember> filterList = new ArrayList<GroupMember>();
                for (int i = 0; i < filterMembers.size(); i++) {

                    if (filterMembers.get(i).getName().toLowerCase(Locale.US).contains(constraint.toString().toLowerCase(Locale.US))) {
                        GroupMember group = filterMembers.get(i);
                        filterList.add(group);
                    }
                }


                // The count is the number of matches, and it is zero with an empty list when
                // nothing matches.
                results.count = filterList.size();
                results.values = filterList;

            }

            else {
                // A null or empty text gives back the original list object, undoing any earlier
                // narrowing.
                results.count = filterMembers.size();
                results.values = filterMembers;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after filtering, replacing the shown list and redrawing the
            // rows.
            members = (List<GroupMember>) results.values;
            notifyDataSetChanged();

        }
    }
}
