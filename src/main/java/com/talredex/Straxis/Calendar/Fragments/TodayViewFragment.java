/*
 * Shows the events of one day in a list, with left and right arrows that step the shown day back
 * or forward. Each resume or step calls retreiveFeed, which either reuses the month feed already
 * parsed, when the yyyyMM key equals strMonthDate, or downloads that month's per-day counts
 * through DownloadOrRetreiveTask. onFeedRetrevied then asks RetrieveEvent for the day's events,
 * passing the count for that day, and the outcome arrives through onDataRetreived, onFeedEmpty or
 * onError, each of which re-enables the arrows, hides the progress bar and refreshes the day
 * labels. The host activity is cast to the Calendar activity to reach its forward button and text
 * and to hand it the categories.
 */
package com.talredex.Straxis.Calendar.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Activity.CalendarCategories;
import com.talredex.Straxis.Calendar.Activity.CalendarDetails;
import com.talredex.Straxis.Calendar.Adapter.EventAdapter;
import com.talredex.Straxis.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.DayEventCount;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Model.EventMetadata;
import com.talredex.Straxis.Calendar.Parser.CalendarMonthParser;
import com.talredex.Straxis.Calendar.Tasks.RetrieveEvent;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TodayViewFragment extends Fragment implements CalendarFeedRetreivedListener,OnFeedRetreivedListener {

    private static final String TAG = "CalendarTodayView";

    private FragmentActivity context;
    private View inflatedView;
    /**
     * The day being shown, set to now in initializeViews and moved one day at a time by the
     * arrows, so it keeps the time of day it started with.
     */
    private Date currentDate;
    private ListView list;
    private EventAdapter adapter;
    private EventMetadata metadata;
    private TextView txtDay;
    private TextView txtDate;
    private ProgressBar progressBar;
    private ImageView imgEventSwitcherLeft;
    private ImageView imgEventSwitcherRight;
    private int moduleID;
    private String title;
    private String param;
    private String categoryId;
    /**
     * Replaced on each month download; getEventCount reads its data, and on the reuse path it
     * still holds the month named by strMonthDate.
     */
    private CalendarMonthParser parser;
    private RetrieveEvent eventRetreiveTask;
    private DownloadOrRetreiveTask downloadTask;
    /**
     * The yyyyMM key of the month whose feed last came back with status 200; null until then, so
     * the first retreiveFeed always downloads.
     */
    private String strMonthDate;
    /**
     * List scroll state saved when an event is opened and restored the next time onDataRetreived
     * sets an adapter.
     */
    protected Parcelable listState;
    private boolean isAccessibilityEnabled= false;
    private TextView forwardTextView;
    private ImageView forwardButton;
    /**
     * Replaced by each onDataRetreived and handed to the categories screen by
     * onForwardButtonPressed.
     */
    private ArrayList<Category> categories = new ArrayList<Category>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; onDataRetreived reads the setting again when it sets focus flow.
        isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();
        // Falls back to the CALENDAR module id when no ModuleID is given; getArguments() must not
        // be null or these calls throw.
        moduleID = getArguments().getInt("ModuleID", ActivityPicker.CALENDAR);
        title = getArguments().getString("Title");
        param = getArguments().getString("Param");
        categoryId = getArguments().getString("categoryId");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance, and fields such as currentDate and strMonthDate, across
        // configuration changes while the view is rebuilt.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle data) {


        inflatedView = inflater.inflate(R.layout.calendartodayevents_fragment_main,null);

        context = getActivity();

        progressBar = (ProgressBar)inflatedView.findViewById(R.id.fragment_progress);

        initializeViews();

        // Throws ClassCastException unless the host is the Calendar activity.
        forwardTextView = ((com.talredex.Straxis.Calendar.Activity.Calendar) getActivity()).getForwardTextView();
        forwardButton = ((com.talredex.Straxis.Calendar.Activity.Calendar) getActivity()).getForwardButton();

        if(isAccessibilityEnabled){
            list.setNextFocusRightId(R.id.lazyevents_todayevents_list);
            Utils.enableFocus(context, imgEventSwitcherLeft);
            forwardButton.setNextFocusDownId(R.id.lazyevents_todayevents_leftsmallarrow);
            Utils.enableFocus(context, imgEventSwitcherRight);
            Utils.enableFocus(context, txtDay);
            Utils.enableFocus(context, txtDate);
        }
        return inflatedView;
    }

    private void initializeViews() {

        list = (ListView)inflatedView.findViewById(R.id.lazyevents_todayevents_list);

        // Hidden until onDataRetreived has an adapter for it; the error paths hide it again.
        list.setVisibility(View.INVISIBLE);

        txtDay = (TextView) inflatedView.findViewById(R.id.lazyevents_todayevents_calendar_day);
        txtDate = (TextView) inflatedView.findViewById(R.id.lazyevents_todayevents_calendar_date);

        imgEventSwitcherLeft = (ImageView) inflatedView.findViewById(R.id.lazyevents_todayevents_leftsmallarrow);
        imgEventSwitcherLeft.setOnClickListener(eventsPreviousListener);

        imgEventSwitcherRight = (ImageView) inflatedView.findViewById(R.id.lazyevents_todayevents_rightsmallarrow);
        imgEventSwitcherRight.setOnClickListener(eventsNextListner);

        currentDate = new Date();
        txtDay.setText(getDayOfWeek(currentDate));
        txtDate.setText(getDateFormatted(currentDate));

        // One RetrieveEvent per view, tied to this module and category, is reused for every day
        // shown.
        eventRetreiveTask = new RetrieveEvent(context,Integer.toString(moduleID),categoryId);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Each resume reloads; when the month has not changed this skips the download and goes
        // straight to onFeedRetrevied.
        progressBar.setVisibility(View.VISIBLE);
        retreiveFeed();
    }



    private void retreiveFeed(){

        // The month feed is already loaded when the month has not changed
        if (strMonthDate != null && strMonthDate.equals( retreiveFormatter.format(currentDate) )){
            // Calling with 200 runs the success path, so the parser from the earlier download
            // supplies the counts.
            onFeedRetrevied(200);
        }else{
            parser = new CalendarMonthParser();

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("mid", "" + moduleID));

            // Six digits, year then two-digit month, so the key changes only when a step crosses a
            // month boundary.
            nvps.add(new BasicNameValuePair("ym", retreiveFormatter.format(currentDate)));

            if (categoryId != null) {
                nvps.add(new BasicNameValuePair("categoryId",categoryId));
            }

            // The month feed is fetched under a key that includes the module id; the result comes
            // back to onFeedRetrevied on this fragment.
            downloadTask = new DownloadOrRetreiveTask(context, "CALENDARMONTH_" + moduleID , null , Utils.buildFeedUrl(context, R.string.calendarMonthFeed, nvps), parser,true, this);
            downloadTask.execute();
        }
    }

    private String getDayOfWeek(Date date){
        String strDateFormat = "EEEE";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        return sdf.format(date);
    }

    private String getDateFormatted(Date date){
        String strDateFormat = "MMM dd yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        return sdf.format(date);
    }

    /**
     * US locale keeps the key in ASCII digits whatever the device locale, so comparisons with
     * strMonthDate stay stable.
     */
    SimpleDateFormat retreiveFormatter = new SimpleDateFormat("yyyyMM",Locale.US);
    SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyy",Locale.US);

    @Override
    public void onDataRetreived(EventMetadata metadata, List<Event> events,
                                ArrayList<Category> categories) {

        this.metadata = metadata;
        this.categories = categories;


        imgEventSwitcherLeft.setEnabled(true);
        imgEventSwitcherRight.setEnabled(true);

        adapter  = new EventAdapter(context, events, new Date(), metadata.isShowTime(), false);
        list.setAdapter(adapter);

        // Puts the list back where it was when an event was last opened.
        if(listState != null){
            list.onRestoreInstanceState(listState);
        }


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {

                // The adapter position maps straight to the Event shown in that row.
                Event event = (Event)adapter.getItem(position);

                Intent intent = new Intent(context,CalendarDetails.class);
                intent.putExtra("Des", event.getDescription());
                intent.putExtra("Title", event.getTitle());

                // The same date and weekday patterns as the header labels, so the details screen
                // shows the date in the same form.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
                intent.putExtra("EventDate", sdf.format(event.getDate()));
                SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
                intent.putExtra("EventDay",sdf1.format(event.getDate()));
                intent.putExtra("EventLocation", event.getLocation());
                intent.putExtra("Link", event.getUrl());
                intent.putExtra("EventTime", event.getEventTime());
                intent.putExtra("EventUTCTime", event.getUTCTime());
                intent.putExtra("EventTimeOverride", event.getEventTimeOverride());
                startActivityForResult(intent,0);

                // Saved after the details screen is launched; returning triggers onResume, and the
                // reload restores this position.
                listState = list.onSaveInstanceState();

                ((BaseActivity) getActivity()).addTrackEvent("Events", "Event Selected", event.getTitle(), 0);

            }
        });

        list.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);

        txtDay.setText(getDayOfWeek(currentDate));
        txtDate.setText(getDateFormatted(currentDate));


        // A category choice is offered only when the feed returns two or more categories.
        if(categories != null && !categories.isEmpty() && categories.size()> 1){
            ((com.talredex.Straxis.Calendar.Activity.Calendar)getActivity()).setCategories(categories);
            // The forward button to pick a category appears only when this view is not already
            // filtered by one.
            if(categoryId == null) {
                forwardButton.setVisibility(android.view.View.VISIBLE);
                forwardTextView.setText(R.string.categories);
                forwardTextView.setVisibility(android.view.View.VISIBLE);
            }
        }

        Utils.enableFocusToList(context, list);

        if(ApplicationController.isAccessibilityEnabled()) {
            // When the forward text is showing, moving up or left from the left arrow goes to the
            // top bar's right text.
            if(forwardTextView.getVisibility()==View.VISIBLE) {
                imgEventSwitcherLeft.setNextFocusUpId(R.id.common_topbar_righttext);
                imgEventSwitcherLeft.setNextFocusLeftId(R.id.common_topbar_righttext);
            }
            // Focus flows to the list when it has rows, and otherwise to the right arrow.
            if(!adapter.isEmpty()) {
                ((BaseFrameActivity) getActivity()).setFocusFlowToBB(list, R.id.lazyevents_todayevents_list);
            } else {
                ((BaseFrameActivity) getActivity()).setFocusFlowRightToBB(imgEventSwitcherRight,R.id.lazyevents_todayevents_rightsmallarrow);
            }
        }

    }

    @Override
    public void onError(String errorMsg) {

        // A failed load clears the list but keeps the new day in the header, and leaves
        // strMonthDate unchanged.
        imgEventSwitcherLeft.setEnabled(true);
        imgEventSwitcherRight.setEnabled(true);

        txtDay.setText(getDayOfWeek(currentDate));
        txtDate.setText(getDateFormatted(currentDate));

        list.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFeedEmpty() {


        imgEventSwitcherLeft.setEnabled(true);
        imgEventSwitcherRight.setEnabled(true);

        txtDay.setText(getDayOfWeek(currentDate));
        txtDate.setText(getDateFormatted(currentDate));

        list.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.GONE);

        // The only path that tells the user something; the error paths just hide the list.
        Toast.makeText(context, "No Events to Display", Toast.LENGTH_SHORT).show();

    }

    private OnClickListener eventsPreviousListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Both arrows stay disabled until a callback re-enables them, so a second step cannot
            // start while a load is running.
            imgEventSwitcherLeft.setEnabled(false);
            imgEventSwitcherRight.setEnabled(false);

            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentDate);
            // Calendar arithmetic rolls across months and years, so stepping back from the first
            // of a month lands on the last day of the previous one and changes the yyyyMM key,
            // which makes retreiveFeed download that month.
            calendar.add(Calendar.DATE, -1);

            currentDate = calendar.getTime();

            progressBar.setVisibility(View.VISIBLE);
            retreiveFeed();
        }
    };

    private OnClickListener eventsNextListner = new OnClickListener() {
        @Override
        public void onClick(View v) {

            imgEventSwitcherLeft.setEnabled(false);
            imgEventSwitcherRight.setEnabled(false);

            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentDate);
            // Stepping forward from the last day of a month lands on the first of the next, which
            // likewise changes the key and forces a download.
            calendar.add(Calendar.DATE, 1);

            currentDate = calendar.getTime();

            progressBar.setVisibility(View.VISIBLE);
            retreiveFeed();


        }
    };

    /**
     * Opens the category list for this module with the categories from the last successful load;
     * the Title extra is the string resource id as an int, not the text.
     */
    protected void onForwardButtonPressed(View v){
        Intent i = new Intent(context, CalendarCategories.class);
        i.putExtra("ModuleID", moduleID);
        i.putExtra("Title", R.string.categories );
        i.putExtra("Param", param);
        i.putExtra("incomingActivity", "Today");
        i.putParcelableArrayListExtra("categories",categories);
        startActivityForResult(i,0);
    }


    @Override
    public void onFeedRetrevied(int statusCode) {
        if(statusCode == 200){
            // The day's event count from the parsed month goes along with the date; strMonthDate
            // is recorded only here, so later steps within this month skip the download.
            eventRetreiveTask.retreiveEventsAsync(currentDate, this, getEventCount(currentDate));
            strMonthDate = retreiveFormatter.format(currentDate);
        }else{
            // Any status other than 200 resets the view the same way as onError.
            imgEventSwitcherLeft.setEnabled(true);
            imgEventSwitcherRight.setEnabled(true);

            txtDay.setText(getDayOfWeek(currentDate));
            txtDate.setText(getDateFormatted(currentDate));

            list.setVisibility(View.INVISIBLE);

            progressBar.setVisibility(View.GONE);

        }
    }

    // Returns -1 when the parsed month has no entry for the date
    private int getEventCount(Date requiredDate) {

        // Stays -1 when the parser holds no entry for the day.
        int count = -1;
        List<DayEventCount> dayEventCounts = parser.getData();
        // Compares by formatted day string in US locale, so entries with null dates are skipped
        // rather than matched.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String requiredDay = dayFormat.format(requiredDate);

        for(DayEventCount dayEventCount : dayEventCounts){
            // Compares calendar days, so an entry matches whatever time of day requiredDate
            // carries.
            if(dayEventCount.getDate() != null && dayFormat.format(dayEventCount.getDate()).equals(requiredDay)){
                count = dayEventCount.getCount();
                // Stops at the first matching entry, so a later entry for the same day is ignored.
                break;
            }
        }

        return count;
    }

}
