/*
 * Adapts a list of UserInfo to rows of the search-group item layout, reusing its group-name and
 * group-leader text views for the user's name and comment. Views are inflated only when no
 * recycled row is given, cached in a holder on the row's tag, and rebound from the user at that
 * position on every getView.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.UserInfo;

import java.util.List;

/**
 * Users of one attendance bucket: photo or drawn avatar, name and the comment left with the reply.
 */
public class AttendeesAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfo> users;

    public AttendeesAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay with a user if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflated layout is the search-group item, so the view ids below name group
            // fields but hold user data.
            convertView = LayoutInflater.from(context).inflate(R.layout.groupchat_search_group_item, parent, false);
            holder = new ViewHolder();
            holder.ivProfile = (ImageView) convertView.findViewById(R.id.iv_groups_image);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tv_group_leader);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo user = users.get(position);
        // The name is always built from first and last name through Constants.getFullName, with no
        // fallback text.
        holder.tvName.setText(Constants.getFullName(user.getFirstName(), user.getLastName()));
        Constants.loadCircleProfileImage(holder.ivProfile, user.getmPhoto(), user.getFirstName(), user.getLastName(),
                user.getUserId(), Constants.minProfile);

        // The comment view is hidden when the comment is null or empty. Both branches run on every
        // bind, because rows are recycled. Whenever the comment is shown, its size is set to 12sp,
        // overriding whatever the layout specifies.
        if (user.getComments() != null && !user.getComments().isEmpty()) {
            holder.tvComment.setVisibility(View.VISIBLE);
            holder.tvComment.setText(user.getComments());
            holder.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        } else {
            holder.tvComment.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView ivProfile;
        TextView tvName, tvComment;
    }
}
