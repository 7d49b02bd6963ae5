/*
 * Lets the user pick a date and a time for a schedule and returns both to the caller as display
 * strings. onCreate reads any earlier selected_date and selected_time extras, and initView shows
 * them, or today's date and the current time when they are missing or empty. Tapping either label
 * opens a picker whose listener rewrites that label, and the date picker also stores its choice in
 * myCalendar. Done sends the two label texts back as date and time with RESULT_OK.
 */
package com.talredex.Straxis.groupchat.message;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddScheduleActivity extends BaseFrameActivity implements View.OnClickListener {

    private TextView tvDate, tvTime;
    private String sDate, sTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_add_schedule);
        setActivityTitle("Date & Time");
        Intent intent = getIntent();
        if (intent != null) {
            sDate = intent.getStringExtra("selected_date");
            sTime = intent.getStringExtra("selected_time");
        }
        initView();
    }

    public void initView() {
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Done");
        forwardTextView.setOnClickListener(this);

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTime = (TextView) findViewById(R.id.tv_time);

        // The default date uses the same yyyy-MM-dd pattern that formatDate produces, so the label
        // looks the same whether it was defaulted or picked.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String defDate = sdf.format(new Date());

        // myCalendar is a field initializer, so it already holds the activity's creation time
        // here, and its hour and minute give the default time label.
        String defTime = formatTime(myCalendar.getTime().getHours(), myCalendar.getTime().getMinutes());

        if (sDate != null && !sDate.isEmpty()) {
            tvDate.setText(sDate);
        } else {
            tvDate.setText(defDate);
        }
        if (sTime != null && !sTime.isEmpty()) {
            tvTime.setText(sTime);
        } else {
            tvTime.setText(defTime);
        }

        tvDate.setOnClickListener(this);
        tvTime.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_date) {
            // The picker opens on myCalendar, so after a first pick it reopens on the chosen day
            // rather than on today.
            new DatePickerDialog(AddScheduleActivity.this, startDateListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.tv_time) {
            // The time picker always starts at the current clock time, not at the time shown in
            // the label, and runs in 12-hour mode because the last argument is false.
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(AddScheduleActivity.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    tvTime.setText(formatTime(selectedHour, selectedMinute));
                }
            }, hour, minute, false);
            mTimePicker.show();
        } else if (v.getId() == R.id.common_topbar_righttext) {
            String dt = tvDate.getText().toString();
            String tm = tvTime.getText().toString();
            // The label texts are compared with the placeholder words ignoring case, and if either
            // placeholder is still showing, the activity stays open and shows a toast.
            if (!dt.equalsIgnoreCase("Select Date") && !tm.equalsIgnoreCase("Select Time")) {
                Intent intent = new Intent();
                intent.putExtra("date", dt);
                intent.putExtra("time", tm);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(AddScheduleActivity.this, "Please select proper date & time.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateLabel(TextView view) {
        view.setText(formatDate(myCalendar.getTime()));
    }

    /**
     * Returns an empty string if formatting throws.
     */
    private String formatDate(Date pDate) {
        String tempTime = "";
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            tempTime = sd.format(pDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempTime;
    }

    private String formatTime(int selectedHour, int selectedMinute) {
        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute matter, because the output pattern prints nothing else; for
        // example, 14 and 5 format as 2:05 PM.
        calendar.set(0, 0, 0, selectedHour, selectedMinute, 0);
        long timeInMillis = calendar.getTimeInMillis();

        final String time;
        DateFormat dateFormatter = new SimpleDateFormat("h:mm a");
        Date date = new Date();
        date.setTime(timeInMillis);
        time = dateFormatter.format(date);
        return time;
    }

    Calendar myCalendar = Calendar.getInstance();

    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged, and all
            // three fields are set before updateLabel reads myCalendar.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(tvDate);
        }

    };
}
