/*
 * Shows a group's admin hours in one of two modes. With a "key_group_config" extra it is editable:
 * tapping a time opens a TimePickerDialog, showHours keeps the "HH:mm" value and displays it as
 * "h:mm a", and Done checks the order before returning both times. Without that extra but with
 * "key_group_members", it fetches the group config feed and shows the hours read-only, or a
 * message when none are set. The from and to fields hold the 24-hour strings that display, picker
 * and result all share.
 */
package com.talredex.Straxis.groupchat.settings;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.GroupConfig;
import com.talredex.Straxis.groupchat.model.GroupMember;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The hours during which the group's administrators answer. With a "key_group_config" extra a
 * leader edits them and gets "from_date" and "to_date" ("HH:mm") back; without it a member sees
 * the hours read from the group config feed.
 */
public class AdminHoursActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {

	/**
	 * Stored and returned times use 24-hour "HH:mm"; DISPLAY_FORMAT only renders them, so "14:05"
	 * shows as "2:05 PM".
	 */
	private static final SimpleDateFormat HOURS_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);
	private static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);

	private TextView tvFrom, tvTo, tvMessage;
	private GroupConfig groupConfig;
	private GroupMember groupMember;
	/**
	 * 24-hour "HH:mm" strings; may be null or empty until set.
	 */
	private String from, to;
	private boolean isEditable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_admin_hours);
		setActivityTitle("Admin Hours");
		progressBar.setVisibility(View.GONE);
		groupConfig = getIntent().getParcelableExtra("key_group_config");
		groupMember = getIntent().getParcelableExtra("key_group_members");
		isEditable = groupConfig != null;

		tvFrom = (TextView) findViewById(R.id.tv_from_time);
		tvTo = (TextView) findViewById(R.id.tv_to_time);
		tvMessage = (TextView) findViewById(R.id.tv_hours_message);

		if (isEditable) {
			forwardTextView.setVisibility(View.VISIBLE);
			forwardTextView.setText("Done");
			forwardTextView.setOnClickListener(this);
			tvFrom.setOnClickListener(this);
			tvTo.setOnClickListener(this);
			tvMessage.setText("Tap a time to change it.");
			showHours(groupConfig.getStartTime(), groupConfig.getEndTime());
		} else if (groupMember != null) {
			retrieveData();
		}
	}

	private void retrieveData() {
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
		String url = Constants.buildFeedUrl(this, R.string.group_config_feed, nameValuePairs);
		DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "group_config", null, "group_config", url,
				new GroupConfig(), GroupConfig.class, true, this);
		downloadTask.execute();
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		progressBar.setVisibility(View.GONE);
		GroupConfig config = (GroupConfig) modelData;
		if (statusCode == 200 && config != null && config.getRc() == 0) {
			// Hours show only when the flag is "1"; otherwise both time labels are hidden.
			if ("1".equals(config.getIsAvailableHoursOn())) {
				tvMessage.setText("Administrators are available during these hours.");
				showHours(config.getStartTime(), config.getEndTime());
			} else {
				tvMessage.setText("No admin hours are set for this group.");
				tvFrom.setVisibility(View.GONE);
				tvTo.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(this, config != null && config.getRm() != null ? config.getRm() : "Unable to load admin hours.",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showHours(String start, String end) {
		from = start;
		to = end;
		tvFrom.setText("From: " + toDisplay(from));
		tvTo.setText("To: " + toDisplay(to));
	}

	private static String toDisplay(String time) {
		// Missing values show as "-", and unparsable ones are shown unchanged.
		if (time == null || time.isEmpty())
			return "-";
		try {
			return DISPLAY_FORMAT.format(HOURS_FORMAT.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	private void pickTime(final boolean isFrom) {
		// The picker opens at the current value, or at the current time when the value is unset or
		// unparsable.
		Calendar calendar = Calendar.getInstance();
		String current = isFrom ? from : to;
		if (current != null && !current.isEmpty()) {
			try {
				calendar.setTime(HOURS_FORMAT.parse(current));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Zero padding keeps the format fixed, so 9:05 becomes "09:05" and string order
				// matches time order.
				String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
				if (isFrom)
					showHours(time, to);
				else
					showHours(from, time);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_from_time) {
			pickTime(true);
		} else if (v.getId() == R.id.tv_to_time) {
			pickTime(false);
		} else if (v.getId() == R.id.common_topbar_righttext) {
			// Plain string comparison works because both are zero-padded "HH:mm": "09:30" to
			// "17:00" passes, while "17:00" to "09:30" and equal times are rejected. If either
			// time is missing, the check is skipped.
			if (from != null && to != null && !from.isEmpty() && !to.isEmpty() && from.compareTo(to) >= 0) {
				Toast.makeText(this, "The end time must be after the start time.", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent result = new Intent();
			result.putExtra("from_date", from);
			result.putExtra("to_date", to);
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
