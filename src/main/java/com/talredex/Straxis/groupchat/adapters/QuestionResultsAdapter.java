/*
 * Lists answer options, showing the answerer's full name in bold black and the answer text, using
 * the search-group row layout. Row views are looked up once per inflated row and cached in a
 * ViewHolder tag. For the avatar, a generated bitmap is used when there is no photo URL, and
 * otherwise a circular Picasso load. The image view is then hidden on every bind.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class QuestionResultsAdapter extends BaseAdapter {

    private List<Options> optionsList;
    private Context context;

    public QuestionResultsAdapter(Context context,
                                 List<Options> optionsList) {
        this.context = context;
        // Keeps the caller's list by reference rather than copying it, so changes to it alter what
        // getCount and getView report.
        this.optionsList = optionsList;
    }

    @Override
    public int getCount() {
        return optionsList.size();
    }

    @Override
    public Object getItem(int position) {
        return optionsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow list order rather than any option identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // A new row and holder are built only when no recycled view is offered. Otherwise the
        // cached holder from the tag is reused.
        if (convertView == null) {
            // Inflated with a null root, so the row's root layout attributes are not resolved
            // against the list.
            convertView = mInflater.inflate(R.layout.groupchat_search_group_item, null);
            holder = new ViewHolder();
            holder.ivGroupsImage = (ImageView) convertView.findViewById(R.id.iv_groups_image);
            holder.tvGroupLeader = (TextView) convertView.findViewById(R.id.tv_group_leader);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Options option = optionsList.get(position);

        // A null or empty photo URL gets a generated avatar of size minProfile, built from the
        // name and user id. Otherwise Picasso loads a circle-cropped minProfile square with a
        // progress placeholder.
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


        // Hides the image after either branch, so neither the avatar nor the photo load is seen in
        // this list.
        holder.ivGroupsImage.setVisibility(View.GONE);

        // The leader field holds the person's full name and the name field holds the answer.
        // Colour and bold are set on every bind, so recycled rows look the same.
        holder.tvGroupLeader.setText(Constants.getFullName(option.getFirstName(), option.getLastName()));
        holder.tvGroupName.setText(option.getAnswer());
        holder.tvGroupLeader.setTextColor(Color.BLACK);
        holder.tvGroupLeader.setTypeface(null, Typeface.BOLD);


        return convertView;
    }

    private class ViewHolder {
        TextView tvGroupLeader, tvGroupName;
        ImageView ivGroupsImage;
    }
}
