/*
 * Turns a flat list of events into list rows, putting date header rows between them when sections
 * are on. findSections records each header's final row position against its date in
 * insertionPoints. getCount, getItem, getItemViewType and isEnabled all read that map. add extends
 * both the events and the map, continuing from the last header date, so a page that carries on the
 * same day gets no second header.
 */
package com.talredex.Straxis.Calendar.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists calendar events. With section headers, a row naming the day goes before the first event
 * of each day; headers are not clickable, so a click position always holds an Event.
 */
public class EventAdapter extends BaseAdapter {

	private static final int TYPE_SECTION = 0;
	private static final int TYPE_EVENT = 1;

	private Activity context;
	private List<Event> items;
	private boolean isShowTime;
	private boolean isSectionRequired;
	/**
	 * Header row position in the combined list, mapped to the day it names; insertion order
	 * follows the list order.
	 */
	private LinkedHashMap<Integer, Date> insertionPoints = new LinkedHashMap<Integer, Date>();
	/**
	 * Date of the most recent header, kept across add calls.
	 */
	private Date lastHeaderDate;
	private int bottomBarType;
	private SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy");

	public EventAdapter(Context context, List<Event> items, Date startDate, boolean isShowTime, boolean isSectionRequired) {
		// The context must be an Activity, and getView also casts it to BaseActivity.
		this.context = (Activity) context;
		this.items = items;
		this.isShowTime = isShowTime;
		this.isSectionRequired = isSectionRequired;
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
		findSections(0);
	}

	/**
	 * Appends a further page of events, leaving out those already listed (same guid), since a
	 * category's first page is read from the server again after its stored copy.
	 */
	public void add(List<Event> events) {
		// New events are appended from this index on, so only they are scanned for new headers.
		int start = items.size();
		next:
		for (Event event : events) {
			// Each new event is compared against every listed event, including those added earlier
			// in this same call; an event without a guid is always added.
			for (Event listed : items)
				if (event.getGuid() != null && event.getGuid().equals(listed.getGuid()))
					continue next;
			items.add(event);
		}
		findSections(start);
		notifyDataSetChanged();
	}

	private void findSections(int start) {
		if (!isSectionRequired)
			return;
		for (int i = start; i < items.size(); i++) {
			Date date = items.get(i).getDate();
			// Events without a date never start a section and stay under the previous header.
			if (date != null && (lastHeaderDate == null || !lastHeaderDate.equals(date))) {
				// Adding the number of headers already placed turns the event index into its row
				// position. Example: dates A, A, B put header A at 0 + 0 = 0 and header B at 2 + 1
				// = 3. The rows are then header A, event 0, event 1, header B, event 2.
				insertionPoints.put(i + insertionPoints.size(), date);
				lastHeaderDate = date;
			}
		}
	}

	@Override
	public int getCount() {
		// Header rows plus event rows; 2 + 3 = 5 in the example above.
		return insertionPoints.size() + items.size();
	}

	@Override
	public boolean isEmpty() {
		// Counts events only, ignoring header rows.
		return items.isEmpty();
	}

	@Override
	public Object getItem(int position) {
		if (insertionPoints.containsKey(position))
			return insertionPoints.get(position);
		// Subtracts the headers above this row to find its event. In the example, position 4 has
		// headers 0 and 3 above it, so it maps to event 4 - 2 = 2. Positions past the last event
		// give null.
		int headers = 0;
		for (Integer point : insertionPoints.keySet()) {
			if (point < position)
				headers++;
		}
		return position - headers < items.size() ? items.get(position - headers) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return insertionPoints.containsKey(position) ? TYPE_SECTION : TYPE_EVENT;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// With any header present some rows are disabled, so the list must check each row through
		// isEnabled.
		return insertionPoints.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return !insertionPoints.containsKey(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v;
		if (getItemViewType(position) == TYPE_SECTION) {
			// convertView can be reused as is because getViewTypeCount and getItemViewType let the
			// list hand back only a view of the same type.
			v = convertView != null ? convertView : inflater.inflate(R.layout.calendar_common_header, null);
			Date date = (Date) getItem(position);
			TextView tvDayName = (TextView) v.findViewById(R.id.calendar_common_DayName);
			TextView tvEventDate = (TextView) v.findViewById(R.id.calendar_common_EventDate);
			tvDayName.setTextColor(context.getResources().getColor(R.color.straxis_blue));
			tvEventDate.setTextColor(context.getResources().getColor(R.color.straxis_blue));
			tvDayName.setText(dayFormat.format(date));
			tvEventDate.setText(dateFormat.format(date));
			return v;
		}
		v = convertView != null ? convertView : inflater.inflate(R.layout.lazyevents_common_row, null);
		// Except with the wheel bottom bar, the last row gets bottom padding of 40 times the
		// screen density. Every other row has its padding reset to 0, since recycled rows may
		// still carry it.
		if (bottomBarType != R.layout.ui_bottombar_wheel) {
			if (position == getCount() - 1)
				v.setPadding(0, 0, 0, (int) (40 * ApplicationController.density));
			else
				v.setPadding(0, 0, 0, 0);
		}
		Event event = (Event) getItem(position);
		TextView tvTitle = (TextView) v.findViewById(R.id.lazyevents_commonrow_CalendarEventTitle);
		TextView tvLocation = (TextView) v.findViewById(R.id.lazyevents_commonrow_CalendarEventLoc);
		TextView tvTime = (TextView) v.findViewById(R.id.lazyevents_commonrow_CalendarEventTime);
		tvTitle.setText(event.getTitle());
		if (event.getLocation() != null && event.getLocation().length() > 0) {
			tvLocation.setText(event.getLocation());
			tvLocation.setVisibility(View.VISIBLE);
		} else {
			tvLocation.setVisibility(View.GONE);
		}
		// A non-empty override text wins. Otherwise an event whose UTC time contains T00:00:00
		// shows the all-day string, and the rest show the formatted event time.
		if (isShowTime) {
			String time = event.getEventTimeOverride();
			if (time == null || time.length() == 0) {
				boolean isAllDay = event.getUTCTime() != null && event.getUTCTime().contains("T00:00:00");
				time = isAllDay ? context.getResources().getString(R.string.all_day) : event.getEventTime();
			}
			tvTime.setText(time);
			tvTime.setVisibility(View.VISIBLE);
		} else {
			tvTime.setVisibility(View.GONE);
		}
		// The finished row is passed through the host activity's getCustomRow, and what that
		// returns is the row shown.
		return ((BaseActivity) context).getCustomRow(context, v);
	}
}
