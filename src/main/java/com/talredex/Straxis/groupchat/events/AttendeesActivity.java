/*
 * Shows who is attending a group event, split into Yes, No, Maybe and Unknown tabs, each with a
 * count. onCreate reads the event and group id from the intent extras and builds the layout. Every
 * onResume then calls getAttendees, which requests the results feed and receives the parsed
 * Attendees in onGsonReceived. That callback fills in the four counts and, when the Yes group has
 * users, lists them. Tapping a tab runs updateViews to highlight it, then shows that group's users
 * or hides the list when the group is missing or empty.
 */
package com.talredex.Straxis.groupchat.events;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.ShareAppData;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.adapters.AttendeesAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Attendees;
import com.talredex.Straxis.groupchat.model.GroupEvents;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttendeesActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener
{
    private ShareDialog shareAppDialog;
    /**
     * Static, so it is shared by every instance of this screen, and each onCreate replaces it.
     */
    private static ShareAppData shareAppData;
    private static ShareData shareData = null;

    private LinearLayout layoutYes, layoutNo, layoutMaybe, layoutUnknown;
    private TextView tvYes, tvNo, tvMaybe, tvUnknown;
    private TextView tvYesCount, tvNoCount, tvMaybeCount, tvUnknownCount;
    private ListView lvAttendees;
    /**
     * Replaced with a new AttendeesAdapter each time a group is shown, not refilled.
     */
    private AttendeesAdapter adapter = null;

    /**
     * Reset to a fresh, empty Attendees before each request and then replaced by the received
     * model. onClick reads it, so a tap before the response arrives sees the empty object.
     */
    private Attendees attendees;
    private GroupEvents.Event event;
    private String groupId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("Attendees");

        // getAttendees calls event.getEventId(), so the "event" parcelable extra must be present
        // before onResume runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            event = bundle.getParcelable("event");
            groupId = bundle.getString("group_id");
        }

        setContentPane(R.layout.groupchat_event_attendees);

        // Wraps shareData when it is set; otherwise ShareAppData is built from the context alone.
        // ShareDialog is built on whichever result is chosen.
        if (shareData != null) {
            shareAppData = new ShareAppData(context, shareData);
        } else {
            shareAppData = new ShareAppData(context);
        }
        shareAppDialog = new ShareDialog(context, shareAppData);

        // The progress bar stays visible until onGsonReceived hides it.
        progressBar.setVisibility(View.VISIBLE);
        initViews();

    }

    private void initViews() {
        layoutYes = (LinearLayout) findViewById(R.id.layout_yes);
        layoutNo = (LinearLayout) findViewById(R.id.layout_no);
        layoutMaybe = (LinearLayout) findViewById(R.id.layout_maybe);
        layoutUnknown = (LinearLayout) findViewById(R.id.layout_unknown);

        tvYes = (TextView) findViewById(R.id.tv_yes);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvMaybe = (TextView) findViewById(R.id.tv_maybe);
        tvUnknown = (TextView) findViewById(R.id.tv_unknown);

        tvYesCount = (TextView) findViewById(R.id.tv_yes_count);
        tvNoCount = (TextView) findViewById(R.id.tv_no_count);
        tvMaybeCount = (TextView) findViewById(R.id.tv_maybe_count);
        tvUnknownCount = (TextView) findViewById(R.id.tv_unknown_count);

        lvAttendees = (ListView) findViewById(R.id.lv_attendees);

        // All four tabs share one click handler, which tells them apart by view id.
        layoutYes.setOnClickListener(this);
        layoutNo.setOnClickListener(this);
        layoutMaybe.setOnClickListener(this);
        layoutUnknown.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so each return to the
        // screen refetches the results and rebuilds the counts and list.
        getAttendees();

    }

    @Override
    public void onClick(View v) {
        // Each branch repeats the same steps for its group. It highlights the tab with its
        // updateViews index (0 Yes, 1 No, 2 Maybe, 3 Unknown). It shows the list only when the
        // group object exists and its userinfo is non-null and non-empty, and hides the list
        // otherwise. A tap on an empty group therefore clears any list shown by an earlier tab.
        if (v.getId() == R.id.layout_yes) {
            updateViews(0);
            if (attendees.getYesData() != null) {
                if (attendees.getYesData().getUserinfo() != null && !attendees.getYesData().getUserinfo().isEmpty()) {
                    lvAttendees.setVisibility(View.VISIBLE);
                    // A new adapter is built on each tap rather than swapping data inside the old
                    // one.
                    adapter = new AttendeesAdapter(this, attendees.getYesData().getUserinfo());
                    lvAttendees.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    lvAttendees.setVisibility(View.GONE);
                }
            } else {
                lvAttendees.setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.layout_no) {
            updateViews(1);
            if (attendees.getNoData() != null) {
                if (attendees.getNoData().getUserinfo() != null && !attendees.getNoData().getUserinfo().isEmpty()) {
                    lvAttendees.setVisibility(View.VISIBLE);
                    adapter = new AttendeesAdapter(this, attendees.getNoData().getUserinfo());
                    lvAttendees.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    lvAttendees.setVisibility(View.GONE);
                }
            } else {
                lvAttendees.setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.layout_maybe) {
            updateViews(2);
            if (attendees.getMayBeData() != null) {
                if (attendees.getMayBeData().getUserinfo() != null && !attendees.getMayBeData().getUserinfo().isEmpty()) {
                    lvAttendees.setVisibility(View.VISIBLE);
                    adapter = new AttendeesAdapter(this, attendees.getMayBeData().getUserinfo());
                    lvAttendees.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    lvAttendees.setVisibility(View.GONE);
                }
            } else {
                lvAttendees.setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.layout_unknown) {
            updateViews(3);
            if (attendees.getUnKnownData() != null) {
                if (attendees.getUnKnownData().getUserinfo() != null && !attendees.getUnKnownData().getUserinfo().isEmpty()) {
                    lvAttendees.setVisibility(View.VISIBLE);
                    adapter = new AttendeesAdapter(this, attendees.getUnKnownData().getUserinfo());
                    lvAttendees.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    lvAttendees.setVisibility(View.GONE);
                }
            } else {
                lvAttendees.setVisibility(View.GONE);
            }
        }
    }

    private void getAttendees() {
        progressBar.setVisibility(View.VISIBLE);
        // Query parameters are the instance name (i), the group UID from Constants (uid), the
        // group id (gid) and the event id (eid). buildFeedUrl combines them with the
        // group_events_results_feed resource.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(
                R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupId));
        nameValuePairs.add(new BasicNameValuePair("eid", event.getEventId()));

        String url = Constants.buildFeedUrl(this, R.string.group_events_results_feed, nameValuePairs);

        attendees = new Attendees();
        // The activity itself is passed as the OnGsonRetreivedListener, and onGsonReceived handles
        // the parsed result.
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "group_members",
                null, "group_members", url,
                attendees, Attendees.class, true, this);
        downloadTask.execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        // The progress bar is hidden first, whatever the response code is.
        progressBar.setVisibility(View.GONE);
        attendees = (Attendees) modelData;
        // Only a response code of 0 touches the counts or the list. Any other code leaves the
        // views as they were.
        if (attendees.getRc() == 0) {
            if (attendees.getYesData() != null) {
                // Counts arrive as strings and are shown as-is; for example "3" displays 3. A null
                // or empty count leaves the label's previous text.
                if (attendees.getYesData().getYesCount() != null && !attendees.getYesData().getYesCount().isEmpty()) {
                    tvYesCount.setText(attendees.getYesData().getYesCount());
                }
                // On arrival the Yes group's users are listed by default. Tab colours are not
                // changed here; only updateViews, called from onClick, changes them.
                if (attendees.getYesData().getUserinfo() != null && !attendees.getYesData().getUserinfo().isEmpty()) {
                    lvAttendees.setVisibility(View.VISIBLE);
                    adapter = new AttendeesAdapter(this, attendees.getYesData().getUserinfo());
                    lvAttendees.setAdapter(adapter);
                    if (attendees.getYesData().getYesCount() != null && !attendees.getYesData().getYesCount().isEmpty()) {
                        tvYesCount.setText(attendees.getYesData().getYesCount());
                    }
                } else {
                    lvAttendees.setVisibility(View.GONE);
                }
            }
            // For No, Maybe and Unknown only the counts are filled in here. Their users appear
            // only after the matching tab is tapped.
            if (attendees.getNoData() != null) {
                if (attendees.getNoData().getNoCount() != null && !attendees.getNoData().getNoCount().isEmpty()) {
                    tvNoCount.setText(attendees.getNoData().getNoCount());
                }
            }
            if (attendees.getMayBeData() != null) {
                if (attendees.getMayBeData().getMaybeCount() != null && !attendees.getMayBeData().getMaybeCount().isEmpty()) {
                    tvMaybeCount.setText(attendees.getMayBeData().getMaybeCount());
                }
            }
            if (attendees.getUnKnownData() != null) {
                if (attendees.getUnKnownData().getUnknownCount() != null && !attendees.getUnKnownData().getUnknownCount().isEmpty()) {
                    tvUnknownCount.setText(attendees.getUnKnownData().getUnknownCount());
                }
            }
        }
    }

    /**
     * Highlights one tab: 0 Yes, 1 No, 2 Maybe, 3 Unknown, matching the indexes onClick passes.
     * The chosen tab gets the highlight colour with white label and count, and the other three get
     * the border drawable with blue text. A value outside 0 to 3 changes nothing.
     */
    private void updateViews(int type) {
        switch (type) {
            case 0:
                // Every case sets all four backgrounds and all eight text colours, so switching
                // tabs fully resets whichever tab was highlighted before.
                layoutYes.setBackgroundColor(getResources().getColor(R.color.group_chat_hilite_color));
                layoutNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                layoutMaybe.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                layoutUnknown.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                tvYes.setTextColor(getResources().getColor(R.color.white));
                tvNo.setTextColor(getResources().getColor(R.color.blue));
                tvMaybe.setTextColor(getResources().getColor(R.color.blue));
                tvUnknown.setTextColor(getResources().getColor(R.color.blue));
                tvYesCount.setTextColor(getResources().getColor(R.color.white));
                tvNoCount.setTextColor(getResources().getColor(R.color.blue));
                tvMaybeCount.setTextColor(getResources().getColor(R.color.blue));
                tvUnknownCount.setTextColor(getResources().getColor(R.color.blue));
                break;

            case 1:
                layoutYes.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                layoutNo.setBackgroundColor(getResources().getColor(R.color.group_chat_hilite_color));
                layoutMaybe.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                layoutUnknown.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                tvYes.setTextColor(getResources().getColor(R.color.blue));
                tvNo.setTextColor(getResources().getColor(R.color.white));
                tvMaybe.setTextColor(getResources().getColor(R.color.blue));
                tvUnknown.setTextColor(getResources().getColor(R.color.blue));
                tvYesCount.setTextColor(getResources().getColor(R.color.blue));
                tvNoCount.setTextColor(getResources().getColor(R.color.white));
                tvMaybeCount.setTextColor(getResources().getColor(R.color.blue));
                tvUnknownCount.setTextColor(getResources().getColor(R.color.blue));
                break;

            case 2:
                layoutYes.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                layoutNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                layoutMaybe.setBackgroundColor(getResources().getColor(R.color.group_chat_hilite_color));
                layoutUnknown.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                tvYes.setTextColor(getResources().getColor(R.color.blue));
                tvNo.setTextColor(getResources().getColor(R.color.blue));
                tvMaybe.setTextColor(getResources().getColor(R.color.white));
                tvUnknown.setTextColor(getResources().getColor(R.color.blue));
                tvYesCount.setTextColor(getResources().getColor(R.color.blue));
                tvNoCount.setTextColor(getResources().getColor(R.color.blue));
                tvMaybeCount.setTextColor(getResources().getColor(R.color.white));
                tvUnknownCount.setTextColor(getResources().getColor(R.color.blue));
                break;

            case 3:
                layoutYes.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                layoutNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                layoutMaybe.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_black1));
                layoutUnknown.setBackgroundColor(getResources().getColor(R.color.group_chat_hilite_color));
                tvYes.setTextColor(getResources().getColor(R.color.blue));
                tvNo.setTextColor(getResources().getColor(R.color.blue));
                tvMaybe.setTextColor(getResources().getColor(R.color.blue));
                tvUnknown.setTextColor(getResources().getColor(R.color.white));
                tvYesCount.setTextColor(getResources().getColor(R.color.blue));
                tvNoCount.setTextColor(getResources().getColor(R.color.blue));
                tvMaybeCount.setTextColor(getResources().getColor(R.color.blue));
                tvUnknownCount.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

}
