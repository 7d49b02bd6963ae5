/*
 * Binds group members into RecyclerView rows with a name, a role, a new-member badge and a profile
 * image. Leaders show their role label and never the badge. Other members show the badge only when
 * Constants.isJoinedToday accepts their join value. Each branch sets visibility and padding
 * explicitly, because a recycled holder otherwise keeps the state of the member it showed before.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.CircleTransform;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Members;

import java.util.List;

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.ViewHolder> {


    private Context context;

    private List<Members> members;

    public MembersAdapter(Context context, List<Members> members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Members member = members.get(position);

        // The full name is shown when either part is non-empty. When both are null or empty, the
        // role label is shown instead.
        if ((member.getFirstName() != null && !member.getFirstName().isEmpty()) ||
                (member.getLastName() != null && !member.getLastName().isEmpty())) {
            holder.tvMemberName.setText(Constants.getFullName(member.getFirstName(), member.getLastName()));
        } else {
            //TODO Remove below if no need to show role in place of name.
            holder.tvMemberName.setText(member.getRoleLable());
        }

        // isLeader is an int, and only the value 1 marks a leader.
        if (member.getIsLeader() == 1) {
            holder.tvMemberRole.setVisibility(View.VISIBLE);
            holder.tvMemberRole.setText(member.getRoleLable());
            holder.ivNew.setVisibility(View.GONE);
            // Rows without the badge get fixed padding of 0 left, 10 top, 0 right and 10 bottom
            // pixels. Badge rows get back the layout's own padding saved in the holder.
            holder.layoutMembers.setPadding(0, 10, 0, 10);
        } else {
            holder.tvMemberRole.setText("");
            holder.tvMemberRole.setVisibility(View.GONE);
            if (Constants.isJoinedToday(member.getJoinedOn())) {
                holder.ivNew.setVisibility(View.VISIBLE);
                holder.layoutMembers.setPadding(holder.padLeft, holder.padTop, holder.padRight, holder.padBottom);
            } else {
                holder.ivNew.setVisibility(View.GONE);
                holder.layoutMembers.setPadding(0, 10, 0, 10);
            }
        }

        // A non-empty photo URL is loaded through Picasso and cropped to a circle. Otherwise a
        // bitmap is built from the names and the user id at minProfile size.
        if (!(member.getmPhoto() == null || member.getmPhoto().isEmpty())) {
            Picasso.with(context).load(member.getmPhoto()).placeholder(R.drawable.imageprogress).transform(new CircleTransform()).resize(Constants.minProfile, Constants.minProfile).into(holder.ivProfile);
        } else {
            holder.ivProfile.setImageBitmap(Constants.getAvatarBitmap(member.getFirstName(), member.getLastName(), member.getUserId(), Constants.minProfile));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.groupchat_members_row, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMemberName, tvMemberRole;
        ImageView ivProfile, ivNew;
        LinearLayout layoutMembers;
        /**
         * The layout's padding as inflated, kept so a badge row can restore it after an earlier
         * bind set the fixed 0/10 padding.
         */
        int padLeft, padTop, padRight, padBottom;

        public ViewHolder(View view) {
            super(view);
            layoutMembers = (LinearLayout) view.findViewById(R.id.layout_members);
            // Read before any bind changes it, so these are the layout's original values.
            padLeft = layoutMembers.getPaddingLeft();
            padTop = layoutMembers.getPaddingTop();
            padRight = layoutMembers.getPaddingRight();
            padBottom = layoutMembers.getPaddingBottom();
            tvMemberName = (TextView) view.findViewById(R.id.tv_member_name);
            tvMemberRole = (TextView) view.findViewById(R.id.tv_member_role);
            ivProfile = (ImageView) view.findViewById(R.id.iv_avatar);
            ivNew = (ImageView) view.findViewById(R.id.iv_new);
        }
    }
}
