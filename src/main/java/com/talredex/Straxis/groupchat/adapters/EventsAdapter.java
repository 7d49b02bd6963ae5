/*
 * Binds a list of group events into RecyclerView rows. Each row shows the title, the details, a
 * month and day badge, and a weekday line with or without a time. onCreateViewHolder inflates the
 * row, and the ViewHolder caches its views. onBindViewHolder parses the event's display time
 * string and formats parts of it into those views.
 */
package com.talredex.Straxis.groupchat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.model.GroupEvents;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {


    private Context context;

    private List<GroupEvents.Event> events;

    public EventsAdapter(Context context, List<GroupEvents.Event> groupEvents) {
        this.context = context;
        events = groupEvents;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupEvents.Event event = events.get(position);

        // The arrow drawable is swapped only when the application flags an extra-high resolution.
        // The gray tint below is applied on every bind.
        if (ApplicationController.isXXHighResolution) {
            holder.ivArrow.setImageResource(R.drawable.arrow);
        }
        holder.ivArrow.setColorFilter(context.getResources().getColor(R.color.group_textview_gray));

        holder.tvTitle.setText(event.getTitle());
        holder.tvVenue.setText(event.getEventDetails());

        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The date defaults to now. If parsing fails, the row shows the current month, day and
        // weekday rather than throwing.
        Date convertedDate = new Date();
        try {
            // The string must match yyyy-MM-dd HH:mm:ss; otherwise ParseException leaves the
            // default in place.
            convertedDate = formatDate.parse(event.getDisplayEventTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.US);
        // Shows the three-letter English month in capitals, such as MAR, whatever the device
        // locale.
        holder.tvMonth.setText(sdf.format(convertedDate).toUpperCase(Locale.US));

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd", Locale.US);
        // Shows a two-digit day with a leading zero, such as 07.
        holder.tvDate.setText(sdf1.format(convertedDate));

        SimpleDateFormat sdf2;
        // isAllDay is a string flag, and only "1" counts as all-day, which shows just the weekday,
        // such as Tuesday. Null or any other value adds a 12-hour time, giving Tuesday, 3:05 PM.
        if (event.getIsAllDay() != null && event.getIsAllDay().equals("1")) {
            sdf2 = new SimpleDateFormat("EEEE", Locale.US);
        } else {
            sdf2 = new SimpleDateFormat("EEEE, h:mm aa", Locale.US);
        }
        holder.tvTime.setText(sdf2.format(convertedDate));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.groupchat_events_row, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMonth, tvDate, tvTitle, tvTime, tvVenue;
        ImageView ivArrow;

        public ViewHolder(View view) {
            super(view);
            tvMonth = (TextView) view.findViewById(R.id.tv_month);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvVenue = (TextView) view.findViewById(R.id.tv_venue);
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }
}
