/*
 * Lays out one month for a seven-column grid. The constructor fixes three values: the month's
 * first midnight, the number of blank cells before day one, and the month's length. getCount,
 * getItem and getView all map a grid position through those three values. getView asks
 * getEventCount about each day to decide bold text and clicks. A click moves the selected day,
 * redraws the grid and then tells the listener.
 */
package com.talredex.Straxis.Calendar.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talredex.Straxis.Calendar.Model.DayEventCount;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Month grid of seven columns: a row of weekday names, blank cells up to the first weekday of
 * the month, then one cell per day. Days with events are bold and clickable; the given day is
 * highlighted. Cell dates are midnight in the device time zone, like the month feed's dates.
 */
public class CalendarWidgetAdapter extends BaseAdapter {

	public interface OnCalendarCellClicked {
		void onCalendarCellClicked(Date date);
	}

	private static final int DAYS_IN_WEEK = 7;

	private Context context;
	private List<DayEventCount> dayEventCounts;
	private OnCalendarCellClicked listener;
	/**
	 * The highlighted day; starts as the date passed in and is replaced on each accepted click.
	 */
	private Calendar selected = Calendar.getInstance();
	private Calendar monthStart = Calendar.getInstance();
	private int leadingBlanks;
	private int daysInMonth;
	private SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE");

	public CalendarWidgetAdapter(Context context, Date date, List<DayEventCount> dayEventCounts, OnCalendarCellClicked listener) {
		this.context = context;
		this.dayEventCounts = dayEventCounts;
		this.listener = listener;
		selected.setTime(date);
		monthStart.setTime(date);
		monthStart.set(Calendar.DAY_OF_MONTH, 1);
		monthStart.set(Calendar.HOUR_OF_DAY, 0);
		monthStart.set(Calendar.MINUTE, 0);
		monthStart.set(Calendar.SECOND, 0);
		monthStart.set(Calendar.MILLISECOND, 0);
		// Counts the cells between the week's first column and the month's first day. Example: a
		// month starting on Wednesday (4) with Sunday (1) first gives (4 - 1 + 7) % 7 = 3 blanks;
		// with Monday (2) first it gives 2. Adding 7 keeps the left side non-negative before the
		// modulo.
		leadingBlanks = (monthStart.get(Calendar.DAY_OF_WEEK) - monthStart.getFirstDayOfWeek() + DAYS_IN_WEEK) % DAYS_IN_WEEK;
		daysInMonth = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	public int getCount() {
		// Weekday row plus blanks plus days, e.g. 7 + 3 + 31 = 41 cells.
		return DAYS_IN_WEEK + leadingBlanks + daysInMonth;
	}

	/**
	 * The date of a day cell, or null for the weekday names and blank cells.
	 */
	@Override
	public Object getItem(int position) {
		// Turns a position into a day number: with 3 blanks, position 10 gives 10 - 7 - 3 + 1 = 1.
		// Header and blank positions give values below 1.
		int day = position - DAYS_IN_WEEK - leadingBlanks + 1;
		if (day < 1)
			return null;
		// Works on a clone so monthStart stays at day one for every later call.
		Calendar calendar = (Calendar) monthStart.clone();
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int getEventCount(Date date) {
		if (dayEventCounts != null) {
			for (DayEventCount dayEventCount : dayEventCounts) {
				// Matches Date values exactly, so a feed date that differs from the cell's
				// midnight by any milliseconds counts as no events.
				if (date.equals(dayEventCount.getDate()))
					return dayEventCount.getCount();
			}
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// A fresh TextView is built for every position instead of reusing convertView, so
		// highlight, bold text and click handlers from another cell never carry over.
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipConverter(context, 36)));
		cell.setTextColor(context.getResources().getColor(R.color.black));
		if (position < DAYS_IN_WEEK) {
			Calendar calendar = (Calendar) monthStart.clone();
			// Walks from the locale's first weekday. With Monday (2) first, position 0 gives (2 -
			// 1 + 0) % 7 + 1 = 2, Monday, and position 6 gives (1 + 6) % 7 + 1 = 1, Sunday. Only
			// the weekday name of this clone is used.
			calendar.set(Calendar.DAY_OF_WEEK, (monthStart.getFirstDayOfWeek() - 1 + position) % DAYS_IN_WEEK + 1);
			cell.setText(weekDayFormat.format(calendar.getTime()));
			return cell;
		}
		final Date date = (Date) getItem(position);
		if (date == null)
			return cell;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		cell.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		// Year and day-of-year together identify the selected day whatever its time of day.
		if (calendar.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
				&& calendar.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR)) {
			cell.setBackgroundColor(context.getResources().getColor(R.color.straxis_blue));
			cell.setTextColor(context.getResources().getColor(R.color.white));
		}
		// Only days with at least one event get a click handler, so the listener must be set
		// whenever the counts list has a non-zero day.
		if (getEventCount(date) > 0) {
			cell.setTypeface(Typeface.DEFAULT_BOLD);
			cell.setContentDescription(cell.getText() + ", " + getEventCount(date) + " events");
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks are ignored while the grid's parent is disabled. selected is updated
					// before notifyDataSetChanged so the redraw moves the highlight to this day.
					if (parent == null || parent.isEnabled()) {
						selected.setTime(date);
						notifyDataSetChanged();
						listener.onCalendarCellClicked(date);
					}
				}
			});
		}
		return cell;
	}
}
