/*
 * Lists a group's members and lets the user pick one to add. The list is fetched with "idmm" 0,
 * and it is fetched again on every resume. Tapping a row stores that member's user id in dmMember.
 * It then starts UpdateMemberTask, which POSTs the id with "idmm" 1 off the main thread, shows the
 * server's verdict as a toast and closes the screen. The tap handler indexes into membersList, so
 * it relies on the last downloaded list lining up with the adapter's rows.
 */
package com.talredex.Straxis.groupchat.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.RecycleViewItemClickListener;
import com.talredex.Straxis.groupchat.adapters.MembersAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.MembersList;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DirectMessageMembersAddActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {
    private String prId;
    private String groupId;
    /**
     * User id of the tapped member. It is written on the main thread by the tap handler and read
     * on the worker thread by updateMemberRequest.
     */
    private String dmMember;
    private GroupMember groupMember;
    private RecyclerView rvMembers;
    /**
     * Replaced by each download. The tap handler looks members up in it by adapter position.
     */
    private MembersList membersList;
    private LinearLayoutManager linearLayoutManager;
    private TextView tvAddMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_direct_message_members);
        setActivityTitle("Members");
        Intent intent = getIntent();
        // Both ids come from the starting Intent and are sent with every request this screen
        // makes.
        groupId = intent.getStringExtra("group_id");
        prId = intent.getStringExtra("pr_id");
        tvAddMembers = (TextView) findViewById(R.id.tv_add_member);
        // The add-member link in the shared layout is always hidden on this screen.
        tvAddMembers.setVisibility(View.GONE);
        rvMembers = (RecyclerView) findViewById(R.id.rv_members);
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        rvMembers.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that its own size does not change with the adapter contents.
        rvMembers.setHasFixedSize(true);
        // Row taps are caught with a touch listener, and the position it reports is used as the
        // index into membersList.getMembers().
        rvMembers.addOnItemTouchListener(new RecycleViewItemClickListener(this, new RecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // dmMember must be set before execute(), because doInBackground reads it when
                // building the request.
                dmMember = membersList.getMembers().get(position).getUserId();
                new UpdateMemberTask().execute();
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title changes to a member name only when groupMember is set. Otherwise the "Members"
        // title from onCreate stays.
        if (groupMember != null) {
            titleTextView.setText(groupMember.getName());
        }
        // Reloads on every resume, so the list is fresh after the user returns to this screen.
        getGroupMembers();
    }

    /**
     * Builds the query from the instance name, the current user's id, the group id, "idmm" 0 and
     * the pr id. DownloadOrRetreiveTask then delivers the parsed MembersList to onGsonReceived.
     */
    private void getGroupMembers() {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupId));
        nameValuePairs.add(new BasicNameValuePair("idmm", "0"));
        nameValuePairs.add(new BasicNameValuePair("prid", prId));

        String url = Constants.buildFeedUrl(this, R.string.group_direct_message_memberlist_feed, nameValuePairs);
        // membersList is replaced before the download starts, and onGsonReceived overwrites it
        // with the parsed result.
        membersList = new MembersList();
        final DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "group_members", null, "group_members", url,
                membersList, MembersList.class, true, this);
        downloadTask.execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        membersList = (MembersList) modelData;
        // The spinner is hidden whatever rc the server returns.
        progressBar.setVisibility(View.GONE);
        // The adapter is bound only when rc is 0. For any other rc the previous adapter, if any,
        // stays.
        if (membersList.getRc() == 0) {
            MembersAdapter adapter = new MembersAdapter(this, membersList.getMembers());
            rvMembers.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Runs on the worker thread. The tapped member goes out as "uid" and the pr id as "pmi", and
     * every parameter is in the URL, so the POST has no body. The whole response is read into one
     * string. If any exception occurs, whatever was read so far is returned, which may be an empty
     * string.
     */
    private String updateMemberRequest() {
        StringBuilder response = new StringBuilder();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("gid", groupId));
        nameValuePairs.add(new BasicNameValuePair("uid", dmMember));
        nameValuePairs.add(new BasicNameValuePair("idmm", "1"));
        nameValuePairs.add(new BasicNameValuePair("pmi", prId));
        String url = Constants.buildFeedUrl(this, R.string.group_directmsg_member_update_feed, nameValuePairs);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        BufferedReader reader = null;

        try {
            HttpResponse httpResponse = httpclient.execute(httppost);
            HttpEntity entity = httpResponse.getEntity();
            InputStream is = entity.getContent();

            // The response body is decoded as UTF-8.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            // readLine drops line terminators, so a multi-line response is joined with no
            // separators.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

        } catch (Exception e) {
            // Errors are swallowed here. The caller only sees a partial or empty string.
            e.printStackTrace();
        } finally {
            // Closing the reader and shutting down the connection manager in finally frees the
            // connection on both success and failure.
            Utils.closeQuietly(reader);
            httpclient.getConnectionManager().shutdown();
        }
        return response.toString();
    }

    /**
     * An inner class, so it can reach the activity's progressBar, context and finish().
     */
    class UpdateMemberTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Keeps the blocking HTTP call off the main thread.
            return updateMemberRequest();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            // A null parse result falls through to the generic failure toast.
            Group group = Constants.fromJson(s, Group.class);
            if (group != null) {
                // An rc of 0 means success. Any other rc shows the server's rm message instead.
                if (group.getRc() == 0) {
                    Toast.makeText(context, "Record updated!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Unable to create user profile.", Toast.LENGTH_SHORT).show();
            }
            // The screen closes in every outcome. When it was started from
            // DirectMessageMembersListActivity, that screen's onResume reloads its list.
            finish();
        }
    }

}
