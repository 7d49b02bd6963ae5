/*
 * Lists selected answer options with an avatar, the person's full name and, when present, the
 * answer text, using the search-group row layout with a cached ViewHolder. The avatar is a
 * generated bitmap when the option has no photo URL, and otherwise a circular Picasso load at
 * minProfile size. The answer line appears only for a non-empty answer.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.CircleTransform;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Options;

import java.util.List;

public class QuestionsSelectedAdapter extends BaseAdapter {

    private List<Options> options;
    private Context context;

    public QuestionsSelectedAdapter(Context context,
                                    List<Options> options) {
        this.context = context;
        // Keeps the caller's list by reference, not a copy, so changes to that list change the
        // rows.
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not derived from the option.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // Inflates and looks up the views only for a new row. Recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            // A null root means the row's root layout attributes are not applied against the list.
            convertView = mInflater.inflate(R.layout.groupchat_search_group_item, null);
            holder = new ViewHolder();
            holder.ivGroupsImage = (ImageView) convertView.findViewById(R.id.iv_groups_image);
            holder.tvGroupLeader = (TextView) convertView.findViewById(R.id.tv_group_leader);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Options option = options.get(position);

        // A null or empty photo URL gives a generated avatar from the first name, last name and
        // user id. Otherwise a circle-cropped photo is shown, with a progress placeholder.
        if (option.getmPhoto() == null || option.getmPhoto().isEmpty()) {

            Bitmap mBitamp=Constants.getAvatarBitmap(option.getFirstName(), option.getLastName(), option.getUserId(), Constants.minProfile);

            holder.ivGroupsImage.setImageBitmap(mBitamp);

        } else {
            Picasso.with(context)
                    .load(option.getmPhoto())
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.imageprogress)
                    .resize(Constants.minProfile, Constants.minProfile)
                    .into(holder.ivGroupsImage);
        }

        // Here the full name goes in the name field, and the leader field is kept for the answer.
        holder.tvGroupName.setText(Constants.getFullName(option.getFirstName(), option.getLastName()));


        // Visibility is set both ways on every bind, because a recycled row may arrive with the
        // answer line hidden. A shown answer is sized at 12 sp.
        if (option.getAnswer() != null && !option.getAnswer().isEmpty()) {
            holder.tvGroupLeader.setVisibility(View.VISIBLE);
            holder.tvGroupLeader.setText(option.getAnswer());
            holder.tvGroupLeader.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);

        } else {
            // GONE rather than INVISIBLE, so a row without an answer does not reserve space for
            // it.
            holder.tvGroupLeader.setVisibility(View.GONE);

        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvGroupLeader, tvGroupName;
        ImageView ivGroupsImage;
    }
}
