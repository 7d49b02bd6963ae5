/*
 * Offers four routes to a user without a group: join by code, create, search, or sign in. Whether
 * a user id is stored under "key_uid" in preferences decides between direct server calls and the
 * sign-up or login screens. With an id, joining calls the join feed straight away. Without one,
 * the group is first looked up by code and passed to sign-up. Child screens report back through
 * onActivityResult, where any OK result leaves this screen.
 */
package com.talredex.Straxis.groupchat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupsList;
import com.talredex.Straxis.groupchat.registration.GroupLoginActivity;
import com.talredex.Straxis.groupchat.registration.GroupSignupActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Entry screen for users without groups: join a group by its code, create a group, find a group
 * or sign in to an existing account. "redirected" marks a visit from the group list.
 */
public class GroupWelcome extends BaseFrameActivity implements View.OnClickListener {

	/**
	 * Tell the child screens apart in onActivityResult; only REQUEST_CREATE is handled differently
	 * there.
	 */
	private static final int REQUEST_LOGIN = 1;
	private static final int REQUEST_JOIN = 2;
	private static final int REQUEST_CREATE = 3;

	private EditText etGroupCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_welcome);
		setActivityTitle("Groups");
		progressBar.setVisibility(View.GONE);
		findViewById(R.id.groupchat_welcome_layout).setBackgroundDrawable(Utils.getCustomDrawable(context, R.drawable.groups_background));

		TextView tvMessage = (TextView) findViewById(R.id.tv_welcome_message);
		// The longer message appears only for a signed-in user who was redirected here.
		tvMessage.setText(getIntent().getBooleanExtra("redirected", false) && mPrefs.getString("key_uid", null) != null
				? "You are not a member of any group yet. Join a group with its code or create your own."
				: "Join a group with its code or create your own.");
		etGroupCode = (EditText) findViewById(R.id.et_group_code);
		findViewById(R.id.tv_join_group).setOnClickListener(this);
		findViewById(R.id.tv_create_group).setOnClickListener(this);
		findViewById(R.id.tv_search_group).setOnClickListener(this);
		TextView tvSignIn = (TextView) findViewById(R.id.tv_sign_in);
		// The sign-in link is hidden once a user id is stored. This is checked only in onCreate.
		tvSignIn.setVisibility(mPrefs.getString("key_uid", null) == null ? View.VISIBLE : View.GONE);
		tvSignIn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_join_group) {
			// The keyboard is dismissed on every join tap, even when validation then fails.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etGroupCode.getWindowToken(), 0);
			// Spaces are removed just as on the create screen, so "AB 12" is sent as "AB12".
			String code = etGroupCode.getText().toString().replaceAll(" ", "");
			if (code.isEmpty())
				Toast.makeText(this, "Please enter the group code.", Toast.LENGTH_SHORT).show();
			else if (!Constants.isInternetAvailable(this))
				Toast.makeText(this, "No Internet Connection, try later.", Toast.LENGTH_SHORT).show();
			else
				joinGroup(code);
		} else if (id == R.id.tv_create_group) {
			// Without an id, sign-up runs with isJoinGroup false. With one, the create screen
			// opens without is_from_list, so on success it opens the group list itself, and this
			// screen closes.
			if (mPrefs.getString("key_uid", null) == null) {
				Intent intent = new Intent(this, GroupSignupActivity.class);
				intent.putExtra("isJoinGroup", false);
				startActivityForResult(intent, REQUEST_CREATE);
			} else {
				startActivity(new Intent(this, CreateGroupActivity.class));
				finish();
			}
		} else if (id == R.id.tv_search_group) {
			startActivity(new Intent(this, SearchGroupActivity.class));
		} else if (id == R.id.tv_sign_in) {
			startActivityForResult(new Intent(this, GroupLoginActivity.class), REQUEST_LOGIN);
		}
	}

	/**
	 * A signed-in user joins straight away. Otherwise the group is looked up by its code and the
	 * user signs up to join it.
	 */
	private void joinGroup(String code) {
		// Shown here and hidden again in each download callback, whichever branch ran.
		progressBar.setVisibility(View.VISIBLE);
		// Read once; it chooses between joining directly and searching first.
		final String uid = mPrefs.getString("key_uid", null);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("gi", code));
		if (uid != null) {
			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			String url = Constants.buildFeedUrl(this, R.string.group_join_feed, nameValuePairs);
			new DownloadOrRetreiveTask(this, "join_group", null, "group_members", url, new Group(), Group.class, true,
					new OnGsonRetreivedListener() {
						@Override
						public void onGsonReceived(Object modelData, int statusCode) {
							progressBar.setVisibility(View.GONE);
							Group group = (Group) modelData;
							// rc 2 counts as success with a different message. Any other rc, a
							// non-200 status or a null model shows the no-group dialog.
							if (statusCode == 200 && group != null && (group.getRc() == 0 || group.getRc() == 2)) {
								Toast.makeText(context, group.getRc() == 2 ? "You are already member of this group."
										: "Successfully joined the group.", Toast.LENGTH_SHORT).show();
								openGroupList();
							} else {
								noGroupAlert();
							}
						}
					}).execute();
		} else {
			// Without an id the same code goes to the search feed instead, to confirm the group
			// exists before sign-up.
			String url = Constants.buildFeedUrl(this, R.string.group_search_feed, nameValuePairs);
			new DownloadOrRetreiveTask(this, "search_group", null, "search_group", url, new GroupsList(), GroupsList.class, true,
					new OnGsonRetreivedListener() {
						@Override
						public void onGsonReceived(Object modelData, int statusCode) {
							progressBar.setVisibility(View.GONE);
							GroupsList groupsList = (GroupsList) modelData;
							// The group detail must be present, because it is handed to sign-up
							// with isJoinGroup true under REQUEST_JOIN.
							if (statusCode == 200 && groupsList != null && groupsList.getRc() == 0
									&& groupsList.getGroupDetail() != null) {
								Intent intent = new Intent(context, GroupSignupActivity.class);
								intent.putExtra("isJoinGroup", true);
								intent.putExtra("group", groupsList.getGroupDetail());
								startActivityForResult(intent, REQUEST_JOIN);
							} else {
								noGroupAlert();
							}
						}
					}).execute();
		}
	}

	/**
	 * Search opens the search screen and leaves this one open underneath; Cancel clears the code
	 * field for another try.
	 */
	private void noGroupAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Please try entering the Group Code again or contact a group member for the code.");
		builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(context, SearchGroupActivity.class));
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				etGroupCode.setText("");
			}
		});
		builder.create().show();
	}

	private void openGroupList() {
		Intent intent = new Intent(this, GroupListActivity.class);
		// CLEAR_TOP removes screens above an existing group list, and finish keeps this screen
		// from coming back on Back.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen leaves the user here.
		if (resultCode != RESULT_OK)
			return;
		// REQUEST_CREATE only finishes. REQUEST_LOGIN, REQUEST_JOIN and any other code open the
		// group list.
		if (requestCode == REQUEST_CREATE) {
			// The sign-up chain has already opened the create-group screen.
			finish();
		} else {
			openGroupList();
		}
	}
}
