/*
 * Shows one group's events from GroupDB and refreshes that cache from the events feed. onResume
 * registers a "new_event" receiver, publishes the group identifier in
 * ApplicationController.eventsGroupId and loads, and onPause undoes both. A load shows either the
 * centre progress bar or the swipe spinner, depending on progressType. The offline path and each
 * feed response (while the fragment is added) end in setView, which rereads the database, so
 * cached events still appear when offline or when a fetch fails.
 */
package com.talredex.Straxis.groupchat.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.RecycleViewItemClickListener;
import com.talredex.Straxis.groupchat.adapters.EventsAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.events.EventCreateActivity;
import com.talredex.Straxis.groupchat.events.EventDetailActivity;
import com.talredex.Straxis.groupchat.model.GroupEvents;
import com.talredex.Straxis.groupchat.model.GroupMember;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Events tab for one group. Events are fetched on every resume, cached in GroupDB and always
 * listed from the cache; leaders can add events.
 */
public class EventsFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private GroupMember groupMember;
    private GroupDB db;
    private RecyclerView rvEvents;
    private ProgressBar progressBar;
    private TextView tvNoEvents;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows currently in the adapter; setView replaces the list, and the click handler reads it to
     * find the tapped event.
     */
    private List<GroupEvents.Event> events = new ArrayList<GroupEvents.Event>();
    /**
     * 0 shows the centre progress bar and 1 the swipe spinner. Pull-to-refresh sets it to 1, and
     * hideProgress sets it back to 0.
     */
    private int progressType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The arguments must carry a parcelable GroupMember under this key, because every later
        // step reads it.
        groupMember = getArguments().getParcelable("key_group_members");
        db = GroupDB.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.groupchat_events_fragment, container, false);
        rvEvents = (RecyclerView) view.findViewById(R.id.rv_events);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        tvNoEvents = (TextView) view.findViewById(R.id.tv_no_events);
        TextView tvAddEvent = (TextView) view.findViewById(R.id.tv_add_event);
        // Only members whose role label equals "leader", ignoring case, get the add-event control.
        if (groupMember.getRoleLabel().equalsIgnoreCase("leader")) {
            tvAddEvent.setVisibility(View.VISIBLE);
            tvAddEvent.setOnClickListener(this);
        } else {
            tvAddEvent.setVisibility(View.GONE);
        }
        rvEvents.setLayoutManager(new LinearLayoutManager(activity));
        rvEvents.addOnItemTouchListener(new RecycleViewItemClickListener(activity, new RecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions beyond the current events list are ignored.
                if (position < events.size()) {
                    Intent intent = new Intent(activity, EventDetailActivity.class);
                    intent.putExtra("event", events.get(position));
                    intent.putExtra("key_group_members", groupMember);
                    intent.putExtra("gid", groupMember.getGroupId());
                    intent.putExtra("user_role", groupMember.getRoleLabel());
                    intent.putExtra("title", groupMember.getName());
                    startActivity(intent);
                }
            }
        }));
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Switches the next load to the swipe spinner instead of the centre bar.
                progressType = 1;
                loadData();
            }
        });
        ApplicationController.sendTrackerAppScreen(String.format(Constants.GA_GROUP_HOME_SCREEN_EVENTS, groupMember.getGroupId(), groupMember.getName()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("new_event");
        // Registered here and unregistered in onPause, so broadcasts are handled only between
        // resume and pause.
        activity.registerReceiver(receiver, filter);
        // Set only while resumed; onPause resets it to null.
        ApplicationController.eventsGroupId = groupMember.getGroupIdentifier();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(receiver);
        ApplicationController.eventsGroupId = null;
    }

    private void loadData() {
        // When offline, the toast is followed by the cached events.
        if (Constants.isInternetAvailable(activity)) {
            getEvents();
        } else {
            Toast.makeText(activity, "No internet Connection.", Toast.LENGTH_SHORT).show();
            hideProgress();
            setView();
        }
    }

    private void getEvents() {
        if (progressType == 0)
            progressBar.setVisibility(View.VISIBLE);
        else
            mSwipeRefreshLayout.setRefreshing(true);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        // The device's zone id, for example "Europe/Paris", goes with the request.
        nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        String url = Constants.buildFeedUrl(activity, R.string.group_events_feed, nameValuePairs);
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(activity, "group_events", null, "group_events", url,
                new GroupEvents(), GroupEvents.class, true, gsonListener);
        downloadTask.execute();
    }

    private OnGsonRetreivedListener gsonListener = new OnGsonRetreivedListener() {
        @Override
        public void onGsonReceived(Object modelData, int statusCode) {
            hideProgress();
            // On a non-200 status or a null body, the cache is left as it is and setView shows it.
            if (statusCode == 200 && modelData != null) {
                GroupEvents groupEvents = (GroupEvents) modelData;
                if (groupEvents.getEvents() != null) {
                    for (GroupEvents.Event event : groupEvents.getEvents()) {
                        // Events without a group id are stamped with this group's id before
                        // caching, and setView reads the cache by that id.
                        if (event.getGroupId() == null)
                            event.setGroupId(groupMember.getGroupId());
                    }
                    // deleteAllEvent runs before addEvents, replacing the cached events with the
                    // latest response. A response with a null event list leaves the cache
                    // untouched.
                    db.deleteAllEvent();
                    db.addEvents(groupEvents.getEvents());
                }
            }
            // setView is skipped when the fragment is no longer added, since the response can
            // arrive after it has left its activity.
            if (isAdded())
                setView();
        }
    };

    private void setView() {
        // Rereads the cache for this group and installs a new adapter each time instead of
        // updating the old one.
        events = db.getEvents(groupMember.getGroupId());
        rvEvents.setAdapter(new EventsAdapter(activity, events));
        tvNoEvents.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void hideProgress() {
        // Resets to centre-bar mode, so the next load that does not come from a swipe shows the
        // progress bar.
        progressType = 0;
        progressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_event) {
            Intent intent = new Intent(activity, EventCreateActivity.class);
            intent.putExtra("group_id", groupMember.getGroupId());
            intent.putExtra("group_name", groupMember.getName());
            intent.putExtra("is_add", true);
            // After the editor closes, the list refreshes when this fragment resumes.
            startActivityForResult(intent, Constants.EVENTS);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose "gid" extra matches this group's identifier, ignoring case,
            // trigger a refetch. This is the identifier, not the getGroupId value sent in
            // requests. The refetch calls getEvents directly, skipping loadData's connectivity
            // check.
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(intent.getStringExtra("gid")))
                getEvents();
        }
    };
}
