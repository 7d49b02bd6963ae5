/*
 * Supplies group names to a dropdown or list, one row per GroupMember. It reuses the groups row
 * layout with the image and arrow hidden, so only the label remains.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.model.GroupMember;

import java.util.List;

public class GroupsSpinnerAdapter extends BaseAdapter {

    private List<GroupMember> groups;
    private Context context;

    public GroupsSpinnerAdapter(Context context, List<GroupMember> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The arrow is hidden once, when the row is inflated. Recycled rows keep that state, so
        // the bind step does not repeat it.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.groupchat_groups_row, null);
            holder = new ViewHolder();
            holder.ivGroupsImage = (ImageView) convertView.findViewById(R.id.groups_row_news_image);
            holder.tvGroupsRowLabel = (TextView) convertView.findViewById(R.id.groups_row_label);
            convertView.findViewById(R.id.groups_row_arrow).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupMember group = groups.get(position);
        holder.tvGroupsRowLabel.setText(group.getName());
        // The image is hidden on every bind, leaving only the group name visible.
        holder.ivGroupsImage.setVisibility(View.GONE);

        return convertView;
    }

    private class ViewHolder {
        ImageView ivGroupsImage;
        TextView tvGroupsRowLabel;
    }
}
