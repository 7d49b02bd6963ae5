/*
 * Loads a group's members from the members feed when the fragment resumes or the user swipes to
 * refresh, then rebuilds the list from GroupDB rather than from the reply. loadData checks the
 * network and starts getMembers. The reply arrives in gsonListener, which stores the members and
 * calls setView. setView reads the cache back and replaces both the adapter and the members field
 * that the click handler indexes into. When the device is offline or the request fails, setView
 * still runs, so the cached list stays visible. progressType is shared by the swipe handler,
 * getMembers and hideProgress to choose which loading indicator shows.
 */
package com.talredex.Straxis.groupchat.fragments;

import android.app.Activity;
import android.content.Intent;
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
import com.talredex.Straxis.groupchat.adapters.MembersAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.message.DirectMessageActivity;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Members;
import com.talredex.Straxis.groupchat.model.MembersList;
import com.talredex.Straxis.groupchat.settings.MemberInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Members tab for one group. The list is fetched on every resume, cached in GroupDB and listed
 * from the cache. Leaders open a member's details; other members can write to a leader when
 * direct messages are on.
 */
public class MembersFragment extends Fragment {

    private Activity activity;
    private GroupMember groupMember;
    private GroupDB db;
    private RecyclerView rvMembers;
    private ProgressBar progressBar;
    private TextView tvMemberCount;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the same list the adapter was given, so a click position maps straight to a member;
     * setView replaces it on every load.
     */
    private List<Members> members = new ArrayList<Members>();
    /**
     * 0 shows the centred ProgressBar and 1 shows the swipe indicator; hideProgress resets it to 0
     * so later resume loads use the ProgressBar.
     */
    private int progressType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The fragment needs this argument; its group id, role label and reply setting are read
        // without null checks.
        groupMember = getArguments().getParcelable("key_group_members");
        db = GroupDB.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.groupchat_members_fragment, container, false);
        rvMembers = (RecyclerView) view.findViewById(R.id.rv_members);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        tvMemberCount = (TextView) view.findViewById(R.id.tv_member_count);
        rvMembers.setLayoutManager(new LinearLayoutManager(activity));
        rvMembers.addOnItemTouchListener(new RecycleViewItemClickListener(activity, new RecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past the current list size are ignored.
                if (position < members.size())
                    openMember(members.get(position));
            }
        }));
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This is set before loadData so that getMembers shows the swipe spinner instead
                // of the centred bar.
                progressType = 1;
                loadData();
            }
        });
        ApplicationController.sendTrackerAppScreen(String.format(Constants.GA_GROUP_HOME_SCREEN_MEMBERS, groupMember.getGroupId(), groupMember.getName()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, including the return from the member info and direct
        // message screens.
        loadData();
    }

    private void openMember(Members member) {
        // A leader, matched case-insensitively, always opens member info, whichever row was
        // tapped.
        if (groupMember.getRoleLabel().equalsIgnoreCase("leader")) {
            Intent intent = new Intent(activity, MemberInfoActivity.class);
            intent.putExtra("key_group_members", groupMember);
            intent.putExtra("key_member_info", member);
            startActivity(intent);
        } else if (member.getIsLeader() == 1 && !member.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
            String replies = groupMember.getIsDirectRepliesOn();
            // Only these three reply settings open the compose screen; any other value ignores the
            // tap.
            if (replies.equals(Constants.DIRECT_REPLIES) || replies.equals(Constants.COMMENTS) || replies.equals(Constants.ALLOW_ALL_TO_MESSAGE)) {
                Intent intent = new Intent(activity, DirectMessageActivity.class);
                intent.putExtra("key_direct_msg_to", true);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("key_member_info", member);
                startActivity(intent);
            }
        }
    }

    private void loadData() {
        if (Constants.isInternetAvailable(activity)) {
            getMembers();
        } else {
            // Offline, the indicators are cleared and the cached list is still shown.
            Toast.makeText(activity, "No internet Connection.", Toast.LENGTH_SHORT).show();
            hideProgress();
            setView();
        }
    }

    private void getMembers() {
        if (progressType == 0)
            progressBar.setVisibility(View.VISIBLE);
        else
            mSwipeRefreshLayout.setRefreshing(true);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("t", "0"));
        String url = Constants.buildFeedUrl(activity, R.string.group_members_feed, nameValuePairs);
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(activity, "group_members", null, "group_members", url,
                new MembersList(), MembersList.class, true, gsonListener);
        downloadTask.execute();
    }

    private OnGsonRetreivedListener gsonListener = new OnGsonRetreivedListener() {
        @Override
        public void onGsonReceived(Object modelData, int statusCode) {
            hideProgress();
            // On a non-200 status or a null model the cache is left as it was, but setView below
            // still redraws from it.
            if (statusCode == 200 && modelData != null) {
                MembersList membersList = (MembersList) modelData;
                if (membersList.getRc() == 0) {
                    for (Members member : membersList.getMembers()) {
                        // Members without a group id get this group's id before they are stored
                        // under it.
                        if (member.getGroupId() == null)
                            member.setGroupId(groupMember.getGroupId());
                    }
                    db.addMembers(groupMember.getGroupId(), membersList.getMembers());
                } else if (isAdded()) {
                    Toast.makeText(activity, membersList.getRm(), Toast.LENGTH_SHORT).show();
                }
            }
            // setView touches the views, so it is skipped once the fragment is no longer added.
            if (isAdded())
                setView();
        }
    };

    private void setView() {
        List<Members> cached = db.getMembers(groupMember.getGroupId());
        // A null from the cache is treated as an empty list, which shows "0 Members".
        members = cached != null ? cached : new ArrayList<Members>();
        rvMembers.setAdapter(new MembersAdapter(activity, members));
        // Counts read "1 Member" for one; 0 gives "0 Members" and 5 gives "5 Members".
        tvMemberCount.setText(members.size() == 1 ? "1 Member" : members.size() + " Members");
    }

    private void hideProgress() {
        progressType = 0;
        progressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
