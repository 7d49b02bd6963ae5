/*
 * Composes and sends a direct message to one group member. When the intent carries a recipient,
 * the screen opens in compose mode. Otherwise it fetches the members the user may write to,
 * filters them through etSearch, and itemSelected switches to compose mode. The recipient field is
 * the shared state: null means list mode. tv_to can clear it again unless the recipient came from
 * the intent. Send runs SendMessageTask, which calls sendRequest off the main thread and parses
 * the reply as a Group. An rc of 0 sets Constants.isMessageUpdate and finishes with RESULT_OK.
 */
package com.talredex.Straxis.groupchat.message;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.IMemberSelectListener;
import com.talredex.Straxis.groupchat.adapters.SelectMembersAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Members;
import com.talredex.Straxis.groupchat.model.MembersList;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Starts a direct message to one member of the group. The recipient comes in "key_member_info"
 * when "key_direct_msg_to" is set; otherwise it is picked from the members the user may write to.
 */
public class DirectMessageActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener,
        IMemberSelectListener {

    private GroupMember groupMember;
    /**
     * Null while the member list is shown; it is set from the intent or by itemSelected and
     * cleared by a tv_to click.
     */
    private Members recipient;
    private TextView tvTo, tvSend;
    private EditText etSearch, etMessage;
    private ListView lvMembers;
    private SelectMembersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_direct_message_compose);
        setActivityTitle("Direct Message");
        // The inherited progress bar stays hidden until a member fetch or a send starts.
        progressBar.setVisibility(View.GONE);

        Intent intent = getIntent();
        groupMember = intent.getParcelableExtra("key_group_members");
        // The extra is read only when the flag is set; the same flag later stops tv_to from
        // replacing the recipient.
        if (intent.getBooleanExtra("key_direct_msg_to", false))
            recipient = intent.getParcelableExtra("key_member_info");

        tvTo = (TextView) findViewById(R.id.tv_to);
        tvSend = (TextView) findViewById(R.id.tv_send);
        etSearch = (EditText) findViewById(R.id.et_member_search);
        etMessage = (EditText) findViewById(R.id.et_message);
        lvMembers = (ListView) findViewById(R.id.lv_members);
        tvSend.setOnClickListener(this);
        tvTo.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the member list arrives is not applied to it, because the
                // adapter is still null.
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // With no recipient, the member feed is loaded and the list is shown instead of the
        // message box.
        if (recipient != null) {
            showRecipient();
        } else {
            getMembers();
        }
        ApplicationController.sendTrackerAppScreen(String.format(Constants.GA_GROUP_HOME_SCREEN_DIRECT_COMPOSE,
                groupMember.getGroupId(), groupMember.getName()));
    }

    private void showRecipient() {
        tvTo.setText("To: " + Constants.getFullName(recipient.getFirstName(), recipient.getLastName()));
        etSearch.setVisibility(View.GONE);
        lvMembers.setVisibility(View.GONE);
        etMessage.setVisibility(View.VISIBLE);
        tvSend.setVisibility(View.VISIBLE);
        etMessage.requestFocus();
    }

    private void showMemberList() {
        tvTo.setText("To:");
        etSearch.setVisibility(View.VISIBLE);
        lvMembers.setVisibility(View.VISIBLE);
        etMessage.setVisibility(View.GONE);
        tvSend.setVisibility(View.GONE);
    }

    private void getMembers() {
        // The list mode views are switched on before the request, so the search box is there while
        // loading.
        showMemberList();
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("idmm", "0"));
        nameValuePairs.add(new BasicNameValuePair("prid", "0"));
        String url = Constants.buildFeedUrl(this, R.string.group_direct_message_memberlist_feed, nameValuePairs);
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "group_members", null, "group_members", url,
                new MembersList(), MembersList.class, true, this);
        downloadTask.execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        progressBar.setVisibility(View.GONE);
        // Casting null yields null, so the null check below still covers a missing model.
        MembersList membersList = (MembersList) modelData;
        if (statusCode == 200 && membersList != null && membersList.getRc() == 0) {
            ArrayList<Members> members = new ArrayList<Members>();
            for (Members member : membersList.getMembers()) {
                // The current user is removed so they cannot message themselves.
                if (!member.getUserId().equalsIgnoreCase(Constants.GroupUID))
                    members.add(member);
            }
            // An empty result still installs an adapter, which clears any earlier list and lets
            // later searches run against it.
            if (members.isEmpty())
                Toast.makeText(this, "No members to message yet.", Toast.LENGTH_SHORT).show();
            adapter = new SelectMembersAdapter(this, members, this);
            lvMembers.setAdapter(adapter);
        } else {
            // The server's rm text is shown when present; otherwise a generic message appears.
            Toast.makeText(this, membersList != null && membersList.getRm() != null ? membersList.getRm()
                    : "Unable to load members.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void itemSelected(Members member) {
        recipient = member;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard opened for the search field is hidden before the message box takes focus.
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        showRecipient();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            String message = etMessage.getText().toString().trim();
            // Checks run in order: recipient, then the trimmed message, then the network. For
            // example, "   " trims to empty and gives "Please enter a message.".
            if (recipient == null) {
                Toast.makeText(this, "Please select a member.", Toast.LENGTH_SHORT).show();
            } else if (message.isEmpty()) {
                Toast.makeText(this, "Please enter a message.", Toast.LENGTH_SHORT).show();
            } else if (!Constants.isInternetAvailable(this)) {
                Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            } else {
                new SendMessageTask().execute(message);
            }
        } else if (v.getId() == R.id.tv_to && tvSend.isEnabled() && !getIntent().getBooleanExtra("key_direct_msg_to", false)) {
            recipient = null;
            // The member list is fetched only the first time; after that the loaded adapter is
            // shown again.
            if (adapter == null)
                getMembers();
            else
                showMemberList();
        }
    }

    /**
     * Runs on the AsyncTask worker thread. It uses recipient, which onClick has already checked
     * for null, and returns the reply body, or whatever was read before a failure.
     */
    private String sendRequest(String message) {
        StringBuilder response = new StringBuilder();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("to", recipient.getUserId()));
        nameValuePairs.add(new BasicNameValuePair("iso", "0"));
        nameValuePairs.add(new BasicNameValuePair("ms", message));
        nameValuePairs.add(new BasicNameValuePair("idm", "1"));
        // This sends the device's time zone ID, such as "Europe/London".
        nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        nameValuePairs.add(new BasicNameValuePair("rmid", "0"));
        nameValuePairs.add(new BasicNameValuePair("mat", "a"));
        // The POST is sent with no entity; all fields are in the URL string returned by
        // buildFeedUrl.
        String url = Constants.buildFeedUrl(this, R.string.group_send_direct_message_feed, nameValuePairs);
        HttpClient httpclient = new DefaultHttpClient();
        BufferedReader reader = null;
        try {
            InputStream is = httpclient.execute(new HttpPost(url)).getEntity().getContent();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A new client is made per call, so its connection manager is shut down here after the
            // reader is closed.
            Utils.closeQuietly(reader);
            httpclient.getConnectionManager().shutdown();
        }
        return response.toString();
    }

    class SendMessageTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Disabling Send blocks double sends and also stops tv_to from clearing the recipient
            // while the request is running.
            tvSend.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return sendRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            tvSend.setEnabled(true);
            Group group = null;
            try {
                // A body that is not valid JSON throws here, which leaves group null and falls
                // through to the error toast.
                group = new Gson().fromJson(result, Group.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (group != null && group.getRc() == 0) {
                Toast.makeText(DirectMessageActivity.this, "Message sent.", Toast.LENGTH_SHORT).show();
                Constants.isMessageUpdate = true;
                // RESULT_OK tells the calling screen that a message went out before this screen
                // closes.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(DirectMessageActivity.this, group != null && group.getRm() != null ? group.getRm()
                        : "Unable to send message, please try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
