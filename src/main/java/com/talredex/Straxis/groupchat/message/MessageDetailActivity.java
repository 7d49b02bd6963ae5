/*
 * Shows one group-chat message passed in through the intent, together with the viewer's
 * membership, and lets the user vote, comment, reply or delete it. onCreate reads the intent
 * extras and preferences, decides whether the delete button appears and wires the reply bar;
 * setView then builds the header row plus one section chosen by the attachment type (poll,
 * question, photo or location) and an optional comment link. Each user action ends in a background
 * task: DeleteMessageTask and ReplyMessageTask run the blocking HTTP helpers deleteMessageRequest
 * and replyRequest, and UpdateMessageTask reuses SubmitCommentTask. When the server returns rc 0
 * the delete and reply tasks raise Constants.isMessageUpdate; UpdateMessageTask raises it on every
 * completion. Photo replies go selectImage, then the camera or gallery, then onActivityResult,
 * which fills imgProfile64String for replyRequest to read. mCurrentPhotoPath survives activity
 * recreation so the camera result can still find its file.
 */
package com.talredex.Straxis.groupchat.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.groupchat.common.Constants;
import com.talredex.Straxis.groupchat.common.DateTimeUtils;
import com.talredex.Straxis.groupchat.db.GroupDB;
import com.talredex.Straxis.groupchat.model.Group;
import com.talredex.Straxis.groupchat.model.GroupMember;
import com.talredex.Straxis.groupchat.model.McqReplies;
import com.talredex.Straxis.groupchat.model.MessageComments;
import com.talredex.Straxis.groupchat.model.Messages;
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

public class MessageDetailActivity extends BaseFrameActivity implements View.OnClickListener {
	/**
	 * Top-bar button that this screen turns into the delete-message button; it is shown and wired
	 * only for leaders whose stored role is not Student.
	 */
	protected ImageButton commonTopbarRightarrow;
	private EditText etComments, etReply;
	private TextView tvReply;
	private LinearLayout listRow;
	private Messages message;
	private GroupMember groupMember;
	private String TAG = getClass().getSimpleName();
	/**
	 * Text last sent from the question section; it is written inside the send click listener just
	 * before the comment task starts.
	 */
	private String comments;
	private GoogleMap googleMap;
	private GroupDB db;
	/**
	 * Reply text captured on the UI thread in onClick and later read by replyRequest on the
	 * background thread. It stays empty when the photo picker was opened from an empty reply bar.
	 */
	private String reply;
	/**
	 * Absolute path of the file the camera writes into. createImageFile sets it,
	 * onSaveInstanceState and onCreate carry it across recreation, and the camera branch of
	 * onActivityResult clears it two seconds after reading the file.
	 */
	private String mCurrentPhotoPath = null;
	private RelativeLayout layoutReply;
	/**
	 * Base64 form of the image picked for a reply. Whenever it is non-empty, replyRequest sends a
	 * photo reply and puts the parameters in the POST body.
	 */
	private String imgProfile64String;
	/**
	 * Inflated poll section, kept only while setView builds a poll message.
	 */
	private View viewPolls = null;
	/**
	 * User role read from preferences; combined with the member's role label, it decides whether
	 * the delete button is offered.
	 */
	private String userRole;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("current_photo_path", mCurrentPhotoPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		// Restores the path saved above; it is null on a fresh start or when no capture was
		// pending.
		if (savedInstanceState != null)
			mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
		setContentPane(R.layout.groupchat_messages_details);
		db = GroupDB.getInstance(this);

		// groupMember is dereferenced below with no null check, so any intent that starts this
		// screen must carry key_group_members. key_message may be absent, in which case setView is
		// skipped.
		if (getIntent() != null) {
			message = getIntent().getParcelableExtra("key_message");
			groupMember = getIntent().getParcelableExtra("key_group_members");
		}
		userRole = mPrefs.getString("key_user_role", "");

		forwardTextView.setVisibility(View.GONE);
		setActivityTitle("Message");
		Log.d(TAG, "Activity created");
		commonTopbarRightarrow = (ImageButton) findViewById(R.id.common_topbar_rightarrow);
		commonTopbarRightarrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groupchat_msg_delete));

		// Delete is offered only to a member labelled Leader whose stored role is not Student. For
		// example, Leader with Teacher gives a visible, clickable button; Leader with Student
		// hides it; any other label hides it.
		if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
			if (userRole.equalsIgnoreCase("Student")) 
				commonTopbarRightarrow.setVisibility(View.GONE);
			else {
				commonTopbarRightarrow.setVisibility(View.VISIBLE);
				commonTopbarRightarrow.setOnClickListener(this);
			}
		} else {
			commonTopbarRightarrow.setVisibility(View.GONE);
		}
		listRow = (LinearLayout) findViewById(R.id.layout_messages_row);
		layoutReply = (RelativeLayout) findViewById(R.id.layout_reply);
		etReply = (EditText) findViewById(R.id.et_reply);
		tvReply = (TextView) findViewById(R.id.tv_reply);
		tvReply.setOnClickListener(this);

		// The reply bar's single button switches between two modes. Empty text shows the camera
		// icon with no label, and onClick then opens the photo picker; any text shows "Send", and
		// onClick then posts the text.
		etReply.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					tvReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camera_blue, 0, 0, 0);
					tvReply.setText("");
				} else {
					tvReply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvReply.setText("Send");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etReply.setInputType(InputType.TYPE_CLASS_TEXT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// setView runs synchronously on the UI thread, so the progress bar is shown and hidden
		// within the same pass and is only a formality here.
		progressBar.setVisibility(View.VISIBLE);
		if (message != null) {
			setView();
		}
		progressBar.setVisibility(View.GONE);

	}

	/**
	 * Rebuilds the whole detail view from the message and groupMember fields: the common header
	 * row, then at most one attachment section, then the comment link. The attachment label must
	 * be non-null because equals is called on it directly.
	 */
	private void setView() {

		// Clearing first means a second call replaces the rows instead of stacking them beneath
		// the old ones.
		listRow.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_message_row_common, null);
		LinearLayout layoutCommentContent = (LinearLayout) view.findViewById(R.id.layout_comment_content);
		ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
		ImageView ivScheduleTimer = (ImageView) view.findViewById(R.id.iv_group_chat_schedule_timer);
		TextView tvMemberName = (TextView) view.findViewById(R.id.tv_member_name);
		TextView tvDateTime = (TextView) view.findViewById(R.id.tv_date_time);
		TextView tvChat = (TextView) view.findViewById(R.id.tv_chat);
		// Default timestamp; the schedule checks below may overwrite it when the message has text.
		tvDateTime.setText(Constants.formatMessageDateTime(message.getCreatedOnTimeStamp(), false));
		// The name is set only when at least one part is present; otherwise the layout's default
		// text remains.
		if ((message.getFirstName() != null && !message.getFirstName().isEmpty()) || (message.getLastName() != null && !message.getLastName().isEmpty())) {
			tvMemberName.setText(Constants.getFullName(message.getFirstName(), message.getLastName()));
		}

		if (message.getMessage() != null && !message.getMessage().isEmpty()) {
			tvChat.setText(message.getMessage());

			tvChat.setVisibility(View.VISIBLE);
			// A schedule flag of "1" replaces the creation time with the schedule time. Leaders
			// see "Sending on:" and a clock icon until DateTimeUtils reports the time has passed,
			// then the plain time; other members always see the plain time.
			if (message.getIsScheduleOn() != null && message.getIsScheduleOn().equals("1")) {
				if (groupMember.getRoleLabel().equalsIgnoreCase("leader")) {

					if (DateTimeUtils.isScheduledMessageSent(message.getScheduleTime())) {
						tvDateTime.setText(Constants.formatToYesterdayOrToday(message.getScheduleTime()));

					} else {
						tvDateTime.setText("Sending on: " + Constants.formatToYesterdayOrToday(message.getScheduleTime()));
						tvDateTime.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_groupchat_messages_schedule), null, null, null);
						tvDateTime.setCompoundDrawablePadding(5);
					}
				} else {
					tvDateTime.setText(Constants.formatToYesterdayOrToday(message.getScheduleTime()));
				}

			} else {
				// Resets the padding that the scheduled branch uses, so a row without a schedule
				// has no gap before the date text.
				tvDateTime.setCompoundDrawablePadding(0);
				tvDateTime.setText(Constants.formatMessageDateTime(message.getCreatedOnTimeStamp(), false));
			}

		} else

		{
			tvChat.setVisibility(View.GONE);

		}

		Constants.loadCircleProfileImage(ivAvatar, message.getmPhoto(), message.getFirstName(), message.getLastName(), message.getUserId(), Constants.minProfile);
		listRow.addView(view);

		// Direct-reply modes DIRECT_REPLIES, COMMENTS and ALLOW_ALL_TO_MESSAGE show the reply bar.
		// COMMENTS and ALLOW_ALL_TO_MESSAGE also get the comment section at the bottom, and COMMENTS
		// hides the add-comment link on polls.
		if (!groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.DIRECT_REPLIES) && !groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) && !groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)) {
			// layoutReply is the bar holding etReply and tvReply, so hiding it removes both direct
			// replies and photo replies.
			layoutReply.setVisibility(View.GONE);

		} else {
			layoutReply.setVisibility(View.VISIBLE);
		}
		if (message.getAttachmentTypeLabel().equals("mcq")) {
			// Poll section. The user's earlier vote and answer are recovered from the comment
			// list, the tag of tvCmnt carries the chosen option between listeners, and choosing an
			// option submits the vote immediately.
			viewPolls = inflater.inflate(R.layout.layout_message_row_mcq, null);
			TextView tvQuestion = (TextView) viewPolls.findViewById(R.id.tv_question);
			RelativeLayout layoutOptionOne = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_one);
			RelativeLayout layoutOptionTwo = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_two);
			RelativeLayout layoutOptionThree = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_three);
			RelativeLayout layoutOptionFour = (RelativeLayout) viewPolls.findViewById(R.id.layout_option_four);
			ImageView ivOptionOne = (ImageView) viewPolls.findViewById(R.id.iv_option_one);
			ImageView ivOptionTwo = (ImageView) viewPolls.findViewById(R.id.iv_option_two);
			ImageView ivOptionThree = (ImageView) viewPolls.findViewById(R.id.iv_option_three);
			ImageView ivOptionFour = (ImageView) viewPolls.findViewById(R.id.iv_option_four);
			TextView tvOptionOne = (TextView) viewPolls.findViewById(R.id.tv_option_one);
			TextView tvOptionTwo = (TextView) viewPolls.findViewById(R.id.tv_option_two);
			TextView tvOptionThree = (TextView) viewPolls.findViewById(R.id.tv_option_three);
			TextView tvOptionFour = (TextView) viewPolls.findViewById(R.id.tv_option_four);
			View countLayoutOne = viewPolls.findViewById(R.id.layout_option_one_count);
			View countLayoutTwo = viewPolls.findViewById(R.id.layout_option_two_count);
			View countLayoutThree = viewPolls.findViewById(R.id.layout_option_three_count);
			View countLayoutFour = viewPolls.findViewById(R.id.layout_option_four_count);
			TextView tvOptionOneCount = (TextView) viewPolls.findViewById(R.id.tv_option_one_count);
			TextView tvOptionTwoCount = (TextView) viewPolls.findViewById(R.id.tv_option_two_count);
			TextView tvOptionThreeCount = (TextView) viewPolls.findViewById(R.id.tv_option_three_count);
			TextView tvOptionFourCount = (TextView) viewPolls.findViewById(R.id.tv_option_four_count);
			TextView tvOptionOneBg = (TextView) viewPolls.findViewById(R.id.tv_option_one_bg);
			TextView tvOptionTwoBg = (TextView) viewPolls.findViewById(R.id.tv_option_two_bg);
			TextView tvOptionThreeBg = (TextView) viewPolls.findViewById(R.id.tv_option_three_bg);
			TextView tvOptionFourBg = (TextView) viewPolls.findViewById(R.id.tv_option_four_bg);
			final LinearLayout layoutComment = (LinearLayout) viewPolls.findViewById(R.id.layout_comment);
			final EditText etComments = (EditText) viewPolls.findViewById(R.id.et_comments);
			final TextView tvSend = (TextView) viewPolls.findViewById(R.id.tv_send);

			final TextView tvCmnt = (TextView) viewPolls.findViewById(R.id.tv_add_comment);
			// When comments are switched off on the message, the add-comment link is hidden
			// whatever the group's reply mode.
			if (message.getIsCommentsOn() == 0) {
				tvCmnt.setVisibility(View.GONE);
			} else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS)) {
				tvCmnt.setVisibility(View.GONE);
			} else {
				tvCmnt.setVisibility(View.VISIBLE);
			}

			// The comment box opens only after an option is recorded in the tag. With no option
			// yet, the user gets a dialog asking them to answer first.
			tvCmnt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					String option = tag != null ? tag.toString() : null;
					if (option != null && !option.isEmpty()) {
						layoutComment.setVisibility(View.VISIBLE);
						tvCmnt.setVisibility(View.GONE);
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
						alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

						alertDialogBuilder.setMessage("Before posting comment, please select your answer");
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();

					}
				}
			});

			// A missing question is shown as empty text instead of leaving whatever the layout
			// defines.
			if (message.getQuestion() != null && !message.getQuestion().isEmpty()) {
				tvQuestion.setText(message.getQuestion());
			} else {
				tvQuestion.setText("");
			}

			// Each of the four options is shown only when its text is non-empty, so a poll with
			// two options leaves rows three and four hidden.
			if (message.getOption1() != null && !message.getOption1().isEmpty()) {
				layoutOptionOne.setVisibility(View.VISIBLE);
				tvOptionOne.setText(message.getOption1());
			} else {
				layoutOptionOne.setVisibility(View.GONE);
			}

			if (message.getOption2() != null && !message.getOption2().isEmpty()) {
				layoutOptionTwo.setVisibility(View.VISIBLE);
				tvOptionTwo.setText(message.getOption2());
			} else {
				layoutOptionTwo.setVisibility(View.GONE);
			}
			if (message.getOption3() != null && !message.getOption3().isEmpty()) {
				layoutOptionThree.setVisibility(View.VISIBLE);
				tvOptionThree.setText(message.getOption3());
			} else {
				layoutOptionThree.setVisibility(View.GONE);
			}
			if (message.getOption4() != null && !message.getOption4().isEmpty()) {
				layoutOptionFour.setVisibility(View.VISIBLE);
				tvOptionFour.setText(message.getOption4());
			} else {
				layoutOptionFour.setVisibility(View.GONE);
			}
			// Both values start empty so that a user with no earlier comment sees no preselection
			// and no vote counts.
			String myAnswer = "";

			String myOption = "";
			List<MessageComments> mc = message.getComments();
			if (mc != null && !mc.isEmpty()) {

				// The loop does not stop at the first match, so the last comment by the current
				// user wins. For example, entries with options "2" then "3" leave myOption as "3".
				for (int i = 0; i < mc.size(); i++) {
					if (Constants.GroupUID.equalsIgnoreCase(mc.get(i).getUserId())) {
						myOption = mc.get(i).getOptionNumber();
						myAnswer = mc.get(i).getAnswer();
					}
				}

				// The tag of tvCmnt holds the last selected option.
				tvCmnt.setTag(myOption);
				if (myAnswer != null && !myAnswer.isEmpty()) {
					etComments.setText(myAnswer);
					layoutComment.setVisibility(View.VISIBLE);
					tvCmnt.setVisibility(View.GONE);

				} else {
					tvCmnt.setTag(myOption);
				}
				// Marks the earlier vote with the same colour the option listener uses: orange,
				// blue, yellow and green for options one to four.
				if (myOption.equals("1")) {
					ivOptionOne.setImageDrawable(getResources().getDrawable(R.drawable.orangecircle));
				} else if (myOption.equals("2")) {
					ivOptionTwo.setImageDrawable(getResources().getDrawable(R.drawable.bluecircle));
				} else if (myOption.equals("3")) {
					ivOptionThree.setImageDrawable(getResources().getDrawable(R.drawable.yellowcircle));
				} else if (myOption.equals("4")) {
					ivOptionFour.setImageDrawable(getResources().getDrawable(R.drawable.greencirlce));
				}

			}

			// Vote counts are revealed only once this user has voted.
			if (myOption != null && !myOption.isEmpty()) {

				McqReplies mcqReplies = message.getMcqreplies();
				if (mcqReplies != null && (myOption != null && !myOption.isEmpty())) {
					// Each bar is sized with getParamWeight(totalCount, count). For example,
					// counts 3, 1, 0 and 0 give a total of 4; option one shows "(3)" and option
					// two "(1)", while options three and four keep their default text and bar.
					int totalCount = mcqReplies.getOption1Count() + mcqReplies.getOption2Count() + mcqReplies.getOption3Count() + mcqReplies.getOption4Count();
					if (mcqReplies.getOption1Count() > 0) {
						tvOptionOneCount.setText("(" + mcqReplies.getOption1Count() + ")");
						tvOptionOneBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption1Count()));
					}

					if (mcqReplies.getOption2Count() > 0) {
						tvOptionTwoCount.setText("(" + mcqReplies.getOption2Count() + ")");
						tvOptionTwoBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption2Count()));
					}

					if (mcqReplies.getOption3Count() > 0) {
						tvOptionThreeCount.setText("(" + mcqReplies.getOption3Count() + ")");
						tvOptionThreeBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption3Count()));
					}

					if (mcqReplies.getOption4Count() > 0) {
						tvOptionFourCount.setText("(" + mcqReplies.getOption4Count() + ")");
						tvOptionFourBg.setLayoutParams(Constants.getParamWeight(totalCount, mcqReplies.getOption4Count()));
					}

				}
				// All four count areas are made visible even for options whose rows are hidden
				// above.
				countLayoutOne.setVisibility(View.VISIBLE);
				countLayoutTwo.setVisibility(View.VISIBLE);
				countLayoutThree.setVisibility(View.VISIBLE);
				countLayoutFour.setVisibility(View.VISIBLE);
				// An existing answer reopens the comment box, but only while the message still
				// allows comments.
				if (message.getIsCommentsOn() == 1 && myAnswer != null && !myAnswer.isEmpty()) {
					layoutComment.setVisibility(View.VISIBLE);
					tvCmnt.setVisibility(View.GONE);
				}

			}

			// Send takes the option from the tag of tvCmnt and the comment text from the box. It
			// hides itself before starting the task; UpdateMessageTask finishes the activity when
			// the task completes.
			tvSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object tag = tvCmnt.getTag();
					String option = tag != null ? tag.toString() : null;
					String comments = etComments.getText().toString();
					if (option != null && !option.isEmpty()) {
						tvSend.setVisibility(View.GONE);
						// The option is passed and the image argument is null, so a poll comment
						// never carries the reply photo.
						SubmitCommentTask.CommentMessage cmntMsg = new SubmitCommentTask.CommentMessage(message.getGroupId(), message.getMessageId(), comments, message.getAttachmentTypeLabel(), option, null);
						new UpdateMessageTask(context).execute(cmntMsg);

					} else {
						Toast.makeText(context, "Please select an option.", Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Shared by the icon and the text of every option. It resets all four icons to the
			// question mark, colours the tapped one, stores "1" to "4" in the tag, then calls
			// performClick on tvSend, so a vote is sent at once with any comment text already
			// typed.
			View.OnClickListener mcqOptionClickListner = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int viewId = v.getId();
					ivOptionOne.setImageDrawable(getResources().getDrawable(R.drawable.questioncircle));
					ivOptionTwo.setImageDrawable(getResources().getDrawable(R.drawable.questioncircle));
					ivOptionThree.setImageDrawable(getResources().getDrawable(R.drawable.questioncircle));
					ivOptionFour.setImageDrawable(getResources().getDrawable(R.drawable.questioncircle));
					String option = null;
					switch (viewId) {
					case R.id.iv_option_one:
					case R.id.tv_option_one:
						ivOptionOne.setImageDrawable(getResources().getDrawable(R.drawable.orangecircle));
						option = "1";
						break;
					case R.id.iv_option_two:
					case R.id.tv_option_two:
						ivOptionTwo.setImageDrawable(getResources().getDrawable(R.drawable.bluecircle));
						option = "2";
						break;
					case R.id.iv_option_three:
					case R.id.tv_option_three:
						ivOptionThree.setImageDrawable(getResources().getDrawable(R.drawable.yellowcircle));
						option = "3";
						break;
					case R.id.iv_option_four:
					case R.id.tv_option_four:
						ivOptionFour.setImageDrawable(getResources().getDrawable(R.drawable.greencirlce));
						option = "4";
						break;

					}
					// If the view id matched no case, option stays null and the send click below
					// shows the "Please select an option." toast.
					tvCmnt.setTag(option);
					tvSend.performClick();
				}
			};
			ivOptionOne.setOnClickListener(mcqOptionClickListner);
			ivOptionTwo.setOnClickListener(mcqOptionClickListner);
			ivOptionThree.setOnClickListener(mcqOptionClickListner);
			ivOptionFour.setOnClickListener(mcqOptionClickListner);
			tvOptionOne.setOnClickListener(mcqOptionClickListner);
			tvOptionTwo.setOnClickListener(mcqOptionClickListner);
			tvOptionThree.setOnClickListener(mcqOptionClickListner);
			tvOptionFour.setOnClickListener(mcqOptionClickListner);

			// Tapping an option's count opens SelectedOptionActivity with the message, the member
			// and the option number "1" to "4".
			View.OnClickListener mcqCountDisplayListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String choice = "";
					int viewId = v.getId();
					switch (viewId) {
					case R.id.tv_option_one_count:
						choice = "1";
						break;
					case R.id.tv_option_two_count:
						choice = "2";
						break;
					case R.id.tv_option_three_count:
						choice = "3";
						break;
					case R.id.tv_option_four_count:
						choice = "4";
						break;

					}

					Intent intent = new Intent(context, SelectedOptionActivity.class);
					intent.putExtra("key_message", message);
					intent.putExtra("key_group_members", groupMember);
					intent.putExtra("key_options_selected", choice);
					startActivity(intent);

				}
			};

			tvOptionOneCount.setOnClickListener(mcqCountDisplayListener);
			tvOptionTwoCount.setOnClickListener(mcqCountDisplayListener);
			tvOptionThreeCount.setOnClickListener(mcqCountDisplayListener);
			tvOptionFourCount.setOnClickListener(mcqCountDisplayListener);

			listRow.addView(viewPolls);

		}
		// Question & answer type message feed
		else if (message.getAttachmentTypeLabel().equals("q")) {
			// Question section. The field etComments is bound here, and the user's own earlier
			// answer is prefilled from the comment list.
			View viewComments = inflater.inflate(R.layout.groupchat_messages_row_comments, null);

			TextView tvQuestion = (TextView) viewComments.findViewById(R.id.tv_question);
			etComments = (EditText) viewComments.findViewById(R.id.et_comments);
			TextView tvSend = (TextView) viewComments.findViewById(R.id.tv_send);

			tvQuestion.setText(message.getQuestion());
			List<MessageComments> mc = message.getComments();
			if (mc != null && !mc.isEmpty()) {
				// Every matching non-empty answer overwrites the box, so the last one found is the
				// one shown.
				for (int i = 0; i < mc.size(); i++) {
					if (Constants.GroupUID.equalsIgnoreCase(mc.get(i).getUserId())) {
						String answer = mc.get(i).getAnswer();
						if (answer != null && !answer.isEmpty()) {
							etComments.setText(answer);

						}
					}
				}
			}

			tvSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Empty text is refused with a toast. Otherwise the comment is sent with no
					// option and with imgProfile64String, which is non-null only after an image
					// was picked on this screen.
					comments = etComments.getText().toString();
					if (comments != null && !comments.isEmpty()) {
						SubmitCommentTask.CommentMessage cmntMsg = new SubmitCommentTask.CommentMessage(message.getGroupId(), message.getMessageId(), comments, message.getAttachmentTypeLabel(), null, imgProfile64String);
						new UpdateMessageTask(context).execute(cmntMsg);
					} else {
						Toast.makeText(getApplicationContext(), "Please enter comment.", Toast.LENGTH_SHORT).show();
					}

				}

			});
			listRow.addView(viewComments);

		}
		// Photos type message feed
		else if (message.getAttachmentTypeLabel().equals("photo")) {
			// Photo section. uploadCount is how many photos the message reports, and approveCount
			// is how many are actually in its photo list.
			View viewPhoto = inflater.inflate(R.layout.layout_message_row_photo, null);
			viewPhoto.setVisibility(View.VISIBLE);
			LinearLayout layoutPhotoAttachment = (LinearLayout) viewPhoto.findViewById(R.id.layout_photo_attachment);
			TextView tvLocation = (TextView) viewPhoto.findViewById(R.id.tv_location);
			TextView tvAddress = (TextView) viewPhoto.findViewById(R.id.tv_address);
			TextView tvPendingApproval = (TextView) viewPhoto.findViewById(R.id.tv_pending_approval);
			layoutPhotoAttachment.setVisibility(View.VISIBLE);

			tvLocation.setVisibility(View.GONE);
			tvAddress.setVisibility(View.GONE);
			int uploadCount = message.getPhotoCount();
			int approveCount = 0;
			if (message.getPhotoList() != null && !message.getPhotoList().isEmpty()) {
				approveCount = message.getPhotoList().size();
			}

			// With some approved photos, the grid shows them. With none approved but some
			// uploaded, a placeholder grid sized to the upload count is shown instead, and with
			// neither, no grid is added.
			if (approveCount > 0) {
				if (approveCount < uploadCount) {
					tvPendingApproval.setVisibility(View.VISIBLE);
					tvPendingApproval.setText("Photo " + (message.getPhotoCount() > 1 ? "(s)" : "") + " pending approval.");
				} else {
					tvPendingApproval.setVisibility(View.GONE);
				}
				layoutPhotoAttachment.addView(Utils.getImageGrid(this, message.getPhotoList(), groupMember));
			} else if (uploadCount > 0) {
				View imageLayout = getEmptyImageGrid(uploadCount);
				layoutPhotoAttachment.addView(imageLayout);
			}

			// This check runs last and sets the notice visibility on any path. For example, 2
			// approved of 3 uploaded shows "pending approval"; 0 of 0 hides it; 0 of 2 shows it
			// over the placeholder grid.
			if (approveCount != uploadCount) {
				tvPendingApproval.setVisibility(View.VISIBLE);
				tvPendingApproval.setText("Photo " + (message.getPhotoCount() > 1 ? "(s)" : "") + " pending approval.");
			} else {
				tvPendingApproval.setVisibility(View.GONE);
			}

			listRow.addView(viewPhoto);
		}
		// Location type message feed
		else if (message.getAttachmentTypeLabel().equals("location")) {
			// Location section. getLocation and getAddress are trimmed with no null check, so a
			// location message must carry both.
			View viewLocation = inflater.inflate(R.layout.groupchat_messages_row_location, null);
			TextView tvLocation = (TextView) viewLocation.findViewById(R.id.tv_location);
			TextView tvAddress = (TextView) viewLocation.findViewById(R.id.tv_address);
			tvLocation.setText("Location: " + message.getLocation().trim());
			tvAddress.setText("Address:  " + message.getAddress().trim());

			String lat = message.getLatitude(), lng = message.getLongitude(), loc = message.getLocation().trim();

			// Loading map
			if (googleMap == null) {
				googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map)).getMap();

				if (googleMap == null) {
					Toast.makeText(this, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();

				} else {
					googleMap.getUiSettings().setZoomControlsEnabled(false);
					googleMap.getUiSettings().setMyLocationButtonEnabled(false);
				}
			}

			// Map clicked to open the location in a map app
			// Coordinates with no usable values leave the map untouched; the location row and the
			// comment section below are still added.
			if (googleMap != null && lat != null && lat.length() >= 2 && lng != null && lng.length() >= 2) {
				// parseDouble throws on text that is not a number; the length check only rejects
				// null values and values shorter than two characters.
				LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				MarkerOptions marker = new MarkerOptions().position(latLng);
				// The camera moves to zoom 16 centred on the marker.
				CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).build();
				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				googleMap.addMarker(marker);
				final LatLng ll = latLng;

				googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng point) {
						// Locale.ENGLISH makes %f write a dot as the decimal separator whatever
						// the device locale. For example, 12.5, 77.25 and "Park" give
						// geo:12.500000,77.250000?z=10&q=12.500000,77.250000 (Park).
						String uri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)", ll.latitude, ll.longitude, 10, ll.latitude, ll.longitude, loc);
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
						startActivity(intent);
					}
				});
			}

			listRow.addView(viewLocation);
		}
		// The comment link appears in the COMMENTS and ALLOW_ALL_TO_MESSAGE modes. Its count comes
		// from the local database, not the server; a count of zero leaves the layout's default
		// text.
		if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.COMMENTS) || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(Constants.ALLOW_ALL_TO_MESSAGE)) {
			layoutCommentContent.setVisibility(View.VISIBLE);
			View viewComments = inflater.inflate(R.layout.layout_message_row_comments, null, false);
			TextView tvComments = (TextView) viewComments.findViewById(R.id.tv_comments);
			int count = db.getCommentsCount(message.getMessageId());
			if (count > 0) {
				tvComments.setText(count + " Comments");
			}

			layoutCommentContent.addView(viewComments);
			// Tapping the link opens MessageCommentsActivity with the same message and member
			// extras this screen received.
			layoutCommentContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(MessageDetailActivity.this, MessageCommentsActivity.class);
					intent.putExtra("key_group_members", groupMember);
					intent.putExtra("key_message", message);
					startActivity(intent);

				}
			});
		} else {
			// Clearing the views as well as hiding them keeps a rebuilt row from keeping an old
			// comment link.
			layoutCommentContent.removeAllViews();
			layoutCommentContent.setVisibility(View.GONE);

		}
	}

	/**
	 * Builds a placeholder grid for photos that have not been approved yet, laid out for up to
	 * five images. Counts 2, 3 and 4 use their own layouts. A count of 1 reuses the two-image
	 * layout with its second image hidden, and any other count uses the five-image layout. setView
	 * calls this only when the count is above zero.
	 */
	private View getEmptyImageGrid(int count) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View imageLayout = inflater.inflate(R.layout.stagged_grid_image_layout, null);
		// To access the image
		View imgHolder = null;
		switch (count) {
		case 1:
			imgHolder = imageLayout.findViewById(R.id.layout_two_images);
			imgHolder.findViewById(R.id.image_2).setVisibility(View.GONE);
			break;
		case 2:
			imgHolder = imageLayout.findViewById(R.id.layout_two_images);
			break;
		case 3:
			imgHolder = imageLayout.findViewById(R.id.layout_three_images);
			break;
		case 4:
			imgHolder = imageLayout.findViewById(R.id.layout_four_images);
			break;
		default:
			imgHolder = imageLayout.findViewById(R.id.layout_five_images);
			break;
		}
		// Only the chosen holder is made visible; the other layouts in the inflated view are left
		// as the XML defines them.
		imgHolder.setVisibility(View.VISIBLE);

		// Image views are looked up by resource name, from image_1 to image_5 inside the holder.
		// The loop stops at five, so a count of 7 fills five slots; each slot gets the same fixed
		// address as its image and its tag.
		for (int img = 0; img < count && img < 5; img++) {
			int id = getResources().getIdentifier("image_" + (img + 1), "id", getPackageName());
			ImageView imageView = (ImageView) imgHolder.findViewById(id);
			String imageUrl = "http://media.example/error";
			Constants.displayImage(imageView, imageUrl, (int) ApplicationController.screenWidth, 0, false);
			imageView.setTag(imageUrl);
		}

		return imageLayout;
	}

	/**
	 * Posts a direct reply to the message and returns the raw response text. It blocks on the
	 * network, so it runs only from ReplyMessageTask.doInBackground. The "to" parameter is the
	 * message's admin, "ms" the typed reply, which can be empty for a photo-only reply, and "rmid"
	 * the replied message's id.
	 */
	private String replyRequest(Messages message) {
		StringBuilder response = new StringBuilder();

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("to", message.getMsgAdmin()));
		nameValuePairs.add(new BasicNameValuePair("iso", "0"));
		nameValuePairs.add(new BasicNameValuePair("ms", reply));
		nameValuePairs.add(new BasicNameValuePair("idm", "1"));
		nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
		nameValuePairs.add(new BasicNameValuePair("rmid", message.getMessageId()));

		String url = null;
		// A reply with an image is labelled "photo" and carries the base64 data; one without is
		// labelled "a".
		if (imgProfile64String != null && !imgProfile64String.isEmpty()) {
			nameValuePairs.add(new BasicNameValuePair("mat", "photo"));
			nameValuePairs.add(new BasicNameValuePair("Photo", imgProfile64String));
		} else
			nameValuePairs.add(new BasicNameValuePair("mat", "a"));

		// Without an image, every parameter is folded into the URL and the POST goes out with no
		// body. With an image, the URL is the bare feed address and the parameters travel as a
		// UTF-8 form body.
		if (imgProfile64String == null || imgProfile64String.isEmpty())
			url = Constants.buildFeedUrl(this, R.string.group_send_direct_message_feed, nameValuePairs);
		else
			url = Constants.buildFeedUrl(this, R.string.group_send_direct_message_feed);

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		try {
			if (imgProfile64String != null && !imgProfile64String.isEmpty()) {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			}
			// Any exception is printed and swallowed, so the caller gets whatever was read before
			// the failure, possibly an empty string.
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.append(line);

			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call creates its own client, so its connection manager is shut down here on
			// success or failure.
			httpclient.getConnectionManager().shutdown();
		}

		return response.toString();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches base64-encode the image into imgProfile64String and start
		// ReplyMessageTask. The reply field still holds what onClick captured, which is empty when
		// the picker was opened from an empty reply bar.
		if (resultCode == Activity.RESULT_OK) {

			// Request code GALLERY is the library picker started in selectImage.
			if (requestCode == Constants.GALLERY && data != null) { // photo
				Uri imageUri = null;
				imageUri = data.getData();

				Bitmap imageBitmap;
				try {
					// decodeSampledBitmap may return null or throw, and both outcomes end in the
					// same failure toast without sending anything.
					imageBitmap = Constants.decodeSampledBitmap(context, imageUri);
					if (imageBitmap != null) {
						imgProfile64String = Constants.getBase64Image(imageBitmap);
						new ReplyMessageTask().execute(message);
					} else {
						Toast.makeText(context, "Faild to load image", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "Faild to load image", Toast.LENGTH_SHORT).show();
				}

			} else if (requestCode == Constants.CAMERA && resultCode == RESULT_OK) {
				// With no recorded path, for example when the activity was recreated without saved
				// state, the capture result is ignored.
				if (mCurrentPhotoPath != null) {
					final File fImage = new File(mCurrentPhotoPath);
					try {

						Uri uri = Uri.fromFile(fImage);

						Bitmap imageBitmap = Constants.decodeSampledBitmap(context, uri);

						if (imageBitmap != null) {
							imgProfile64String = Constants.getBase64Image(imageBitmap);
							new ReplyMessageTask().execute(message);
						} else {
							Toast.makeText(context, "Faild to load image", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						Log.e("Error", String.valueOf(e.getMessage()), e);
					}
					// Whether or not decoding succeeded, the captured file is deleted and the path
					// cleared 2000 ms later on the main thread.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (fImage.exists()) {
								fImage.delete();
							}
							mCurrentPhotoPath = null;
						}
					}, 2000);

				}

			}
		}

	}

	@Override
	public void onClick(View v) {

		// The reply button sends the typed text, or opens the photo picker when the box is empty,
		// matching the icon the TextWatcher shows. In both cases the box is cleared and the
		// keyboard hidden.
		if (v.getId() == R.id.tv_reply) {
			reply = etReply.getText().toString();

			if (reply != null && !reply.isEmpty()) {
				new ReplyMessageTask().execute(message);
			} else {
				selectImage();
			}
			etReply.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

		} else if (v.getId() == R.id.common_topbar_rightarrow) {

			// Deletion runs only after the user confirms; "No" just closes the dialog.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage("Are you sure you want to delete the message?");
			alertDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					new DeleteMessageTask().execute(message);
				}
			});

			alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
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
	 * Deletes the message on the server and then from the local database. The message is kept in a
	 * field because onPostExecute needs it after doInBackground returns.
	 */
	class DeleteMessageTask extends AsyncTask<Messages, Void, String> {
		private Messages deleteMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Messages... params) {
			deleteMessage = params[0];
			return deleteMessageRequest(deleteMessage);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// rc 0 means success: the local row is removed, the shared update flag is raised and
			// the screen closes. Any other rc shows the server's rm text, and an unparsed reply
			// shows a generic failure toast.
			Group group = Constants.fromJson(result, Group.class);
			if (group != null) {
				if (group.getRc() == 0) {
					db.deleteMessage(deleteMessage);
					Constants.isMessageUpdate = true;
					Toast.makeText(context, "Message Deleted!", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "Unable to delete message.", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Offers the camera or the gallery; the result is handled in onActivityResult. The camera
	 * branch needs a camera app and a file created by createImageFile; if either is missing,
	 * nothing is launched and no message is shown.
	 */
	public void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library", "Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Attach Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {

					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Ensure that there's a camera activity to handle the
					// intent
					if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
						// Create the File where the photo should go
						File photoFile = null;
						try {
							// An IOException is swallowed and leaves photoFile null, so the check
							// below skips the launch.
							photoFile = createImageFile();
						} catch (IOException ex) {
							// Error occurred while creating the File
						}
						// Continue only if the File was successfully created
						if (photoFile != null) {
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
							// Request codes CAMERA and GALLERY (library, below) must match the
							// branches in onActivityResult.
							startActivityForResult(takePictureIntent, Constants.CAMERA);
						}
					}
				} else if (items[item].equals("Choose from Library")) {
					// The gallery picker is wrapped in a chooser and limited to image types.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, "Select File"), Constants.GALLERY);

				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Creates an empty .jpg file in the public Pictures directory to receive the camera output and
	 * records its path in mCurrentPhotoPath. The name is "JPEG_", a yyyyMMdd_HHmmss timestamp and
	 * "_", followed by the unique part createTempFile adds. Only the last directory level is
	 * created if it is missing.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		if (!storageDir.exists())
			storageDir.mkdir();

		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		mCurrentPhotoPath = image.getAbsolutePath();

		Log.i(getClass().getSimpleName(), "captured image path is :" + mCurrentPhotoPath);
		return image;
	}

	/**
	 * Asks the server to delete the message and returns the raw response text. It blocks, so it
	 * runs only from DeleteMessageTask. All parameters go in the URL and the POST has no body.
	 */
	private String deleteMessageRequest(Messages message) {
		StringBuilder response = new StringBuilder();

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
		nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
		nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
		nameValuePairs.add(new BasicNameValuePair("t", "1"));
		nameValuePairs.add(new BasicNameValuePair("id", message.getMessageId()));

		String url = Constants.buildFeedUrl(this, R.string.group_messages_events_delete, nameValuePairs);

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		try {
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.append(line);

			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return response.toString();

	}

	/**
	 * Reuses SubmitCommentTask for the network work and adds the progress bar. On completion it
	 * raises the update flag and closes the screen whatever the result, leaving any result
	 * handling to the parent class.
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
			finish();
		}

	}

	/**
	 * Sends a text or photo reply through replyRequest. It closes the screen after every outcome;
	 * the update flag is raised only when the server returns rc 0.
	 */
	class ReplyMessageTask extends AsyncTask<Messages, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Messages... params) {
			Messages msg = params[0];
			return replyRequest(msg);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			Group group = Constants.fromJson(result, Group.class);
			if (group != null) {
				if (group.getRc() == 0) {
					Toast.makeText(context, "Record updated!", Toast.LENGTH_SHORT).show();
					Constants.isMessageUpdate = true;
					// On success the fragment back stack is popped before the finish call below
					// ends the activity.
					context.getSupportFragmentManager().popBackStackImmediate();
				} else {
					Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "Unable to send message.", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

}
