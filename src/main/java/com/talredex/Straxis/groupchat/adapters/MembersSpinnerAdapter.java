/*
 * Supplies member full names to a dropdown or list, one row per member. It reuses the groups row
 * layout with the image hidden and the arrow invisible.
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
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Members;

import java.util.List;

public class MembersSpinnerAdapter extends BaseAdapter {

    private List<Members> members;
    private Context context;

    public MembersSpinnerAdapter(Context context, List<Members> members) {
        this.context = context;
        this.members = members;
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
        // The position is returned as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.groupchat_groups_row, null);
            holder = new ViewHolder();
            holder.ivGroupsImage = (ImageView) convertView.findViewById(R.id.groups_row_news_image);
            holder.tvGroupsRowLabel = (TextView) convertView.findViewById(R.id.groups_row_label);
            // INVISIBLE, unlike GONE, keeps the arrow's space in the row, so labels keep the same
            // inset. It is set only at inflation, and recycled rows keep it.
            convertView.findViewById(R.id.groups_row_arrow).setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Members member = members.get(position);
        // Names are joined by Constants.getFullName. Unlike MembersAdapter, this adapter shows no
        // role label when both name parts are empty.
        holder.tvGroupsRowLabel.setText(Constants.getFullName(member.getFirstName(), member.getLastName()));
        // The image is hidden on every bind, so only the name shows.
        holder.ivGroupsImage.setVisibility(View.GONE);

        return convertView;
    }

    private class ViewHolder {
        ImageView ivGroupsImage;
        TextView tvGroupsRowLabel;
    }
}
