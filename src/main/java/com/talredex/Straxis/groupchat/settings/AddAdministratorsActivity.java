/*
 * Shows the members of a group fetched from the members feed with type "2", and when the user taps
 * a row it posts a role-update request with role type "l" for that member. The list loads in
 * onResume through retrieveData and DownloadOrRetreiveTask, and the parsed MembersList comes back
 * in onGsonReceived. A tap stores the member's id in userId and starts AddAdminTask, which runs
 * submitRequest on a background thread, reports the server's answer in a toast and closes the
 * screen. progressType is shared by the refresh listener, showProgress and hideProgress to choose
 * between the progress bar and the swipe indicator.
 */
package com.talredex.Straxis.groupchat.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.adapters.AdministratorsAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupConfig;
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

public class AddAdministratorsActivity extends BaseFrameActivity implements OnGsonRetreivedListener{

	/**
	 * Holds the activity itself so that the inner task's toasts have a context.
	 */
	private Context mContext;
	/**
	 * Read from the intent in onCreate; its group id goes into both the list request and the
	 * role-update request, so it must be set before onResume calls retrieveData.
	 */
	private GroupConfig groupConfig;
	private ListView lvAdministrators;
	/**
	 * Replaced by each feed response; the row click handler indexes into its member list by row
	 * position.
	 */
	private MembersList membersList;
	/**
	 * Written by the click handler just before AddAdminTask starts, then read by submitRequest on
	 * the background thread.
	 */
	private String userId;
	/**
	 * 0 selects the plain progress bar and 1 selects the swipe indicator; hideProgress sets it
	 * back to 0 once a refresh completes.
	 */
	private int progressType=0; 
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_group_settings_admin_member);
		mContext = this;
		groupConfig = getIntent().getParcelableExtra("key_group_config");
		lvAdministrators = (ListView) findViewById(R.id.lv_administrators);
		lvAdministrators.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter was built from this same member list, so the row position is also
				// the index of the tapped member.
				userId = membersList.getMembers().get(position).getUserId();
				new AddAdminTask().execute();
			}
		});
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
		mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {  
			@Override
			public void onRefresh() {
				// Set before retrieveData so that showProgress and hideProgress use the swipe
				// indicator instead of the progress bar.
				progressType=1;
				retrieveData();
			}
		});

		ApplicationController.sendTrackerAppScreen(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		titleTextView.setText("Group Members");
		// Runs on every resume, so the list is reloaded each time the screen comes back to the
		// front.
		retrieveData();
	}

	private void retrieveData() {
		showProgress();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("gid", groupConfig.getGroupId()));
		// Type "2" selects this member list; the administrators screen asks the same feed for type
		// "1".
		nameValuePairs.add(new BasicNameValuePair("t", "2"));

		String url = Constants.buildFeedUrl(this, R.string.group_members_feed, nameValuePairs);
		MembersList model = new MembersList();
		// Passing this as the listener sends the parsed result to onGsonReceived.
		DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "members", null, "members", url, model, MembersList.class, true, this);
		downloadTask.execute();
	}

	
	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		hideProgress();
		membersList = (MembersList) modelData;
		if (membersList != null) {
			if (membersList.getRc() == 0) {
				if (!membersList.getMembers().isEmpty()) {
					AdministratorsAdapter adapter = new AdministratorsAdapter(this, membersList.getMembers());
					lvAdministrators.setAdapter(adapter);
				}else{
					finish();
				}

			}else{
				Toast.makeText(mContext, membersList.getRm(), Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			finish();
		}
	}
	
	
	/**
	 * Sends one role update per tap; it closes the activity whatever the outcome.
	 */
	class AddAdminTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return submitRequest();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// submitRequest returns an empty string when the request fails; a null parse result
			// gets the generic failure toast.
			Group group = Constants.fromJson(result, Group.class);
			if (group != null) {
				if (group.getRc() == 0) {
					Toast.makeText(mContext, "Administrator added!.", Toast.LENGTH_SHORT).show();

				}else {
					Toast.makeText(mContext, group.getRm(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext, "Unable to add as administrator", Toast.LENGTH_SHORT).show();
			}
			// Runs in every branch, so a tap adds at most one administrator and then returns to
			// the previous screen.
			finish();
		}
		
	}

	/**
	 * Builds the role-update URL from the selected userId, the group id, role type "l" and
	 * Constants.GroupUID, posts it, and returns the whole response body.
	 */
	private String submitRequest() {
		StringBuilder response = new StringBuilder();      
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("uid", userId));
		nameValuePairs.add(new BasicNameValuePair("gid", groupConfig.getGroupId()));
		nameValuePairs.add(new BasicNameValuePair("rt", "l"));
		nameValuePairs.add(new BasicNameValuePair("glid", Constants.GroupUID));
		String userFeedUrl = Constants.buildFeedUrl(mContext, R.string.group_member_role_update_feed, nameValuePairs);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(userFeedUrl);
		try {
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity en = httpResponse.getEntity();
			InputStream is = en.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = null;
			// Lines are joined without separators; for example "{\"rc\":" followed by "0}" becomes
			// "{\"rc\":0}".
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception empties the buffer so the caller gets "" and not a partial body.
			response.setLength(0);
		} finally {
			// Runs in finally, so each call's client is shut down whether the request succeeded or
			// failed.
			httpclient.getConnectionManager().shutdown();
		}

		return response.toString();
	}
	
	private void showProgress() {
		if(progressType==0)
			progressBar.setVisibility(View.VISIBLE);
		else
			mSwipeRefreshLayout.setRefreshing(true);
	}

	/**
	 * Resetting progressType here means the next load, such as the one in onResume, uses the
	 * progress bar again.
	 */
	private void hideProgress() {
		if(progressType==0)
			progressBar.setVisibility(View.GONE);
		else{
			progressType=0;
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}
}
