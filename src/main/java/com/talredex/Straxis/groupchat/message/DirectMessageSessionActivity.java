/*
 * Shows one direct-message thread of a group chat. On create it reads the member and message
 * passed in the Intent, fetches the thread from the server and rebuilds a vertical list of date
 * headers and message rows, with extra views for polls, questions with answers, photos and map
 * locations. Replies go out through ReplyMessageTask, either as typed text or as a photo from the
 * camera or the in-app picker, Base64-encoded into imgProfile64String; the task then refetches the
 * thread. Leaders who are not students get a delete button that posts a delete request and closes
 * the screen when it succeeds. While the screen is resumed, a broadcast receiver refetches the
 * thread whenever a "comments_received" broadcast names this group.
 */
package com.talredex.Straxis.groupchat.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.model.DirectMessages;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.MessageComments;
import com.talredex.Straxis.groupchat.model.Messages;
import com.talredex.Straxis.groupchat.photos.ImagePreviewActivity;
import com.talredex.Straxis.groupchat.photos.MultipleImagePickerActivity;
import com.talredex.Straxis.groupchat.task.SubmitCommentTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class DirectMessageSessionActivity extends BaseFrameActivity implements
		OnGsonRetreivedListener ,OnClickListener {
	private String TAG = this.getClass().getSimpleName();
	private LayoutInflater inflater;
	private LinearLayout messageList;// list of messages
	private ScrollView scrollView;
	private EditText etReply, etComments;// add message edittext
	private TextView tvReply;
	/**
	 * replyRequest reads reply and imgProfile64String, so both must be set before ReplyMessageTask
	 * runs. An empty or null imgProfile64String makes the reply text-only; a non-empty one turns
	 * it into a photo reply.
	 */
	private String reply, comments, userRole, imgProfile64String;
	private DirectMessages msgData;
	int displaySize;
	private RelativeLayout layoutReply;
	/**
	 * isValid fills these ids from the passed message. They start empty so that isValid can reject
	 * a message that lacks a group, message or parent id. rmId may stay empty and is still sent.
	 */
	String groupId = "", msgId = "", rmId = "", pmId = "";
	private GroupDB db;
	/**
	 * deleteMessageRequest sends this id. onCreate sets it to msgId only after isValid succeeds.
	 */
	private String deleteMessageId;
	private Messages message;
	private GroupMember groupMember;
	private GoogleMap googleMap;
	/**
	 * Holds the place label of the last location row built. The geo: URI uses it when the map is
	 * tapped, and each location row overwrites it.
	 */
	private String loc;
	private View viewPolls = null;
	protected ImageButton commonTopbarRightarrow;
	/**
	 * Path of the file the camera app writes to. It is saved in onSaveInstanceState so it survives
	 * the activity being recreated while the camera is open. onActivityResult clears it two
	 * seconds after handling the camera result.
	 */
	private String mCurrentPhotoPath = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one onCreate reads back.
		outState.putString("current_photo_path", mCurrentPhotoPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the window resizes around the keyboard instead of covering
		// the reply bar.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.groupchat_directmessage_sessionlist, null, false);
		displaySize = Utils.dipConverter(context, 240);

		this.setActivityTitle("Direct Message");

		db = GroupDB.getInstance(this);

		Log.d(TAG, "Activity created");
		Intent intent = getIntent();
		if (intent != null) {
			groupMember = intent.getParcelableExtra("key_group_members");
			message = intent.getParcelableExtra("key_message");
			// Passes the thread's direct-message count to GroupDB, keyed by parent message id with
			// the flag true. ReplyMessageTask uses the same flag with the parent id, and false
			// with the group id.
			if(message.getDirectMessageCount()>0)
			{
				int count =message.getDirectMessageCount();
				GroupDB.incrementUnreadCount(message.getParentMessageId(),count, true);
			}
		}
		// The stored role of the current user, or an empty string when none is saved.
		userRole = mPrefs.getString("key_user_role", "");
		commonTopbarRightarrow = (ImageButton) findViewById(R.id.common_topbar_rightarrow);
		commonTopbarRightarrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groupchat_msg_delete));
		// The delete button shows only when the member's role label is Leader and the stored user
		// role is not Student. Only in that case is it wired to onClick.
		if(groupMember.getRoleLabel().equalsIgnoreCase("Leader"))
		{
			if(userRole.equalsIgnoreCase("Student"))
			{
				commonTopbarRightarrow.setVisibility(View.GONE);
			}
			else
			{
				commonTopbarRightarrow.setVisibility(View.VISIBLE);
		        commonTopbarRightarrow.setOnClickListener(this);
			}
		}
		else
		{
			commonTopbarRightarrow.setVisibility(View.GONE);	
		}
		
		scrollView = (ScrollView) view.findViewById(R.id.layout_scroll);
		messageList = (LinearLayout) view.findViewById(R.id.direct_message_list);
		layoutReply = (RelativeLayout) view.findViewById(R.id.layout_reply);
		etReply = (EditText) view.findViewById(R.id.et_dm_reply);
		tvReply = (TextView) view.findViewById(R.id.tv_dm_reply);
		View viewLine = view.findViewById(R.id.view_line);
        // The reply bar and its divider appear only for direct-reply modes DIRECT_REPLIES, COMMENTS
        // and ALLOW_ALL_TO_MESSAGE. Every other value hides both.
        if(groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.DIRECT_REPLIES) || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) 
        		||groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE) )
        {
        	layoutReply.setVisibility(View.VISIBLE);
        	viewLine.setVisibility(View.VISIBLE);
        }
        else
		{
        	layoutReply.setVisibility(View.GONE);
        	viewLine.setVisibility(View.GONE);
		}
		
		// Swaps the send control between a camera icon with no text, when the box is empty, and
		// the word Send otherwise. onClick tests the same emptiness to choose between sending text
		// and picking a photo.
		etReply.addTextChangedListener(new TextWatcher() {
	        
	       public void onTextChanged (final CharSequence s, final int start, final int before, final int count) {
	        	if(s.length() == 0)
	    		{  
	    			  tvReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camera_blue, 0, 0, 0);
	    			  tvReply.setText("");
	    		}
	    		else
	    		{
	    			 tvReply.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
	    			 tvReply.setText("Send");
	    		}}
	       public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	       public void afterTextChanged(Editable s) { 
	    	
	       }
	   });
		// Scrolls the list to the bottom whenever the reply box gains or loses focus, so the
		// newest rows stay in view.
		etReply.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				sendScroll();
				
			}
		});
		
		tvReply.setOnClickListener(this);
		// The rows above are looked up through view because it becomes part of the screen only
		// here. The top-bar button comes from the base frame, so it is found on the activity
		// itself.
		setContentPane(view);
		etReply.setInputType(InputType.TYPE_CLASS_TEXT);
			
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Stays visible until setView or a failed fetch hides it.
		progressBar.setVisibility(View.VISIBLE);

		// When isValid fails, no request is made and no rows are built.
		if (isValid()) {
			deleteMessageId = msgId;
			retrieveFeed();
		}
	}

	/**
	 * Copies each non-null id of message into its field and returns false when the group, message
	 * or parent id ends up empty; rmId is not checked. For example, group "g1", message "m1" and a
	 * null parent leave pmId as "" and return false. A null message returns true with the fields
	 * unchanged. ReplyMessageTask calls this again before refetching.
	 */
	private boolean isValid() {
		if (message != null) {
			if (message.getGroupId() != null) {
				groupId = message.getGroupId();
			}
			if (message.getMessageId() != null) {
				msgId = message.getMessageId();
			}
			if (message.getRootMessageId() != null) {
				rmId = message.getRootMessageId();
			}
			if (message.getParentMessageId() != null) {
				pmId = message.getParentMessageId();
			}

			if (groupId == null || groupId.isEmpty() || msgId == null || msgId.isEmpty() || pmId == null || pmId.isEmpty()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Builds the direct-messages URL from the user, group, parent and root ids plus the device
	 * time-zone id. It then starts DownloadOrRetreiveTask with this activity as its listener, so
	 * the result arrives in onGsonReceived. msgData is first replaced by an empty object and is
	 * swapped for the parsed one only on success.
	 */
	private void retrieveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("gid", groupId));
		nameValuePairs.add(new BasicNameValuePair("prid", pmId));
		nameValuePairs.add(new BasicNameValuePair("rmid", rmId));
		nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
		String url = Constants.buildFeedUrl(context, R.string.group_direct_messages, nameValuePairs);
		
		msgData = new DirectMessages();
		DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this,"group_user_ist", null, "group_user_list", url, msgData,DirectMessages.class, true, this);
		downloadTask.execute();
	}

	
	
	/**
	 * Clears and rebuilds the whole list from msgData, so each refetch redraws every row instead
	 * of appending. Each section adds a header row and then one row per message; two sections with
	 * 3 and 1 messages give 6 rows. The member-count bar opens the member list with the member,
	 * group id and parent id. With no count text the bar becomes INVISIBLE, so it keeps its space.
	 */
	private void setView() {
		messageList.removeAllViews();
		if (msgData != null) {
			List<DirectMessages> msgSections = msgData.getDirectmessages();
			
			//TITLE TEXT SHOWING MEMBER COUNT ON TITTLE BAR
			RelativeLayout layoutMembers = (RelativeLayout) findViewById(R.id.rl_member_count);
			// These title-bar views belong to the window, so they are found on the activity rather
			// than on an inflated row.
			TextView tvMembers = (TextView) findViewById(R.id.tvMemberCount);
			String membersCount = msgData.getMemberCountText() != null ? msgData.getMemberCountText().toString() : null;
			
			if (membersCount != null) {
				tvMembers.setText(membersCount);
				ImageView image = (ImageView) findViewById(R.id.arrow);				
				image.setColorFilter(context.getResources().getColor(
						R.color.group_text_color));				
					layoutMembers.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DirectMessageSessionActivity.this,
								DirectMessageMembersListActivity.class);
						intent.putExtra("key_group_members", groupMember);
						intent.putExtra("group_id", groupId);
						intent.putExtra("pr_id", pmId);
						startActivity(intent);
					}
				});
			} else {
				findViewById(R.id.rl_member_count).setVisibility(
						View.INVISIBLE);
			}

			if (msgSections != null) {

				for (DirectMessages section : msgSections) {
					addMessageRow(section, true);

					for (final DirectMessages msgRow : section.getMessages()) {
						addMessageRow(msgRow, false);
					}
				}
			}
		}
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * A header row shows the section date formatted by formatDMDate. A message row first stores
	 * the sender's name and photo in the GroupDB cache, then adds the common row with avatar,
	 * name, time and text. It may then add a second view below it, chosen by attachment label:
	 * "mcq", "q", "photo" or "location". Any other label adds nothing more.
	 */
	private void addMessageRow(final DirectMessages directMessage, boolean isHeader) {

		if (isHeader) {
		
			View view = inflater.inflate(R.layout.groupchat_directmessage_seprator,
					null);
			TextView time = (TextView) view.findViewById(R.id.tvTime);
			String data = directMessage.getHeader();
			if (data != null) {
				data = Constants.formatDMDate(data);
				time.setText(data);
			}
			messageList.addView(view);
		} else {
			GroupDB.getInstance(this).updateUserNameInMsgCache(directMessage.getUserId(), directMessage.getFirstName(),directMessage.getLastName(), directMessage.getmPhoto());
			
			
			View view = inflater.inflate(R.layout.layout_message_row_common, null);
			
			// The shared row layout has direct-message and date parts that this screen does not
			// use.
			view.findViewById(R.id.layout_direct_message).setVisibility(View.GONE);
			view.findViewById(R.id.tv_date_time).setVisibility(View.GONE);
			
			LinearLayout layoutCommentContent = (LinearLayout) view.findViewById(R.id.layout_comment_content);
			ImageView ivUser = (ImageView) view.findViewById(R.id.iv_avatar);

			TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
			TextView tvChat = (TextView) view.findViewById(R.id.tv_chat);
			TextView tvMemberName = (TextView) view.findViewById(R.id.tv_member_name);

			tvTime.setVisibility(View.VISIBLE);
			
			// The first and last names and the user id go along with the photo so that Constants
			// can build a circular avatar at the minProfile size.
			Constants.loadCircleProfileImage(ivUser, directMessage.getmPhoto(), directMessage.getFirstName(),
					directMessage.getLastName(), directMessage.getUserId(), Constants.minProfile);
			
			String modifiedOn = directMessage.getModifiedOn();
			if (modifiedOn != null)
				tvTime.setText(Constants.formatMessageDateTime(modifiedOn));

			String messageText = directMessage.getMessage();
			if (messageText != null)
				tvChat.setText(messageText);
			
			// First and last names are joined with a single space.
			String name = directMessage.getFirstName() + " "
					+ directMessage.getLastName();
			
			if (name != null)
			   tvMemberName.setText(name);
			messageList.addView(view);
			
			// Each of the four options shows only when its text is non-empty. A poll with two
			// options therefore hides the third and fourth rows.
			if(directMessage.getAttachmentTypeLabel().equals("mcq"))
			{
				viewPolls = inflater.inflate(R.layout.layout_message_row_mcq,
						null);
				
				TextView tvQuestion = (TextView) viewPolls.findViewById(R.id.tv_question);
				RelativeLayout layoutOptionOne = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_one);
				RelativeLayout layoutOptionTwo = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_two);
				RelativeLayout layoutOptionThree = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_three);
				RelativeLayout layoutOptionFour = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_four);
				
				TextView tvOptionOne = (TextView) viewPolls.findViewById(R.id.tv_option_one);
				TextView tvOptionTwo = (TextView) viewPolls.findViewById(R.id.tv_option_two);
				TextView tvOptionThree = (TextView) viewPolls.findViewById(R.id.tv_option_three);
				TextView tvOptionFour = (TextView) viewPolls.findViewById(R.id.tv_option_four);
				TextView tvCmnt = (TextView) viewPolls.findViewById(R.id.tv_add_comment);
				
				// The comment link shows only when comments are on and the direct-reply mode is
				// not COMMENTS.
				if(directMessage.getIsCommentsOn() == 0)
				{
					tvCmnt.setVisibility(View.GONE);
				} else {
					
					if(groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS))
					{
						tvCmnt.setVisibility(View.GONE);
					}
					else
					{
					  tvCmnt.setVisibility(View.VISIBLE);
					}
				}
				
				// A missing or empty question leaves the question text blank.
				if(directMessage.getQuestion() != null && !directMessage.getQuestion().isEmpty())
				tvQuestion.setText(directMessage.getQuestion());
				else
					tvQuestion.setText("");
				
				if(directMessage.getOption1() != null && !directMessage.getOption1().isEmpty())
					{
					  layoutOptionOne.setVisibility(View.VISIBLE);
					  tvOptionOne.setText(directMessage.getOption1());
					}
				else
					layoutOptionOne.setVisibility(View.GONE);
				
				
				if(directMessage.getOption2() != null && !directMessage.getOption2().isEmpty())
					{
					  layoutOptionTwo.setVisibility(View.VISIBLE);
					  tvOptionTwo.setText(directMessage.getOption2());
					}
				else
					layoutOptionTwo.setVisibility(View.GONE);
				
				
				if(directMessage.getOption3() != null && !directMessage.getOption3().isEmpty())
					{
					  layoutOptionThree.setVisibility(View.VISIBLE);
					  tvOptionThree.setText(directMessage.getOption3());
					}
				else
					layoutOptionThree.setVisibility(View.GONE);
					
				if(directMessage.getOption4() != null && !directMessage.getOption4().isEmpty())
					{
					  layoutOptionFour.setVisibility(View.VISIBLE);
					  tvOptionFour.setText(directMessage.getOption4());
					}
				else
					layoutOptionFour.setVisibility(View.GONE);
				
				messageList.addView(viewPolls);
			}
			else if(directMessage.getAttachmentTypeLabel().equals("q"))
			{
				// A question row shows the question, an answer box and a send control. The answer
				// is submitted as a comment on this message.
				View viewComments = inflater.inflate(R.layout.groupchat_messages_row_comments, null);
				TextView tvQuestion = (TextView) viewComments.findViewById(R.id.tv_question);
				etComments = (EditText) viewComments.findViewById(R.id.et_comments);
				TextView tvSend = (TextView) viewComments.findViewById(R.id.tv_send);
				
				tvQuestion.setText(directMessage.getQuestion());
				List<MessageComments> messageComments = directMessage.getComments();
				if(messageComments != null && !messageComments.isEmpty())
				{
					// prefill the answer the current user already gave
					for(int i=0; i< messageComments.size();i++)
					{
						// The user-id match ignores case. If several comments match, the last one
						// with a non-empty answer in list order is the one left in the box.
						if(Constants.GroupUID.equalsIgnoreCase(messageComments.get(i).getUserId()))
						{
							String answer = messageComments.get(i).getAnswer();
							if(answer != null && !answer.isEmpty())
							     etComments.setText(answer);
						}
						
					}
				}
				
				tvSend.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// An empty answer only shows a toast. A non-empty one is sent with this
						// row's group and message ids, its "q" label and the current image string.
						comments = etComments.getText().toString();
						if(comments != null && !comments.isEmpty())
						{
							SubmitCommentTask.CommentMessage cmntMsg  = new SubmitCommentTask.CommentMessage(directMessage.getGroupId(), directMessage.getMessageId(), comments, directMessage.getAttachmentTypeLabel(), null, imgProfile64String);
							new UpdateMessageTask(context).execute(cmntMsg);
						}
						else
						Toast.makeText(getApplicationContext(), "Please enter comment.", Toast.LENGTH_SHORT).show();
						
					}
				});
				
				
				messageList.addView(viewComments);
			}
			else if(directMessage.getAttachmentTypeLabel().equals("photo"))
			{
				final View viewPhoto = inflater.inflate(R.layout.layout_message_row_photo, null);
				LinearLayout layoutPhotoAttachment = (LinearLayout)viewPhoto.findViewById(R.id.layout_photo_attachment);
				TextView tvLocation = (TextView)viewPhoto.findViewById(R.id.tv_location);
				TextView tvAddress = (TextView)viewPhoto.findViewById(R.id.tv_address);
				layoutPhotoAttachment.setVisibility(View.VISIBLE);
				tvLocation.setVisibility(View.GONE);
				tvAddress.setVisibility(View.GONE);
				
				// A non-empty photo list becomes the image grid from Utils. Otherwise a single
				// photo is shown at screen width, and tapping it opens ImagePreviewActivity with
				// that photo.
				if(directMessage.getPhotoList() != null && !directMessage.getPhotoList().isEmpty()) 
				{
					layoutPhotoAttachment.addView(Utils.getImageGrid(this, directMessage.getPhotoList(), groupMember));
				}
				else
				{
					layoutPhotoAttachment.removeAllViews();
					final String photo = directMessage.getPhoto();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// These margins are in raw pixels: 45 on the left and right, 5 at the bottom.
					params.setMargins(45, 0, 45, 5);
					ImageView imageAttachment = new ImageView(this);
					imageAttachment.setLayoutParams(params);
					layoutPhotoAttachment.addView(imageAttachment);
					Constants.displayImage(imageAttachment,photo,(int)ApplicationController.screenWidth, 0, true);
					imageAttachment.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(DirectMessageSessionActivity.this,ImagePreviewActivity.class);
							intent.putExtra("image", photo);
							startActivity(intent);
						}
					});
				}
				
				
				messageList.addView(viewPhoto);
			}
			else if(directMessage.getAttachmentTypeLabel().equals("location"))
			{
				final View viewLocation = inflater.inflate(R.layout.groupchat_messages_row_location, null);
				TextView tvLocation = (TextView)viewLocation.findViewById(R.id.tv_location);
				TextView tvAddress = (TextView)viewLocation.findViewById(R.id.tv_address);
				
				// The label text comes from the message passed to this screen, while the
				// coordinates and loc come from this row.
				if(message.getLocation() != null && !message.getLocation().isEmpty())
				tvLocation.setText("Location: " + message.getLocation().trim());
				
				if(message.getAddress() != null && !message.getAddress().isEmpty())
				tvAddress.setText("Address:  " + message.getAddress().trim());
				
				final String lat = directMessage.getLatitude();
				final String lng = directMessage.getLongitude();
				if(directMessage.getLocation() != null && !directMessage.getLocation().isEmpty())
				  loc = directMessage.getLocation().trim();
				
				// One map, from the location_map fragment, serves every location row. It is
				// fetched once and kept in googleMap. Each row adds a marker, moves the camera and
				// replaces the click listener, so the last row's point ends up in view and is the
				// one that opens on a tap.
				if (googleMap == null) {
					googleMap = ((SupportMapFragment) getSupportFragmentManager()
							.findFragmentById(R.id.location_map)).getMap();
					if (googleMap == null) {
						Toast.makeText(this, "Sorry! unable to create maps",
								Toast.LENGTH_SHORT).show();
					} else {
						googleMap.getUiSettings().setZoomControlsEnabled(false);
						googleMap.getUiSettings().setMyLocationButtonEnabled(false);
					}
				}

				// The length checks skip empty or one-character coordinates before they are
				// parsed.
				if (googleMap != null && lat != null && lat.length() >= 2 && lng != null && lng.length() >= 2) {
					LatLng latLng = new LatLng(Double.parseDouble(lat),
							Double.parseDouble(lng));
					MarkerOptions marker = new MarkerOptions().position(latLng);
					// The camera is centred on the marker at zoom level 16.
					CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).build();
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					googleMap.addMarker(marker);
					
					final LatLng markerLatLng = latLng;
					
					googleMap.setOnMapClickListener(new OnMapClickListener() {

						           @Override
						           public void onMapClick(LatLng point) {

						    	// opens the location in an external maps app
						    	   String uri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)", markerLatLng.latitude, markerLatLng.longitude, 10, markerLatLng.latitude,markerLatLng.longitude, loc);
						    	   // Locale.ENGLISH keeps a dot as the decimal mark, and %f prints
						    	   // six decimals. Latitude 12.5, longitude 77.25 and loc "Hall"
						    	   // give "geo:12.500000,77.250000?z=10&q=12.500000,77.250000
						    	   // (Hall)".
						    	   Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
						    	   startActivity(intent);
						    	}
						    });
					
				}
				
				
				
				messageList.addView(viewLocation);
			}
			
			// The comment area of the common row is always emptied and hidden on this screen.
			layoutCommentContent.removeAllViews();
			layoutCommentContent.setVisibility(View.GONE);
			
		}
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		// Only a 200 status with a parsed object redraws the list. Anything else shows a toast and
		// hides the progress bar, leaving the existing rows in place.
		if (statusCode == 200 && modelData != null) {
			msgData = (DirectMessages) modelData;
			setView();
		} else {
			Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on ReplyMessageTask's background thread and returns the raw response body. If the
	 * request throws, the trace is printed and whatever was read so far is returned. A text reply
	 * puts every parameter in the POST URL with mat "a". A photo reply sends mat "photo" and the
	 * Base64 image as "Photo" in a UTF-8 form body, with no parameters on the URL. iso is always
	 * "0".
	 */
	private String replyRequest() {
		StringBuilder response = new StringBuilder();
		ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		nvp.add(new BasicNameValuePair("gid", groupId));
		nvp.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nvp.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
		nvp.add(new BasicNameValuePair("pmi", pmId));
		nvp.add(new BasicNameValuePair("iso", "0"));
		nvp.add(new BasicNameValuePair("ms", reply));

		if (imgProfile64String != null && !imgProfile64String.isEmpty()) {
			nvp.add(new BasicNameValuePair("mat", "photo"));
			nvp.add(new BasicNameValuePair("Photo", imgProfile64String));
		} else
			nvp.add(new BasicNameValuePair("mat", "a"));

		// photo replies send the parameters in the POST body instead of the URL
		String url = null;

		if (imgProfile64String != null && !imgProfile64String.isEmpty())
			url = Constants.buildFeedUrl(this,
					R.string.group_messages_reply_feed);
		else
			url = Constants.buildFeedUrl(this,
					R.string.group_messages_reply_feed, nvp);

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		BufferedReader reader = null;
		try {
			if (imgProfile64String != null && !imgProfile64String.isEmpty()) {
				// Only a photo reply gets a request body; a text reply's parameters are already in
				// the URL.
				httppost.setEntity(new UrlEncodedFormEntity(nvp, HTTP.UTF_8));
			}

			// Execute HTTP Post Request
			HttpResponse httpResponse = httpclient.execute(httppost);

			HttpEntity entity = httpResponse.getEntity();

			InputStream is = entity.getContent();
			reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line;

			while ((line = reader.readLine()) != null) {
				response.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path. The reader is closed and the connection manager of this per-call
			// client is shut down.
			Utils.closeQuietly(reader);
			httpclient.getConnectionManager().shutdown();
		}

		return response.toString();
	}

	/**
	 * Three sources end here, and each sends a reply at once. Request GALLERY is a gallery Uri in
	 * the result data. Request CAMERA is the camera, which wrote to mCurrentPhotoPath. Request
	 * MULTI_IMAGE_PICK is the in-app picker, which returns its Uri as the "image" string extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK) {
			if (requestCode == Constants.GALLERY && intent != null) {
				// images from photo gallery (user selection)
				Uri imageUri = intent.getData();
				try {
					
					// For a photo reply, reply still holds the empty text that onClick read before
					// opening the chooser, so the photo is sent with an empty message.
					Bitmap photo = Constants.decodeSampledBitmap(context, imageUri);

					if (photo != null)
						imgProfile64String = Constants.getBase64Image(photo);

					new ReplyMessageTask().execute();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "Faild to load image",
							Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == Constants.CAMERA && resultCode == RESULT_OK) {
				// images from camera
				if (mCurrentPhotoPath != null) {
					final File fImage = new File(mCurrentPhotoPath);
					try {
						Uri uri = Uri.fromFile(fImage);
						
						Bitmap photo = Constants.decodeSampledBitmap(context, uri);
						if (photo != null)
							imgProfile64String = Constants.getBase64Image(photo);

						new ReplyMessageTask().execute();
					} catch (Exception e) {
						Log.e("Error", e.getMessage());
					}
					// The image has already been decoded and encoded above. After two seconds the
					// posted task deletes the camera file and clears the saved path.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							if (fImage.exists()) {
								fImage.delete();
							}
							mCurrentPhotoPath = null;
						}
					}, 2000);
				}
			}else if (requestCode == Constants.MULTI_IMAGE_PICK && resultCode == RESULT_OK) {				
				// The in-app picker returns its choice as a Uri string under the "image" extra.
				final String selImage = intent.getStringExtra("image");
				Uri imageUri = Uri.parse(selImage);
				Bitmap photo = Constants.decodeSampledBitmap(context, imageUri);
				if (photo != null)
					imgProfile64String = Constants.getBase64Image(photo);
				new ReplyMessageTask().execute();				
			}
				
		}
	}

	/**
	 * With text in the box, the send control sends a text-only reply and clears any earlier image
	 * string. With an empty box it opens the photo chooser instead. In both cases the box is then
	 * cleared and the keyboard hidden.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_dm_reply) {

			reply = etReply.getText().toString();
			if (reply != null && !reply.isEmpty()) {
				imgProfile64String = "";
				new ReplyMessageTask().execute();
			} else
				selectImage();

			etReply.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);

		} else if (v.getId() == R.id.common_topbar_rightarrow) {
			// Asks for confirmation first. Delete runs DeleteMessageTask, and No only closes the
			// dialog.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage("Are you sure you want to delete the message?");
			alertDialogBuilder.setPositiveButton("Delete",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DeleteMessageTask task = new DeleteMessageTask();
							task.execute();
						}

					});

			alertDialogBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}

					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	/**
	 * The camera is offered only if an app can handle ACTION_IMAGE_CAPTURE and the target file was
	 * created; otherwise the choice does nothing. The library option opens the in-app picker in
	 * single-select upload mode, answered under request MULTI_IMAGE_PICK.
	 */
	public void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library",
				"Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Attach Photo!");
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {

					Intent takePictureIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
						// Create the File where the photo should go
						File photoFile = null;
						try {
							photoFile = createImageFile();
						} catch (IOException ex) {
							// Error occurred while creating the File

						}
						// Continue only if the File was successfully created
						if (photoFile != null) {
							takePictureIntent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photoFile));
							startActivityForResult(takePictureIntent, Constants.CAMERA);
						}

					}
				} else if (items[item].equals("Choose from Library")) {
					
					Intent i = new Intent(DirectMessageSessionActivity.this,MultipleImagePickerActivity.class);
					// The picker opens in single-select upload mode and receives the group member.
					i.putExtra(Constants.KEY_MULTI_SELECT, false);i.putExtra(Constants.KEY_UPLOAD, true);
					i.putExtra("key_group_members", groupMember);
					startActivityForResult(i, Constants.MULTI_IMAGE_PICK);
					
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Creates an empty .jpg file in the public Pictures directory. Its prefix is "JPEG_" plus the
	 * current local time to the second, and createTempFile appends a unique part. As a side effect
	 * it records the file's path in mCurrentPhotoPath, which onActivityResult reads when the
	 * camera returns. mkdir creates only the last directory level.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";

		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!storageDir.exists()) {
			storageDir.mkdir();
		}

		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		mCurrentPhotoPath = image.getAbsolutePath();
		Log.i(getClass().getSimpleName(), "captured image path is :"+ mCurrentPhotoPath);

		return image;
	}
	
	/**
	 * Sends the reply off the main thread. If rc is 0, it updates the unread counters for the
	 * parent message and the group with a count of 0, sets Constants.isMessageUpdate and
	 * refetches, after isValid refreshes the ids. A non-zero rc shows the server's rm text, and an
	 * unparsable response shows a fixed toast.
	 */
	class ReplyMessageTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			return replyRequest();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			Group group = Constants.fromJson(result, Group.class);
			if (group != null) {
				if (group.getRc() == 0) {
					
					GroupDB.incrementUnreadCount(message.getParentMessageId(),0,true);
					GroupDB.incrementUnreadCount(message.getGroupId(),0,false);
					
					if (isValid()) {
						etReply.setText("");
						Constants.isMessageUpdate = true;
						retrieveFeed();
					}
				} else {
					Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "Unable to reply.", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * The 100 ms pause runs on a worker thread so the UI is not blocked. The scroll must run on
	 * the main thread, so it is posted through a Handler created here on the main thread.
	 */
	private void sendScroll() {
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);

					}
				});
			}
		});
		thread.start();
	}
	/**
	 * Captures message when the task is created, so the later db.deleteMessage removes that same
	 * object. If rc is 0, it deletes the local copy, shows a toast and finishes the activity. A
	 * non-zero rc shows the server's rm text.
	 */
	class DeleteMessageTask extends AsyncTask<Messages, Void, String> {
		
		private Messages deleteMessage = message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Messages... params) {
			return deleteMessageRequest();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			
			Group channel = Constants.fromJson(result, Group.class);
			if (channel != null) {
				if (channel.getRc() == 0) {
					db.deleteMessage(deleteMessage);
					Toast.makeText(context, "Message Deleted!", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(context, channel.getRm(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "Unable to delete message.", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}
	/**
	 * Posts the instance name, the member's group id, the user id, type "1" and deleteMessageId,
	 * all as URL parameters with no body. It returns the raw body, or whatever was read before an
	 * exception.
	 */
	private String deleteMessageRequest() {
		StringBuilder response = new StringBuilder();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("t", "1"));
		nameValuePairs.add(new BasicNameValuePair("id", deleteMessageId));
		String url = Constants.buildFeedUrl(this,R.string.group_messages_events_delete, nameValuePairs);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		BufferedReader reader = null;
		try {
			HttpResponse httpResponse = httpclient.execute(httppost);

			HttpEntity entity = httpResponse.getEntity();

			InputStream is = entity.getContent();
			reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line;

			while ((line = reader.readLine()) != null) {
				response.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(reader);
			httpclient.getConnectionManager().shutdown();
		}

		return response.toString();
	}
	
    /**
     * Registers the receiver and publishes this group's identifier in
     * ApplicationController.commentsGroupId while the screen is visible. onPause undoes both, so
     * each register call is matched by one unregister call.
     */
    @Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("comments_received");
		registerReceiver(receiver, filter);
		ApplicationController.commentsGroupId = groupMember.getGroupIdentifier();
	}

	@Override
	public void onPause() {
		super.onPause();

		unregisterReceiver(receiver);
		ApplicationController.commentsGroupId = null;
	}
	
	/**
	 * Refetches only when the broadcast's gid matches this member's group identifier, ignoring
	 * case. Broadcasts for other groups are dropped.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String gid = intent.getStringExtra("gid");
			
			if(groupMember.getGroupIdentifier().equalsIgnoreCase(gid))
			    retrieveFeed();

		}
	};
	
	/**
	 * After SubmitCommentTask's own post-execute handling, this task always hides the progress
	 * bar, sets Constants.isMessageUpdate and refetches the thread, whatever the result.
	 */
	class UpdateMessageTask extends SubmitCommentTask {

		public UpdateMessageTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			
			Constants.isMessageUpdate = true;
			retrieveFeed();
		}

	}

}
