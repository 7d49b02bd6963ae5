/*
 * Backs a ListView with a list of Members using the view-holder pattern. A row is inflated only
 * when no recycled view is given, its child views are cached in the view's tag, and every getView
 * rebinds all fields from the member at that position. The list is stored as given, not copied.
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

/**
 * Group members that can be made administrators: photo or avatar, name and member role.
 */
public class AdministratorsAdapter extends BaseAdapter {

    private Context context;
    private List<Members> members;

    public AdministratorsAdapter(Context context, List<Members> members) {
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
        // Position doubles as the id, so ids do not stay with a member if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupchat_group_settings_adminstrator_item, parent, false);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            // The reject control in this item layout is hidden once at inflation and never shown
            // again, so recycled rows keep it hidden.
            convertView.findViewById(R.id.iv_reject).setVisibility(View.GONE);
            holder.divider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The divider only separates rows, so the first row has none. It is set on every bind
        // because a recycled view keeps its previous visibility.
        holder.divider.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        Members member = members.get(position);
        // The name falls back to the role label when both first and last names are null or empty.
        // For example, first "" and last null shows getRoleLable().
        if ((member.getFirstName() != null && !member.getFirstName().isEmpty())
                || (member.getLastName() != null && !member.getLastName().isEmpty())) {
            holder.tvName.setText(Constants.getFullName(member.getFirstName(), member.getLastName()));
        } else {
            holder.tvName.setText(member.getRoleLable());
        }
        // tvStatus shows mRole and is hidden when that is null or empty. Both branches set the
        // visibility, because a recycled row may still be showing another member's role.
        if (member.getmRole() != null && !member.getmRole().isEmpty()) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(member.getmRole());
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }
        // Image loading is delegated to Constants with the photo, both names, the user id and the
        // minProfile size.
        Constants.loadCircleProfileImage(holder.ivImage, member.getmPhoto(), member.getFirstName(), member.getLastName(),
                member.getUserId(), Constants.minProfile);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivImage;
        TextView tvName, tvStatus;
        View divider;
    }
}
