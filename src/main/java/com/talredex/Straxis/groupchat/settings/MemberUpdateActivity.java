/*
 * Edits one group member's name, phone, email, children and guest-association fields and sends
 * them to the member-update feed. onCreate fills six fields from the Members parcelable in the
 * intent and shows the children and guest fields only for the matching role. It also turns the top
 * bar's right text into a Save button. onClick validates the form, checks connectivity, builds the
 * feed URL and starts a DownloadOrRetreiveTask with this activity as its listener. onGsonReceived
 * then hides the progress bar and either closes the screen or shows the server's message.
 */
package com.talredex.Straxis.groupchat.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.Validation;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.Members;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lets a leader correct a member's name and contact details ("key_member_info").
 */
public class MemberUpdateActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {

	private Members member;
	private EditText etFirstName, etLastName, etPhone, etEmail, etChildren, etGuest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_member_update);
		setActivityTitle("Edit Member");
		progressBar.setVisibility(View.GONE);
		// Callers must put a Members under "key_member_info", because every field below is filled
		// from it.
		member = getIntent().getParcelableExtra("key_member_info");

		etFirstName = (EditText) findViewById(R.id.et_first_name);
		etLastName = (EditText) findViewById(R.id.et_last_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etEmail = (EditText) findViewById(R.id.et_email);
		etChildren = (EditText) findViewById(R.id.et_children);
		etGuest = (EditText) findViewById(R.id.et_guest_association);

		etFirstName.setText(member.getFirstName());
		etLastName.setText(member.getLastName());
		etPhone.setText(member.getPhone());
		etEmail.setText(member.getEmail());
		etChildren.setText(member.getChildren());
		etGuest.setText(member.getGuestAssociation());
		// Roles are compared ignoring case, so "parent" or "PARENT" also show the children field.
		// A hidden field still keeps its text, and onClick sends it anyway.
		etChildren.setVisibility("Parent".equalsIgnoreCase(member.getmRole()) ? View.VISIBLE : View.GONE);
		etGuest.setVisibility("Guest".equalsIgnoreCase(member.getmRole()) ? View.VISIBLE : View.GONE);

		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setText("Save");
		forwardTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only clicks from the top bar's right text view are handled, and that view is the Save
		// button set up in onCreate.
		if (v.getId() == R.id.common_topbar_righttext) {
			// No request is made when the first name is empty or the email fails
			// Validation.isEmailAddress.
			if (!Validation.hasText(etFirstName) || !Validation.isEmailAddress(etEmail, false))
				return;
			if (!Constants.isInternetAvailable(this)) {
				Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
				return;
			}
			// The progress bar stays visible until onGsonReceived hides it, whether the call
			// succeeds or fails.
			progressBar.setVisibility(View.VISIBLE);
			// The request carries the instance name, the member's user and group ids,
			// Constants.GroupUID as "glid", and then all six trimmed field values, hidden ones
			// included.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
			nameValuePairs.add(new BasicNameValuePair("uid", member.getUserId()));
			nameValuePairs.add(new BasicNameValuePair("gid", member.getGroupId()));
			nameValuePairs.add(new BasicNameValuePair("glid", Constants.GroupUID));
			nameValuePairs.add(new BasicNameValuePair("fn", etFirstName.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("ln", etLastName.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("ph", etPhone.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("e", etEmail.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("c", etChildren.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("ga", etGuest.getText().toString().trim()));
			String url = Constants.buildFeedUrl(this, R.string.group_member_update_feed, nameValuePairs);
			// The parsed response is a Group, and this activity gets the result through
			// onGsonReceived.
			DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "member_update", null, "member_update", url,
					new Group(), Group.class, true, this);
			downloadTask.execute();
		}
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		progressBar.setVisibility(View.GONE);
		Group group = (Group) modelData;
		// Success needs all three of these: HTTP 200, a parsed Group, and rc 0. For example, a 200
		// response with rc 1 takes the else branch and shows the group's rm.
		if (statusCode == 200 && group != null && group.getRc() == 0) {
			Toast.makeText(this, "Member updated.", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The fixed message is shown when no Group was parsed or the Group has no rm.
			Toast.makeText(this, group != null && group.getRm() != null ? group.getRm() : "Unable to update member.",
					Toast.LENGTH_SHORT).show();
		}
	}
}
