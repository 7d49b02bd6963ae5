/*
 * Fetches the group search feed once on create and shows the groups in a GroupsAdapter whose
 * filter follows the search box. Tapping a group joins it in one of two ways. With a stored
 * "key_uid", the join feed is called directly. Without one, GroupSignupActivity is started with
 * the group, and a RESULT_OK reply comes back through onActivityResult. A successful join on
 * either path ends in openGroupList, which replaces this screen with the group list.
 */
package com.talredex.Straxis.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.adapters.GroupsAdapter;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupsList;
import com.talredex.Straxis.groupchat.model.Members;
import com.talredex.Straxis.groupchat.registration.GroupSignupActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the groups open to the user, filtered by name or code as the user types, and joins the
 * tapped one (signing up first when there is no account yet).
 */
public class SearchGroupActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

	/**
	 * Request code that lets onActivityResult match the signup reply to the join started by
	 * selectGroup.
	 */
	private static final int REQUEST_JOIN = 2;

	private ListView lvGroups;
	/**
	 * Stays null until onGsonReceived gets a non-empty list, so the search watcher checks for
	 * null. List clicks cannot come before that, because the list has no rows until an adapter is
	 * set.
	 */
	private GroupsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_search_group);
		setActivityTitle("Find a Group");

		lvGroups = (ListView) findViewById(R.id.lv_groups);
		lvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row item is cast to Members and handed to selectGroup.
				selectGroup((Members) adapter.getItem(position));
			}
		});
		EditText etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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

		// When there is no connection, no request is made and the list stays empty.
		if (Constants.isInternetAvailable(this)) {
			progressBar.setVisibility(View.VISIBLE);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
			// With no stored account the search request sends uid "0", while selectGroup reads the
			// same key with a null default so it can detect the missing account.
			nameValuePairs.add(new BasicNameValuePair("uid", mPrefs.getString("key_uid", "0")));
			String url = Constants.buildFeedUrl(this, R.string.group_search_feed, nameValuePairs);
			// The response is delivered to onGsonReceived on this activity.
			new DownloadOrRetreiveTask(this, "search_group", null, "search_group", url, new GroupsList(), GroupsList.class, true,
					this).execute();
		} else {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(this, "No internet Connection.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		progressBar.setVisibility(View.GONE);
		GroupsList groupsList = (GroupsList) modelData;
		// The list is shown only for HTTP 200, rc 0 and at least one group. Any other outcome
		// shows the server's rm text, or "No groups found." when there is none, and leaves any
		// earlier adapter in place.
		if (statusCode == 200 && groupsList != null && groupsList.getRc() == 0 && groupsList.getGroups() != null
				&& !groupsList.getGroups().isEmpty()) {
			adapter = new GroupsAdapter(this, groupsList.getGroups());
			lvGroups.setAdapter(adapter);
		} else {
			Toast.makeText(this, groupsList != null && groupsList.getRm() != null ? groupsList.getRm() : "No groups found.",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void selectGroup(Members group) {
		// A null default rather than "0" lets a missing account be told apart from a real uid.
		String uid = mPrefs.getString("key_uid", null);
		if (uid == null) {
			Intent intent = new Intent(this, GroupSignupActivity.class);
			// Signup receives the group and the isJoinGroup flag. Only a RESULT_OK reply, handled
			// in onActivityResult, moves on to the group list.
			intent.putExtra("isJoinGroup", true);
			intent.putExtra("group", group);
			startActivityForResult(intent, REQUEST_JOIN);
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("gi", group.getGroupIdentifier()));
		String url = Constants.buildFeedUrl(this, R.string.group_join_feed, nameValuePairs);
		new DownloadOrRetreiveTask(this, "join_group", null, "group_members", url, new Group(), Group.class, true,
				new OnGsonRetreivedListener() {
					@Override
					public void onGsonReceived(Object modelData, int statusCode) {
						progressBar.setVisibility(View.GONE);
						Group joined = (Group) modelData;
						// rc 2 counts as success alongside rc 0. For example, rc 2 shows the
						// already-member toast and then still opens the group list; any other rc
						// shows rm or a default message and stays here.
						if (statusCode == 200 && joined != null && (joined.getRc() == 0 || joined.getRc() == 2)) {
							Toast.makeText(context, joined.getRc() == 2 ? "You are already member of this group."
									: "Successfully joined the group.", Toast.LENGTH_SHORT).show();
							openGroupList();
						} else {
							Toast.makeText(context, joined != null && joined.getRm() != null ? joined.getRm()
									: "Unable to join the group.", Toast.LENGTH_SHORT).show();
						}
					}
				}).execute();
	}

	private void openGroupList() {
		Intent intent = new Intent(this, GroupListActivity.class);
		// With CLEAR_TOP, a GroupListActivity already in the back stack has the activities above
		// it cleared. This screen is finished either way, so Back does not return to the search.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed signup leaves the user on the search screen.
		if (requestCode == REQUEST_JOIN && resultCode == RESULT_OK)
			openGroupList();
	}
}
