/*
 * Shows the members returned with "idmm" 1 for one group. The member passed in the Intent sets the
 * title and decides whether the add link shows. The list is fetched on every resume. A leader's
 * own entry, matched by Constants.GroupUID, is dropped before binding. An rc other than 0 shows a
 * toast and closes the screen. The add link opens DirectMessageMembersAddActivity with the same
 * group and pr ids, and the refetch on return shows any change.
 */
package com.talredex.Straxis.groupchat.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.adapters.MembersAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Members;
import com.talredex.Straxis.groupchat.model.MembersList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows the direct-message members of a group, fetched with "idmm" 1. A leader whose direct
 * replies setting is DIRECT_REPLIES, COMMENTS or ALLOW_ALL_TO_MESSAGE also gets a link to add
 * members.
 */
public class DirectMessageMembersListActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {
    private String groupId;
    private String prId;
    private GroupMember groupMember;
    private RecyclerView rvMembers;
    private MembersList membersList;
    private LinearLayoutManager linearLayoutManager;
    private TextView tvAddMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_direct_message_members);
        setActivityTitle("Details");
        Intent intent = getIntent();
        if (intent != null) {
            // The name of this Parcelable GroupMember becomes the title. Its direct-replies
            // setting and role label decide whether the add link shows.
            groupMember = intent.getParcelableExtra("key_group_members");
            groupId = intent.getStringExtra("group_id");
            prId = intent.getStringExtra("pr_id");
        }
        tvAddMembers = (TextView) findViewById(R.id.tv_add_member);
        // If no member was passed, the link keeps the visibility it has in the layout.
        if (groupMember != null ) {
            String isDirectRepliesOn = groupMember.getIsDirectRepliesOn();
            // The match ignores case. Any value other than the three constants hides the link.
            if(isDirectRepliesOn.equalsIgnoreCase(Constants.COMMENTS) || isDirectRepliesOn.equalsIgnoreCase(Constants.DIRECT_REPLIES) || isDirectRepliesOn.equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)){
                // The role must equal "Leader", ignoring case. Any other role hides the link.
                if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                    tvAddMembers.setVisibility(View.VISIBLE);
                    tvAddMembers.setOnClickListener(this);
                } else {
                    tvAddMembers.setVisibility(View.GONE);
                }
            }else{
                tvAddMembers.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (groupMember != null) {
            titleTextView.setText(groupMember.getName());
        }
        // The RecyclerView and a new layout manager are set up on each resume, right before the
        // refetch.
        rvMembers = (RecyclerView) findViewById(R.id.rv_members);
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        rvMembers.setLayoutManager(linearLayoutManager);
        rvMembers.setHasFixedSize(true);

        getGroupMembers();
    }

    /**
     * The same feed and keys as the add screen, except that "idmm" is "1".
     */
    private void getGroupMembers(){
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupId));
        nameValuePairs.add(new BasicNameValuePair("idmm", "1"));
        nameValuePairs.add(new BasicNameValuePair("prid", prId));

        String url = Constants.buildFeedUrl(this, R.string.group_direct_message_memberlist_feed, nameValuePairs);
        membersList = new MembersList();
        final DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "group_members", null, "group_members", url,
                membersList, MembersList.class, true, this);
        downloadTask.execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        membersList = (MembersList) modelData;
        if(membersList.getRc() == 0){
            List<Members> list = membersList.getMembers();
            // A leader does not see themselves in the list
            for(Members members:list){
                if(members.getUserId().equalsIgnoreCase(Constants.GroupUID)
                        && groupMember != null && groupMember.getRoleLabel().equalsIgnoreCase("Leader")){
                    list.remove(members);
                    break;
                }
            }

            MembersAdapter adapter = new MembersAdapter(this, list);
            rvMembers.setAdapter(adapter);

            // Repeats the onCreate visibility check after each successful load.
            if (groupMember != null ) {
                String isDirectRepliesOn = groupMember.getIsDirectRepliesOn();
                if(isDirectRepliesOn.equalsIgnoreCase(Constants.COMMENTS) || isDirectRepliesOn.equalsIgnoreCase(Constants.DIRECT_REPLIES) || isDirectRepliesOn.equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)){
                    if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                        tvAddMembers.setVisibility(View.VISIBLE);
                        tvAddMembers.setOnClickListener(this);
                    } else {
                        tvAddMembers.setVisibility(View.GONE);
                    }
                }else{
                    tvAddMembers.setVisibility(View.GONE);
                }
            }
        }else{
            // On failure the link is hidden and the screen closes.
            tvAddMembers.setVisibility(View.GONE);
            Toast.makeText(this, "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
            finish();
        }
        // The spinner is hidden on both the success and the failure path.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The add link is the only view handled here.
        switch (view.getId()){
            case R.id.tv_add_member:
                Intent intent = new Intent(this, DirectMessageMembersAddActivity.class);
                // Passes the same group and pr ids, so the add screen queries the same group.
                intent.putExtra("group_id",groupId);
                intent.putExtra("pr_id",prId);
                startActivity(intent);
                break;
        }
    }
}
