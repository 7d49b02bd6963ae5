/*
 * Shows one group member's details from two Intent parcels: the Members record under
 * "key_member_info" and the GroupMember settings under "key_group_members". initView fills in the
 * name, role and avatar plus a role-specific section. It also hides the compose and delete actions
 * when the role label is Leader. onClick sends the top-bar Edit label to MemberUpdateActivity and
 * the compose icon to DirectMessageActivity when the group's direct-reply setting allows it. The
 * delete action runs a DownloadOrRetreiveTask whose reply arrives in onGsonReceived.
 */
package com.talredex.Straxis.groupchat.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.groupchat.common.CircleTransform;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.message.DirectMessageActivity;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.Members;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MemberInfoActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {

	private EditText etPhone, etEmail;
	private TextView tvName, tvPosition, tvChild, tvGuest, tvDeleteMember ;
	private LinearLayout layoutChild, layoutGuest;
	private ImageView ivProfile,ivComposeMessage;
	/**
	 * Member being displayed; read by initView and forwarded to the edit, message and delete
	 * paths.
	 */
	private Members member;
	/**
	 * Group-level settings, read only when composing, both to check whether direct messages are
	 * allowed and to pass on to DirectMessageActivity.
	 */
	private GroupMember groupMember;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.groupchat_member_info);
		titleTextView.setText("Member");
		
		Intent intent = getIntent();
		groupMember = intent.getParcelableExtra("key_group_members");
		member = intent.getParcelableExtra("key_member_info");
		
		// initView dereferences member straight away, so the key_member_info extra must be present
		// before this call.
		initView();
	}

	public void initView() {
		layoutChild = (LinearLayout) findViewById(R.id.layout_child);
		layoutGuest = (LinearLayout) findViewById(R.id.layout_guest);
		ivProfile = (ImageView) findViewById(R.id.iv_profile);
		ivComposeMessage = (ImageView) findViewById(R.id.iv_member_compose);
		
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPosition = (TextView) findViewById(R.id.tv_position);
		tvChild = (TextView) findViewById(R.id.tv_child);
		tvGuest = (TextView) findViewById(R.id.tv_guest);
		tvDeleteMember = (TextView) findViewById(R.id.tv_delete_member);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etEmail = (EditText) findViewById(R.id.et_email);
		
		tvName.setText(Constants.getFullName(member.getFirstName(), member.getLastName()));
		tvPosition.setText(member.getmRole());
		
		// These two fields get fixed text regardless of the member, not values from the parcel.
		etPhone.setText("No Record");
		etEmail.setText("Submitted");
		
		// With a non-empty photo URL, Picasso loads it through CircleTransform, resized to
		// minProfile on both sides, showing imageprogress meanwhile. Otherwise a generated avatar
		// of the same size is built from the names and user id.
		if(member.getmPhoto() != null && !member.getmPhoto().isEmpty())
			Picasso.with(this).load(member.getmPhoto()).transform(new CircleTransform()).placeholder(R.drawable.imageprogress).resize(Constants.minProfile, Constants.minProfile).into(ivProfile);
		else
			ivProfile.setImageBitmap(Constants.getAvatarBitmap(member.getFirstName(), member.getLastName(), member.getUserId(),Constants.minProfile));
		
		// Leader is matched on the role label, whereas the Parent/Guest section below is chosen
		// from getmRole; the two fields can differ.
		if(member.getRoleLable().equalsIgnoreCase("Leader")){
			ivComposeMessage.setVisibility(View.GONE);
		} else{
			ivComposeMessage.setVisibility(View.VISIBLE);
			ivComposeMessage.setOnClickListener(this);
		}
		
		// Parent shows the children text, Guest shows the guest association, and any other role
		// hides both rows.
		if(member.getmRole().equalsIgnoreCase("Parent")) {
			layoutChild.setVisibility(View.VISIBLE);
			layoutGuest.setVisibility(View.GONE);
			tvChild.setText(member.getChildren());
		} else if (member.getmRole().equalsIgnoreCase("Guest")) {
			layoutChild.setVisibility(View.GONE);
			layoutGuest.setVisibility(View.VISIBLE);
			tvGuest.setText(member.getGuestAssociation());
		} else {
			layoutChild.setVisibility(View.GONE);
			layoutGuest.setVisibility(View.GONE);
		}
		
		if(member.getRoleLable().equalsIgnoreCase("Leader")){
			tvDeleteMember.setVisibility(View.GONE);
		} else{
			tvDeleteMember.setVisibility(View.VISIBLE);
		}
		
		// The listener is set even when the delete row is hidden; a GONE view receives no clicks.
		tvDeleteMember.setOnClickListener(this);
		// The base frame's forward text becomes an Edit button; onClick recognises it by the
		// common_topbar_righttext id.
		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setText("Edit");
		forwardTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_topbar_righttext) {
			Intent intent = new Intent(this, MemberUpdateActivity.class);
			intent.putExtra("key_member_info", member);
			startActivity(intent);
			// finish removes this screen from the back stack once the editor has been started.
			finish();
		} else if(v.getId() == R.id.iv_profile){
			
		} else if(v.getId() == R.id.iv_member_compose){
			// Messaging is allowed only when the setting equals DIRECT_REPLIES, COMMENTS or
			// ALLOW_ALL_TO_MESSAGE, ignoring case; any other value gives the turned-off toast.
			if(!groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.DIRECT_REPLIES) && 
					!groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) && 
					!groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)){
				Toast.makeText(MemberInfoActivity.this, "Direct message is turned off for this group.", Toast.LENGTH_SHORT).show();
			}else{
			Intent intent = new Intent(this, DirectMessageActivity.class);
			intent.putExtra("key_direct_msg_to", true);
			intent.putExtra("key_group_members", groupMember);
			intent.putExtra("key_member_info", member);
			startActivity(intent);
		}
		}else if(v.getId() == R.id.tv_delete_member){
			deleteUser();
		}
	}
	
	/**
	 * There is no confirmation step: a click on delete builds the delete-member feed URL from the
	 * instance name (i), group id (gid) and user id (uid) and starts the task at once.
	 */
	private void deleteUser(){
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i",
		getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("gid", member.getGroupId()));
		nameValuePairs.add(new BasicNameValuePair("uid", member.getUserId()));
		
		final String url = Constants.buildFeedUrl(this, R.string.group_member_delete_feed, nameValuePairs);
		
			Group gr = new Group();
			DownloadOrRetreiveTask downloadTask=new DownloadOrRetreiveTask(this, "delete_member", null, "delete_member",
					url,gr,Group.class,true,this);
			downloadTask.execute();
		
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		progressBar.setVisibility(View.GONE);
		// An rc of 0 in the Group reply means the member was removed, so the screen closes;
		// otherwise the server's rm message is shown and the screen stays. Statuses other than 200
		// only hide the progress bar.
		if(statusCode == 200){
			Group group = (Group)modelData;
			if(group.getRc()==0){
				Toast.makeText(getApplicationContext(), "User deleted from Group.", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(getApplicationContext(), group.getRm(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	}
