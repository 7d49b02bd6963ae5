/*
 * Lists a group's administrators and lets the user add or remove them. When the device is online,
 * onResume fetches the members feed with type "1", and onGsonReceived stores a non-empty result in
 * GroupDB. When offline, the list is read from GroupDB. setUpView builds one row per administrator
 * and records each row's remove icon in imgList under the numeric user id. The Edit/Done label
 * toggles those icons based on the last network response. Tapping an icon runs DeleteAdminTask,
 * which posts a role update with type "m" and closes the screen. The add button opens
 * AddAdministratorsActivity with the same group config, and onResume reloads the list when that
 * screen returns.
 */
package com.talredex.Straxis.groupchat.settings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupConfig;
import com.talredex.Straxis.groupchat.model.Members;
import com.talredex.Straxis.groupchat.model.MembersList;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AdministratorsActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {

    private Button btnAddAdministartor;
    private GroupConfig groupConfig;
    /**
     * The list that setUpView draws; it comes either from the network response or from GroupDB.
     */
    private List<Members> adminsList;
    /**
     * The last network response; the edit toggle walks this list, not adminsList, so offline rows
     * are never toggled.
     */
    private MembersList membersList;
    private Context mContext;
    /**
     * Maps the result of Integer.parseInt on each user id to that row's remove icon, so user ids
     * must parse as integers; setUpView fills it and onClick reads it.
     */
    private SparseArray<ImageView> imgList = new SparseArray<ImageView>();
    private GroupDB db;
    /**
     * Flipped by each tap on the Edit/Done label; it decides whether the remove icons are shown or
     * hidden.
     */
    boolean editMode = false;
    /**
     * 0 selects the plain progress bar and 1 selects the swipe indicator; hideProgress resets it
     * to 0.
     */
    private int progressType = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_group_settings_adminstrator);
        db = GroupDB.getInstance(this);
        mContext = this;
        groupConfig = getIntent().getParcelableExtra("key_group_config");
        titleTextView.setText("Administrators");
        btnAddAdministartor = (Button) findViewById(R.id.btn_add_administartor);
        btnAddAdministartor.setOnClickListener(this);
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Edit");
        forwardTextView.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                progressType = 1;
                retrieveData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        titleTextView.setText("Administrators");
        // Chooses between a network reload and the list cached in GroupDB.
        if (Constants.isInternetAvailable(this)) {
            retrieveData();
        } else {
            Toast.makeText(this, "No internet Connection.", Toast.LENGTH_SHORT).show();
            // The offline lookup uses the group config's user id, while the network request sends
            // Constants.GroupUID.
            adminsList = db.getAdministrators(groupConfig.getUserId(), groupConfig.getGroupId());
            setUpView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_administartor) {
            // Adding needs the network, because the next screen downloads the member list.
            if (Constants.isInternetAvailable(this)) {
                Intent intent = new Intent(this, AddAdministratorsActivity.class);
                intent.putExtra("key_group_config", groupConfig);
                startActivity(intent);
            } else {
                Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.common_topbar_righttext) {
            if (Constants.isInternetAvailable(this)) {
                // Toggling the label and the mode happens before the loop, so the label changes
                // even when there are no members to walk.
                editMode = !editMode;
                forwardTextView.setText(editMode ? "Done" : "Edit");
                int visibility = editMode ? View.VISIBLE : View.GONE;
                // The null checks in the loop condition end the loop immediately when there is no
                // network data.
                for (int i = 0; membersList != null && membersList.getMembers() != null && i < membersList.getMembers().size(); i++) {
                    // Status 0 with the leader flag 1 always hides the icon; status 0 without that
                    // flag, and status 1, follow editMode. For example, when editMode turns true,
                    // a status 1 member's icon becomes visible. Other status values are left
                    // unchanged.
                    if (membersList.getMembers().get(i).getMemberStatus() == 0) {
                        if (membersList.getMembers().get(i).getIsLeader() == 1) {

                            ImageView iv = imgList.get(Integer.parseInt(membersList.getMembers().get(i).getUserId()));
                            iv.setVisibility(View.GONE);
                        } else {
                            ImageView iv = imgList.get(Integer.parseInt(membersList.getMembers().get(i).getUserId()));
                            iv.setVisibility(visibility);
                        }
                    } else if (membersList.getMembers().get(i).getMemberStatus() == 1) {
                        ImageView iv = imgList.get(Integer.parseInt(membersList.getMembers().get(i).getUserId()));
                        iv.setVisibility(visibility);
                    }
                }
            } else {
                Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void retrieveData() {
        showProgress();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupConfig.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("t", "1"));

        String url = Constants.buildFeedUrl(mContext, R.string.group_members_feed, nameValuePairs);
        // Replaced with an empty model before the download starts; the edit toggle sees this empty
        // model until the response arrives.
        membersList = new MembersList();
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(mContext, "administrators", null, "administrators", url, membersList, MembersList.class, true, this);
        downloadTask.execute();
    }

    @Override
    public void onGsonReceived(Object modelData, int statusCode) {
        hideProgress();
        membersList = (MembersList) modelData;
        if (membersList != null) {
            if (membersList.getRc() == 0) {
                if (membersList.getMembers() != null && !membersList.getMembers().isEmpty()) {
                    adminsList = membersList.getMembers();
                    db.addAdministrators(membersList.getMembers());
                    btnAddAdministartor.setVisibility(View.VISIBLE);
                    setUpView();
                }

            } else {
                Toast.makeText(mContext, membersList.getRm(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the container and inflates one row per administrator. Calling it again rebuilds every
     * row. Because of the null and empty check, the container is made visible only when there is
     * at least one administrator.
     */
    void setUpView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layoutAdminList = (LinearLayout) findViewById(R.id.layout_admin_list);
        layoutAdminList.removeAllViews();
        if (adminsList != null && !adminsList.isEmpty()) {
            for (Members member : adminsList) {
                View listRow = inflater.inflate(R.layout.groupchat_group_settings_adminstrator_item, null);
                ImageView ivImage = (ImageView) listRow.findViewById(R.id.iv_image);
                ImageView ivReject = (ImageView) listRow.findViewById(R.id.iv_reject);
                TextView tvName = (TextView) listRow.findViewById(R.id.tv_name);
                TextView tvStatus = (TextView) listRow.findViewById(R.id.tv_status);
                // Registering the same user id again replaces the earlier icon in the SparseArray,
                // so the toggle always finds the icon of the most recent build.
                imgList.append(Integer.parseInt(member.getUserId()), ivReject);
                // Uses the full name when either name part is non-empty, for example an empty
                // first name with a last name of "Lee". When both parts are null or empty, the
                // role label is shown instead.
                if ((member.getFirstName() != null && !member.getFirstName().isEmpty()) || (member.getLastName() != null && !member.getLastName().isEmpty())) {
                    tvName.setText(Constants.getFullName(member.getFirstName(), member.getLastName()));
                } else {
                    tvName.setText(member.getRoleLable());
                }

                // Status 1 shows the status label, and any other status hides it.
                if (member.getMemberStatus() == 1) {
                    tvStatus.setVisibility(View.VISIBLE);
                } else {
                    tvStatus.setVisibility(View.GONE);
                }

                Constants.loadCircleProfileImage(ivImage, member.getmPhoto(), member.getFirstName(), member.getLastName(), member.getUserId(), Constants.minProfile);

                ivReject.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own row's member, so a tap removes exactly
                        // that member.
                        new DeleteAdminTask().execute(member);
                    }
                });
                listRow.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
                layoutAdminList.addView(listRow);

            }
            layoutAdminList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the member passed as the first parameter; the progress type parameter is never
     * published.
     */
    class DeleteAdminTask extends AsyncTask<Members, Members, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Members... params) {
            return submitRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // The label is reset to "Edit" before the activity closes below, whatever the result.
            forwardTextView.setText("Edit");
            Group group = Constants.fromJson(result, Group.class);
            if (group != null) {
                if (group.getRc() == 0) {
                    Toast.makeText(mContext, "Administrator removed.", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(mContext, group.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "Unable to remove as administrator", Toast.LENGTH_SHORT).show();
            }
            // Runs in every branch, so one removal ends the screen.
            finish();
        }
    }

    /**
     * Builds the role-update URL from the member's id, the group id, role type "m" and
     * Constants.GroupUID, posts it, and returns the body joined without line separators.
     */
    private String submitRequest(Members member) {
        StringBuilder response = new StringBuilder();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", member.getUserId()));
        nameValuePairs.add(new BasicNameValuePair("gid", groupConfig.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("rt", "m"));
        nameValuePairs.add(new BasicNameValuePair("glid", Constants.GroupUID));
        String userFeedUrl = Constants.buildFeedUrl(mContext, R.string.group_member_role_update_feed, nameValuePairs);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(userFeedUrl);
        try {
            HttpResponse httpResponse = httpclient.execute(httppost);
            HttpEntity en = httpResponse.getEntity();
            InputStream is = en.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the buffer means a failed request returns "" and not a partial body.
            response.setLength(0);
        } finally {
            // The client is shut down in finally on both the success path and the failure path.
            httpclient.getConnectionManager().shutdown();
        }

        return response.toString();
    }

    private void showProgress() {
        if (progressType == 0)
            progressBar.setVisibility(View.VISIBLE);
        else
            mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Resetting progressType means later loads use the progress bar again after a swipe refresh.
     */
    private void hideProgress() {
        if (progressType == 0)
            progressBar.setVisibility(View.GONE);
        else {
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
